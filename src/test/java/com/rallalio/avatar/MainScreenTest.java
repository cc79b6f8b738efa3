/*
 * Checks MainActivity's four-page bottom bar: tab taps and swipes keep the pager and the
 * highlighted tab in step, startup empties the image folder, and a channel read from the installed
 * APK file hides one main tab and one works tab. channel() writes a minimal APK file and points
 * the app's sourceDir at it before each launch.
 */
package com.rallalio.avatar;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.rallalio.avatar.ui.MainActivity;
import com.yc.basis.utils.File10Util;
import java.io.File;
import java.nio.*;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MainScreenTest extends AppTest {
    /**
     * The four main tabs in page order, then the works screen's three tabs; selected() reads only
     * the first four.
     */
    static final int[] IDS = {R.id.tv_main_zz, R.id.tv_main_jx, R.id.tv_main_zp, R.id.tv_main_wd,
            R.id.tv_history_zz, R.id.tv_history_sc, R.id.tv_history_jx};
    MainActivity a;
    ViewPager vp;

    /** Tap/swipe switch pages; selected tab main_color with _s icon; image folder emptied. */
    @Test
    public void tabsSwitchPages() throws Exception {
        File old = new File(File10Util.getBasePath("image"), "old.png");
        assertTrue(old.createNewFile());
        start();
        assertFalse(old.exists());
        assertEquals(4, vp.getAdapter().getCount());
        selected(0);
        a.findViewById(IDS[2]).performClick();
        selected(2);
        vp.setCurrentItem(1);
        selected(1);
    }

    /** huawei drops 制作 and 作品's first tab, oppo 精选 and 作品's third; other/no channel shows all. */
    @Test
    public void channelRules() throws Exception {
        channel("huawei", R.id.tv_main_zz, R.id.tv_history_zz);
        channel("oppo", R.id.tv_main_jx, R.id.tv_history_jx);
        channel("xiaomi", 0, 0);
        channel(null, 0, 0);
    }

    void start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        vp = a.findViewById(R.id.vp_main);
    }

    void selected(int sel) {
        // Runs pending main-looper work so a click or setCurrentItem has taken effect.
        shadowOf(getMainLooper()).idle();
        assertEquals(sel, vp.getCurrentItem());
        int[] icons = {R.drawable.zhizuo_s, R.drawable.jingxuan_s, R.drawable.zuoping_s, R.drawable.wode_s};
        for (int i = 0; i < 4; i++) {
            TextView t = a.findViewById(IDS[i]);
            assertEquals(a.getColor(i == sel ? R.color.main_color : R.color.color_999999), t.getCurrentTextColor());
            // Compared by constant state, since each getDrawable call returns a new drawable.
            assertEquals(i == sel, a.getDrawable(icons[i]).getConstantState() == t.getCompoundDrawables()[1].getConstantState());
        }
    }

    void channel(String ch, int gone, int worksGone) throws Exception {
        // An APK signing block holding one id-value pair whose value is this JSON, then a 22-byte
        // end record whose last written int, cd, is the block's offset; {"channel":"huawei"} is 20
        // bytes, so size is 56 and cd 64. A null channel writes only the end record, offset 0.
        byte[] v = ("{\"channel\":\"" + ch + "\"}").getBytes(UTF_8);
        int size = 36 + v.length, cd = ch == null ? 0 : size + 8;
        ByteBuffer b = ByteBuffer.allocate(cd + 22).order(ByteOrder.LITTLE_ENDIAN);
        if (cd > 0) b.putLong(size).putLong(4 + v.length).putInt(0x71777777).put(v).putLong(size).put("APK Sig Block 42".getBytes(UTF_8));
        b.putInt(0x06054b50).putLong(0).putInt(0).putInt(cd);
        File apk = File.createTempFile("base", ".apk");
        Files.write(apk.toPath(), b.array());
        MyApp.context.getApplicationInfo().sourceDir = apk.getPath();
        start();
        // One hidden main tab leaves 3 pages; tapping the fourth tab then lands on the last page.
        int n = gone == 0 ? 4 : 3;
        assertEquals(n, vp.getAdapter().getCount());
        for (int id : IDS) assertEquals(id == gone || id == worksGone ? View.GONE : View.VISIBLE, a.findViewById(id).getVisibility());
        a.findViewById(IDS[3]).performClick();
        assertEquals(n - 1, vp.getCurrentItem());
    }
}
