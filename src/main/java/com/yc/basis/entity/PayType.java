package com.yc.basis.entity;

/** Which pay methods the server has on. */
public class PayType {
    /**
     * Both stay false until vipList succeeds. A false value keeps that pay button hidden.
     */
    public boolean isWxPay, isZfbPay;
}
