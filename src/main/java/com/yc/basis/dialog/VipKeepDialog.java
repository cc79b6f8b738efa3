package com.yc.basis.dialog;

import android.content.Context;

/**
 * The prompt shown when a non-VIP user leaves the VIP screen; ok means leave.
 */
public class VipKeepDialog extends CommonDialog {

    public VipKeepDialog(Context context) {
        super(context);
        // The texts are set in the constructor. apply() skips the views until initView builds
        // them.
        setDesc("开通会员即可使用全部发型、背景和卡通脸，不限次数下载头像，确定要离开吗？");
        setOk("狠心离开");
        setcancel("再看看");
    }
}
