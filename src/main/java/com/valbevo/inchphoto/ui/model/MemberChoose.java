package com.valbevo.inchphoto.ui.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.pelmeria.camera.util.DateUtil;

/**
 *
 *  类的功能描述： 从Sharedpreference里面拿到数据
 *
 */
public class MemberChoose {

    public static final java.lang.String TAG = "MemberChoose";
    public static boolean isMember(Context context){

        SharedPreferences preferences = context.getSharedPreferences("member", Context.MODE_PRIVATE);
        //得到支付过程中的值
        int level = preferences.getInt("level", 0);
        String use_time = preferences.getString("use_time", "");
        Log.e(TAG,"level=="+level+" ,use_time="+use_time);
        String expirtime = preferences.getString("expiration_time", "");
        long expirtime_long = DateUtil.getStringToDate(expirtime);
        long curtime  = System.currentTimeMillis();
        Log.e(TAG,"expirtime_long=="+expirtime_long);
        boolean expirationtime = expirtime_long>curtime;
        return level>0&&!use_time.equals("")&&expirationtime;
    }

    public static java.lang.String username;
    public static java.lang.String phone;
    public static int level;
    public static java.lang.String use_time;
    public static java.lang.String expiration_time;
    public static java.lang.String payTime;
    public static int recharge_money;
}
