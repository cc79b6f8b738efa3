/*
 * Serializable category from the avatar class list. Equality and hash depend only on type, so two
 * entries with the same type but a different name or index count as the same in sets, maps and
 * list lookups.
 */
package com.rallalio.avatar.entity;

import java.io.Serializable;

public class TypeEntity implements Serializable {

    public int type;
    public String name;
    public int index = 1;

    public TypeEntity(int type,String name){
        this.type = type;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof TypeEntity){
            TypeEntity entity = (TypeEntity) o;
            return this.type==entity.type;
        }
        return false;
    }

    //重写hashCode()方法
    @Override
    public int hashCode() {
        return type;
    }
}
