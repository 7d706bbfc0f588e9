/*
 * Renders a vertical picker from a WheelViewAdapter; the whole scroll state is currentItem plus a
 * pixel scrollingOffset. Touches go through a GestureDetector. Drags call doScroll directly, while
 * flings and the snap-back drive a Scroller whose positions scrollRunnable feeds into doScroll
 * frame by frame. doScroll turns each whole item height of offset into a currentItem change that
 * notifies listeners, and justify ends every gesture by animating the offset back to zero. Each
 * measure and draw rebuilds an off-screen LinearLayout of recycled item views around currentItem
 * and paints it shifted by the offset, then the centre frame and edge shadows on top.
 */
package com.almetor.babysafety_teacher.ui.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.almetor.babysafety_teacher.ui.widget.wheel.adapters.WheelViewAdapter;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 滚轮选择器：竖直排列适配器给出的条目，当前条目停在正中，上下拖动或快速滑动换条目，
 * 松手后对齐到最近的条目；点上/下方的条目直接选中它。当前条目改变时通知 OnWheelChangedListener。
 * 中间的选中框由 setWheelForeground 给出，上下两端的渐隐由 setShadowColor 给出。
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DIP = 40;
    /**
     * Length in milliseconds of the snap animation that justify starts.
     */
    private static final int JUSTIFY_DURATION = 300;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean cyclic = false;
    /**
     * Cached height of one item; 0 means not known yet, so getItemHeight recomputes it. It is
     * reset whenever the adapter, its data or the measurement changes.
     */
    private int itemHeight = 0;

    private Drawable centerDrawable;
    /**
     * Gradient colours for the top and bottom fades, listed from the outer edge toward the centre.
     */
    private int[] shadowColors = new int[]{0xFF111111, 0x00AAAAAA, 0x00AAAAAA};
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    /** 离屏排列条目用的容器，画在本视图上 */
    private final LinearLayout itemsLayout;
    /** itemsLayout 第一个子视图对应的条目序号 */
    private int firstItem;
    /**
     * Recycled real item views, handed back to the adapter as convertView on the next buildItems.
     */
    private final LinkedList<View> itemCache = new LinkedList<View>();
    /**
     * Recycled placeholder views for positions outside the data range, kept apart so a placeholder
     * is never refilled as a real item.
     */
    private final LinkedList<View> emptyCache = new LinkedList<View>();
    /**
     * Identity set of the views that came from getEmptyItem; identity is used so a view's own
     * equals cannot mix two views. buildItems uses it to sort children back into the right cache.
     */
    private final Set<View> emptyViews = Collections.newSetFromMap(new IdentityHashMap<View, Boolean>());

    /** 条目相对停靠位置的偏移，正数表示内容向下移 */
    private int scrollingOffset;
    private final Scroller scroller;
    /**
     * Last Scroller Y read by scrollRunnable; it is set to 0 before each fling or startScroll
     * because both start at 0, so the first delta is measured from the animation start.
     */
    private int lastScrollY;
    /**
     * True while the snap animation runs, so the end of the animation only clears the offset
     * instead of starting another justify.
     */
    private boolean justifying;
    /**
     * Set by onFling; tells onTouchEvent not to snap on finger-up, and lets stopFling end the
     * fling when the wheel hits an end.
     */
    private boolean flinging;
    private final GestureDetector gestureDetector;

    /**
     * Listeners get (wheel, old, new) on every currentItem change, whether it comes from dragging,
     * flinging, a tap or setCurrentItem.
     */
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Clearing the cached height makes the next measure read it again from the new item
            // views, because new data may have a different item layout.
            itemHeight = 0;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // Handled the same as a data change: both only force a remeasure and redraw.
            onChanged();
        }
    };

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset moves the Scroller to the current time; the difference from the
            // previous Y is passed on as the content movement for this frame.
            boolean more = scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            // The sign is flipped here because the animations are started with negated distances.
            // A fling with positive velocityY makes currY go negative, so delta is positive and
            // the content moves down, the same way the finger moved.
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            if (more && !scroller.isFinished()) {
                // The loop keeps posting itself once per frame until the Scroller has finished or
                // was stopped with forceFinished.
                post(this);
                return;
            }
            if (justifying) {
                justifying = false;
                // Once the snap ends, any pixel left over from integer stepping is dropped so the
                // item rests exactly in the centre.
                scrollingOffset = 0;
                invalidate();
            } else {
                // A fling that has finished, or was cut short by stopFling at an end, always ends
                // with a snap to the nearest item.
                justify();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context, new DecelerateInterpolator());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous Y minus the new Y, so negating it gives the finger's
                // movement with down as positive, which matches doScroll.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                flinging = true;
                lastScrollY = 0;
                // The fling has no real bounds in Y; the wheel's ends are enforced by doScroll
                // clamping the offset and calling stopFling.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                post(scrollRunnable);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int height = getItemHeight();
                if (height > 0) {
                    // dy is the tap's distance from the current item's centre. The offset is
                    // subtracted because the drawn items are shifted by it.
                    float dy = e.getY() - getHeight() / 2f - scrollingOffset;
                    // This rounds to the nearest whole item. For example, with height 40 and
                    // offset 0, a tap 50 px below centre gives floor(70/40) = 1, so the next item
                    // is selected; a tap 10 px above gives floor(10/40) = 0, so nothing changes.
                    int steps = (int) Math.floor((dy + height / 2f) / height);
                    if (steps != 0) {
                        setCurrentItem(currentItem + steps);
                    }
                }
                return true;
            }
        });
        // 按住不动或连续两次按下后再拖动，都应当照常滚动
        gestureDetector.setIsLongpressEnabled(false);
        gestureDetector.setOnDoubleTapListener(null);
    }

    /* ---------------------------- 设置 ---------------------------- */

    public void setViewAdapter(WheelViewAdapter adapter) {
        // The old adapter must stop notifying this wheel before it is replaced.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
            int count = viewAdapter.getItemsCount();
            // The current index is clamped into the new range, and an empty adapter gives 0. For
            // example, with currentItem 8 and 5 items, currentItem becomes 4. No listener is
            // notified of this change.
            if (currentItem >= count) {
                currentItem = Math.max(count - 1, 0);
            }
        }
        // 旧适配器的条目视图不能给新适配器复用
        itemsLayout.removeAllViews();
        itemCache.clear();
        emptyCache.clear();
        emptyViews.clear();
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    /**
     * 可见条目数（取奇数时当前条目正好居中）
     */
    public void setVisibleItems(int count) {
        // The count is kept at 1 or more because getItemHeight divides the view height by it.
        visibleItems = Math.max(count, 1);
        requestLayout();
        invalidate();
    }

    /**
     * 是否循环：首尾相接，序号越界时绕回
     */
    public void setCyclic(boolean cyclic) {
        // The layout does not change; the next draw's buildItems fills the ends with wrapped items
        // instead of empty ones.
        this.cyclic = cyclic;
        invalidate();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /**
     * 中间选中条目上的遮罩
     */
    public void setWheelForeground(int resource) {
        centerDrawable = getResources().getDrawable(resource);
        invalidate();
    }

    /**
     * 上下两端的渐隐色，从边缘(start)经 middle 到靠中间(end)
     */
    public void setShadowColor(int start, int middle, int end) {
        shadowColors = new int[]{start, middle, end};
        // The gradients are built lazily in onDraw; clearing them makes the next draw use the new
        // colours.
        topShadow = null;
        bottomShadow = null;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    /* ---------------------------- 当前条目 ---------------------------- */

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 选中第 index 个条目（停止正在进行的滚动）。越界时：循环滚轮绕回，否则忽略。
     */
    public void setCurrentItem(int index) {
        // With no data there is nothing to select, and the modulo in changeCurrentItem would
        // divide by zero.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // Any fling or snap in progress is stopped first, so a pending scrollRunnable cannot move
        // the wheel away from the requested item.
        scroller.forceFinished(true);
        removeCallbacks(scrollRunnable);
        justifying = false;
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    /**
     * This sets currentItem and notifies listeners only when the value really changes. It returns
     * false, leaving everything as it was, when a non-cyclic index is out of range. The caller
     * must have checked that the adapter has at least one item.
     */
    private boolean changeCurrentItem(int index) {
        int count = viewAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return false;
            }
            // Java's % keeps the sign of the dividend, so negatives need one more wrap. For
            // example, index -3 with 10 items gives -3 and then 7.
            index %= count;
            if (index < 0) {
                index += count;
            }
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
        return true;
    }

    /* ---------------------------- 滚动 ---------------------------- */

    /**
     * 内容移动 delta 像素（正数向下），跨过整条目时换当前条目
     */
    private void doScroll(int delta) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int height = getItemHeight();
        if (height <= 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero, so only whole item heights of offset move the
        // selection, in either direction. For example, with height 40, offset 15 and delta 80, the
        // offset becomes 95, count is 2, and currentItem 5 becomes 3.
        int count = scrollingOffset / height;
        int pos = currentItem - count;
        int itemsCount = viewAdapter.getItemsCount();
        if (!cyclic) {
            // Without cycling, the step is cut so the selection stops at the first or last item,
            // and count is adjusted to the items actually passed.
            if (pos < 0) {
                count = currentItem;
                pos = 0;
            } else if (pos >= itemsCount) {
                count = currentItem - itemsCount + 1;
                pos = itemsCount - 1;
            }
        }
        // The offset is saved before listeners run, so the remainder below is computed from this
        // scroll even if a listener changes scrollingOffset.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            changeCurrentItem(pos);
        }
        // The pixels of the items passed are subtracted, leaving only the part of an item still in
        // motion. In the example above, 95 - 2*40 = 15.
        scrollingOffset = offset - count * height;
        if (!cyclic) {
            // 到头后只允许拉出半个条目
            if (currentItem == 0 && scrollingOffset > height / 2) {
                // For example, with height 40, currentItem 1, offset 95 and no cycling, pos is
                // clamped to 0 and count to 1. The offset becomes 55, is capped at 20, and any
                // fling stops.
                scrollingOffset = height / 2;
                stopFling();
            } else if (currentItem == itemsCount - 1 && scrollingOffset < -height / 2) {
                scrollingOffset = -height / 2;
                stopFling();
            }
        }
        invalidate();
    }

    private void stopFling() {
        if (flinging) {
            // After a forced finish, scrollRunnable sees the Scroller finished and calls justify
            // on its next run.
            scroller.forceFinished(true);
        }
    }

    /**
     * 松手后对齐到最近的条目
     */
    private void justify() {
        // Reaching justify means any fling is over, so the next finger-up may snap again.
        flinging = false;
        int height = getItemHeight();
        // Nothing to animate; any offset is simply dropped.
        if (viewAdapter == null || height <= 0 || scrollingOffset == 0) {
            scrollingOffset = 0;
            invalidate();
            return;
        }
        int itemsCount = viewAdapter.getItemsCount();
        int offset = scrollingOffset;
        boolean canPrev = cyclic || currentItem > 0;
        boolean canNext = cyclic || currentItem < itemsCount - 1;
        int distance;
        // Past half an item the wheel snaps on to the neighbour, unless that neighbour does not
        // exist. For example, with height 40 and offset 25, distance is 15: doScroll gets +15 in
        // total, reaches 40, moves to the previous item and leaves offset 0. At offset 15,
        // distance is -15 and the wheel returns to the same item.
        if (offset > height / 2 && canPrev) {
            distance = height - offset;
        } else if (offset < -height / 2 && canNext) {
            distance = -height - offset;
        } else {
            distance = -offset;
        }
        justifying = true;
        lastScrollY = 0;
        // The distance is negated because scrollRunnable flips the sign again when it computes
        // delta.
        scroller.startScroll(0, 0, 0, -distance, JUSTIFY_DURATION);
        post(scrollRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed even when disabled or empty, so they never reach views behind the
        // wheel.
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any fling or snap at once, so the finger takes over from the
                // current position.
                scroller.forceFinished(true);
                removeCallbacks(scrollRunnable);
                justifying = false;
                flinging = false;
                ViewParent parent = getParent();
                if (parent != null) {
                    // This stops parent scrolling containers from taking over the vertical drag.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // The detector must see the event before the check below, because on a finger-up it may
        // call onFling, which sets flinging and must prevent an immediate snap.
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flinging) {
            justify();
        }
        return true;
    }

    /* ---------------------------- 测量与绘制 ---------------------------- */

    private int getItemHeight() {
        // The fallbacks run in order: the cached value, then the first item view's measured
        // height, then the view height split evenly (not cached), then 40 dp. The 40 dp is
        // rounded; at density 2.0 it gives 80.5, truncated to 80.
        if (itemHeight > 0) {
            return itemHeight;
        }
        if (itemsLayout.getChildCount() > 0 && itemsLayout.getChildAt(0).getMeasuredHeight() > 0) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
            return itemHeight;
        }
        if (getHeight() > 0) {
            return getHeight() / visibleItems;
        }
        return (int) (DEFAULT_ITEM_HEIGHT_DIP * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 按当前条目重新取出可见范围（上下各多一个）的条目视图
     */
    private void buildItems() {
        // All current children are put back into the cache they came from before the layout is
        // emptied, so the adapter can refill them.
        for (int i = itemsLayout.getChildCount() - 1; i >= 0; i--) {
            View child = itemsLayout.getChildAt(i);
            if (emptyViews.contains(child)) {
                emptyCache.add(child);
            } else {
                itemCache.add(child);
            }
        }
        itemsLayout.removeAllViews();
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // half reaches one item beyond the visible ones on each side, so items sliding in at an
        // edge are already there. For example, with 5 visible items and currentItem 10, half is 3,
        // items 7..13 are built and firstItem is 7.
        int half = visibleItems / 2 + 1;
        firstItem = currentItem - half;
        int count = viewAdapter.getItemsCount();
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View view = null;
            // Out-of-range positions of a non-cyclic wheel, and items the adapter returns as null,
            // become empty placeholders, which keeps the spacing before the first and after the
            // last item.
            if ((i >= 0 && i < count) || cyclic) {
                // The double modulo wraps negatives into range. For example, with 10 items, i = -2
                // gives 8.
                int index = ((i % count) + count) % count;
                view = viewAdapter.getItem(index, itemCache.poll(), itemsLayout);
                if (view != null) {
                    // A view that was once a placeholder and is now reused as a real item must
                    // leave the placeholder set, or the next rebuild would file it in the wrong
                    // cache.
                    emptyViews.remove(view);
                }
            }
            if (view == null) {
                view = viewAdapter.getEmptyItem(emptyCache.poll(), itemsLayout);
                if (view != null) {
                    emptyViews.add(view);
                }
            }
            if (view != null) {
                itemsLayout.addView(view);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();

        // The item views must exist before measuring, because the item height and the natural
        // width both come from them.
        buildItems();
        int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(widthSize - paddingH, 0),
                widthMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        // The height is left unspecified so each item takes its natural height, which
        // getItemHeight then reads from the first child.
        itemsLayout.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The cache is cleared so the height is read again from the children just measured.
        itemHeight = 0;
        int height = getItemHeight();

        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : resolveSize(itemsLayout.getMeasuredWidth() + paddingH, widthMeasureSpec);
        // The wanted height is visibleItems full items plus padding, for example 40*5 + 0 = 200,
        // then limited by the parent's spec.
        setMeasuredDimension(width, resolveSize(height * visibleItems + paddingV, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // The items are rebuilt on every draw because currentItem may have changed since the last
        // measure, for example during a drag.
        buildItems();
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(Math.max(contentWidth, 0), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
        int height = getItemHeight();
        int center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;

        // 条目：当前条目的中线对准视图中线，再加上滚动偏移
        int save = canvas.save();
        // For example, with center 100, height 40 and currentItem - firstItem = 3, top is 100 -
        // 140 + offset = -40 + offset. The current item then spans 80..120, centred on 100.
        int top = center - ((currentItem - firstItem) * height + height / 2) + scrollingOffset;
        canvas.translate(getPaddingLeft(), top);
        itemsLayout.draw(canvas);
        canvas.restoreToCount(save);

        // 中间选中框
        if (centerDrawable != null) {
            // The frame is exactly one item tall around the centre and covers the full view width,
            // including padding.
            centerDrawable.setBounds(0, center - height / 2, getWidth(), center + height / 2);
            centerDrawable.draw(canvas);
        }

        // 上下渐隐
        if (topShadow == null) {
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
        }
        // Each fade covers the area from its edge to the selection frame, and is 0 when the items
        // do not reach past the frame.
        int shadowHeight = Math.max(center - height / 2, 0);
        topShadow.setBounds(0, 0, getWidth(), shadowHeight);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }
}
