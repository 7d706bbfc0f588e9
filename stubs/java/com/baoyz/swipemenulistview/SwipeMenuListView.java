/*
 * Small working replacement for SwipeMenuListView, written for this project from its callers
 * (ui/send/BaseListFragment, BaseListActivity2, adapter/HomeworkAdapter, SmsListAdapter,
 * NoticeListAdapter): a ListView whose rows open a menu when swiped left. Views are built in code;
 * it uses no resources.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A ListView whose adapter is wrapped so each row is the adapter's view with a menu beside it,
 * off the right edge. Dragging a row left reveals the menu; letting go past half its width keeps
 * it open. Tapping a menu item calls {@link OnMenuItemClickListener} with the adapter's own
 * position (header rows not counted); a touch anywhere else closes the open menu.
 */
public class SwipeMenuListView extends ListView {

    public static interface OnMenuItemClickListener {
        /**
         * @param position the row's position in the adapter given to {@link #setAdapter}
         * @param index the item's index in the menu
         * @return true to keep the menu open, false to close it
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    /** Row under the finger of the current gesture. */
    private MenuLayout touchedLayout;
    /** Row whose menu is open, if any. */
    private MenuLayout openLayout;
    private float downX;
    private float downY;
    private int startScrollX;
    private boolean swiping;
    private boolean scrollingVertically;
    /** The current gesture only closed an open menu and goes no further. */
    private boolean swallowing;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The library's swipe direction, swipe and menu-state listeners and smoothOpenMenu are absent
     * here; only the menu creator and the item-click listener can be set.
     */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openLayout = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            swiping = false;
            scrollingVertically = false;
            swallowing = false;
            touchedLayout = findLayoutAt(downX, downY);
            if (openLayout != null && !(touchedLayout == openLayout && openLayout.isOnMenu(downX))) {
                closeOpenMenu();
                swallowing = true;
                return true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (swallowing) {
                return true;
            }
            if (!swiping && !scrollingVertically && touchedLayout != null && touchedLayout.hasMenu()) {
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);
                if (dx > touchSlop && dx > dy) {
                    startSwipe(event);
                } else if (dy > touchSlop) {
                    scrollingVertically = true;
                }
            }
            if (swiping) {
                touchedLayout.scrollMenu(startScrollX + (int) (downX - event.getX()));
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (swallowing) {
                swallowing = false;
                return true;
            }
            if (swiping) {
                swiping = false;
                // Only the distance dragged decides, so a fast flick shorter than half the menu
                // closes it, where the library's fling detection would open it.
                if (action == MotionEvent.ACTION_UP
                        && touchedLayout.getScrollX() > touchedLayout.getMenuWidth() / 2) {
                    touchedLayout.scrollMenu(touchedLayout.getMenuWidth());
                    openLayout = touchedLayout;
                } else {
                    touchedLayout.scrollMenu(0);
                    if (openLayout == touchedLayout) {
                        openLayout = null;
                    }
                }
                return true;
            }
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void startSwipe(MotionEvent event) {
        swiping = true;
        startScrollX = touchedLayout.getScrollX();
        downX = event.getX();
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // The list drops its pressed row and long-press wait; the rest of the gesture is the swipe.
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private MenuLayout findLayoutAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuLayout ? (MenuLayout) child : null;
    }

    private void closeOpenMenu() {
        if (openLayout != null) {
            openLayout.scrollMenu(0);
            openLayout = null;
        }
    }

    private void onMenuItemClick(MenuLayout layout, int index) {
        boolean keepOpen = onMenuItemClickListener != null
                && onMenuItemClickListener.onMenuItemClick(layout.position, layout.menu, index);
        if (!keepOpen) {
            layout.scrollMenu(0);
            if (openLayout == layout) {
                openLayout = null;
            }
        }
    }

    /**
     * Wraps the caller's adapter: each row view is put in a {@link MenuLayout} with a menu built by
     * the menu creator. Everything else is the caller's adapter's.
     */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuLayout layout;
            if (convertView instanceof MenuLayout) {
                layout = (MenuLayout) convertView;
                layout.setContentView(adapter.getView(position, layout.contentView, parent));
            } else {
                // The menu is built once per new row view and reused when the view is recycled,
                // and it carries no view type, unlike the library's SwipeMenu, whose view type
                // lets a creator give different rows different menus.
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                layout = new MenuLayout(getContext(), menu);
                layout.setContentView(adapter.getView(position, null, parent));
            }
            // A row bound to new data starts closed.
            layout.position = position;
            layout.scrollMenu(0);
            if (openLayout == layout) {
                openLayout = null;
            }
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    /**
     * One row: the caller's view across the full width, and the menu just off its right edge. The
     * row is scrolled sideways (0 to the menu's width) to show the menu.
     */
    private class MenuLayout extends ViewGroup {

        final SwipeMenu menu;
        private final LinearLayout menuView;
        private final int menuWidth;
        View contentView;
        int position;

        @SuppressWarnings("deprecation")
        MenuLayout(Context context, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            int width = 0;
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                ImageView itemView = new ImageView(context);
                itemView.setScaleType(ImageView.ScaleType.CENTER);
                itemView.setBackgroundDrawable(item.getBackground());
                if (item.getIcon() != 0) {
                    itemView.setImageResource(item.getIcon());
                }
                final int index = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(MenuLayout.this, index);
                    }
                });
                menuView.addView(itemView, new LinearLayout.LayoutParams(
                        item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
                width += item.getWidth();
            }
            menuWidth = width;
            addView(menuView);
        }

        void setContentView(View view) {
            if (view == contentView) {
                return;
            }
            if (contentView != null) {
                removeView(contentView);
            }
            contentView = view;
            if (view != null) {
                addView(view, 0);
            }
        }

        boolean hasMenu() {
            return menuWidth > 0;
        }

        int getMenuWidth() {
            return menuWidth;
        }

        /** Whether x, in the list's coordinates, falls on the shown part of the menu. */
        boolean isOnMenu(float x) {
            return getScrollX() > 0 && x - getLeft() >= getWidth() - getScrollX();
        }

        void scrollMenu(int x) {
            // Jumps straight to the offset; the library animates opening and closing, this stub
            // does not.
            scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = 0;
            if (contentView != null) {
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                int heightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
                        params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height);
                contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
                height = contentView.getMeasuredHeight();
            }
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            if (contentView != null) {
                contentView.layout(0, 0, width, height);
            }
            menuView.layout(width, 0, width + menuWidth, height);
        }
    }
}
