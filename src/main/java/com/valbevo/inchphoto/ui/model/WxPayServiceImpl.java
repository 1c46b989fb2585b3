/*
 * Starts an in-app WeChat payment. pay builds a unified-order request from a PayRequest and signs
 * it with MD5 over key=value pairs in alphabetical key order plus the merchant key. It then posts
 * the request as XML through Retrofit on an IO thread. On a successful reply it signs the returned
 * prepay id and nonce with a fresh timestamp the same way, and sends a PayReq through the WeChat
 * SDK. pay returns null before any reply is handled.
 */
package com.valbevo.inchphoto.ui.model;

import android.content.Context;
import android.util.Log;

import cn.hutool.core.util.RandomUtil;

import com.valbevo.inchphoto.ui.utils.StringUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class WxPayServiceImpl {
    public final static String TAG = "WxPayServiceImpl";
    private WxPayConfig wxPayConfig;

    /**
     * Sent as appid in the order XML and in PayReq, and passed to registerApp.
     */
    private String WxAppid  = "YOUR_WX_APP_ID";

    /**
     * Used only to create the IWXAPI instance; registration uses WxAppid instead.
     */
    private  String appId = "YOUR_APP_ID";
    /**
     * Appended as "&key=" to both sign strings, but never placed in the XML itself.
     */
    private  String App_secert_key = "YOUR_MCH_KEY";// 商户平台设置的密钥

   private Context context;
    /**
     * 初始化配置
     *
     * @param wxPayConfig 微信支付配置类
     */
    public void setWxPayConfig(WxPayConfig wxPayConfig) {
        this.wxPayConfig = wxPayConfig;
    }

    private Retrofit retrofit;

    public WxPayServiceImpl(Context context) {
        this.context = context;
        // The Simple XML converter turns reply bodies into WxPaySyncResponse objects.
        this.retrofit = new Retrofit.Builder()
                // 统一下单地址可用系统属性 wxpay.url 指向别的服务器
                .baseUrl(System.getProperty("wxpay.url", "https://api.mch.weixin.qq.com/"))
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .client(new OkHttpClient.Builder().build())
                .build();
    }

    /**
     * Builds and signs the order on the calling thread, then schedules the HTTP call, so the null
     * result comes back before the reply is handled.
     */
    public PayResponse pay(PayRequest payRequest) throws Exception {


        // Nonce of 10 random characters followed by the current millisecond count, for example 10
        // characters plus 13 digits, giving 23 characters.
        String nostr = RandomUtil.randomString(10)+System.currentTimeMillis();

        // Keys stay in ascending order, and every value must match the XML below, because the sign
        // covers exactly these values; a change here must also be made there.
        String stringA =  "appid="+WxAppid
                +"&body="+payRequest.getOrderName()
                +"&mch_id=YOUR_MCH_ID"
                +"&nonce_str="+nostr
                +"&notify_url="+"https://notify.example/"
                +"&out_trade_no="+payRequest.getOrderId()
                +"&spbill_create_ip="+ StringUtils.getIp(context)
                +"&total_fee="+payRequest.getOrderAmount()
                +"&trade_type="+payRequest.getTradeType();






        Log.e(TAG, " stringA==" + stringA);
        String stringSignTemp=stringA+"&key="+App_secert_key; //注：key为商户平台设置的密钥key
        // MD5 of the UTF-8 bytes, turned into hex by toHex and then upper-cased to form the sign
        // value.
        String sign = toHex(MessageDigest
                .getInstance("MD5")
                .digest(stringSignTemp.getBytes("utf-8"))).toUpperCase();
        Log.e(TAG, "   sign1="+sign);


        // Carries the same nine values as stringA plus sign, so getIp must return the same address
        // on both calls.
        String xml = "<xml>\n" +
                "   <appid>"+WxAppid+"</appid>\n" +
                "   <body>"+payRequest.getOrderName()+"</body>\n" +
                "   <mch_id>YOUR_MCH_ID</mch_id>\n" +
                "   <nonce_str>"+nostr+"</nonce_str>\n" +
                "   <notify_url>"+"https://notify.example/"+"</notify_url>\n" +
                "   <out_trade_no>"+payRequest.getOrderId()+"</out_trade_no>\n" +
                "   <spbill_create_ip>"+ StringUtils.getIp(context)+"</spbill_create_ip>\n" +
                "   <total_fee>"+payRequest.getOrderAmount()+"</total_fee>\n" +
                "   <trade_type>"+payRequest.getTradeType()+"</trade_type>\n" +
                "   <sign>"+sign+"</sign>\n" +
                "</xml>";
        Log.e(TAG, "canshu=="+xml);
        RequestBody body = RequestBody.create(MediaType.parse("application/xml; charset=utf-8"), xml);



        try {
            // The emitted string is never used; it only gives map a place to run the blocking
            // request on the IO scheduler set by subscribeOn.
            Observable.just("https://api.mch.weixin.qq.com/")
                    .map(new Function<String, retrofit2.Response>() {

                        @Override
                        public retrofit2.Response apply(String str) throws Exception {

                            // execute blocks until the reply arrives, which is why this runs on
                            // Schedulers.io() rather than the main thread.
                            Call<WxPaySyncResponse> call =retrofit.create(WxPayApi.class).unifiedorder(body);
                            return call.execute();
                        }
                    })
                    .subscribeOn(Schedulers.io())// 指定被观察者运行的线程
                    .observeOn(AndroidSchedulers.mainThread())// 指定观察者执行的线程
                    .subscribe(new Observer<retrofit2.Response>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(retrofit2.Response s) {
                            // A non-2xx HTTP status is rejected before the body is read.
                            if(!s.isSuccessful()){
                                throw   new RuntimeException("【微信统一支付】发起支付, 网络异常");
                            }
                            WxPaySyncResponse wxPayResponse =(WxPaySyncResponse)  s.body();
                            // return_code reports whether the request was handled and result_code
                            // reports the business outcome; both must be SUCCESS before the prepay
                            // id is used.
                            if (!wxPayResponse.getReturnCode().equals("SUCCESS")) {

                                Log.e(TAG, "【微信统一支付】发起支付, returnCode != SUCCESS" + ", returnCode = " + wxPayResponse.getReturnCode()+ "returnMsg"+wxPayResponse.getReturnMsg());
                                throw  new RuntimeException("【微信统一支付】发起支付, returnCode != SUCCESS" + ", returnMsg = " + wxPayResponse.getReturnMsg());
                            }

                            if (!wxPayResponse.getResultCode().equals("SUCCESS")) {

                                Log.e(TAG, "【微信统一支付】发起支付, resultCode != SUCCESS" + ", returnMsg = " + wxPayResponse.getReturnMsg());

                                throw   new RuntimeException("【微信统一支付】发起支付, resultCode != SUCCESS" + ", err_code = " + wxPayResponse.getErrCode() + " err_code_des=" + wxPayResponse.getErrCodeDes());
                            }

                            Log.e(TAG, "resultCode=="+wxPayResponse.getResultCode()+"" +"" +
                                    "  prepayId="+wxPayResponse.getPrepayId()+"" +
                                    "  noncestr="+wxPayResponse.getNonceStr()+"");

                            /**
                             * 这个时间戳是当前时间和1970年毫秒比
                             */
                            String time = System.currentTimeMillis()+"";
                            // Client sign string with keys in ascending order and package fixed at
                            // Sign=WXPay; the same time value must go into req.timeStamp, or the
                            // sign will not match the request.
                            String strsign = "appid=" + wxPayResponse.getAppid() + "&noncestr=" + wxPayResponse.getNonceStr() + "&package=Sign=WXPay&partnerid=" + "YOUR_MCH_ID"+ "&prepayid=" +wxPayResponse.getPrepayId() + "&timestamp=" + time;
                            String sign_before = strsign +"&key="+App_secert_key;
                            // MD5Util gives lowercase hex, so the result is upper-cased to match
                            // the form of the order sign.
                            String newsign= MD5Util.MD5Encode(sign_before, "UTF-8").toUpperCase();
                            Log.e(TAG, "  newsign="+newsign);


                            // The API object is created with appId but registered with WxAppid.
                            IWXAPI wXAPI=WXAPIFactory.createWXAPI(context,appId);
                            wXAPI.registerApp(WxAppid);
                            Log.e(TAG, "sign=="+wxPayResponse.getSign());
                            PayReq req = new PayReq();
                            req.appId = WxAppid;
                            req.partnerId = "YOUR_MCH_ID";
                            // The empty-string concatenation turns a null prepay id into the text
                            // "null".
                            req.prepayId = ""+wxPayResponse.getPrepayId();
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = wxPayResponse.getNonceStr();
                            req.timeStamp = ""+time;
                            req.sign = newsign;//重新生成的sign
                            wXAPI.sendReq(req);// 调用微信接口,弹出支付框
                        }

                        // Errors raised inside map, such as an IOException from execute, arrive
                        // here and are ignored.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }catch (Exception e){
            Log.e(TAG, "e=="+e.toString());
        }

        return  null;
    }

    String sign(byte[] signData) throws Exception {
        Signature signatureEngine = Signature.getInstance("SHA256withRSA");
        signatureEngine.update(signData);
        // 签名并返回结果
        return  Base64.getEncoder().encodeToString(signatureEngine.sign());
    }

    /**
     * Writes two lowercase hex characters per byte, high nibble first; masking before the shift
     * keeps each index in 0..15 despite sign extension. For example, (byte) 0xA5 gives 'a' then
     * '5'.
     */
    private static String toHex(byte[] b) {
        char[] Digit = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        // b.length << 1 doubles the length, one character per nibble.
        char[] out = new char[b.length << 1];
        for (int i = 0, j = 0; i < b.length; i++) {
            out[j++] = Digit[(0xF0 & b[i]) >> 4 ];
            out[j++] = Digit[ 0x0F & b[i] ];
        }
        return new String(out);
    }

}
