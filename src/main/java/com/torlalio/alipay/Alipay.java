/*
 * Wraps the SDK's PayTask. pay runs payV2 on a new thread, then posts the resultStatus to the UI
 * thread, where it maps onto exactly one of three listener callbacks. The listener is read only at
 * that point, so it may be set or replaced after pay starts.
 */
package com.torlalio.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class Alipay {
    private final Activity mActivity;
    private OnAlipayListener mListener;

    public interface OnAlipayListener {
        void onSuccess();

        void onWait();

        void onCancel();
    }

    public Alipay(Activity activity) {
        mActivity = activity;
    }

    public void setListener(OnAlipayListener listener) {
        mListener = listener;
    }

    /**在子线程支付，结果回到主线程：9000 成功，8000 处理中，其余为取消或失败*/
    public void pay(final String orderInfo) {
        new Thread(() -> {
            // payV2 blocks until the user leaves the payment screens, which is why it runs off the
            // main thread; true asks the SDK to show its loading indicator.
            Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
            // A missing resultStatus key gives null, which falls through to onCancel.
            final String status = result.get("resultStatus");
            mActivity.runOnUiThread(() -> {
                if (mListener == null) {
                    return;
                }
                if ("9000".equals(status)) {
                    mListener.onSuccess();
                } else if ("8000".equals(status)) {
                    mListener.onWait();
                } else {
                    mListener.onCancel();
                }
            });
        }).start();
    }
}
