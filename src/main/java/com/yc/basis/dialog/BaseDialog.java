package com.yc.basis.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.rallalio.avatar.R;

/**
 * Dialog whose initView() runs once, on the first myShow(), so callers can hand it data first.
 */
public abstract class BaseDialog extends Dialog {

    protected Context context;
    private boolean created;

    public BaseDialog(Context context) {
        super(context, R.style.BasisDialog);
        this.context = context;
    }

    protected abstract void initView();

    public void myShow() {
        // initView runs on the first myShow only; data set later does not rerun it.
        if (!created) {
            created = true;
            initView();
        }
        show();
    }

    public void myDismiss() {
        dismiss();
    }

    /** The window as wide as the screen. */
    public void setWidth() {
        setSize(true);
    }

    /** The window as high as the screen. */
    public void setHeight() {
        setSize(false);
    }

    /**
     * Changes one side only; the other keeps the style's size.
     */
    private void setSize(boolean width) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (width) lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        else lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    public void setGravity(int gravity) {
        // Positions the window, for example Gravity.BOTTOM for a bottom sheet.
        getWindow().setGravity(gravity);
    }
}
