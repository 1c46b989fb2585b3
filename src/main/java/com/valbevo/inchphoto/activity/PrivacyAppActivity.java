/*
 * Shows either the privacy policy or the user agreement, chosen by the type extra.
 */
package com.valbevo.inchphoto.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valbevo.inchphoto.R;

/**
 * 隐私政策（type 2）与用户协议（type 1）
 */
public class PrivacyAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // Only 2 selects privacy; a missing extra or any other value shows the agreement.
        boolean privacy = getIntent().getIntExtra("type", 1) == 2;
        setTitle(privacy ? R.string.privacy_title : R.string.agreement_title);
        TextView text = findViewById(R.id.privacy_text);
        text.setText(privacy ? R.string.privacy_text : R.string.agreement_text);
    }
}
