package com.yc.basis.satusbar;

import android.view.View;
import android.view.ViewGroup;

/**
 * For screens drawn under the status bar.
 */
public class StatusBarUtil {

    /** Adds the status bar's height to the view's top padding (and to a fixed height). */
    public static void setStatusBarHeight(View view) {
        if (view == null) return;
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the platform dimen is missing, height is 0 and the view is left as it is.
        int height = id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a fixed height grows. MATCH_PARENT and WRAP_CONTENT are negative and stay, so the
        // padding alone covers them. Calling twice adds the height twice.
        if (lp != null && lp.height > 0) lp.height += height;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }
}
