// Stand-in for the Umeng share SDK (com.umeng.socialize): shares go to the platform's app as ACTION_SEND,
// the share board is a list dialog of the display list and the added buttons.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private String subject;
    private String text;
    private UMWeb web;
    private UMShareListener listener;
    private SHARE_MEDIA[] displayList = {};
    private final List<SnsPlatform> buttons = new ArrayList<>();
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    /** The image is not sent: a text share carries only words and the link. */
    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        // In this stub, the icons are ignored and only the label appears on the board; the Umeng
        // board shows icons too.
        buttons.add(new SnsPlatform(showWord, keyword));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener boardListener) {
        this.boardListener = boardListener;
        return this;
    }

    public void share() {
        listener.onStart(platform);
        try {
            activity.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(platform, new Throwable(platform.getPackageName() + " is not installed"));
            return;
        }
        String body = web == null ? text : (text == null ? "" : text + "\n") + web.getUrl();
        activity.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .setPackage(platform.getPackageName())
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, body));
        // In this stub, onResult fires as soon as the share intent starts, whether or not the user
        // completes the share; the Umeng SDK reports the result after the target app returns.
        listener.onResult(platform);
    }

    public void open(ShareBoardConfig config) {
        String[] names = new String[displayList.length + buttons.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = i < displayList.length ? displayList[i].name() : buttons.get(i - displayList.length).mShowWord;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setItems(names, (dialog, which) -> {
            SHARE_MEDIA media = which < displayList.length ? displayList[which] : null;
            SnsPlatform snsPlatform = media == null ? buttons.get(which - displayList.length)
                    : new SnsPlatform(media.name(), media.name());
            if (boardListener != null) {
                boardListener.onclick(snsPlatform, media);
            } else if (media != null) {
                setPlatform(media).share();
            }
        });
        if (config.isCancelButtonVisible()) {
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }
}
