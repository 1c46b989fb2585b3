/*
 * Decides membership from the private "member" preferences: a positive level, a non-empty use_time
 * and an expiration time later than now must all hold.
 */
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

    public static final String TAG = "MemberChoose";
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
        // A strict comparison with the current millisecond clock, so an expiration equal to now
        // counts as expired.
        boolean expirationtime = expirtime_long>curtime;
        return level>0&&!use_time.equals("")&&expirationtime;
    }

    /**
     * Process-wide static fields; isMember reads the preferences, not these.
     */
    public static String username;
    public static String phone;
    public static int level;
    public static String use_time;
    public static String expiration_time;
    public static String payTime;
    public static int recharge_money;
}
