/*
 * Every request starts from params(), which adds app, channel and the current uid, then adds its
 * own fields. postAsync runs post on a new thread and delivers the NetworkResult through a
 * main-looper Handler, while handleGGPayByServer calls post directly and blocks its caller. The
 * points and price calls also update the shared egpoint field and EGPayMgr.mPayInfo before the
 * caller's callback runs. UiCallBack ties a request to a screen's loading dialog and error toast.
 */
package com.rensara.sdk.mgr;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.utils.EGUtil;
import com.rensara.utils.RUtils;
import com.rensara.utils.StateCodeUtil;
import com.rensara.utils.UiUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the EG server: each call posts form fields to eg_server_url + path and reads a JSON
 * answer {"code":…, "result":"…", …}. Calls run on a background thread and hand their answer to
 * the main thread; a connection that fails answers StateCodeUtil.NO_NETWORK.
 */
public class NetWorkMgr {
    private static final String TAG = "NetWorkMgr";
    private static NetWorkMgr mInstance;

    /**
     * The user's EG points, as the last points request answered them.
     */
    public static String egpoint = "0";

    public interface EGNetCallBack {
        void onResult(int code, NetworkResult result);
    }

    public static class NetworkResult {
        /**
         * The defaults describe a call that got no answer: NO_NETWORK, empty text and empty data,
         * so callers can read data without a null check.
         */
        public int code = StateCodeUtil.NO_NETWORK;
        public String result = "";
        public JSONObject data = new JSONObject();
    }

    /**
     * A screen's call: its loading dialog shows until the answer comes, and a failure is shown as
     * its code's toast.
     */
    public abstract static class UiCallBack implements EGNetCallBack {
        private final Activity mActivity;

        public UiCallBack(Activity activity) {
            mActivity = activity;
            // Building the callback shows the dialog, before the request is even sent; onResult is
            // what dismisses it.
            UiUtil.showLoading(activity);
        }

        @Override
        public void onResult(int code, NetworkResult result) {
            // Dismissed for every answer, success or not, before onSuccess may close the activity.
            UiUtil.dissmissLoading(mActivity);
            if (code == StateCodeUtil.OPERATOR_SUCCESS) {
                onSuccess(result);
            } else {
                // Failures only reach the toast; subclasses hear of success alone.
                UiUtil.showToast(mActivity, StateCodeUtil.getStringByCode(mActivity, code));
            }
        }

        protected abstract void onSuccess(NetworkResult result);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static NetWorkMgr getInstance() {
        if (mInstance == null) {
            mInstance = new NetWorkMgr();
        }
        return mInstance;
    }

    public void doGetConfig(EGNetCallBack callBack) {
        postAsync("config", params(), callBack);
    }

    public void doGuestLogin(String deviceId, EGNetCallBack callBack) {
        Map<String, String> params = params();
        params.put("device_id", deviceId);
        postAsync("guest_login", params, callBack);
    }

    public void doAccountLogin(String account, String password, EGNetCallBack callBack) {
        Map<String, String> params = params();
        params.put("account", account);
        params.put("password", password);
        postAsync("login", params, callBack);
    }

    public void doBindAccount(String account, String password, EGNetCallBack callBack) {
        Map<String, String> params = params();
        params.put("account", account);
        params.put("password", password);
        postAsync("bind_account", params, callBack);
    }

    public void doGetBindEmail(EGNetCallBack callBack) {
        postAsync("check_email", params(), callBack);
    }

    public void doBindEmail(String email, EGNetCallBack callBack) {
        Map<String, String> params = params();
        params.put("email", email);
        postAsync("bind_email", params, callBack);
    }

    /**
     * Fills egpoint and the goods' server_price in EGPayMgr.mPayInfo before the caller hears of it.
     */
    public void doRequestEGPointAndPrice(final EGNetCallBack callBack) {
        final Map<String, String> payInfo = EGPayMgr.getInstance().mPayInfo;
        Map<String, String> params = params();
        // goods_id comes from the game's pay params as EGPayMgr.pay stored them.
        params.put("goods_id", payInfo.get("goods_id"));
        postAsync("egpoint_price", params, new EGNetCallBack() {
            @Override
            public void onResult(int code, NetworkResult result) {
                if (code == 0) {
                    // A missing egpoint falls back to "0"; on failure the previous balance is
                    // kept.
                    egpoint = result.data.optString("egpoint", "0");
                    payInfo.put("server_price", result.data.optString("server_price"));
                }
                // The caller is told after the shared state is updated, on failure too.
                callBack.onResult(code, result);
            }
        });
    }

