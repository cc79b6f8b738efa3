/*
 * Mutable holder for one list item parsed by HttpData: id and name are set by every constructor,
 * photo comes from an "image" or "small_url" field and downloadPhoto from "url", and a constructor
 * that omits a field leaves it null.
 */
package com.rallalio.avatar.entity;

public class DataEntity {
    public int id;
    public String name;
    public String photo;
    public String downloadPhoto;

    public DataEntity(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public DataEntity(int id, String name, String photo) {
        this.id = id;
        this.name = name;
        this.photo = photo;
    }

    public DataEntity(int id, String name, String photo, String downloadPhoto) {
        this.id = id;
        this.name = name;
        this.photo = photo;
        this.downloadPhoto = downloadPhoto;
    }
}
