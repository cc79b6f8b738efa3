/*
 * Wraps Glide. loadImage and userPhoto load a url straight into an ImageView, and each has a
 * placeholder and an error image; userPhoto crops to a circle and uses one default image for both.
 * getBitmap decodes the image and hands the bitmap, or a failure, to a Listener instead of a view.
 */
package com.yc.basis.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.rallalio.avatar.R;
import com.yc.basis.entrance.MyApplication;

public class GlideUtil {

    public interface Listener {
        void ok(Bitmap bitmap);

        void error();
    }

    public static void loadImage(String url, ImageView iv) {
        // Glide.with(iv) ties the request to the lifecycle of whatever hosts the view.
        Glide.with(iv).load(url)
                .apply(RequestOptions.placeholderOf(R.drawable.zwt).error(R.drawable.error_img))
                .into(iv);
    }

    public static void userPhoto(String url, ImageView iv) {
        Glide.with(iv).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.user_default).error(R.drawable.user_default))
                .into(iv);
    }

    /**
     * Loads the image in full size; the listener is called on the main thread.
     */
    public static void getBitmap(String url, Listener listener) {
        // The application context ties this load to no screen, so it runs on after the caller's
        // activity closes. A CustomTarget built with no size asks for the original size.
        Glide.with(MyApplication.context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                listener.ok(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                listener.error();
            }

            // No view holds the bitmap here, so there is nothing to clear.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
