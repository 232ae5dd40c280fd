package com.rensara.sdk.bean;

/**
 * The last binding made for a user: the EG account and the email bound to it.
 */
public class BindInfo {
    public String uid;
    public String account;
    public String email;
}
