/*
 * Drives the page bridge's share, social sign-in and payment calls under Robolectric, then checks
 * what a user or the page would see: clipboard contents, toast text, the intent started, the
 * JavaScript callback loaded into the page, or the WeChat SDK's log line. Steps inside a test
 * build on one another: they install packages, set UMShareAPI profiles or swap the default
 * ProxySelector before the next call. So their order matters. The proxy selector goes back in a
 * finally block so that later tests keep the system one.
 */
package com.torlalio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.torlalio.AppTest;
import com.torlalio.Constants;
import com.torlalio.alipay.Alipay;
import com.torlalio.douyinapi.DouYinEntryActivity;
import com.torlalio.wxpay.Wxpay;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

public class ShareLoginPayTest extends AppTest {
    static final String WECHAT_LINK = "https://m.example/wx";
    static final String QQ_LINK = "https://m.example/qq";

    /**
     * Opens the share board through the six-argument share call and clicks row item of the newest
     * alert dialog; the tests use row 4 to copy the link and row 2 to share to WeChat.
     */
    private void pickOnBoard(String weChatLink, int item) {
        bridge.shareTitleTextUrlOneUrlTwo("subject", "title", weChatLink, QQ_LINK, "text", "");
        // Runs pending main-looper tasks before the dialog is read, so a board shown from a posted
        // task is already in place.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void shareBoardSharesOrCopiesTheLink() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        pickOnBoard(WECHAT_LINK, 4);
        assertEquals(WECHAT_LINK, clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals("链接已复制成功！", ShadowToast.getTextOfLatestToast());
        // With an empty WeChat link, the copy row falls back to the second link, so the clipboard
        // must then hold QQ_LINK.
        pickOnBoard("", 4);
        assertEquals(QQ_LINK, clipboard.getPrimaryClip().getItemAt(0).getText());
        install("com.tencent.mm");
        pickOnBoard(WECHAT_LINK, 2);
        Intent send = awaitStarted();
        assertEquals("com.tencent.mm", send.getPackage());
        assertEquals("text\n" + WECHAT_LINK, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareToOnePlatformUsesItsLink() {
        // The seven-argument form shares straight to one platform by index: 1 is QQ, which fails
        // here because QQ is not installed, and 5 is Weibo, which uses the second link (QQ_LINK)
        // as the next assertions show.
        bridge.shareTitleTextUrlOneUrlTwo("subject", "title", WECHAT_LINK, QQ_LINK, "text", "", 1);
        assertEquals("QQ 分享失败啦", ShadowToast.getTextOfLatestToast());
        install("com.sina.weibo");
        bridge.shareTitleTextUrlOneUrlTwo("subject", "title", WECHAT_LINK, QQ_LINK, "text", "", 5);
        Intent send = awaitStarted();
        assertEquals("com.sina.weibo", send.getPackage());
        assertEquals("text\n" + QQ_LINK, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void wxAndQqLoginHandTheProfileToThePage() {
        UMShareAPI api = UMShareAPI.get(activity);
        // A null WEIXIN profile makes sign-in fail with the "no WEIXIN account" toast and no call
        // into the page.
        api.setProfile(SHARE_MEDIA.WEIXIN, null);
        bridge.wxLogin();
        assertEquals("失败：no WEIXIN account", ShadowToast.getTextOfLatestToast());
        api.setProfile(SHARE_MEDIA.WEIXIN, Collections.singletonMap("openid", "wx-1"));
        bridge.wxLogin();
        // The profile map comes to the page as its JSON text, quoted and escaped inside the call,
        // with 1 marking WeChat; QQ results use 3.
        awaitPage("javascript:configAuthLoginResult(1,\"{\\\"openid\\\":\\\"wx-1\\\"}\")");
        api.setProfile(SHARE_MEDIA.QQ, Collections.singletonMap("openid", "qq-1"));
        bridge.qqLogin();
        awaitPage("javascript:configAuthLoginResult(3,\"{\\\"openid\\\":\\\"qq-1");
        // A second QQ sign-in with a changed profile must report qq-2, so each login fetches the
        // profile again instead of reusing the first answer.
        api.setProfile(SHARE_MEDIA.QQ, Collections.singletonMap("openid", "qq-2"));
        bridge.qqLogin();
        awaitPage("javascript:configAuthLoginResult(3,\"{\\\"openid\\\":\\\"qq-2\\\"}\")");
    }

    @Test
    public void aliLoginAsksAlipayOffTheMainThread() {
        long start = System.currentTimeMillis();
        // Both aliLogin overloads are called, one with app id, pid and sign and one with a ready
        // auth string; both must return within a second, so the Alipay work cannot run on the
        // calling thread.
        bridge.aliLogin("app-1", "pid-1", "sign-1");
        bridge.aliLogin("apiname=com.alipay.account.auth&app_id=app-1");
        assertTrue(System.currentTimeMillis() - start < 1000);
        // Gives the background work time to end, then runs whatever it posted back; the page must
        // still be on the home URL afterwards.
        sleep(3000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Constants.homeUrl, web.getUrl());
    }

    @Test
    public void tikTokLoginGoesThroughDouyin() {
        // Idling after the call lets the "not installed" toast show when the Douyin package is
        // absent.
        bridge.tikTokLogin();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("未安装抖音", ShadowToast.getTextOfLatestToast());
        install("com.ss.android.ugc.aweme");
        bridge.tikTokLogin();
        Intent authorize = awaitStarted();
        // The authorize intent names Douyin's package, the user_info scope and DouYinEntryActivity
        // as the screen that receives the answer.
        assertEquals("com.ss.android.ugc.aweme", authorize.getComponent().getPackageName());
        assertEquals("user_info", authorize.getStringExtra("scope"));
        assertEquals(DouYinEntryActivity.class.getName(), authorize.getStringExtra("caller_local_entry"));

        List<URI> asked = new java.util.ArrayList<>();
        ProxySelector system = ProxySelector.getDefault();
        // Swaps in a proxy selector that records each URI the network stack asks about and answers
        // NO_PROXY, which shows that the entry screen starts a request without any server having
        // to reply.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                asked.add(uri);
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            // Mimics Douyin's reply as intent extras: an auth code and error code 0, which the
            // Authorization.Response stub counts as success.
            Intent back = new Intent().putExtra(Authorization.EXTRA_AUTH_CODE, "code-9").putExtra(Authorization.EXTRA_ERROR_CODE, 0);
            DouYinEntryActivity entry = Robolectric.buildActivity(DouYinEntryActivity.class, back).setup().get();
            // The entry screen finishes as soon as it has read the reply; the request it starts
            // runs on after it, so the test waits for the first recorded URI.
            assertTrue(entry.isFinishing());
            await(() -> !asked.isEmpty());
        } finally {
            ProxySelector.setDefault(system);
        }
        assertEquals("https://open.douyin.com/", asked.get(0).toString());
    }

    @Test
    public void aliPayAnswersTheListener() {
        bridge.aliPay("order-1");
        Alipay alipay = new Alipay(activity);
        // One-element array, so the anonymous listener can hand its answer back to the test.
        String[] answer = new String[1];
        // pay runs before setListener and the listener still receives the answer, so the result
        // arrives later and not within pay; here it is cancel.
        alipay.pay("order-2");
        alipay.setListener(new Alipay.OnAlipayListener() {
            @Override
            public void onSuccess() {
                answer[0] = "success";
            }

            @Override
            public void onWait() {
                answer[0] = "wait";
            }

            @Override
            public void onCancel() {
                answer[0] = "cancel";
            }
        });
        assertEquals("cancel", awaitValue(() -> answer[0]));
    }

    @Test
    public void wxPayAndMiniProgramGoToWeChat() {
        // Clears the log so that only the next call's SDK line counts.
        ShadowLog.clear();
        bridge.wxPayPreNonTimeSign("wx-app", "partner", "prepay", "nonce", "sign");
        assertTrue(sentToWeChat());
        PayReq req = new Wxpay(activity).genPayReq("wx-app", "partner", "prepay", "nonce", "sign");
        // genPayReq fixes the package value to "Sign=WXPay" and passes the prepay id through.
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("prepay", req.prepayId);
        // The timestamp is in seconds, not milliseconds: it must lie within 5 of
        // currentTimeMillis()/1000.
        assertTrue(Math.abs(Long.parseLong(req.timeStamp) - System.currentTimeMillis() / 1000) < 5);

        ShadowLog.clear();
        // An empty argument returns 0 and sends nothing to WeChat; JSON with an appletId and a url
        // returns 1 and reaches the SDK once the main looper has run.
        assertEquals(0, bridge.callUpAndroid(""));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(sentToWeChat());
        assertEquals(1, bridge.callUpAndroid("{\"appletId\":\"gh_1\",\"url\":\"pages/a\"}"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(sentToWeChat());
    }

    /** The WeChat SDK's own log: the request reached sendReq (refused here, the WeChat app being absent). */
    private static boolean sentToWeChat() {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("sendReq failed for wechat app signature check failed"));
    }
}
