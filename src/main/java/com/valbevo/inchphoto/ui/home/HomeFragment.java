/*
 * Builds the home screen: it inflates the layout, fills a fixed list of photo-size entries and
 * hands that list to a RecyclerView adapter, then may show a consent dialog. The dialog appears
 * only while the "user_private_agree" flag in the "user" preferences is unset. Its agree button
 * stores that flag, and its cancel button ends the process. The first list entry sits at adapter
 * position 0, which the adapter draws as a header without reading the entry.
 */
package com.valbevo.inchphoto.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valbevo.inchphoto.R;
import com.valbevo.inchphoto.activity.PrivacyAppActivity;
import com.valbevo.inchphoto.ui.home.adapter.HomeListViewAdaper;
import com.valbevo.inchphoto.ui.home.holder.HomeListViewVO;

import java.util.LinkedList;

/**
 * 首页主题功能区
 * 主要功能：展示功能按钮列表
 */
public class HomeFragment extends Fragment {

    private HomeViewModel homeViewModel;


    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Scoping the provider to this fragment keeps the same view model across configuration
        // changes of this fragment.
        homeViewModel =
                new ViewModelProvider(this).get(HomeViewModel.class);
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        // Each entry holds a name, a background colour name, a size label, width and height in
        // pixels, and a drawable. Index 0 only fills the header slot, so visible rows start at
        // index 1.
        LinkedList<HomeListViewVO> listViewVOs = new LinkedList<>();
        listViewVOs.add(new HomeListViewVO("一寸","blue","295*413px"
                ,295,413,R.drawable.group_25));
        listViewVOs.add(new HomeListViewVO("一寸","blue","295*413px"
                ,295,413,R.drawable.group_25));
        listViewVOs.add(new HomeListViewVO("小一寸","blue","260*378px"
                ,260,378,R.drawable.group_26));
        listViewVOs.add(new HomeListViewVO("大一寸","blue","390*567px"
                ,390,567,R.drawable.group_27));
        listViewVOs.add(new HomeListViewVO("普通话水平考试","white","390*567px"
                ,390,567,R.drawable.group_28));
        listViewVOs.add(new HomeListViewVO("中国护照","red","390*567px"
                ,390,567,R.drawable.group_29));
        listViewVOs.add(new HomeListViewVO("中小学生教师资格证","red","295*413px"
                ,295,413,R.drawable.group_30));
        listViewVOs.add(new HomeListViewVO("全国计算机等级考试","red","144*192px"
                ,144,192,R.drawable.group_31));
        listViewVOs.add(new HomeListViewVO("台湾通行证","red","390*567px"
                ,390,567,R.drawable.group_32));
        listViewVOs.add(new HomeListViewVO("港澳通行证","red","390*567px"
                ,390,567,R.drawable.group_33));
        listViewVOs.add(new HomeListViewVO("中级会计职称考试","red","295*413px"
                ,295,413,R.drawable.group_34));
        listViewVOs.add(new HomeListViewVO("公务员","red","295*413px"
                ,295,413,R.drawable.group_35));

        //展示功能列表
        RecyclerView recyclerView = root.findViewById(R.id.home_list);
        // The activity is passed as context here and to the adapter, which casts it to
        // FragmentActivity when a row is clicked.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(new HomeListViewAdaper(listViewVOs,getActivity()));

        // Runs on every view creation, including after rotation, but returns at once once the flag
        // is stored.
        showClauseDialog();
        return root;
    }


    /**
     * 展示是否同意协议
     */
    private void showClauseDialog() {
        // The "user" file and key must match the ones written by the agree button below.
        SharedPreferences shared = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        // Defaults to false, so a first launch or cleared app data shows the dialog.
        boolean user_private_agree = shared.getBoolean("user_private_agree", false);
        if (user_private_agree){
            return;
        }
        // Inflated without a parent because the dialog's window supplies the root.
        View  view = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_clause, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(view);
        // Sizing is applied after show() so the new attributes land on the window that is already
        // displayed.
        Dialog dialog = builder.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Integer arithmetic: a 1080 px wide screen gives 1080*4/5 = 864 px. Height is a fixed 650
        // px whatever the screen density.
        layoutParams.width = Math.round(screenWidth*4/5);
        layoutParams.height = Math.round(650f);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
        TextView clauseText = view.findViewById(R.id.webView11);
        // Offsets 21 to 27 span exactly 《隐私政策》 in this string, so they must be recounted if the
        // text changes.
        SpannableStringBuilder spanStr = new SpannableStringBuilder("尊敬的用户您好\n请您在使用本应用前，请阅读《隐私政策》和");
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PrivacyAppActivity.class);
                // The value 2 is what the privacy policy link sends. The user agreement link below
                // sends 1.
                intent.putExtra("type",2);
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Super is not called, so only the blue colour is set and the default link styling
                // is replaced.
                ds.setColor(Color.BLUE);
            }
        }, 21, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Offsets 0 to 6 span 《用户协议》 at the start of this second piece.
        SpannableStringBuilder spanStr2 = new SpannableStringBuilder("《用户协议》。如果您同意，请您点击同意开始接受我的服务。");
        spanStr2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PrivacyAppActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.BLUE);
            }
        }, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // append keeps spanStr2's span and shifts its offsets, so both links stay clickable in the
        // joined text.
        clauseText.setText(spanStr.append(spanStr2));
        //必须调用此方法
        // 确保链接可点击
        clauseText.setMovementMethod(LinkMovementMethod.getInstance());
        Button submit = view.findViewById(R.id.clause_submit);
        submit.setTextColor(getResources().getColor(R.color.app_blue_color));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferences.Editor edit = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                edit.putBoolean("user_private_agree",true);
                // commit writes to disk before returning, so the flag is stored before any later
                // view creation checks it.
                edit.commit();
            }
        });

        Button cancel = view.findViewById(R.id.clause_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining ends the whole process rather than only closing the dialog.
                System.exit(0);
            }
        });

        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
