/*
 * One category tab: its type string keys the TypeUtils data lookups, and icon is its int image.
 */
package com.rallalio.avatar.entity;

public class MakingTypeEntity {

    public int icon;//图标
    public String type;//类型

    public MakingTypeEntity(String type, int icon) {
        this.type = type;
        this.icon = icon;
    }

    public MakingTypeEntity() {
    }
}
