/*
 * Membership purchase screen built on BasisVipActivity. It shows a grid of plans with a price for
 * each enabled payment channel and hands payment orders from the base class's HttpVip flow to
 * WeChatPay or ZFBPay. It also displays the member's expiry through setTimeText and refreshes it
 * after the user info request or a login event. When a non-VIP user leaves, a retention dialog
 * appears first.
 */
package com.rallalio.avatar.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.VipKeepDialog;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.entity.User;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.entity.WeChatPayEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.http.response.HttpVip;
import com.yc.basis.ui.BasisVipActivity;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;
import com.rallalio.avatar.R;
import com.rallalio.avatar.dialog.LoginDialog;
import com.rallalio.avatar.pay.WeChatPay;
import com.rallalio.avatar.pay.ZFBPay;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends BasisVipActivity {

    private VipKeepDialog dialog;
    private GridView gv;
    private TextView time;
    private User user;
    private TextView vipName;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_vip);
        setTextBlack(false);
        // Every branch calls removeLoadLayout, so the loading overlay is cleared whether the order
        // comes back for WeChat, for Alipay or as an error.
        typeListener = new HttpVip.PayTypeListener() {
            @Override
            public void weChat(WeChatPayEntity entity) {
                WeChatPay.pay(VipActivity.this, entity);
                removeLoadLayout();
            }

            @Override
            public void aliPay(String data) {
                ZFBPay.startAlipay(VipActivity.this, data);
                removeLoadLayout();
            }

            @Override
            public void error() {
                removeLoadLayout();
            }
        };
        vipName = findViewById(R.id.tv_vip_name);
        time = findViewById(R.id.tv_vip_time);
        // These are inherited fields, not locals.
        zfbZf = findViewById(R.id.tv_vip_zfb);
        wxZf = findViewById(R.id.tv_vip_wx);
        wxZfLayout = findViewById(R.id.fl_vip_wx);
        zfbZfLayout = findViewById(R.id.fl_vip_zfb);

        gv = findViewById(R.id.gv_vip);
        // Binds the inherited mData list. The inherited index marks the plan the user picked.
        adapter = new CommonAdapter<VipEntity>(this, mData, R.layout.activity_vip_item) {
            @Override
            public void convert(ViewHolder holder, VipEntity vipEntity, int position) {
                View layout = holder.getView(R.id.ll_vip_item);
                TextView vipName = holder.getView(R.id.tv_vip_item_name);
                TextView zfbZf = holder.getView(R.id.tv_vip_item_zfb);
                TextView wxZf = holder.getView(R.id.tv_vip_item_wx);
                ImageView iv = holder.getView(R.id.iv_vip_tj);
                // Only the row at index is drawn as selected, so the adapter must be refreshed
                // after setIndex changes the pick.
                if (position == index) {
                    layout.setSelected(true);
                } else {
                    layout.setSelected(false);
                }
                vipName.setText(vipEntity.name);
                zfbZf.setText(DataUtils.getYuan() + vipEntity.zfbMoney);
                wxZf.setText(DataUtils.getYuan() + vipEntity.wxMoney);

                // Each price line is shown only if the base class's payType enables that channel.
                if (payType.isWxPay) {
                    wxZf.setVisibility(View.VISIBLE);
                } else {
                    wxZf.setVisibility(View.GONE);
                }
                if (payType.isZfbPay) {
                    zfbZf.setVisibility(View.VISIBLE);
                } else {
                    zfbZf.setVisibility(View.GONE);
                }
                // user is null until a login or the stored user is read. In that case the header
                // name is left as it is.
                if (null != user) {
                    //当前用户的VIP套餐名显示在顶部
                    if (!DataUtils.isEmpty(user.vipId)) {
                        // The local vipName shadows the field, so the header is reached through
                        // VipActivity.this. It is updated only when the row whose id equals the
                        // user's vipId gets bound.
                        if (user.vipId.equals(vipEntity.id))
                            VipActivity.this.vipName.setText(vipEntity.name);
                    }
                }
                // The iv_vip_tj image appears on the last plan only.
                if (position == mData.size() - 1) {
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.GONE);
                }
            }
        };
        gv.setAdapter(adapter);
        // setIndex comes from the base class and records the tapped plan.
        gv.setOnItemClickListener((parent, view, position, id) -> setIndex(position));
        //VIP挽留弹窗开始
        dialog = new VipKeepDialog(this);
        // Only the dialog's ok callback closes the screen. Otherwise the user stays here.
        dialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object msg) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleText("会员中心");

        // A logged-out user gets the login dialog. user stays null and no time text is set until a
        // login event arrives.
        if (!SPUtils.isLogin()) {
            new LoginDialog(this).myShow();
        } else {
            // The stored user is shown at once, then re-read from SPUtils after getUserInfo
            // succeeds. On error the stored values stay on screen.
            user = SPUtils.getUser();
            setTimeText(user, time);
            HttpCommon.getUserInfo(new BaseHttpListener() {
                @Override
                public void success(Object data) {
                    user = SPUtils.getUser();
                    setTimeText(user, time);
                }

                @Override
                public void error(String msg) {

                }
            });
        }
        // The toolbar back button goes through the same back() check as the system back key.
        backLayout.setOnClickListener(v -> back());
    }

    /**
     * VIP members leave at once. Everyone else sees the retention dialog, and only its ok finishes
     * the activity.
     */
    private void back() {
        if (!SPUtils.isVip()) {
            dialog.myShow();
        } else {
            finish();
        }
    }

    @Override
    protected void login() {
        new LoginDialog(this).myShow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEventEntity entity) {
        // A flag of "1" means the login succeeded. On failure user keeps its earlier value,
        // possibly null, and setTimeText is still called with it.
        if ("1".equals(entity.flag)) {
            Toaster.toast("登录成功");
            //更新用户信息
            user = SPUtils.getUser();
        } else {
            Toaster.toast("登录失败");
        }
        setTimeText(user, time);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void baseClick(View v) {

    }
}
