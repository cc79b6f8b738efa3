/*
 * Drives the gallery screens against the stub server: the 精选 tab of MainActivity,
 * ListDataActivity, and the photo viewer dialog it opens, plus the login and error paths of the
 * app's HTTP layer. Small helpers build activities, wait for adapter counts, and pull the next
 * started activity or latest dialog from Robolectric's shadows. Counts follow the stub's 21-item
 * pages: a list holds 21 after the first load and 30 once page 2 adds the rest. Downloads are
 * checked through history rows of type 3.
 */
package com.rallalio.avatar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rallalio.avatar.db.DBHelper;
import com.rallalio.avatar.dialog.LoginDialog;
import com.rallalio.avatar.entity.*;
import com.rallalio.avatar.http.HttpData;
import com.rallalio.avatar.ui.*;
import com.rallalio.avatar.ui.fragment.OneFragment;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.OkhttpManager;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.List;

import okhttp3.OkHttpClient;

import stubserver.*;

/**
 * A fixed tall phone screen, so seven grid rows of a 21-item page overfill the list and
 * scrollToEnd reaches its end.
 */
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class GalleryTest extends AppTest {
    /**
     * Keeps the last success value and error message; volatile so waitFor's polling reads what the
     * callback wrote.
     */
    static class L implements BaseHttpListener {
        volatile Object ok;
        volatile String err;
        public void success(Object o) { ok = o; }
        public void error(String s) { err = s; }
    }

    static Application app() { return RuntimeEnvironment.getApplication(); }

    static int n(RecyclerView r) { return r.getAdapter().getItemCount(); }

    /** As a finger drags the list to its end. */
    static void scrollToEnd(RecyclerView r) { r.scrollBy(0, 100 * r.getHeight()); }

    /**
     * A holder exists only once position i is laid out, so this waits for one before clicking.
     */
    static void click(RecyclerView r, int i) {
        assertTrue(waitFor(() -> r.findViewHolderForAdapterPosition(i) != null));
        r.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /**
     * Removes the next started activity from the queue, requires ListDataActivity and returns its
     * TypeEntity.
     */
    static TypeEntity started() {
        Intent i = shadowOf(app()).getNextStartedActivity();
        assertEquals(ListDataActivity.class.getName(), i.getComponent().getClassName());
        return (TypeEntity) i.getSerializableExtra("TypeEntity");
    }

    static ListDataActivity open(int id, String name) {
        return Robolectric.buildActivity(ListDataActivity.class, new Intent(app(), ListDataActivity.class)
                .putExtra("TypeEntity", new TypeEntity(id, name))).setup().get();
    }

    /**
     * The 精选 fragment is the second in the fragment manager; ready once the strip shows 5
     * categories and the list one 21-item page.
     */
    static OneFragment one() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.tv_main_jx).performClick();
        OneFragment f = (OneFragment) m.getSupportFragmentManager().getFragments().get(1);
        GridView g = f.findViewById(R.id.gv_one_type);
        assertTrue(waitFor(() -> g.getChildCount() == 5 && n(f.findViewById(R.id.rlv_one_data)) == 21));
        return f;
    }

    /**
     * Category 202's list holds 3 images; returns the dialog that tapping image i showed.
     */
    static Dialog viewer(int i) {
        RecyclerView r = open(202, "男生02").findViewById(R.id.rlv_list_data);
        assertTrue(waitFor(() -> n(r) == 3));
        click(r, i);
        return ShadowDialog.getLatestDialog();
    }

    static void tap(Dialog d, int id) { d.findViewById(id).performClick(); }

    static int at(Dialog d) { return ((ViewPager) d.findViewById(R.id.vp_look_photo)).getCurrentItem(); }

    static void login() {
        // 1380013 plus 1000 to 9999 gives the 11 digits the stub's SMS route requires; the code is
        // read back from AccountApi, since no SMS is sent.
        String p = "1380013" + (int) (1000 + Math.random() * 9000);
        L l = new L();
        HttpCommon.sms(p, l);
        assertTrue(waitFor(() -> l.ok != null));
        HttpCommon.mobileLogin(p, AccountApi.codeOf(p), new L());
        assertTrue(waitFor(SPUtils::isLogin));
    }

    static List<HistoryEntity> saved() { return new DBHelper(app()).getDataEntities(3); }

    /** 精选: categories in the strip; a category loads page 1, scrolling to its end page 2; back to it shows the cache, untouched by a page that comes back for the category left. */
    @Test
    public void categoriesLoadPageAndCache() {
        OneFragment f = one();
        GridView g = f.findViewById(R.id.gv_one_type);
        RecyclerView r = f.findViewById(R.id.rlv_one_data);
        assertEquals("男生", ((TextView) g.getChildAt(0)).getText().toString());
        // Page 2 grows the list from 21 to 30.
        scrollToEnd(r);
        assertTrue(waitFor(() -> n(r) == 30));
        g.performItemClick(g.getChildAt(2), 2, 2);
        assertTrue(waitFor(() -> n(r) == 5));
        g.performItemClick(g.getChildAt(0), 0, 0);
        // No wait: category 0's 30 cached items must show at once.
        assertEquals(30, n(r));
        // Going to category 3 and straight back leaves its request running; once no call runs, one
        // more waitFor lets the reply posted to the main looper run, and category 0 must still
        // hold 30.
        g.performItemClick(g.getChildAt(3), 3, 3);
        g.performItemClick(g.getChildAt(0), 0, 0);
        assertTrue(waitFor(() -> calls() == 0));
        waitFor(() -> true);
        assertEquals(30, n(r));
    }

    /** Requests still open in the app's HTTP client; a reply is handed to the main looper before its call ends. */
    static int calls() {
        try {
            // A missing field becomes an AssertionError, so it fails like any assertion.
            Field c = OkhttpManager.class.getDeclaredField("client");
            c.setAccessible(true);
            return ((OkHttpClient) c.get(OkhttpManager.getInstance())).dispatcher().runningCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** 精选: category 1 is red and opens its list at once; an avatar opens its list. */
    @Test
    public void redCategoryAndAvatarOpenList() {
        OneFragment f = one();
        GridView g = f.findViewById(R.id.gv_one_type);
        TextView hot = (TextView) g.getChildAt(1);
        assertEquals(app().getColor(R.color.color_FF2100), hot.getCurrentTextColor());
        g.performItemClick(hot, 1, 1);
        // The red entry starts ListDataActivity with type 1 straight away.
        assertEquals(1, started().type);
        click(f.findViewById(R.id.rlv_one_data), 0);
        TypeEntity t = started();
        assertEquals("201男生01", t.type + t.name);
    }

    /** ListDataActivity: page 1, scrolling to its end page 2, reopening shows the cached pages at once. */
    @Test
    public void listDataPagesAndCaches() {
        ListDataActivity a = open(201, "男生01");
        RecyclerView r = a.findViewById(R.id.rlv_list_data);
        assertTrue(waitFor(() -> n(r) == 21));
        scrollToEnd(r);
        assertTrue(waitFor(() -> n(r) == 30));
        // A fresh activity for the same id shows 30 without waiting, so both pages came from the
        // cache.
        assertEquals(30, n(open(201, "男生01").findViewById(R.id.rlv_list_data)));
    }

    /** Viewer: opens on the tapped image, wraps both ways; 下载 logged out asks to log in. */
    @Test
    public void viewerWrapsAndAsksLogin() {
        Dialog v = viewer(2);
        assertEquals(2, at(v));
        // Next from the last of 3 images wraps to 0; up from 0 wraps back to 2.
        tap(v, R.id.iv_look_photo_next);
        assertEquals(0, at(v));
        tap(v, R.id.iv_look_photo_up);
        assertEquals(2, at(v));
        tap(v, R.id.tv_look_photo_xz);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertEquals(0, saved().size());
    }

    /** 下载 logged in saves to media store and history 3; the next asks to upgrade, ok opens VipActivity. */
    @Test
    public void downloadSavesThenUpgradePrompt() {
        login();
        Dialog v = viewer(0);
        tap(v, R.id.tv_look_photo_xz);
        assertTrue(waitFor(() -> saved().size() == 1));
        assertNotNull(BitmapUtils.getBitmap(saved().get(0).url));
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        // The second download, on the next image, shows an upgrade dialog instead of saving; the
        // row count stays 1.
        tap(v, R.id.iv_look_photo_next);
        tap(v, R.id.tv_look_photo_xz);
        Dialog up = ShadowDialog.getLatestDialog();
        assertTrue(up instanceof CommonDialog && up.isShowing());
        up.findViewById(R.id.tv_dialog_common_ok).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, saved().size());
    }

    /** A swipe to another photo, then 下载, saves the photo shown, not the one first tapped. */
    @Test
    public void swipeThenDownloadSavesShownPhoto() {
        login();
        Dialog v = viewer(1);
        ViewPager p = v.findViewById(R.id.vp_look_photo);
        assertTrue(waitFor(() -> p.getChildCount() > 0));
        // Dragging 0.6 of a page rightward moves from image 1 back to image 0, which is
        // yellow.png.
        p.beginFakeDrag();
        p.fakeDragBy(p.getWidth() * 0.6f);
        p.endFakeDrag();
        assertTrue(waitFor(() -> at(v) == 0));
        tap(v, R.id.tv_look_photo_xz);
        assertTrue(waitFor(() -> saved().size() == 1));
        int shown = BitmapFactory.decodeStream(getClass().getResourceAsStream("/img/yellow.png")).getPixel(1, 1);
        int got = BitmapUtils.getBitmap(saved().get(0).url).getPixel(1, 1);
        // Shifts 0, 8 and 16 compare blue, green and red each within 12; alpha is not compared.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(shown >> shift & 0xff, got >> shift & 0xff, 12);
        }
    }

    /** 分享 sends the saved image to the system share; 壁纸 sets it as wallpaper. */
    @Test
    public void shareAndWallpaper() {
        login();
        Dialog v = viewer(1);
        tap(v, R.id.tv_look_photo_fx);
        // One-element array so the lambda can hand out the intent it removes from the queue.
        Intent[] s = new Intent[1];
        assertTrue(waitFor(() -> (s[0] = shadowOf(app()).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_CHOOSER, s[0].getAction());
        Intent send = s[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Sharing also wrote the history row whose url is the stream extra.
        assertEquals(saved().get(0).url, "" + send.getParcelableExtra(Intent.EXTRA_STREAM));
        tap(v, R.id.tv_look_photo_bz);
        assertEquals("设置壁纸成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(WallpaperManager.getInstance(app())).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    /** A server error reaches the listener's error with the server's message. */
    @Test
    public void serverErrorReachesListener() {
        // Only the next gallery call fails, so headClassList gets the message.
        GalleryApi.failNext("服务器繁忙");
        L l = new L();
        HttpData.headClassList(l);
        assertTrue(waitFor(() -> l.err != null));
        assertEquals("服务器繁忙", l.err);
        assertNull(l.ok);
    }
}
