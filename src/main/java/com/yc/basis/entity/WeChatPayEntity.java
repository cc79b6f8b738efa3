package com.yc.basis.entity;

/** What a WeChat pay request carries, as the server's order gives it. */
public class WeChatPayEntity {
    /**
     * packageValue holds the server's "package" field, since package is a Java keyword.
     */
    public String appid, partnerid, prepayid, packageValue, noncestr, timestamp, sign;
}
