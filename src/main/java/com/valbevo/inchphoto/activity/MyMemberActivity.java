/*
 * Shows whether the user is a member, and starts a payment order for membership when member_buy is
 * tapped.
 */
package com.valbevo.inchphoto.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valbevo.inchphoto.R;
import com.valbevo.inchphoto.ui.model.MemberChoose;
import com.valbevo.inchphoto.ui.model.PayRequest;
import com.valbevo.inchphoto.ui.model.WxPayServiceImpl;

/**
 * 会员中心：显示会员状态，微信支付开通会员
 */
public class MyMemberActivity extends AppCompatActivity {

    public static final String TAG = "MyMemberActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_member);
        TextView status = findViewById(R.id.member_status);
        // Set once in onCreate; it isn't refreshed on returning from payment.
        status.setText(MemberChoose.isMember(this) ? R.string.member_yes : R.string.member_no);
        findViewById(R.id.member_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The amount 1000 is in 分, per PayRequest, so 10.00. The order id is M
                    // followed by the millisecond clock.
                    new WxPayServiceImpl(MyMemberActivity.this).pay(new PayRequest("证件照会员",
                            "M" + System.currentTimeMillis(), 1000, "APP"));
                } catch (Exception e) {
                    // Any payment error is only logged; the user sees nothing.
                    Log.e(TAG, "pay failed: " + e);
                }
            }
        });
    }
}
