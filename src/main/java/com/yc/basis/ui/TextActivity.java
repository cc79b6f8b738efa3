/*
 * Shows a title and a body, both given as string resource ids in the intent, with a back button
 * that closes the screen.
 */
package com.yc.basis.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.rallalio.avatar.R;
import com.yc.basis.entrance.MyApplication;

/**
 * Shows a title and a text (the user agreement, the privacy policy).
 */
public class TextActivity extends Activity {

    /**
     * title and text are resource ids, not strings; they travel as int extras and are read back in
     * onCreate.
     */
    public static void start(int title, int text) {
        Intent intent = new Intent(MyApplication.context, TextActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        // The application context starts this activity, not an activity, so the new-task flag is
        // needed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.net_activity_text);
        ((TextView) findViewById(R.id.tv_text_title)).setText(getIntent().getIntExtra("title", 0));
        ((TextView) findViewById(R.id.tv_text_content)).setText(getIntent().getIntExtra("text", 0));
        findViewById(R.id.iv_text_back).setOnClickListener(v -> finish());
    }
}
