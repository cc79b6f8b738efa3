package com.yc.basis.entity;

/** Posted on EventBus after a login; flag "1" is success. */
public class LoginEventEntity {
    /**
     * HttpCommon.mobileLogin posts "1". MeBasisFragment refreshes on any flag.
     */
    public String flag;

    public LoginEventEntity(String flag) {
        this.flag = flag;
    }
}
