/*
 * Small working replacement for SwipeMenuListView's SwipeMenuItem, written for this project from
 * its callers: an item with a background, a width in pixels and an icon.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One item of a {@link SwipeMenu}.
 */
public class SwipeMenuItem {

    private final Context context;
    private Drawable background;
    private int width;
    /**
     * Only an icon resource; the library's items can also show a title, which this stub lacks.
     */
    private int iconRes;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    /** Width in pixels. */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    /** Icon drawable resource; 0 for none. */
    public void setIcon(int resId) {
        this.iconRes = resId;
    }

    public int getIcon() {
        return iconRes;
    }
}
