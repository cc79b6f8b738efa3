/*
 * Event carrying a flag string that is compared against the static save or cancel messages.
 */
package com.rallalio.avatar.event;

public class SavePhotoEvent {

    public static String save = "保存成功";//保存成功
    public static String cancel = "放弃保存";//放弃

    public SavePhotoEvent(String flag) {
        this.flag = flag;
    }

    public String flag;
}
