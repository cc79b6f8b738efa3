package com.yc.basis.entity;

/** A VIP plan with its Alipay and WeChat prices. */
public class VipEntity {
    /**
     * Prices stay the server's strings. Missing fields become empty strings.
     */
    public String id, name, zfbMoney, wxMoney;

    public VipEntity(String id, String name, String zfbMoney, String wxMoney) {
        this.id = id;
        this.name = name;
        this.zfbMoney = zfbMoney;
        this.wxMoney = wxMoney;
    }
}
