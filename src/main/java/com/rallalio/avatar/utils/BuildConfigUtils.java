/*
 * Channel flags that are true only when the packaged channel name matches and today's yyyyMMdd
 * integer is still below BuildConfig.time.
 */
package com.rallalio.avatar.utils;

import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.channel.WalleChannelReader;
import com.rallalio.avatar.BuildConfig;
import com.rallalio.avatar.MyApp;

public class BuildConfigUtils {
    public static boolean isHuaWei(){
        return "huawei".equalsIgnoreCase(WalleChannelReader.getChannel(MyApp.context))
                && isTime();
    }
    /**
     * Eight-digit yyyyMMdd integers compare in the same order as the dates they encode.
     */
    private static boolean isTime(){
        return DataUtils.StrToInt(DataUtils.timeToData(System.currentTimeMillis(), "yyyyMMdd"))<BuildConfig.time;
    }
    public static boolean isOppo(){
        return "oppo".equalsIgnoreCase(WalleChannelReader.getChannel(MyApp.context))
                && isTime();
    }
}
