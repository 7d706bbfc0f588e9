/*
 * Small working replacement for the PullToRefresh library's PullToRefreshBase, written for this
 * project from its callers: only the members they call (getRefreshableView, setOnRefreshListener,
 * onRefreshComplete, setMode, setRefreshing, getLoadingLayoutProxy) and the pull gesture they
 * rely on. The loading header is built in code; it uses no resources.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A view that holds a scrollable view (the refreshable view) and refreshes when the user pulls it
 * down from its top and lets go, or when {@link #setRefreshing()} is called.
 * <p>
 * The refreshable view sits in a wrapper of its own, so a caller may re-parent it (a badge laid
 * over the list) without this view losing track of it. The loading header is handed to the
 * subclass, which puts it inside the refreshable view (a list header row).
 *
 * @param <T> the type of the refreshable view
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only DISABLED and PULL_FROM_START exist in this stub; the library's Mode also has
     * PULL_FROM_END, BOTH and MANUAL_REFRESH_ONLY.
     */
    public static enum Mode {
        /** No pull gesture; {@link #setRefreshing()} still refreshes. */
        DISABLED,
        /** Pulling down from the top refreshes. */
        PULL_FROM_START
    }

    /**
     * Only FLIP exists in this stub; the library also has ROTATE, which is its default style.
     */
    public static enum AnimationStyle {
        FLIP
    }

    public static interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The header moves by the finger's travel divided by this. */
    private static final float FRICTION = 2.0f;
    /** Height of the header while refreshing, and the pull needed to start a refresh. */
    private static final int REFRESH_HEIGHT_DP = 60;

    private final T refreshableView;
    private final LoadingLayout loadingLayout;
    private final int touchSlop;
    private final int refreshHeight;

    private Mode mode;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private boolean beingDragged;
    private float initialX;
    private float initialY;

    /**
     * This stub reads none of the library's ptr attributes, such as ptrMode, from attrs, so a view
     * from XML always starts in PULL_FROM_START; the library reads those attributes to set it up.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    /**
     * The style argument is ignored here, and the header is always the plain spinner and label
     * built below; the library builds a flip or a rotate header from the style.
     */
    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        this(context, (AttributeSet) null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.mode = mode == null ? Mode.PULL_FROM_START : mode;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = (int) (REFRESH_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);

        refreshableView = createRefreshableView(context, attrs);
        // The XML id belongs to this view; the inner one gets its own so the two never clash in
        // findViewById or in saved state.
        refreshableView.setId(android.R.id.list);
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(wrapper, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // In this stub the header lives inside the refreshable view as a list row, and a pull
        // changes that row's height; the library keeps the header outside the list and scrolls
        // this whole layout to show it.
        loadingLayout = new LoadingLayout(context);
        addLoadingLayout(refreshableView, loadingLayout);
    }

    /** Builds the refreshable view; attrs are the XML attributes of this view, or null. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Puts the loading header inside the refreshable view, above its content. */
    protected abstract void addLoadingLayout(T refreshableView, View loadingLayout);

    /** Whether the refreshable view shows its very top, so a pull down may start. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
        if (mode == Mode.DISABLED && beingDragged) {
            beingDragged = false;
            loadingLayout.reset();
        }
    }

    /**
     * Starts a refresh as a pull would: shows the refreshing header (unless the mode is DISABLED)
     * and calls the listener, whatever the mode. Does nothing while a refresh is running.
     */
    public final void setRefreshing() {
        if (refreshing) {
            return;
        }
        beingDragged = false;
        startRefresh();
    }

    /** Ends the running refresh and hides the header; does nothing when none is running. */
    public final void onRefreshComplete() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        loadingLayout.reset();
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return loadingLayout;
    }

    private void startRefresh() {
        refreshing = true;
        if (mode == Mode.DISABLED) {
            loadingLayout.reset();
        } else {
            loadingLayout.showRefreshing(refreshHeight);
        }
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    private boolean isPullEnabled() {
        return mode != Mode.DISABLED && !refreshing;
    }

    /** Starts a drag once the finger moved down past the touch slop, mostly vertically, at the top. */
    private void checkStartDrag(MotionEvent event) {
        float dy = event.getY() - initialY;
        float dx = event.getX() - initialX;
        if (dy > touchSlop && dy > Math.abs(dx) && isReadyForPull()) {
            beingDragged = true;
            // The header starts from nothing rather than jumping by the slop.
            initialY += touchSlop;
        }
    }

    private int pullDistance(MotionEvent event) {
        return Math.max(0, Math.round((event.getY() - initialY) / FRICTION));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullEnabled()) {
            beingDragged = false;
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            initialX = event.getX();
            initialY = event.getY();
            beingDragged = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!beingDragged) {
                checkStartDrag(event);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            beingDragged = false;
            break;
        default:
            break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullEnabled()) {
            beingDragged = false;
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            initialX = event.getX();
            initialY = event.getY();
            beingDragged = false;
            return isReadyForPull();
        case MotionEvent.ACTION_MOVE:
            if (!beingDragged) {
                checkStartDrag(event);
            }
            if (beingDragged) {
                loadingLayout.showPull(pullDistance(event), refreshHeight);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (beingDragged) {
                beingDragged = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && pullDistance(event) >= refreshHeight) {
                    startRefresh();
                } else {
                    loadingLayout.reset();
                }
                return true;
            }
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * The loading header: a row whose visible height follows the pull, with a spinner and a label
     * that reads the pull, release or refreshing text.
     */
    private static class LoadingLayout extends FrameLayout implements ILoadingLayout {

        private final LinearLayout content;
        private final ProgressBar progressBar;
        private final TextView label;
        private CharSequence pullLabel = "下拉刷新";
        private CharSequence releaseLabel = "松开刷新";
        private CharSequence refreshingLabel = "正在加载...";

        LoadingLayout(Context context) {
            super(context);
            content = new LinearLayout(context);
            content.setOrientation(LinearLayout.HORIZONTAL);
            content.setGravity(Gravity.CENTER);

            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.GONE);
            content.addView(progressBar, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            label = new TextView(context);
            label.setTextColor(Color.GRAY);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setGravity(Gravity.CENTER);
            label.setText(pullLabel);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            labelParams.leftMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
            content.addView(label, labelParams);

            // Hidden (no height) until pulled or refreshing.
            addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0,
                    Gravity.BOTTOM));
        }

        void showPull(int height, int releaseHeight) {
            progressBar.setVisibility(View.GONE);
            label.setText(height >= releaseHeight ? releaseLabel : pullLabel);
            setContentHeight(height);
        }

        void showRefreshing(int height) {
            progressBar.setVisibility(View.VISIBLE);
            label.setText(refreshingLabel);
            setContentHeight(height);
        }

        void reset() {
            progressBar.setVisibility(View.GONE);
            label.setText(pullLabel);
            setContentHeight(0);
        }

        private void setContentHeight(int height) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
            if (params.height != height) {
                params.height = height;
                content.setLayoutParams(params);
            }
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            this.pullLabel = pullLabel;
            if (((FrameLayout.LayoutParams) content.getLayoutParams()).height == 0) {
                label.setText(pullLabel);
            }
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            this.releaseLabel = releaseLabel;
        }

        @Override
        public void setTextTypeface(Typeface tf) {
            label.setTypeface(tf);
        }
    }
}
