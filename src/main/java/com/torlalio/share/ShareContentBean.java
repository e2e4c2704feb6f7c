/*
 * Plain holder for share text, an image address and per-platform share links.
 */
package com.torlalio.share;

public class ShareContentBean {
    public String imageUrl;
    public String subject;
    public String content;
    public String shareUrlWeChat;
    public String shareUrlQQ;
}
