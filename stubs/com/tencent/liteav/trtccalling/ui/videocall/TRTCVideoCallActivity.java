// Stand-in for the Tencent TRTC video call screen (com.tencent.liteav), the call service not rebuilt here: it
// lists the callees with a hang-up button and reports its status, 1 when calling and 0 when the call ends.
package com.tencent.liteav.trtccalling.ui.videocall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * start() packs the invitees into the intent and adds FLAG_ACTIVITY_NEW_TASK when the context is
 * not an Activity; subclasses choose which static listener gets the status by overriding
 * callback().
 */
public class TRTCVideoCallActivity extends Activity {
    public static CallInterface callInterface;

    public interface CallInterface {
        void onStatus(Integer status);
    }

    public static class UserInfo implements Serializable {
        public String userId;
        public String userAvatar;
        public String userName;
    }

    public static void startCallSomeone(Context context, UserInfo self, List<UserInfo> invited) {
        start(context, TRTCVideoCallActivity.class, self, invited);
    }

    protected static void start(Context context, Class<?> screen, UserInfo self, List<UserInfo> invited) {
        Intent intent = new Intent(context, screen).putExtra("self", self)
                .putExtra("invited", new ArrayList<>(invited));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    protected CallInterface callback() {
        return callInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder names = new StringBuilder();
        for (Object user : (List<?>) getIntent().getSerializableExtra("invited")) {
            names.append(((UserInfo) user).userName).append('\n');
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView callees = new TextView(this);
        callees.setText(names);
        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(v -> finish());
        layout.addView(callees);
        layout.addView(hangUp);
        setContentView(layout);
        report(1);
    }

    @Override
    protected void onDestroy() {
        report(0);
        super.onDestroy();
    }

    private void report(int status) {
        if (callback() != null) {
            callback().onStatus(status);
        }
    }
}
