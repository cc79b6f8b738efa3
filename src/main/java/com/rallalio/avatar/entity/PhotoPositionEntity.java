/*
 * Holds one part image's size and offset on the canvas as public ints. Equality and hashing use
 * only name, so two positions with the same name but different numbers count as equal and collapse
 * into one entry when used in a set or as map keys.
 */
package com.rallalio.avatar.entity;

/**
 * 部件图片在画布上的位置：一行 name,width,height,left,top；按 name 判等。
 */
public class PhotoPositionEntity {

    public String name;
    public int width;
    public int height;
    public int left;
    public int top;

    public PhotoPositionEntity(String name) {
        this.name = name;
    }

    public PhotoPositionEntity(String name, int width, int height, int left, int top) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PhotoPositionEntity)) return false;
        PhotoPositionEntity that = (PhotoPositionEntity) o;
        // A null name equals only another null name.
        return name == null ? that.name == null : name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
