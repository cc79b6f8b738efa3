/*
 * "Me" tab that fills in the MeBasisFragment hooks. It shows the user's photo and name, or
 * logged-out defaults, and a VIP label with an expiry date when one is stored. It shows the login
 * dialog only when nobody is logged in and opens VipActivity from the VIP entry.
 */
package com.rallalio.avatar.ui.fragment;

import android.content.Intent;
import android.text.util.Linkify;
import android.widget.TextView;

import com.yc.basis.entity.User;
import com.yc.basis.ui.fragment.MeBasisFragment;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.GlideUtil;
import com.yc.basis.utils.SPUtils;
import com.rallalio.avatar.R;
import com.rallalio.avatar.dialog.LoginDialog;
import com.rallalio.avatar.ui.VipActivity;

public class ThreeFragment extends MeBasisFragment {

    @Override
    protected void setUser() {
        // An empty token counts as logged out, and the default photo and texts are shown.
        if (DataUtils.isEmpty(SPUtils.getToken())) {
            userPhoto.setImageResource(R.drawable.user_default);
            userName.setText("未登录");
            login.setText("登录");
        } else {
            User user = SPUtils.getUser();
            GlideUtil.userPhoto(user.photo, userPhoto);
            userName.setText(user.name);
            login.setText("退出登录");
        }
    }


    @Override
    protected void setVipText() {
        //VIP布局
        if (SPUtils.isVip()) {
            // For members the switch follows SPUtils.getAd(). Non-members always see it
            // unselected.
            vipKg.setSelected(SPUtils.getAd());
            long time = SPUtils.getUser().time;
            // Only a time above 1000 is formatted as a yyyy-MM-dd date. Smaller values leave the
            // plain label.
            if (time > 1000) {
                vip.setText("会员中心      到期时间:" + DataUtils.timeToData(time, "yyyy-MM-dd"));
            } else {
                vip.setText("会员中心");
            }
        } else {
            vipKg.setSelected(false);
            vip.setText("会员中心");
        }
        // Links inside linkTv are rebuilt each time the VIP text is refreshed.
        Linkify.addLinks((TextView) findViewById(R.id.linkTv), Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.WEB_URLS | Linkify.MAP_ADDRESSES);
    }

    @Override
    protected void login() {
        // When someone is already logged in, this hook does nothing.
        if (!SPUtils.isLogin()) {
            new LoginDialog(getActivity()).myShow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        vivo();
    }

    @Override
    protected void startVipActivity() {
        startActivity(new Intent(getContext(), VipActivity.class));
    }


}
