/*
 * Holds the description, ok and cancel texts in fields and pushes them to the views through
 * apply(). initView binds the views and then calls apply() once. A click on either button is
 * reported to the listener, if one is set, and then closes the dialog.
 */
package com.yc.basis.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rallalio.avatar.R;

/**
 * A message with an ok and a cancel button. Texts may be set before or after myShow().
 */
public class CommonDialog extends BaseDialog implements View.OnClickListener {

    private String desc = "", ok = "确定", cancel = "取消";
    private boolean cancelGone;
    private TextView tvDesc, tvOk, tvCancel;
    private BaseDialogListener listener;

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_common);
        tvDesc = findViewById(R.id.tv_dialog_common_desc);
        tvOk = findViewById(R.id.tv_dialog_common_ok);
        tvCancel = findViewById(R.id.tv_dialog_common_cancel);
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        apply();
    }

    private void apply() {
        // tvDesc stays null until initView has run, so a setter called earlier only stores its
        // value for initView's apply() call.
        if (tvDesc == null) return;
        tvDesc.setText(desc);
        tvOk.setText(ok);
        tvCancel.setText(cancel);
        tvCancel.setVisibility(cancelGone ? View.GONE : View.VISIBLE);
    }

    public void setDesc(String desc) {
        this.desc = desc;
        apply();
    }

    public void setOk(String ok) {
        this.ok = ok;
        apply();
    }

    public void setcancel(String cancel) {
        this.cancel = cancel;
        apply();
    }

    public void setCancelGone() {
        cancelGone = true;
        apply();
    }

    public void setBaseDialogListener(BaseDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Any click that is not on the ok view is reported as cancel; both calls pass null.
            if (v == tvOk) listener.ok(null);
            else listener.cancel(null);
        }
        dismiss();
    }
}
