/*
 * Each endpoint is the shared base string plus a path, so changing the base moves every call in
 * HttpData at once.
 */
package com.rallalio.avatar.http;

public class Url {
    private static final String ip = "https://app.avatar-service.example/api/v1/";

    /**
     * 获取头像类型列表和详情列表
     */
    public static final String headClassList = ip + "head-class-list";
    /**
     * 获取头像详情列表
     */
    public static final String headVideoDetail = ip + "head-video-detail";
    /**
     * 查询卡通脸是否可用
     */
    public static final String isOk = ip + "huanlian-config";

    /**
     * 上传图片  路径
     */
    public static final String upload = ip + "huanlian-send";


}
