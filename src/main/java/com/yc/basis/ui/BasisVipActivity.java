/*
 * Loads the VIP plans into mData and the enabled pay methods into payType, shows only the pay
 * buttons the server turned on, and orders the plan at index with the tapped method. The order's
 * result goes to typeListener, which the subclass supplies. The end of a payment comes back as a
 * PayEntity on EventBus, and a success refreshes the stored user. The subclass's initView must set
 * the pay views and the adapter before initData uses them.
 */
package com.yc.basis.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.entity.PayEntity;
import com.yc.basis.entity.PayType;
import com.yc.basis.entity.User;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.http.response.HttpVip;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP screen base: loads the plans, keeps the selected one, and orders it with the chosen pay
 * method through typeListener. The subclass lays out the screen and sets the views in initView.
 */
public abstract class BasisVipActivity extends BasisBaseActivity {
    protected List<VipEntity> mData = new ArrayList<>();
    protected CommonAdapter<VipEntity> adapter;
    protected int index;
    protected PayType payType = new PayType();
    protected TextView wxZf, zfbZf;
    protected View wxZfLayout, zfbZfLayout;
    protected HttpVip.PayTypeListener typeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity stays registered from onCreate to onDestroy, so onPayEvent is received
        // while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Asked when paying logged out. */
    protected abstract void login();

    @Override
    protected void initData() {
        // Both pay buttons stay hidden until the server says which methods are on.
        wxZfLayout.setVisibility(View.GONE);
        zfbZfLayout.setVisibility(View.GONE);
        showLoadLayout();
        HttpVip.vipList(mData, payType, new BaseHttpListener() {
            @Override
            public void success(Object o) {
                removeLoadLayout();
                wxZfLayout.setVisibility(payType.isWxPay ? View.VISIBLE : View.GONE);
                zfbZfLayout.setVisibility(payType.isZfbPay ? View.VISIBLE : View.GONE);
                // If the new list is shorter than the saved index, the index falls back to the
                // first plan, which keeps mData.get(index) in pay() in range.
                if (index >= mData.size()) index = 0;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String msg) {
                removeLoadLayout();
            }
        });
        wxZf.setOnClickListener(v -> pay(true));
        zfbZf.setOnClickListener(v -> pay(false));
    }

    private void pay(boolean wx) {
        if (!SPUtils.isLogin()) {
            login();
            return;
        }
        // With no plans loaded there is nothing to order, so the tap is ignored.
        if (mData.isEmpty()) return;
        showLoadLayout();
        HttpVip.order(mData.get(index).id, wx, typeListener);
    }

    public void setIndex(int index) {
        this.index = index;
        adapter.notifyDataSetChanged();
    }

    /** The VIP expiry of user, or "未开通". */
    public void setTimeText(User user, TextView tv) {
        if (user != null && user.time > System.currentTimeMillis()) {
            // time is in milliseconds, so it is compared with the current time directly; an expiry
            // in the past shows as not opened.
            tv.setText("到期时间:" + DataUtils.timeToData(user.time, "yyyy-MM-dd"));
        } else {
            tv.setText("未开通");
        }
    }

    /** Dark (true) or light status bar text. */
    public void setTextBlack(boolean black) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit is set or cleared; the other system UI flags are kept.
        decor.setSystemUiVisibility(black ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayEntity entity) {
        Toaster.toast(entity.msg);
        // Only a success refreshes the user; getUserInfo stores the new record, including its VIP
        // expiry, and its result is not used here beyond that.
        if ("支付成功".equals(entity.msg)) {
            HttpCommon.getUserInfo(new BaseHttpListener() {
                @Override
                public void success(Object o) {
                }

                @Override
                public void error(String msg) {
                }
            });
        }
    }
}
