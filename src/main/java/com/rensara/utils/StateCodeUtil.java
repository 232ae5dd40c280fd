/*
 * Turns integer result codes from SDK operations (network, account, binding, payment) into
 * localized messages for the user. The constants name the codes, and getStringByCode switches over
 * some of them, looking up each message by resource key through the private getString helper. Any
 * code without its own case falls to a default that appends the raw number to a generic tip, so
 * every int produces some string.
 */
package com.rensara.utils;

import android.app.Activity;

public class StateCodeUtil
{

    /**
     * Public so callers can compare against it; it has its own message, while NETWORK_ERROR (-3)
     * has no case and falls to the generic default.
     */
    public static final int NO_NETWORK = -200;
    /**
     * Has no case in getStringByCode, so it renders as the generic tip followed by "-1".
     */
    public static final int SERVER_ERROR = -1;

    /**
     * Success also maps to a message, so callers get displayable text for every outcome, not only
     * for failures.
     */
    public static final int OPERATOR_SUCCESS = 0;

    //参数错误
    private static final int PARAM_ERROR = -2;
    //网络错误
    private static final int NETWORK_ERROR = -3;
    //开关没开启
    private static final int SWITCH_OFF = -4;
    //数据不一致
    private static final int DATA_INCONSISTENCY = -5;

    /**
     * The 2xxx constants cover login, account, email and binding results; their values are not
     * contiguous, and several have no case in the switch.
     */
    private static final int LONGIN_PARAM_ERROR = 2001;
    //账号不存在（EG账号不存在）
    private static final int USER_NO_EXISTS_ERROR = 2002;
    //账号已存在（EG账号已存在）
    private static final int ALEADY_EXISTED = 2003;
    //账号已存在（EG账号已存在）
    private static final int USERNAME_ALEADY_EXISTED = 2004;
    //邮箱已存在
    private static final int EMAIL_ALEADY_EXISTED = 2006;
    //密码有误
    public static final int PWD_ERROR = 2007;
    //登录类型不对
    private static final int USER_TYPE_ERROR = 2008;
    //游戏方账号已被绑定
    public static final int ALREADY_BINDED = 2009;
    //游戏方账号没绑定EG
    public static final int NOT_BIND_EGACCOUNT = 2010;
    //邮箱格式有误
    private static final int EMAIL_ERRRO = 2017;
    //用户账号未绑定邮箱
    public static final int NOT_BIND_EMAIL = 2016;
    //绑定次数超过黑名单阈值
    private static final int BLACKLIST_LIMIT = 2019;
    //非法的登录入口
    public static final int WRONG_LOGIN_ENTRANCE = 2022;

    //该第三方账号已被绑定
    private static final int ALREADY_BINDED_THIRD = 2028;
    //第三方账号已绑定
    private static final int THIRD_ALREADY_BINDED = 2027;
    //账号已绑定邮箱
    private static final int ACC_ALREADY_BINDED_MAIL = 2026;
    /**
     * Has no case in getStringByCode, so it renders as the generic tip plus "2029"; being public,
     * callers can also test for it directly.
     */
    public static final int JUST_ONE_THIRD_LEFT = 2029;
    //签名验证错误
    private static final int SIGN_ERROR = 3001;
    //业务凭证校验失败
    private static final int ACCESSTOKEN_ERROR = 3000;
    //用户EG币不足
    private static final int EG_NOT_ENOUGH = 4003;
    //无相应商品应用
    private static final int NO_SUCH_APPINFO = 4008;
    //Google支付单验证不通过
    private static final int GOOGLE_VERIFY_ERROR = 4010;
    //支付应答信息为空或解析错误
    private static final int GOODS_PAY_FAIL = 4012;
    //商品价格未设置
    private static final int GOODS_PRICE_NOT_SET = 4017;
    //未获取到Google key值
    public static final int NO_GOOGLE_KEY = 4018;

