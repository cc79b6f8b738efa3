/*
 * Composes an avatar preview by placing asset bitmaps into the ImageViews of a given layout, one
 * view per part type. The constructor maps each key from TypeUtils.types to its view, and splits
 * hair10 and eye20 into back (b) and front (f) layers. setImage finds each part's pixel size and
 * offset in TypeUtils.positionEntities, so TypeUtils.initPositionEntities must have run first.
 * setImageColor tints layers through one shared ColorMatrix. The name that getPhotoData lists
 * first for every type clears a part's image or tint instead of setting it.
 */
package com.rallalio.avatar.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yc.basis.utils.Toaster;
import com.rallalio.avatar.MyApp;
import com.rallalio.avatar.R;
import com.rallalio.avatar.entity.PhotoPositionEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class MakingHeaderUtils {

    /**
     * Keys are part types, with b and f suffixes for the two layered parts. Color types are not
     * keys here; setImageColor maps them onto these keys.
     */
    private Map<String, ImageView> viewMap = new HashMap<>();
    /**
     * Reused by every setImageColor call, and each call overwrites all of its entries before
     * building filters.
     */
    private ColorMatrix cm = new ColorMatrix();
    private View layout;

    /**
     * Resolved when the object is constructed, so MyApp.context must already be set.
     */
    AssetManager am = MyApp.context.getResources().getAssets();

    public MakingHeaderUtils(View layout) {
        this.layout=layout;
        viewMap.put("hair10b", findViewById(R.id.iv_making_header_fx_b));
        viewMap.put("hair10f", findViewById(R.id.iv_making_header_fx_f));
        viewMap.put("eye20b", findViewById(R.id.iv_making_header_yanJin_b));
        viewMap.put("eye20f", findViewById(R.id.iv_making_header_yanJin_f));

        viewMap.put("background10", findViewById(R.id.iv_making_header_bg));
        viewMap.put("body20", findViewById(R.id.iv_making_header_st));
        viewMap.put("clothes20", findViewById(R.id.iv_making_header_yf));
        viewMap.put("face10", findViewById(R.id.iv_making_header_lian));
        viewMap.put("eyebrow10", findViewById(R.id.iv_making_header_mm));
        viewMap.put("feature10", findViewById(R.id.iv_making_header_lianJia));
        viewMap.put("nose10", findViewById(R.id.iv_making_header_bz));
        viewMap.put("mouth10", findViewById(R.id.iv_making_header_zb));
        viewMap.put("glasses10", findViewById(R.id.iv_making_header_yanJing));
        viewMap.put("hat10", findViewById(R.id.iv_making_header_fs));

    }

    public void setImage(String name, String type) {
        if ("清除".equals(name)) {
            deleteImage(type);
        } else if ("hair10".equals(type) || "eye20".equals(type)) {
            // The probe holds only a file name, so the match depends on how PhotoPositionEntity
            // defines equality.
            int backIndex = TypeUtils.positionEntities.indexOf(new PhotoPositionEntity(name + "b" + ".png"));
            int frontIndex = TypeUtils.positionEntities.indexOf(new PhotoPositionEntity(name + "f" + ".png"));
            // The index is also -1 while positionEntities is still empty because
            // initPositionEntities has not run.
            if (backIndex == -1 || frontIndex == -1) {
                Toaster.toast("获取资源错误,请重试");
                return;
            }
            PhotoPositionEntity back = TypeUtils.positionEntities.get(backIndex);
            PhotoPositionEntity front = TypeUtils.positionEntities.get(frontIndex);
            viewMap.get(type + "b").setImageBitmap(getImageFromAssetsFile(back.name));
            viewMap.get(type + "f").setImageBitmap(getImageFromAssetsFile(front.name));
            // Width, height and margins come from the entity already scaled to pixels, which
            // places the layer at its authored offset inside the parent.
            FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(back.width, back.height);
            backParams.leftMargin = back.left;
            backParams.topMargin = back.top;
            viewMap.get(type + "b").setLayoutParams(backParams);
            FrameLayout.LayoutParams frontParams = new FrameLayout.LayoutParams(front.width, front.height);
            frontParams.leftMargin = front.left;
            frontParams.topMargin = front.top;
            viewMap.get(type + "f").setLayoutParams(frontParams);
        } else {
            // Single-layer parts use the name plus .png. For example, nose10012 resolves
            // nose10012.png, and the bitmap loads from the asset rallalio_nose10012.png.
            int index = TypeUtils.positionEntities.indexOf(new PhotoPositionEntity(name + ".png"));
            if (index == -1) {
                Toaster.toast("获取资源错误,请重试");
                return;
            }
            PhotoPositionEntity positionEntity = TypeUtils.positionEntities.get(index);
            viewMap.get(type).setImageBitmap(getImageFromAssetsFile(positionEntity.name));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(positionEntity.width, positionEntity.height);
            params.leftMargin = positionEntity.left;
            params.topMargin = positionEntity.top;
            viewMap.get(type).setLayoutParams(params);
        }

    }

    /**
     * Shows a picked image in the background layer without looking up an asset, so the view keeps
     * whatever layout params it last had.
     */
    public void setLocalBackground(Uri uri) {
        viewMap.get("background10").setImageURI(uri);
    }

    public void setImageColor(String name, String type) {
        if (name.equals("清除")) {
            deleteImageColor(type);
        } else {
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, so name
            // must be a color string such as the swatches in TypeUtils.
            int color = Color.parseColor(name);
            // Scales each channel by its component divided by 128 and keeps alpha. For #FF6500,
            // red is multiplied by about 1.99, green by about 0.79 and blue by 0. A component of
            // 128 leaves its channel unchanged.
            cm.set(new float[]{
                    Color.red(color) / 128f, 0, 0, 0, 0,
                    0, Color.green(color) / 128f, 0, 0, 0,
                    0, 0, Color.blue(color) / 128f, 0, 0,
                    0, 0, 0, 1, 0
            });
            // hair10Color loses its Color suffix to become hair10 and tints both hair layers.
            // eye20Color tints only the front eye layer. Any other type, such as face10Color,
            // tints face and body together.
            if (type.contains("hair10")) {
                type = type.replaceAll("Color", "");
                viewMap.get(type + "b").setColorFilter(new ColorMatrixColorFilter(cm));
                viewMap.get(type + "f").setColorFilter(new ColorMatrixColorFilter(cm));
            } else if (type.contains("eye20")) {
                viewMap.get("eye20f").setColorFilter(new ColorMatrixColorFilter(cm));
            } else {
                viewMap.get("face10").setColorFilter(new ColorMatrixColorFilter(cm));
                viewMap.get("body20").setColorFilter(new ColorMatrixColorFilter(cm));
            }
        }
    }

    /**
     * Uses the same type routing as setImageColor, so exactly the layers that were tinted lose
     * their filter.
     */
    private void deleteImageColor(String type) {
        if (type.contains("hair10")) {
            type = type.replaceAll("Color", "");
            viewMap.get(type + "b").clearColorFilter();
            viewMap.get(type + "f").clearColorFilter();
        } else if (type.contains("eye20")) {
            viewMap.get("eye20f").clearColorFilter();
        } else {
            viewMap.get("face10").clearColorFilter();
            viewMap.get("body20").clearColorFilter();
        }
    }

    /**
     * Only the bitmap is dropped. The layout params set by setImage stay until the next image is
     * set.
     */
    private void deleteImage(String type) {
        if ("hair10".equals(type) || "eye20".equals(type)) {
            viewMap.get(type + "b").setImageBitmap(null);
            viewMap.get(type + "f").setImageBitmap(null);
        } else {
            viewMap.get(type).setImageBitmap(null);
        }
    }

    /**
     * Asset files are stored with the "rallalio_" prefix. This returns null when the file cannot
     * be opened or decoded.
     */
    public Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        try {
            InputStream is = am.open("rallalio_" + fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;

    }

    /**
     * Looks views up inside the layout passed to the constructor.
     */
    private <T extends View> T findViewById(int id) {
        return layout.findViewById(id);
    }
}
