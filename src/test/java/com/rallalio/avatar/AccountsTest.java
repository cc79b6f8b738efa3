/*
 * Robolectric tests of phone login, the login form's checks, the other login buttons, the VIP plan
 * screen and paying, run against AccountApi on the server AppTest starts. idle() and run() advance
 * the main looper's clock, so countdowns and posted work happen without real waiting. Network
 * results are awaited with waitFor, either on a toast text or on an L listener's done flag.
 */
package com.rallalio.avatar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowToast.*;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.rallalio.avatar.dialog.LoginDialog;
import com.rallalio.avatar.ui.*;
import com.yc.basis.dialog.VipKeepDialog;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.SPUtils;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.*;
import java.util.function.Consumer;

import stubserver.AccountApi;

public class AccountsTest extends AppTest {
    /**
     * SEND, DL and XY are the login screen's send-code button, login button and agreement toggle.
     */
    static final int SEND = R.id.tv_login_send, DL = R.id.tv_login_dl, XY = R.id.tv_login_xy;
    final List<ActivityController<?>> acs = new ArrayList<>();

    /**
     * Both outcomes set done, because success goes through error. Callers only wait for the
     * request to end and then check its effect, such as the SPUtils state.
     */
    static class L implements BaseHttpListener {
        volatile boolean done;
        public void success(Object o) { error(""); }
        public void error(String m) { done = true; }
    }

    /**
     * Destroys every activity that start() built, so none outlives its test.
     */
    @After
    public void destroy() { acs.forEach(ActivityController::destroy); }

    <T extends Activity> T start(Class<T> c, Intent i) {
        ActivityController<T> ac = Robolectric.buildActivity(c, i);
        // setup() takes the activity through create, start, resume and visible; idle() then runs
        // what it posted.
        acs.add(ac.setup());
        idle();
        return ac.get();
    }

