package com.rensara.sdk.bean;

/**
 * An EG user as the server describes it; a guest has no account.
 */
public class EGUserInfo {
    public String uid;
    public String account;
    public String thirdNickName;
    public boolean emailBound;

    public boolean isBindAcc() {
        return account != null && account.length() > 0;
    }
}
