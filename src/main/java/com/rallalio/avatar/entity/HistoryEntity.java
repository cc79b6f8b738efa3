/*
 * Bare mutable record that pairs an id and an integer type with a url.
 */
package com.rallalio.avatar.entity;

public class HistoryEntity {
    public int id;
    public int type;
    public String url;
}
