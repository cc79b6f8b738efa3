/*
 * Exercises the avatar maker on MainActivity's first tab and in AvatarMakingActivity, then the
 * preview, works and history screens that show saved images. A category strip picks which items
 * fill the grid; here category 0 sets the hair layers, 1 the background and 2 the hair tint.
 * Helpers act on the current activity a and wait after each step. Saved images go into the media
 * store and DBHelper with types 1 to 3.
 */
package com.rallalio.avatar;

import static com.rallalio.avatar.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.rallalio.avatar.db.DBHelper;
import com.rallalio.avatar.event.SavePhotoEvent;
import com.rallalio.avatar.ui.*;
import com.rallalio.avatar.ui.fragment.*;
import com.yc.basis.utils.SPUtils;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;
import java.io.*;

public class MakerTest extends AppTest {
    Activity a;

    void start(Class<? extends Activity> c, Intent i) {
        a = Robolectric.buildActivity(c, i).setup().get();
        idle();
    }

    void main() { start(MainActivity.class, null); }
    /**
     * The condition is already true; called only for the waiting, its result ignored.
     */
    void idle() { waitFor(() -> true); }
    <T extends View> T v(int id) { return a.findViewById(id); }
    void click(int id) { v(id).performClick(); idle(); }
    GridView gv() { return v(gv_avatar_making); }
    /**
     * Clicks by grid position only, with no item view.
     */
    void item(int p) { gv().performItemClick(null, p, p); idle(); }
    Bitmap bmp(int id) { return ((BitmapDrawable) ((ImageView) v(id)).getDrawable()).getBitmap(); }
    ColorFilter cf(int id) { return ((ImageView) v(id)).getColorFilter(); }
    static Intent next() { return shadowOf(getApplication()).getNextStartedActivity(); }
    static String cls(Intent i) { return i.getComponent().getClassName(); }
    static Bitmap bm() { return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888); }
    static int items(Fragment f) { return ((RecyclerView) f.getView().findViewById(rlv_history)).getAdapter().getItemCount(); }

    /**
     * Scrolls first so the holder at i is laid out before the click.
     */
    void cat(int i) {
        RecyclerView r = v(rlv_avatar_making);
        r.scrollToPosition(i);
        waitFor(() -> r.findViewHolderForAdapterPosition(i) != null);
        r.findViewHolderForAdapterPosition(i).itemView.performClick();
        idle();
    }

    /**
     * Builds each item's view from the adapter rather than the grid's children, so off-screen
     * items count; the loop stops only at a marked item.
     */
    int marked() {
        for (int p = 0; ; p++)
            if (gv().getAdapter().getView(p, null, gv()).findViewById(iv_avatar_making_type_item_select).getVisibility() == 0) return p;
    }

    /**
     * A blank 4x4 image put in the media store and recorded with this type; returns its content
     * url.
     */
    static String save(int type) {
        String u = MediaStore.Images.Media.insertImage(getApplication().getContentResolver(), bm(), "t", "");
        new DBHelper(getApplication()).save(u, type);
        return u;
    }

    /**
     * Background item 1 asks for a gallery pick, answered with result code -1 (RESULT_OK) and a
     * red PNG file.
     */
    void pick() throws Exception {
        item(1);
        Intent p = next();
        assertEquals(Intent.ACTION_PICK, p.getAction());
        File f = new File(getApplication().getCacheDir(), "bg.png");
        Bitmap b = bm();
        b.eraseColor(Color.RED);
        b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
        shadowOf(a).receiveResult(p, -1, new Intent().setData(Uri.fromFile(f)));
        idle();
    }

    /** Maker tab: defaults, category items, item drawn, hair tint, clear, picked background; choices kept per category. */
    @Test
    public void maker() throws Exception {
        SPUtils.setLogin("t", "{}");
        main();
        ViewGroup h = v(fl_avatar_making_header);
        for (int i = 0; i < 14; i++) assertNotNull(bmp(h.getChildAt(i).getId()));
        // References kept from before a change let sameAs show a new image was drawn.
        Bitmap bg = bmp(iv_making_header_bg), hair = bmp(iv_making_header_fx_f);
        cat(1);
        assertEquals(52, gv().getCount());
        item(3);
        assertFalse(bg.sameAs(bmp(iv_making_header_bg)));
        cat(0);
        item(2);
        assertFalse(hair.sameAs(bmp(iv_making_header_fx_f)));
        cat(2);
        item(3);
        assertNotNull(cf(iv_making_header_fx_b));
        assertNotNull(cf(iv_making_header_fx_f));
        item(0);
        assertNull(cf(iv_making_header_fx_f));
        cat(0);
        // Each category keeps its own choice: hair still item 2, background still item 3.
        assertEquals(2, marked());
        item(0);
        assertNull(bmp(iv_making_header_fx_b));
        assertNull(bmp(iv_making_header_fx_f));
        cat(1);
        assertEquals(3, marked());
        pick();
        assertEquals(Color.RED, bmp(iv_making_header_bg).getPixel(1, 1));
    }

    /** Done's VIP gate: hair 0..2, background 0,2,3 free, others VIP. */
    @Test
    public void vipGate() throws Exception {
        SPUtils.setLogin("t", "{}");
        main();
        // Each case is {category, item, VIP dialog expected}. Choices add up: {0,9,1} leaves a VIP
        // hair, so {0,1,0} resets it and the background cases after it are judged alone;
        // background item 1 (c[0]*c[1]==1) is the picked photo, set by pick().
        int[][] cases = {{0,0,0}, {0,1,0}, {0,2,0}, {0,3,1}, {0,9,1}, {0,1,0}, {1,0,0}, {1,2,0}, {1,3,0}, {1,4,1}, {1,20,1}, {1,1,1}};
        for (int[] c : cases) {
            cat(c[0]);
            if (c[0] * c[1] == 1) pick();
            else item(c[1]);
            click(tv_making_ok);
            Dialog d = ShadowDialog.getLatestDialog();
            boolean vip = d != null && d.isShowing();
            assertEquals(c[2] == 1, vip);
            if (vip) d.findViewById(tv_dialog_common_ok).performClick();
            assertEquals((vip ? VipActivity.class : MakingPreviewActivity.class).getName(), cls(next()));
        }
        // A user time far in the future passes the gate even with the picked background still
        // chosen.
        SPUtils.setUser("{time:9999999999999}");
        click(tv_making_ok);
        assertEquals(MakingPreviewActivity.class.getName(), cls(next()));
    }

    /** Preview from the maker: shown, back asks, save/done save once, share, wallpaper. */
    @Test
    public void preview() {
        main();
        click(tv_making_ok);
        // The preview starts from the very intent the maker sent.
        start(MakingPreviewActivity.class, next());
        assertTrue(bmp(iv_making_photo).getWidth() > 1);
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.dismiss();
        // Both save and done are pressed, yet only one type 1 row is expected.
        click(tv_making_save);
        click(iv_making_fx);
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
        click(tv_making_bz);
        assertEquals("设置壁纸成功", ShadowToast.getTextOfLatestToast());
        click(tv_title_right);
        assertTrue(a.isFinishing());
        assertEquals(1, new DBHelper(a).getDataEntities(1).size());
    }

    /** Works tab: tabs by type, refreshed on save and pull, a tap opens the viewer. */
    @Test
    public void works() {
        main();
        click(tv_main_zp);
        Fragment w = ((MainActivity) a).getSupportFragmentManager().getFragments().get(2);
        Fragment[] h = new Fragment[3];
        // FragmentPagerAdapter tags pages "android:switcher:<pager id>:<position>".
        for (int i = 0; i < 3; i++) h[i] = w.getChildFragmentManager().findFragmentByTag("android:switcher:" + vp_history + ":" + i);
        String u = save(3);
        // Types 1 to 3 map to pages 0 to 2; the save event refreshes page 2.
        EventBus.getDefault().post(new SavePhotoEvent(SavePhotoEvent.save));
        idle();
        assertEquals(1, items(h[2]));
        assertEquals(0, items(h[0]));
        // With no event, page 1 stays at 0 until refresh().
        save(2);
        assertEquals(0, items(h[1]));
        ((HistoryFragment) h[1]).refresh();
        assertEquals(1, items(h[1]));
        click(tv_history_jx);
        RecyclerView r = h[2].getView().findViewById(rlv_history);
        waitFor(() -> r.getChildCount() > 0);
        r.getChildAt(0).performClick();
        Intent n = next();
        assertEquals("com.yc.basis.ui.PhotoLookActivity", cls(n));
        assertEquals(u, n.getStringArrayListExtra("urls").get(0));
    }

    /** AvatarMakingActivity: category items, item drawn, done opens the preview. */
    @Test
    public void avatarMakingActivity() {
        start(AvatarMakingActivity.class, null);
        cat(1);
        assertEquals(52, gv().getCount());
        item(3);
        assertNotNull(bmp(iv_making_header_bg));
        click(tv_title_right);
        assertEquals("AvatarMakingActivity", next().getStringExtra("name"));
    }

    /** HistoryActivity: three pages of saved images by type, tabs switch pages. */
    @Test
    public void historyActivity() {
        // Types 1, 1, 2 give pages of 2, 1 and 0 rows.
        for (int t : new int[]{1, 1, 2}) save(t);
        start(HistoryActivity.class, null);
        ViewPager p = v(vp_history);
        for (int i = 0; i < 3; i++) assertEquals(2 - i, ((RecyclerView) p.getChildAt(i)).getAdapter().getItemCount());
        click(tv_history_sc);
        assertEquals(1, p.getCurrentItem());
    }

    /** An image deleted from the media store drops out of history. */
    @Test
    public void deletedDropped() {
        String u = save(3);
        DBHelper d = new DBHelper(getApplication());
        assertEquals(1, d.getDataEntities(3).size());
        getApplication().getContentResolver().delete(Uri.parse(u), null, null);
        // Once the media store image is deleted, getDataEntities no longer returns its entry.
        assertEquals(0, d.getDataEntities(3).size());
    }
}
