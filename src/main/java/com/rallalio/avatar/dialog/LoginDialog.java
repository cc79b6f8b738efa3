/*
 * Bottom sheet offering three ways to sign in (QQ, WeChat, or phone through LoginActivity) plus a
 * cancel button. Each choice, cancel included, dismisses the dialog after starting its flow. login
 * is a shortcut that builds and shows a new dialog.
 */
package com.rallalio.avatar.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.yc.basis.dialog.BaseDialog;
import com.yc.basis.qq.QqUtils;
import com.rallalio.avatar.R;
import com.rallalio.avatar.pay.WeChatPay;
import com.rallalio.avatar.ui.LoginActivity;

public class LoginDialog extends BaseDialog implements View.OnClickListener {
    public LoginDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_login);
        // Full width and anchored to the bottom of the screen.
        setWidth();
        setGravity(Gravity.BOTTOM);
        findViewById(R.id.iv_login_qq).setOnClickListener(this);
        findViewById(R.id.iv_login_wx).setOnClickListener(this);
        findViewById(R.id.iv_login_sj).setOnClickListener(this);
        findViewById(R.id.iv_dialog_cancel).setOnClickListener(this);
    }


    public static void login(Context context){
        new LoginDialog(context).myShow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_login_qq:
                // The QQ flow casts context to Activity, so the dialog must be built with an
                // Activity context or this click throws ClassCastException.
                QqUtils.getInstance().login((Activity) context);
                myDismiss();
                break;
            case R.id.iv_login_wx:
                WeChatPay.weChatLogin(context);
                myDismiss();
                break;
            case R.id.iv_login_sj:
                context.startActivity(new Intent(context, LoginActivity.class));
                myDismiss();
                break;
            case R.id.iv_dialog_cancel:
                myDismiss();
                break;
        }
    }
}
