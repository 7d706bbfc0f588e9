/*
 * Builds a plain-text share intent from the stored fields and opens the system chooser.
 * setSharedContent must be called before open; otherwise an empty text is sent with a null
 * subject.
 */
package com.almetor.babysafety_teacher.other.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Shares a text with a link through the apps that accept ACTION_SEND, chosen by the user.
 */
public class UMengShare2 {

    private Activity activity;
    private String content;
    private String title;
    private String url;

    public UMengShare2(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param content text sent (it already carries the link)
     * @param title subject
     * @param url the link, added to the text when the text lacks it
     * @param imgUrl picture of the shared page; a plain-text share carries no picture
     */
    public UMengShare2 setSharedContent(String content, String title, String url, String imgUrl) {
        this.content = content;
        this.title = title;
        this.url = url;
        // Returns this so it can be chained into open().
        return this;
    }

    public void open() {
        String text = content == null ? "" : content;
        // The link is added only once. With text "Read" and url "U" the result is "Read U", while
        // a text that already contains "U" is left as it is.
        if (!TextUtils.isEmpty(url) && !text.contains(url))
            text = text.concat(" ").concat(url);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text);
        // The chooser appears on every share, so the user picks an app each time.
        activity.startActivity(Intent.createChooser(send, "分享到"));
    }
}
