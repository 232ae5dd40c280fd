/*
 * Shows one SDK screen at a time inside a single activity: createFragmentForDialog stores the
 * action and replaces the content view with that action's layout, which show and find reach by
 * resource name through RUtils. The static getInstance exposes the open dialog so that
 * createFragmentForDialog can be called on it again. Each button hands off to a manager for login,
 * binding, Google Play or EG-point payment. onBackPressed reads the stored action to decide
 * whether leaving reports a cancel or goes back to the pay chooser.
 */
package com.rensara.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.mgr.EGLoginBindMgr;
import com.rensara.sdk.mgr.EGLoginMgr;
import com.rensara.sdk.mgr.EGPayMgr;
import com.rensara.sdk.mgr.EGSDKMgr;
import com.rensara.sdk.mgr.NetWorkMgr;
import com.rensara.sdk.pay.egpoint.EGPointPay;
import com.rensara.sdk.pay.gp.GGPay;
import com.rensara.utils.RUtils;

/**
 * The SDK's dialog: it shows the screen for its "Action" extra, and later the one that
 * createFragmentForDialog asks for.
 */
public class NewMainDialogActivity extends BaseActivity {
    /**
     * Holds the most recently created dialog; it is set in onCreate and cleared only by that same
     * instance.
     */
    private static NewMainDialogActivity mInstance;
    /**
     * The action of the screen now shown; onBackPressed and the bind button both read it.
     */
    private String mAction;

    public static NewMainDialogActivity getInstance() {
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        createFragmentForDialog(getIntent().getStringExtra("Action"));
    }

