/*
 * Hosts the home and mine tabs, putting a fresh fragment into main_container on each tab click.
 */
package com.valbevo.inchphoto;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valbevo.inchphoto.ui.home.HomeFragment;
import com.valbevo.inchphoto.ui.mine.MineFragment;

/**
 * 启动页：首页 / 我的 两个标签
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.tab_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new HomeFragment());
            }
        });
        findViewById(R.id.tab_mine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new MineFragment());
            }
        });
        // After recreation the fragment manager restores the shown fragment itself, so home is
        // placed only on a first start; otherwise a recreated screen would reset to home.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        // replace drops the previous fragment, so a tab's state is lost, and tapping the current
        // tab rebuilds it.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }
}