    public void doEGPointPay(final EGNetCallBack callBack) {
        Map<String, String> params = params();
        // All the game's pay params go along and would override app_id, channel_id or uid if the
        // game sent keys of those names.
        params.putAll(EGPayMgr.getInstance().mPayInfo);
        postAsync("egpoint_pay", params, new EGNetCallBack() {
            @Override
            public void onResult(int code, NetworkResult result) {
                if (code == 0) {
                    egpoint = result.data.optString("egpoint", "0");
                }
                callBack.onResult(code, result);
            }
        });
    }

    /**
     * Asks for a new order for the goods and role in EGPayMgr.mPayInfo; the result is its id.
     */
    public void doGetPurchaseOrderId(String payType, EGNetCallBack callBack) {
        Map<String, String> params = params();
        params.putAll(EGPayMgr.getInstance().mPayInfo);
        // Put after the pay params, so it wins over any pay_type the game sent.
        params.put("pay_type", payType);
        postAsync("order", params, callBack);
    }

    /**
     * Has the server verify a Google purchase against its order, or with order "0" against the
     * role. Runs on the caller's thread.
     */
    public boolean handleGGPayByServer(Purchase purchase, Map<String, String> roleMessage, String orderId, Activity activity) {
        Map<String, String> params = params();
        if (roleMessage != null) {
            // Role fields go in first, so order_id and the purchase fields below win over role
            // keys of the same name.
            params.putAll(roleMessage);
        }
        params.put("order_id", orderId);
        params.put("sku", purchase.getSku());
        params.put("purchase_token", purchase.getPurchaseToken());
        params.put("purchase_data", purchase.getOriginalJson());
        params.put("signature", purchase.getSignature());
        // A blocking network call: on Android's main thread it would throw
        // NetworkOnMainThreadException.
        NetworkResult result = post(activity, "verify", params);
        EGUtil.log(TAG, "verify " + orderId + ": " + result.code);
        // Any other code, NO_NETWORK included, counts as not verified.
        return result.code == StateCodeUtil.OPERATOR_SUCCESS;
    }

    private Map<String, String> params() {
        EGSDKImpl impl = EGSDKImpl.getInstance();
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", impl.getAppId());
        params.put("channel_id", impl.CHANNEL_ID);
        // With nobody logged in, as for config or guest_login, uid is left out; before init app_id
        // and channel_id are null, and post drops null values.
        EGUserInfo userInfo = impl.getUserInfo();
        if (userInfo != null) {
            params.put("uid", userInfo.uid);
        }
        return params;
    }

    private void postAsync(final String path, final Map<String, String> params, final EGNetCallBack callBack) {
        // The context is read on the calling thread when the request is made.
        final Context context = EGSDKImpl.getInstance().getContext();
        // One new thread per request with no queue, so answers can arrive in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final NetworkResult result = post(context, path, params);
                // Every result, failures included, reaches the callback on the main thread.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(result.code, result);
                    }
                });
            }
        }).start();
    }

    private NetworkResult post(Context context, String path, Map<String, String> params) {
        NetworkResult result = new NetworkResult();
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // Null values are skipped and each key and value is URL-encoded as UTF-8, so {a="1 2",
            // b=null} becomes "a=1+2".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(RUtils.getString(context, "eg_server_url") + path).openConnection();
            // Ten seconds each to connect and to read; a timeout is an IOException and leaves
            // NO_NETWORK.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            StringBuilder answer = new StringBuilder();
            // An HTTP error status makes getInputStream throw an IOException, so such answers also
            // end as NO_NETWORK.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            for (String line; (line = reader.readLine()) != null; ) {
                answer.append(line);
            }
            reader.close();
            result.data = new JSONObject(answer.toString());
            // An answer without a code counts as SERVER_ERROR; a missing result becomes "".
            result.code = result.data.optInt("code", StateCodeUtil.SERVER_ERROR);
            result.result = result.data.optString("result");
        } catch (IOException e) {
            EGUtil.log(TAG, path + " failed: " + e);
        } catch (JSONException e) {
            // A body that is not JSON, such as an HTML error page, becomes SERVER_ERROR rather
            // than NO_NETWORK.
            EGUtil.log(TAG, path + " answered no JSON: " + e);
            result.code = StateCodeUtil.SERVER_ERROR;
        } finally {
            // Disconnects on every path once a connection was opened.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }
}