    @Override
    protected void onDestroy() {
        // The check keeps an older dialog that is destroyed after a newer one was created from
        // clearing the newer one's reference.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    /**
     * An unknown or null action matches no branch: mAction is still updated but the content view
     * stays as it was, so a first call with such an action leaves the activity with no layout.
     */
    public void createFragmentForDialog(String action) {
        mAction = action;
        if ("Loginentry".equals(action)) {
            showLoginEntry();
        } else if ("BindAll".equals(action) || "BindAccount".equals(action) || "PayBanding".equals(action)) {
            // All three bind actions share one screen; mAction, passed to bindAccount, decides
            // where EGLoginBindMgr goes after the bind succeeds.
            showBindAccount();
        } else if ("BindEmail".equals(action)) {
            showBindEmail();
        } else if ("GooglePay".equals(action)) {
            showChoosePayway();
        } else if ("EGPointEnoughPay".equals(action)) {
            showEGPointPay(false);
        } else if ("Recharge".equals(action)) {
            showEGPointPay(true);
        } else if ("BandingSuccess".equals(action)) {
            showBandingSuccess();
        }
    }

    /**
     * Closing the login screen is a cancelled login and closing the pay chooser a cancelled
     * payment; the EG-point screens go back to the chooser.
     */
    @Override
    public void onBackPressed() {
        if ("Loginentry".equals(mAction)) {
            // 1 is the cancel code, for which notifyLoginResult hands the game no user.
            EGLoginMgr.getInstance().notifyLoginResult(1);
        } else if ("GooglePay".equals(mAction)) {
            EGPayMgr.getInstance().notifyPayFinalResult(1);
        } else if ("EGPointEnoughPay".equals(mAction) || "Recharge".equals(mAction)
                || "PayBanding".equals(mAction) || "BandingSuccess".equals(mAction)) {
            EGSDKMgr.getInstance().showPayviewByBack(this);
            // Returning here skips super.onBackPressed, so the activity is not finished by the
            // back key on these screens.
            return;
        }
        super.onBackPressed();
    }

    private View find(String name) {
        // Looks a view up by its resource name at run time instead of through a compiled R field;
        // it only finds views in the layout that show set last.
        return findViewById(RUtils.getId(this, name, "id"));
    }

    private String text(String name) {
        // The named view must be an EditText; its text is trimmed, so " bob " is sent as "bob".
        return ((EditText) find(name)).getText().toString().trim();
    }

    private void show(String layout) {
        // Replaces the whole content view, so the previous screen's views and listeners are gone
        // after each call.
        setContentView(RUtils.getId(this, layout, "layout"));
    }

    private void showLoginEntry() {
        show("eg_login_entry");
        find("eg_guest_login_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both login buttons go through UiCallBack, which shows a loading dialog until the
                // server answers and a toast if it fails.
                EGLoginMgr.getInstance().guestLogin(NewMainDialogActivity.this);
            }
        });
        find("eg_login_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Account and password are read when the button is pressed, not when the screen is
                // built.
                EGLoginMgr.getInstance().accountLogin(NewMainDialogActivity.this, text("eg_login_account"),
                        text("eg_login_password"));
            }
        });
    }

    private void showBindAccount() {
        show("eg_bind_account");
        find("eg_bind_account_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EGLoginBindMgr.getInstance().bindAccount(NewMainDialogActivity.this, text("eg_bind_account"),
                        text("eg_bind_password"), mAction);
            }
        });
    }

    private void showBindEmail() {
        show("eg_bind_email");
        find("eg_bind_email_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EGLoginBindMgr.getInstance().bindEmail(NewMainDialogActivity.this, text("eg_bind_email"));
            }
        });
    }

    private void showChoosePayway() {
        show("eg_choose_pay");
        find("eg_google_pay_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GGPay.getInstance().payGoogleGetOrder(NewMainDialogActivity.this);
            }
        });
        find("eg_egpoint_pay_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EG points go through EGPointPay with "yes", the same call the bind-success
                // screen's continue button makes.
                EGPointPay.payEGPoint("yes");
            }
        });
    }

    /**
     * The goods' price and the user's balance in EG points, with a button that pays or, when the
     * balance is short, opens the recharge page for the difference.
     */
    private void showEGPointPay(final boolean recharge) {
        show("eg_egpoint_pay");
        // The price is the game's "egpoint" pay param and is read once, when the screen is built;
        // the balance shown is NetWorkMgr.egpoint as last fetched.
        final String price = EGPayMgr.getInstance().mPayInfo.get("egpoint");
        ((TextView) find("eg_pay_price")).setText(RUtils.getString(this, "eg_pay_price") + price);
        ((TextView) find("eg_pay_balance")).setText(RUtils.getString(this, "eg_pay_balance") + NetWorkMgr.egpoint);
        Button button = (Button) find("eg_egpoint_pay_confirm_btn");
        button.setText(RUtils.getString(this, recharge ? "eg_recharge_btn" : "eg_egpoint_pay_confirm_btn"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recharge) {
                    // Both values are parsed as whole numbers: a price of 120 with a balance of 50
                    // sends amount=70 to the recharge page.
                    int shortfall = Integer.parseInt(price) - Integer.parseInt(NetWorkMgr.egpoint);
                    // Center loads this url extra instead of the user centre.
                    Intent intent = new Intent(NewMainDialogActivity.this, Center.class);
                    intent.putExtra("url", RUtils.getString(NewMainDialogActivity.this, "eg_server_url")
                            + "recharge_page?uid=" + EGSDKImpl.getInstance().getUserInfo().uid + "&amount=" + shortfall);
                    startActivity(intent);
                } else {
                    payWithEGPoints();
                }
            }
        });
    }

    private void payWithEGPoints() {
        // On success the payment is reported as paid (0); on failure UiCallBack only shows a
        // toast, and this screen stays open.
        NetWorkMgr.getInstance().doEGPointPay(new NetWorkMgr.UiCallBack(this) {
            @Override
            protected void onSuccess(NetWorkMgr.NetworkResult result) {
                EGPayMgr.getInstance().notifyPayFinalResult(0);
            }
        });
    }

    private void showBandingSuccess() {
        show("eg_banding_success");
        find("eg_banding_continue_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continues to the EG-point payment once a bind made during payment has succeeded.
                EGPointPay.payEGPoint("yes");
            }
        });
    }
}
