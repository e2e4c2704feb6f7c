/*
 * Builds a WeChat PayReq from server-supplied order fields, stamps it with the current Unix time
 * in seconds and the fixed package value, registers the app id, sends the request and returns it.
 * Registration happens on every call, so no setup step is needed beforehand.
 */
package com.torlalio.wxpay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class Wxpay {
    private final Activity mActivity;

    public Wxpay(Activity activity) {
        mActivity = activity;
    }

    /**生成支付请求并发给微信，返回发出的请求*/
    public PayReq genPayReq(String appid, String partnerid, String prepayid, String noncestr, String sign) {
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.nonceStr = noncestr;
        // Seconds, not milliseconds: for example, 12,345 ms becomes "12".
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.packageValue = "Sign=WXPay";
        req.sign = sign;
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, appid);
        api.registerApp(appid);
        // sendReq returns only whether WeChat accepted the request, and that result is dropped
        // here; the payment outcome comes back through the SDK's response callback.
        api.sendReq(req);
        return req;
    }
}
