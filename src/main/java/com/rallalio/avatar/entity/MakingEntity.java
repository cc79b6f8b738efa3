/*
 * One cell of the avatar-making grid: an int icon held in url, a name that AvatarMakingActivity
 * passes to MakingHeaderUtils, and a VIP flag.
 */
package com.rallalio.avatar.entity;

public class MakingEntity {

    public int url;//图标
    public String name;
    public boolean isVip;//是否是vip

    public MakingEntity(int url, String name,boolean isVip) {
        this.url = url;
        this.name = name;
        this.isVip = isVip;
    }

    /**
     * The two-argument form leaves isVip at false.
     */
    public MakingEntity(int url, String name) {
        this.url = url;
        this.name = name;
    }
}
