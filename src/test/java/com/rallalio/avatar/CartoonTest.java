/*
 * Robolectric tests of the cartoon-photo flow: the main screen's camera button, a gallery image
 * picked into MakingPreviewActivity, a refused config, the free-try dialog for taking a photo, and
 * an image-service failure. GalleryApi and ImageApi on the test server are set per test to refuse
 * or to fail. The helpers build activities, wait for the next started intent, write a 32×32 PNG
 * into the app's test folder and return it as a gallery pick result.
 */
package com.rallalio.avatar;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.*;
import com.rallalio.avatar.db.DBHelper;
import com.rallalio.avatar.dialog.LoginDialog;
import com.rallalio.avatar.ui.*;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.*;
import java.io.*;
import org.junit.Test;
import org.robolectric.shadows.*;
import stubserver.*;

public class CartoonTest extends AppTest {
    /** Camera button: asks CAMERA; logged out LoginDialog; logged in GeneratePhotoActivity. */
    @Test
    public void cameraButton() {
        MainActivity a = buildActivity(MainActivity.class).setup().get();
        View b = a.findViewById(R.id.iv_main_zdy_sc);
        b.performClick();
        assertEquals(CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Clears whatever the first click started, so the null check after the second click sees
        // only that click.
        shadowOf(a).getNextStartedActivity();
        shadowOf(a.getApplication()).grantPermissions(CAMERA);
        b.performClick();
        // With CAMERA granted but no login, LoginDialog shows and no activity starts.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertNull(shadowOf(a).getNextStartedActivity());
        String p = "13800138000";
        int[] n = {0};
        // Counts successes, so the test can wait until the code is sent before logging in.
        BaseHttpListener l = new BaseHttpListener() {
            public void success(Object o) { n[0]++; }
            public void error(String e) { }
        };
        HttpCommon.sms(p, l);
        assertTrue(waitFor(() -> n[0] == 1));
        HttpCommon.mobileLogin(p, AccountApi.codeOf(p), l);
        // The login is awaited through SPUtils, because the stored token is its effect.
        assertTrue(waitFor(SPUtils::isLogin));
        b.performClick();
        started(a, GeneratePhotoActivity.class);
    }

    /** 相册: copied to image folder, config asked, cartoon shown, upload sent, 保存 stores type 2. */
    @Test
    public void galleryCartoonSaved() throws Exception {
        Activity g = pick();
        Intent i = started(g, MakingPreviewActivity.class);
        File copy = new File(i.getStringExtra("path"));
        // The picked file is copied into the app's image folder, with the same byte length, rather
        // than used in place.
        assertEquals(File10Util.getBasePath("image"), copy.getParent());
        assertEquals(png().length(), copy.length());
        Activity p = preview(i);
        ImageView iv = p.findViewById(R.id.iv_making_photo);
        // Waits both for the cartoon to show and for exactly one upload to reach GalleryApi.
        assertTrue(waitFor(() -> iv.getDrawable() != null && GalleryApi.sendCount == 1));
        // 32 is the width of the PNG that png() writes, so the shown image keeps that width.
        assertEquals(32, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
        p.findViewById(R.id.tv_making_save).performClick();
        // Saving adds one row of type 2 to the local database.
        assertEquals(1, new DBHelper(p).getDataEntities(2).size());
    }

    /** A refused huanlian-config shows the server's message in a dialog. */
    @Test
    public void refusedConfigShowsMessage() throws Exception {
        // The next config request gets this refusal, and the dialog's description must show the
        // same text.
        GalleryApi.refuseCartoon("次数已用完");
        pick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals("次数已用完", text(ShadowDialog.getLatestDialog(), R.id.tv_dialog_common_desc));
    }

    /** 拍照: non-VIP offered 免费试用 (capture runs without camera), then 残忍拒绝 whose ok opens VipActivity. */
    @Test
    public void photoFreeTryThenUpgrade() {
        Activity g = buildActivity(GeneratePhotoActivity.class).setup().get();
        View pz = g.findViewById(R.id.iv_generate_pz);
        pz.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("免费试用", text(d, R.id.tv_dialog_common_cancel));
        d.findViewById(R.id.tv_dialog_common_cancel).performClick();
        assertNull(shadowOf(g).getNextStartedActivity());
        // Marks the free try as spent. The next tap reuses the same dialog object d, now offering
        // 残忍拒绝, and its ok button starts VipActivity.
        SPUtils.setKtl();
        pz.performClick();
        assertEquals("残忍拒绝", text(d, R.id.tv_dialog_common_cancel));
        d.findViewById(R.id.tv_dialog_common_ok).performClick();
        started(g, VipActivity.class);
    }

    /** Image service failure reaches the preview as its toast; 完成 then saves nothing and stays. */
    @Test
    public void imageServiceFailureToast() throws Exception {
        // ImageApi fails its next request, so the preview shows 生成头像失败 as a toast.
        ImageApi.failNext();
        Activity p = preview(new Intent().putExtra("name", "GeneratePhotoActivity").putExtra("path", png().getPath()));
        assertTrue(waitFor(() -> "生成头像失败".equals(ShadowToast.getTextOfLatestToast())));
        // With no image generated, pressing tv_title_right leaves the screen open.
        p.findViewById(R.id.tv_title_right).performClick();
        assertFalse(p.isFinishing());
    }

    static Intent started(Activity a, Class<?> c) {
        Intent[] i = {null};
        // The intent is assigned inside the lambda so the one found on the last poll is kept; the
        // one-element array lets the lambda write to the local.
        assertTrue(waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null));
        assertEquals(c.getName(), i[0].getComponent().getClassName());
        return i[0];
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static Activity preview(Intent i) {
        return buildActivity(MakingPreviewActivity.class, i).setup().get();
    }

    static File png() throws Exception {
        File f = new File(File10Util.getBasePath("test"), "me.png");
        try (OutputStream o = new FileOutputStream(f)) {
            // The bitmap is RGB_565, which has no alpha, and PNG ignores the quality of 100, so
            // every call writes the same file.
            Bitmap.createBitmap(32, 32, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }

    static Activity pick() throws Exception {
        Activity g = buildActivity(GeneratePhotoActivity.class).setup().get();
        g.findViewById(R.id.iv_generate_xc).performClick();
        shadowOf(g).receiveResult(shadowOf(g).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
        return g;
    }
}
