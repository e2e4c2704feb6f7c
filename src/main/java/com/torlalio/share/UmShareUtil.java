/*
 * Opens a Umeng share board and sends share content to the platform the user picks. initializeData
 * must run before openUmDialog, because the posted runnable reads mShareAction and its click
 * listener reads mShareBean. The runnable styles the board and attaches a click listener: the
 * custom copy button puts a link on the clipboard, and every platform item goes to
 * shareWithPlatform, which builds a fresh ShareAction. Each share reports to umShareListener,
 * which shows a toast and removes any still-pending board runnable.
 */
package com.torlalio.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.torlalio.MyWebApplication;
import com.torlalio.R;
import com.torlalio.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class UmShareUtil {
    /**
     * Used only to load a remote thumbnail; mActivity drives share actions and toasts.
     */
    private Context mContext;
    private Activity mActivity;
    /**
     * Board action built by initializeData; it is null until then, so openUmDialog must not come
     * first.
     */
    private ShareAction mShareAction;
    /**
     * Content set by initializeData and read both when a board item is clicked and when a share is
     * built.
     */
    ShareContentBean mShareBean;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * this object.
     */
    Handler handler = new Handler();
    /**
     * Default thumbnail decoded from the app drawable, used whenever the bean has no imageUrl.
     */
    UMImage image;
    /**
     * Runs on the handler's thread and rebuilds the board config and click listener each time it
     * is posted.
     */
    Runnable update_thread = new Runnable() {
        @Override
        public void run() {
            //设置面板的位置和样式
            ShareBoardConfig config = new ShareBoardConfig();
            config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
            config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
            config.setCancelButtonVisibility(true);
            //添加item点击事件
            mShareAction.setShareboardclickCallback(new ShareBoardlistener() {
                @Override
                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                    // A null media means a custom button was tapped rather than a platform item.
                    if (share_media == null) {
                        if (snsPlatform.mKeyword.equals("umeng_sharebutton_custom")) {
                            //自定义item的点击事件
                            String shareUrl = mShareBean.shareUrlWeChat;
                            if (shareUrl == null || shareUrl.length() == 0) {
                                shareUrl = mShareBean.shareUrlQQ;
                            }
                            // The clipboard comes from the application instance, not from
                            // mActivity.
                            ClipboardManager clipboardManager = (ClipboardManager) MyWebApplication.getInstance()
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData cd = ClipData.newPlainText("text", shareUrl);
                            clipboardManager.setPrimaryClip(cd);
                            ToastUtils.showToast(mActivity, "链接已复制成功！");
                        }
                    } else {
                        shareWithPlatform(share_media);
                    }
                }
            });
            mShareAction.open(config);
        }
    };
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Removing the runnable stops a board open that was posted but has not run yet from
            // appearing after the share ends.
            handler.removeCallbacks(update_thread);
            Log.d("plat", "platform" + platform);
            // Matched by enum name, so only WeChat favorites gets the "saved" wording; all other
            // platforms get the "shared" wording.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(mActivity, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            handler.removeCallbacks(update_thread);
            Toast.makeText(mActivity, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            handler.removeCallbacks(update_thread);
            Toast.makeText(mActivity, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };

    /**
     * Decodes the default thumbnail at once, so activity must already have its resources
     * available.
     */
    public UmShareUtil(Context context, Activity activity) {
        super();
        this.mContext = context;
        this.mActivity = activity;
        image = new UMImage(mActivity,   //Bitmap类型
                BitmapFactory.decodeResource(activity.getResources(), R.drawable.iv_app));
    }

    /**
     * Shares straight to one platform. For example, WEIXIN with a non-empty shareUrlWeChat gets a
     * web card titled with the subject; a platform outside the mapping below keeps shareUrl empty
     * and sends only text and image.
     */
    public void shareWithPlatform(SHARE_MEDIA share_media) {
        UMImage thumb = image;
        // A non-empty imageUrl replaces the default thumbnail with a remote image, used both in
        // the action and in the web card.
        if (mShareBean.imageUrl != null && mShareBean.imageUrl.length() > 0) {
            thumb = new UMImage(mContext, mShareBean.imageUrl);
        }

        ShareAction shareAction = new ShareAction(mActivity).setPlatform(share_media)
                .withSubject(mShareBean.subject)
                .withText(mShareBean.content)
                .withMedia(thumb)
                .setCallback(umShareListener);

        String shareUrl = "";
        // WeChat targets take the WeChat link; QQ, QZone and Sina take the QQ link, even though
        // Sina is not on the board list.
        if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE || share_media == SHARE_MEDIA.WEIXIN) {
            shareUrl = mShareBean.shareUrlWeChat;
        } else if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE ||
                share_media == SHARE_MEDIA.SINA) {
            shareUrl = mShareBean.shareUrlQQ;
        }

        // With a null or empty link no web card is built, and the action carries only the subject,
        // text and thumbnail.
        if (shareUrl != null && shareUrl.length() > 0) {
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(mShareBean.subject);
            web.setThumb(thumb);
            web.setDescription(mShareBean.content);

            shareAction.withMedia(web);
        }

        shareAction.share();
    }

    /**
     * Stores the content and builds the board with four platforms plus a copy button whose keyword
     * is the one checked in the click listener; call again to change content.
     */
    public void initializeData(ShareContentBean bean) {
        mShareBean = bean;
        mShareAction = new ShareAction(mActivity)
                .setDisplayList(SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE
                )
                .addButton("复制链接", "umeng_sharebutton_custom",
                        "copy",
                        "copy")
                .setCallback(umShareListener);

    }

    /**
     * Posting defers the open to the handler's thread and lets the share listener cancel an open
     * that is still pending.
     */
    public void openUmDialog() {
        handler.post(update_thread);
    }
}
