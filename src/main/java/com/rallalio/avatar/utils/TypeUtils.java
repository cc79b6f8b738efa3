/*
 * Static catalog behind avatar making: the part type keys, their icons and highest item indices,
 * the parsed position list, and a cached item list per type. initPositionEntities reads
 * avatarmaker.txt once into positionEntities, with coordinates scaled to pixels, and
 * MakingHeaderUtils.setImage later searches that list by file name. getPhotoData builds the
 * selectable items for a type from the parallel arrays types and size. It names each image item as
 * the type plus a three-digit index, and caches the result.
 */
package com.rallalio.avatar.utils;

import android.content.res.AssetManager;

import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.DeviceUtils;
import com.rallalio.avatar.MyApp;
import com.rallalio.avatar.R;
import com.rallalio.avatar.entity.MakingEntity;
import com.rallalio.avatar.entity.PhotoPositionEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeUtils {
    /**
     * types, icon and size are parallel arrays: index i in each describes the same part. All three
     * must keep the same order and the same length of 15.
     */
    public static String[] types = new String[]{"hair10", "background10", "hair10Color", "face10", "face10Color", "body20", "hat10",
            "eye20", "eye20Color", "eyebrow10", "nose10", "mouth10", "glasses10", "feature10","clothes20"};
    /**
     * Swatches for face10Color. getPhotoData reads indices 0 through 15, so this array needs at
     * least 16 entries.
     */
    private static String[] colorFs = new String[]{"#FFEFDA", "#FFE0BC", "#FFFBEB", "#FFEFE0", "#FFEED6",
            "#F3B99B", "#FFDEC0", "#FBEBD1", "#FFDECD", "#FFF1E6",
            "#DAEA67", "#FFEADF", "#FFE4CA", "#FFC99F", "#F3AC87", "#F8CFB3"};
    /**
     * Shared by hair10Color and eye20Color. Their size value is 22, so indices 0 through 22 are
     * read.
     */
    private static String[] colorYs = new String[]{"#BF81B0", "#00C1E0", "#ACEFEE", "#FF6500", "#FF8C87",
            "#FF5248", "#008268", "#00727C", "#9C7F94", "#FEC640",
            "#FFE36F", "#FEFEFE", "#247A4D", "#3FBA40", "#C1CF24",
            "#2B292B", "#3A0000", "#000100", "#433536", "#CF6900",
            "#AF3328", "#9C4B00", "#41500E"};
    public static int[] icon = new int[]{R.drawable.zz_hair, R.drawable.zz_background, R.drawable.zz_hair_color,
            R.drawable.zz_face, R.drawable.zz_complexion, R.drawable.zz_body, R.drawable.zz_headwear,
            R.drawable.zz_eye, R.drawable.zz_eye_color, R.drawable.zz_eyebrow, R.drawable.zz_nose,
            R.drawable.zz_mouth, R.drawable.zz_glasses, R.drawable.zz_face_decoration, R.drawable.zz_clothes};

    /**
     * Holds the highest item index per type, not a count. getPhotoData loops from 0 through this
     * value inclusive, so nose10 at 44 yields 45 items.
     */
    private static int[] size = new int[]{44, 49, 22, 44, 15, 27, 14, 124, 22, 60, 44, 76, 17, 33, 94};

    public static List<PhotoPositionEntity> positionEntities = new ArrayList<>();

    public static void initPositionEntities() {
        // Loads at most once per process. Later calls return while the list is non-empty.
        if (positionEntities.size() > 0) return;
        int sW = DeviceUtils.dip2px(375);
        // Positions are authored for a 480-wide canvas and scaled to a 375dp width; for example,
        // at 3x density sW is 1125 and scale is about 2.34.
        float scale = sW / 480f;
        AssetManager am = MyApp.context.getAssets();
        InputStream is = null;
        try {
            is = am.open("avatarmaker.txt");
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String str;
            while ((str = br.readLine()) != null) {
                String[] fields = str.split(",");
                // Each line needs at least five comma-separated fields: a file name and four
                // numbers. Each number is multiplied by scale and truncated, so 100 becomes 234 at
                // a scale of about 2.34.
                positionEntities.add(new PhotoPositionEntity(fields[0], (int) (DataUtils.StrToInt(fields[1]) * scale), (int) (DataUtils.StrToInt(fields[2]) * scale), (int) (DataUtils.StrToInt(fields[3]) * scale), (int) (DataUtils.StrToInt(fields[4]) * scale)));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private static Map<String, List<MakingEntity>> allPhotoData = new HashMap<>();

    public static List<MakingEntity> getPhotoData(String type) {
        // Once built, a list always holds at least the clear entry and stays cached. Later calls
        // return that same shared list.
        if (allPhotoData.get(type) != null && allPhotoData.get(type).size() > 0) {
            return allPhotoData.get(type);
        }
        List<MakingEntity> photoEntities = new ArrayList<>();
        photoEntities.add(new MakingEntity(R.drawable.zz_quxiao, "清除"));
        // An unknown type leaves count at 0, which yields the clear entry plus index 000 only.
        int count = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i].equals(type)) {
                count = size[i];
                break;
            }
        }
        String packageName = MyApp.context.getApplicationInfo().packageName;
        // background10 gets an extra benditupian entry right after the clear entry.
        if("background10".equalsIgnoreCase(type)){
            photoEntities.add(new MakingEntity(MyApp.context.getResources().getIdentifier("benditupian", "drawable", packageName),
                    "benditupian",true));
        }
        for (int i = 0; i <= count; i++) {
            if (type.equals("face10Color")) {
                photoEntities.add(new MakingEntity(-1, colorFs[i]));
            } else if (type.equals("hair10Color") || type.equals("eye20Color")) {
                photoEntities.add(new MakingEntity(-1, colorYs[i]));
            } else {
                if("hair10".equalsIgnoreCase(type)||"background10".equalsIgnoreCase(type)){
                    // For hair10 and background10, indices above 1 use the constructor with true,
                    // while indices 0 and 1 use the two-argument form.
                    if(i>1){
                        photoEntities.add(new MakingEntity(MyApp.context.getResources().getIdentifier("rallalio_" + type + threeDigits(i), "drawable", packageName),
                                type + threeDigits(i),true));
                        continue;
                    }
                }
                // getIdentifier returns 0 when no drawable has that name, so a missing image still
                // produces an entry.
                photoEntities.add(new MakingEntity(MyApp.context.getResources().getIdentifier("rallalio_" + type + threeDigits(i), "drawable", packageName),
                        type + threeDigits(i)));
            }
        }
        allPhotoData.put(type, photoEntities);

        return photoEntities;
    }

    /**
     * Zero-pads to three digits to match the asset names: 7 gives 007, 42 gives 042 and 124 stays
     * 124. Values of 1000 and above keep all their digits.
     */
    private static String threeDigits(int i) {
        if (i < 10) {
            return "00" + i;
        } else if (i < 100) {
            return "0" + i;
        } else {
            return i + "";
        }
    }
}