    /**
     * Each case resolves a fixed resource key through getString; the order of the cases does not
     * matter because the values are distinct. For example, 2007 (PWD_ERROR) returns the text for
     * eg_new_string_password_error, and -3 has no case and falls to default.
     */
    public static String getStringByCode(Activity activity,int code) {
        String msg;

        switch (code) {
            case OPERATOR_SUCCESS:
                msg = getString(activity,"eg_new_string_operator_success");
                break;
            case NO_NETWORK:
                msg = getString(activity,"eg_new_string_network_error");
                break;
            case ALREADY_BINDED:
                msg = getString(activity,"eg_new_string_already_bind");
                break;
            case ALREADY_BINDED_THIRD:
                msg = getString(activity,"eg_new_string_already_bind_third");
                break;
            case ACC_ALREADY_BINDED_MAIL:
                msg = getString(activity,"eg_new_user_acc_already_banded_email_tips");
                break;
            case PWD_ERROR:
                msg = getString(activity,"eg_new_string_password_error");
                break;
            case NOT_BIND_EMAIL:
                msg = getString(activity,"eg_new_string_not_binding_email_error");
                break;
            case GOODS_PRICE_NOT_SET:
                msg = getString(activity,"eg_new_string_dbgoods_price_isnull");
                break;
            // The bare literal 2 has no named constant in this class and is matched like any other
            // code.
            case 2:
                msg = getString(activity,"eg_new_error_get_fb_login_tips");
                break;
            case EMAIL_ERRRO:
                msg = getString(activity,"eg_new_string_email_error");
                break;
            case EG_NOT_ENOUGH:
                msg = getString(activity,"eg_new_string_eg_not_enough");
                break;
            case GOOGLE_VERIFY_ERROR:
                msg = getString(activity,"eg_new_string_google_verify_not_pass");
                break;
            case ACCESSTOKEN_ERROR:
                msg = getString(activity,"eg_new_string_access_token_error");
                break;
            case GOODS_PAY_FAIL:
                msg = getString(activity,"eg_new_string_google_pay_fail_error");
                break;
            case NO_SUCH_APPINFO:
                msg = getString(activity,"eg_new_string_no_such_appinfo");
                break;
            // ALEADY_EXISTED and USERNAME_ALEADY_EXISTED share one key, so 2003 and 2004 show
            // identical text.
            case ALEADY_EXISTED:
                msg = getString(activity,"eg_new_string_user_exist_error");
                break;
            case EMAIL_ALEADY_EXISTED:
                msg = getString(activity,"eg_new_string_email_exist");
                break;
            case BLACKLIST_LIMIT:
                msg = getString(activity,"eg_new_user_blacklist_limit");
                break;
            case USERNAME_ALEADY_EXISTED:
                msg = getString(activity,"eg_new_string_user_exist_error");
                break;
            case USER_NO_EXISTS_ERROR:
                msg = getString(activity,"eg_new_string_user_unexist_error");
                break;
            case THIRD_ALREADY_BINDED:
                msg = getString(activity,"eg_new_string_third_already_binded");
                break;
            case LONGIN_PARAM_ERROR:
                msg = getString(activity,"eg_new_string_login_param_error");
                break;
            case USER_TYPE_ERROR:
                msg = getString(activity,"eg_new_string_usertype_error");
                break;
            case NOT_BIND_EGACCOUNT:
                msg = getString(activity,"eg_new_string_need_bind_egaccount");
                break;

            // The code is concatenated with no separator added here. For example, SWITCH_OFF (-4)
            // yields the eg_new_code_error_public_tips text immediately followed by "-4".
            default:
                msg = getString(activity,"eg_new_code_error_public_tips") + code;
        }

        return msg;

    }

    /**
     * All key-by-name resource lookups in this class pass through this single wrapper around
     * RUtils.
     */
    private static String getString(Activity activity,String key){
        return RUtils.getString(activity, key);
    }
}
