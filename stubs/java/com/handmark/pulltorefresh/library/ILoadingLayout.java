/*
 * Small working replacement for the PullToRefresh library's ILoadingLayout, written for this
 * project from its callers: only the members they call (leader/ui/send/chat/L_ChatActivity).
 */
package com.handmark.pulltorefresh.library;

import android.graphics.Typeface;

/**
 * The texts and typeface of the loading header that a pull-to-refresh view shows above its list.
 */
public interface ILoadingLayout {

    /** Text shown while the list is pulled, before the pull is far enough to refresh. */
    void setPullLabel(CharSequence pullLabel);

    /** Text shown once the pull is far enough that letting go starts a refresh. */
    void setReleaseLabel(CharSequence releaseLabel);

    /** Typeface of the header's text. */
    void setTextTypeface(Typeface tf);
}