    static void idle() { run(0); }
    /**
     * idleFor moves the main looper's clock forward s seconds and runs every task due by then, so
     * run(0) runs only the tasks already due.
     */
    static void run(int s) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s)); }
    static <T extends View> T v(Activity a, int id) { return a.findViewById(id); }
    static void click(Activity a, int id) { v(a, id).performClick(); idle(); }
    static String txt(Activity a, int id) { return txt(v(a, id)); }
    static String txt(TextView v) { return v.getText().toString(); }
    static void type(Activity a, String p, String c) {
        ((EditText) v(a, R.id.et_login_phone)).setText(p);
        ((EditText) v(a, R.id.et_login_yzm)).setText(c);
    }
    /**
     * reset() clears earlier toasts, so the wait matches only a toast shown after this click.
     */
    static void expect(Activity a, int id, String t) { reset(); click(a, id); assertTrue(t, waitFor(() -> t.equals(getTextOfLatestToast()))); }
    /**
     * Fails when the listener is not done within waitFor's 10 s.
     */
    static void call(Consumer<L> c) { L l = new L(); c.accept(l); assertTrue(waitFor(() -> l.done)); }

    /**
     * Sends a code, logs in with the code AccountApi gives for that phone, then fetches the user
     * record; a new account must not be VIP.
     */
    static void login(String p) {
        call(l -> HttpCommon.sms(p, l));
        call(l -> HttpCommon.mobileLogin(p, AccountApi.codeOf(p), l));
        call(HttpCommon::getUserInfo);
        assertFalse(SPUtils.isVip());
    }

    /**
     * Opens MainActivity and clicks tv_main_wd, after which the tests find the login button.
     */
    MainActivity me() { MainActivity m = start(MainActivity.class, null); click(m, R.id.tv_main_wd); return m; }

    static Dialog loginDialog(MainActivity m) {
        click(m, R.id.login);
        var d = getLatestDialog();
        assertTrue(d instanceof LoginDialog && d.isShowing());
        return d;
    }

    /**
     * The plans fill in after a network answer, so this waits for the grid's three children.
     */
    static GridView plans(VipActivity a) { GridView g = v(a, R.id.gv_vip); assertTrue(waitFor(() -> g.getChildCount() == 3)); return g; }
    /**
     * Selection is read from each item's ll_vip_item, not from the grid's own checked state.
     */
    static boolean sel(GridView g, int i) { return g.getChildAt(i).findViewById(R.id.ll_vip_item).isSelected(); }

    /** Phone login from 我的: 获取 counts down 60 s, the right code logs in, 我的 shows the user, 退出登录 logs out. */
    @Test
    public void phoneLoginFromMe() {
        var m = me();
        loginDialog(m).findViewById(R.id.iv_login_sj).performClick();
        var a = start(LoginActivity.class, shadowOf(m).getNextStartedActivity());
        var p = "13800001111";
        type(a, p, "");
        expect(a, SEND, "发送成功");
        // The button now shows the seconds left, such as "60S", and stays disabled.
        assertTrue(txt(a, SEND).matches("\\d+S"));
        assertFalse(v(a, SEND).isEnabled());
        run(59);
        // After 59 of the 60 seconds the label reads 1S, or 0S, depending on when the first tick
        // ran; one more second restores "获取".
        assertTrue(txt(a, SEND).matches("[01]S"));
        run(1);
        assertEquals("获取", txt(a, SEND));
        type(a, p, AccountApi.codeOf(p));
        // From fresh preferences, one click turns the agreement on.
        click(a, XY);
        expect(a, DL, "登录成功");
        assertTrue(a.isFinishing());
        // The name shown ends with the phone's last four digits, here 1111.
        assertEquals("用户1111", txt(m, R.id.userName));
        assertEquals("退出登录", txt(m, R.id.login));
        // While logged in, the same button logs out.
        click(m, R.id.login);
        assertFalse(SPUtils.isLogin());
        assertEquals("登录", txt(m, R.id.login));
    }

    /** Login refuses wrong-length phone or code, no agreement (it toggles), a wrong code with the server's message. */
    @Test
    public void loginChecks() {
        var a = start(LoginActivity.class, null);
        // A 7-digit phone is refused by both the login and the send button before the code is
        // checked.
        type(a, "1380000", "123456");
        expect(a, DL, "请输入正确的手机号");
        expect(a, SEND, "请输入正确的手机号");
        // Once the phone has 11 digits, a 5-digit code is refused.
        type(a, "13800002222", "12345");
        expect(a, DL, "请输入正确的验证码");
        type(a, "13800002222", "123456");
        click(a, XY);
        assertTrue(SPUtils.getAgree());
        click(a, XY);
        assertFalse(SPUtils.getAgree());
        // With the agreement off, login is refused before any request is made.
        expect(a, DL, "请先阅读和同意协议");
        click(a, XY);
        // The server refuses this code; its message is shown as a toast, the screen stays and
        // nothing is stored.
        expect(a, DL, "验证码错误");
        assertFalse(a.isFinishing());
        assertFalse(SPUtils.isLogin());
    }

    /** QQ and WeChat login from LoginDialog reach their stand-ins, which find no app; the user is told. */
    @Test
    public void qqAndWeChatLogin() {
        var m = me();
        // The click runs synchronously, so its toast can be read at once.
        loginDialog(m).findViewById(R.id.iv_login_qq).performClick();
        assertEquals("未安装QQ", getTextOfLatestToast());
        loginDialog(m).findViewById(R.id.iv_login_wx).performClick();
        assertEquals("未安装微信", getTextOfLatestToast());
    }

    /** VIP screen logged out: priced plans, a tap selects, paying asks to log in, back's retention dialog ok leaves. */
    @Test
    public void vipScreen() {
        var a = start(VipActivity.class, null);
        // Dismisses the dialog shown as VipActivity starts.
        getLatestDialog().dismiss();
        var g = plans(a);
        assertEquals("¥38.00", txt(g.getChildAt(1).findViewById(R.id.tv_vip_item_wx)));
        assertTrue(sel(g, 0));
        // performItemClick runs the grid's item listener as a tap would; plan 0 is selected at
        // first and the tap moves the selection to plan 1.
        g.performItemClick(g.getChildAt(1), 1, 1);
        idle();
        assertTrue(sel(g, 1));
        assertFalse(sel(g, 0));
        // Paying while logged out opens LoginDialog instead of a payment.
        click(a, R.id.tv_vip_zfb);
        var d = getLatestDialog();
        assertTrue(d instanceof LoginDialog && d.isShowing());
        d.dismiss();
        // Back first shows VipKeepDialog and keeps the activity open; only its ok button finishes
        // it.
        click(a, R.id.iv_title_back);
        var k = getLatestDialog();
        assertTrue(k instanceof VipKeepDialog && k.isShowing());
        assertFalse(a.isFinishing());
        k.findViewById(R.id.tv_dialog_common_ok).performClick();
        assertTrue(a.isFinishing());
    }

    /** Alipay and WeChat pay reach the stand-ins, which answer unpaid: 支付失败, still non-VIP. */
    @Test
    public void payUnpaid() {
        login("13800003333");
        var a = start(VipActivity.class, null);
        plans(a);
        // Both pay buttons end in the same failure toast. expect reset the toasts before the
        // second click, so showedToast finds the 未安装微信 toast that click also raised.
        expect(a, R.id.tv_vip_zfb, "支付失败");
        expect(a, R.id.tv_vip_wx, "支付失败");
        assertTrue(showedToast("未安装微信"));
        // Refreshing the user record confirms that no expiry was granted.
        call(HttpCommon::getUserInfo);
        assertFalse(SPUtils.isVip());
    }

    /** Only AccountApi.setVip makes isVip() after getUserInfo; back then leaves directly. */
    @Test
    public void vipGate() {
        var p = "13800004444";
        login(p);
        // Sets an expiry 3,000,000,000 ms ahead, about 34.7 days, so isVip stays true for the
        // whole test.
        AccountApi.setVip(p, System.currentTimeMillis() + 3000000000L);
        var a = start(VipActivity.class, null);
        // The test fetches nothing after setVip, so isVip turns true only once the started screen
        // has refreshed the stored record.
        assertTrue(waitFor(SPUtils::isVip));
        assertTrue(txt(a, R.id.tv_vip_time).startsWith("到期时间"));
        click(a, R.id.iv_title_back);
        // A VIP leaves without the retention dialog, and the null shows that no dialog was created
        // in this test.
        assertTrue(a.isFinishing());
        assertNull(getLatestDialog());
    }
}
