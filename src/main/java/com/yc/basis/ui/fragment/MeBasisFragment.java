/*
 * Binds the "me" tab's views and refreshes them through vivo(), which passes the work to the
 * subclass's setUser and setVipText. vivo() runs on the first data load, after a log-out from the
 * login control, and on every LoginEventEntity from EventBus. The login control logs out when a
 * user is signed in and otherwise asks the subclass to log in.
 */
package com.yc.basis.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallalio.avatar.R;
import com.yc.basis.base.BaseFragment;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The "me" tab base: user row with its login / log-out control and the VIP row; the subclass
 * fills the texts in setUser() and setVipText().
 */
public abstract class MeBasisFragment extends BaseFragment {
    protected ImageView userPhoto;
    protected TextView userName, login, vip;
    protected View vipKg;

    protected abstract void setUser();

    protected abstract void setVipText();

    protected abstract void login();

    protected abstract void startVipActivity();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment stays registered for its whole life, which can start before its views
        // exist; vivo() guards against that case.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView() {
        userPhoto = findViewById(R.id.userPhoto);
        userName = findViewById(R.id.userName);
        login = findViewById(R.id.login);
        vip = findViewById(R.id.vip);
        vipKg = findViewById(R.id.vipKg);
        login.setOnClickListener(this);
        findViewById(R.id.ll_me_vip).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        vivo();
    }

    /** Refreshes the user and VIP texts. */
    public void vivo() {
        // login is null until initView has bound the views, so an event that arrives earlier does
        // nothing.
        if (login == null) return;
        setUser();
        setVipText();
    }

    @Override
    public void baseClick(View v) {
        if (v.getId() == R.id.login) {
            if (SPUtils.isLogin()) {
                SPUtils.logout();
                vivo();
            } else {
                login();
            }
        } else if (v.getId() == R.id.ll_me_vip) {
            startVipActivity();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEventEntity entity) {
        // Any login event causes a refresh, whatever its flag.
        vivo();
    }
}
