/*
 * Logs in with a phone number and an SMS code. initView builds the agreement sentence, and
 * initData turns its two link phrases into coloured ClickableSpans that open agreement pages
 * through BasisInfo. A persisted agree flag is flipped by tapping the sentence and must be set
 * before login goes ahead. Sending a code starts a 60-second countdown on the send button, and
 * onDestroy cancels that timer. On a successful login the screen closes.
 */
package com.rallalio.avatar.ui;

import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.DrawableUtil;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;
import com.rallalio.avatar.R;

public class LoginActivity extends BasisBaseActivity {

    private EditText phone, yzm;
    private TextView xy, send;
    private CountDownTimer timer;
    /**
     * value is built in initView and read in initData. desc and desc2 must appear in it, because
     * their positions mark where the spans go.
     */
    private String value, desc = "用户协议", desc2 = "隐私政策";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        phone = findViewById(R.id.et_login_phone);
        yzm = findViewById(R.id.et_login_yzm);
        send = findViewById(R.id.tv_login_send);
        xy = findViewById(R.id.tv_login_xy);

        value = "我已阅读并同意" + getString(R.string.app_name)
                + desc;

        // initData finds the link phrases in this string, so it relies on initView having built it
        // first.
        value = value + "与" + desc2;
        send.setOnClickListener(this);
        xy.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // indexOf returns the first occurrence of each phrase, and each span covers the range from
        // index up to index plus the phrase length, end excluded.
        int index = value.indexOf(desc);
        int index1 = value.indexOf(desc2);

        SpannableString spannableString = new SpannableString(value);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Disables the sentence while the first agreement page opens, then a delayed post
                // on the same view enables it again after 200 ms.
                xy.setEnabled(false);
                BasisInfo.startXY();
                xy.postDelayed(() -> {
                    xy.setEnabled(true);

                }, 200);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the default link underline; the colour comes from the
                // ForegroundColorSpans added below.
                ds.setUnderlineText(false);
            }
        }, index, index + desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Same 200 ms disable and re-enable as the first link, but this one opens the
                // second agreement page.
                xy.setEnabled(false);
                BasisInfo.startZC();
                xy.postDelayed(() -> {
                    xy.setEnabled(true);
                }, 200);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, index1, index1 + desc2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)),
                index, index + desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)),
                index1, index1 + desc2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        xy.setText(spannableString);
        // Sets the colour drawn behind a link while it is pressed.
        xy.setHighlightColor(getResources().getColor(R.color.color_00000000));
        // ClickableSpans only get taps once a LinkMovementMethod is set on the TextView.
        xy.setMovementMethod(LinkMovementMethod.getInstance());
        // Clears the stored agreement each time the screen is set up, and the left icon is then
        // chosen from the stored flag.
        SPUtils.setAgree(false);
        if (SPUtils.getAgree()) {
            DrawableUtil.drawableLeft(xy, R.drawable.login_y);
        } else {
            DrawableUtil.drawableLeft(xy, R.drawable.login_n);
        }
    }


    private void time() {
        // Counts down 60 s in 1 s ticks. The button stays disabled and shows the whole seconds
        // left, so 59000 ms shows as "59S", until onFinish enables it again.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                send.setEnabled(false);
                send.setText(millisUntilFinished / 1000 + "S");
            }

            @Override
            public void onFinish() {
                send.setEnabled(true);
                send.setText("获取");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops tick callbacks from touching the button after the activity is gone.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    @Override
    public void baseClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_dl:
                // Only lengths are checked: the phone needs exactly 11 characters and the code
                // exactly 6, followed by the agreement flag. The first check that fails shows a
                // toast and stops before any request.
                if (phone.getText().toString().length() != 11) {
                    Toaster.toast("请输入正确的手机号");
                    return;
                }
                if (yzm.getText().toString().length() != 6) {
                    Toaster.toast("请输入正确的验证码");
                    return;
                }
                if (!SPUtils.getAgree()) {
                    Toaster.toast("请先阅读和同意协议");
                    return;
                }
                showLoadLayout();
                // On success the screen closes; on error only the loading layer is removed, and
                // the message is not shown here.
                HttpCommon.mobileLogin(phone.getText().toString(), yzm.getText().toString(), new BaseHttpListener() {
                    @Override
                    public void success(Object json) {
                        Toaster.toast("登录成功");
                        finish();
                        removeLoadLayout();
                    }

                    @Override
                    public void error(String msg) {
                        removeLoadLayout();
                    }
                });
                break;
            case R.id.tv_login_send:
                if (phone.getText().toString().length() != 11) {
                    Toaster.toast("请输入正确的手机号");
                    return;
                }
                showLoadLayout();
                // The countdown starts only after the server reports success, so a failed send
                // leaves the button enabled for another try.
                HttpCommon.sms(phone.getText().toString(), new BaseHttpListener() {
                    @Override
                    public void success(Object json) {
                        time();
                        Toaster.toast("发送成功");
                        removeLoadLayout();
                    }

                    @Override
                    public void error(String msg) {
                        removeLoadLayout();
                    }
                });
                break;
            case R.id.tv_login_xy:
                // The persisted flag and the left icon are flipped together, so they always agree.
                if (SPUtils.getAgree()) {
                    DrawableUtil.drawableLeft(xy, R.drawable.login_n);
                    SPUtils.setAgree(false);
                } else {
                    DrawableUtil.drawableLeft(xy, R.drawable.login_y);
                    SPUtils.setAgree(true);
                }
                break;
        }
    }
}
