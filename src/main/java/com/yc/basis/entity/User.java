package com.yc.basis.entity;

import org.json.JSONObject;

public class User {
    public String name = "", photo = "", vipId = "";
    /** VIP expiry in ms; 1000 or less means none. */
    public long time;

    /** From the server's user record (JSON); empty when json is empty or not JSON. */
    public User(String json) {
        try {
            JSONObject o = new JSONObject(json);
            name = o.optString("name");
            photo = o.optString("photo");
            vipId = o.optString("vip_id");
            // A missing "time" reads as 0. setTimeText shows 未开通 for any time not after now.
            time = o.optLong("time");
        } catch (Exception ignored) {
        }
    }
}
