/*
 * Chooses which point-payment view to show. payEGPoint first checks that the current user has a
 * bound account and shows the binding view if not. Otherwise it fetches the point balance and
 * price. It then shows the recharge view when the price in cents exceeds the balance, or the
 * enough-points view when it does not. Each view opens as a fragment in the open
 * NewMainDialogActivity when isThirdPay is "yes", or as a new dialog activity through EGSDKMgr
 * otherwise.
 */
package com.rensara.sdk.pay.egpoint;

import android.app.Activity;

import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGPayMgr;
import com.rensara.sdk.mgr.EGSDKMgr;
import com.rensara.sdk.mgr.NetWorkMgr;
import com.rensara.utils.StateCodeUtil;
import com.rensara.utils.UiUtil;

import java.math.BigDecimal;
import java.util.Map;

public class EGPointPay {
    private static final String TAG = "EGPointPay";
    /**
     * View type codes passed to showView; the codes 2 and 3 are used only inside this class.
     */
    public static final int EGPOINT_PAY_ENOUGH = 1;
    private static final int EGPOINT_PAY_RECHAGE = 2;
    private static final int EGPOINT_PAY_BANDING = 3;
    public static final int EGPOINT_PAY_BANDING_SUCCES = 4;


    /**
     * False when no user is logged in or the user's account is not bound.
     */
    private static boolean isCanPayEGPoint() {
        EGUserInfo mInfo = EGSDKImpl.getInstance().getUserInfo();
        if (mInfo != null && mInfo.isBindAcc()) {
            return true;
        }
        return false;
    }

    public static void payEGPoint(String isThirdPay) {
        if (isCanPayEGPoint()) {
            payForEGAcc(isThirdPay);
        } else {
            showView(isThirdPay, EGPOINT_PAY_BANDING);
        }
    }

    /**
     * Shows a loading indicator and dismisses it on every result. On code 0 the view choice reads
     * NetWorkMgr.egpoint and the server_price entry of mPayInfo, which compareEGPointPrice needs
     * to be set. Other codes show the mapped error and open no view.
     */
    private static void payForEGAcc(final String isThirdPay) {
        final Activity context = EGSDKImpl.getInstance().getContext();

        UiUtil.showLoading(context);
        NetWorkMgr.getInstance().doRequestEGPointAndPrice(new NetWorkMgr.EGNetCallBack() {
            @Override
            public void onResult(int code, NetWorkMgr.NetworkResult result) {
                UiUtil.dissmissLoading(context);
                if (code == 0) {
                    showViewByType(isThirdPay);
                } else {
                    String msg = StateCodeUtil.getStringByCode(context, code);
                    UiUtil.showToast(context, msg);
                }

            }
        });
    }

    private static void showViewByType(String isThirdPay) {
        if (compareEGPointPrice()) {
            showView(isThirdPay, EGPOINT_PAY_RECHAGE);
        } else {
            showView(isThirdPay, EGPOINT_PAY_ENOUGH);
        }
    }

    /**
     * Returns true when the order costs more points than the balance. For example, server_price
     * "4.99" gives 499; with a balance of "300", 499 > 300 returns true and the recharge view
     * follows. intValue drops fractions of a cent, so "0.999" becomes 99. A missing or non-numeric
     * price or balance throws.
     */
    public static boolean compareEGPointPrice() {
        EGPayMgr mEGPayMgr = EGPayMgr.getInstance();
        Map mPayInfo = mEGPayMgr.mPayInfo;
        String price = (String) mPayInfo.get("server_price");
        BigDecimal bigDecimal = new BigDecimal(price);
        // price in cents, computed exactly to avoid floating point truncation
        int realPrice = bigDecimal.multiply(BigDecimal.valueOf(100)).intValue();

        // Writes the cent amount back into the shared pay info under the key egpoint, replacing
        // any earlier value.
        mPayInfo.put("egpoint", realPrice + "");
        if (realPrice > Integer.valueOf(NetWorkMgr.egpoint)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only exactly "yes" takes the fragment path; null or any other value opens an activity.
     */
    public static void showView(String isThirdPlay, int showViewType) {
        if ("yes".equals(isThirdPlay)) {
            showViewFragment(showViewType);
        } else {
            showViewActivity(showViewType);
        }
    }

    /**
     * Swaps the fragment in the dialog that is already running, so
     * NewMainDialogActivity.getInstance must return an instance. Unknown types do nothing.
     */
    private static void showViewFragment(int showViewType) {
        NewMainDialogActivity instance = NewMainDialogActivity.getInstance();
        switch (showViewType) {

            case EGPOINT_PAY_ENOUGH:
                instance.createFragmentForDialog("EGPointEnoughPay");
                break;
            case EGPOINT_PAY_RECHAGE:
                instance.createFragmentForDialog("Recharge");
                break;
            case EGPOINT_PAY_BANDING:
                instance.createFragmentForDialog("PayBanding");
                break;
            case EGPOINT_PAY_BANDING_SUCCES:
                instance.createFragmentForDialog("BandingSuccess");
                break;
        }
    }

    private static void showViewActivity(int showViewType) {
        switch (showViewType) {
            case EGPOINT_PAY_ENOUGH:
                EGSDKMgr.getInstance().showEGPointEnoughPayway();
                break;
            case EGPOINT_PAY_RECHAGE:
                EGSDKMgr.getInstance().showRechargePayway();
                break;
            case EGPOINT_PAY_BANDING:
                EGSDKMgr.getInstance().showBandingPayway();
                break;
            // The binding-success type has no activity screen here. It restarts the balance fetch
            // with "yes", so the next view opens as a fragment in the dialog.
            case EGPOINT_PAY_BANDING_SUCCES:
                payForEGAcc("yes");
                break;
        }
    }
}
