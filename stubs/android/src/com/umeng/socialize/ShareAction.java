package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for UMeng share's ShareAction (com.umeng.socialize, not served). open() hands the link, its title
 * and its text to Android's share sheet, where the user picks the app to share with; the callback hears
 * onStart, then onResult once the sheet is open (onError when nothing can take it).
 */
public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        if (listener != null) {
            listener.onStart(SHARE_MEDIA.MORE);
        }
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(web.getTitle())) {
            text.append(web.getTitle()).append('\n');
        }
        if (!TextUtils.isEmpty(web.getDescription())) {
            text.append(web.getDescription()).append('\n');
        }
        text.append(web.toUrl());
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            activity.startActivity(Intent.createChooser(send, web.getTitle()));
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(SHARE_MEDIA.MORE, e);
            }
            return;
        }
        if (listener != null) {
            listener.onResult(SHARE_MEDIA.MORE);
        }
    }
}
