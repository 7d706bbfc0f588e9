package com.almetor.babysafety_teacher.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：把目标视图包进一个 FrameLayout，在它上面叠一个小文字/图标标记（未读数、"新"标记、列表空提示等）。
 * 同一个目标上的多个角标共用一个容器。创建后默认隐藏，用 show()/hide() 或 setVisibility(boolean) 控制。
 * 注意：目标视图的位置参数会移到容器上，RelativeLayout 中其它视图不应再以目标的 id 作为定位锚点。
 * 目标是 ViewPager 的一页时，容器放在目标里面。
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    /** 目标中心 */
    public static final int POSITION_CENTER = 5;
    /** 目标中心再按角标边距偏移（水平边距向右，垂直边距向下） */
    public static final int POSITION_CENTER_OFFSET = 6;

    private static final int DEFAULT_MARGIN_DIP = 4;
    private static final int DEFAULT_CORNER_DIP = 8;
    private static final int DEFAULT_TEXT_SIZE_SP = 11;

    private int badgePosition = POSITION_TOP_RIGHT;
    private int marginH;
    private int marginV;
    private ShapeDrawable badgeBg;

    public BadgeView(Context context, View target) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        marginH = marginV = (int) (DEFAULT_MARGIN_DIP * density + 0.5f);

        float r = DEFAULT_CORNER_DIP * density;
        badgeBg = new ShapeDrawable(new RoundRectShape(new float[]{r, r, r, r, r, r, r, r}, null, null));
        badgeBg.getPaint().setColor(Color.RED);
        setBackgroundDrawable(badgeBg);

        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP);
        setGravity(Gravity.CENTER);
        int padH = (int) (5 * density + 0.5f);
        int padV = (int) (1 * density + 0.5f);
        setPadding(padH, padV, padH, padV);

        super.setVisibility(View.GONE);
        if (target != null) {
            applyTo(target);
        }
    }

    /**
     * 把目标换成"容器(目标 + 角标)"，容器接管目标原来的位置与布局参数。
     * 目标是 ViewPager 的一页时（ViewPager 按视图本身认页，不能替换），改为在目标里面放容器，
     * 目标原来的子视图移进容器。目标还没有父视图时角标不会显示。
     */
    private void applyTo(View target) {
        ViewParent parent = target.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup container;
        if (parent instanceof BadgeContainer) {
            container = (ViewGroup) parent;
        } else if (parent instanceof ViewPager) {
            if (!(target instanceof ViewGroup)) {
                return;
            }
            ViewGroup page = (ViewGroup) target;
            if (page.getChildCount() == 1 && page.getChildAt(0) instanceof BadgeContainer) {
                container = (ViewGroup) page.getChildAt(0);
            } else {
                container = new BadgeContainer(getContext());
                while (page.getChildCount() > 0) {
                    View child = page.getChildAt(0);
                    page.removeViewAt(0);
                    container.addView(child);
                }
                page.addView(container, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            ViewGroup group = (ViewGroup) parent;
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            int index = group.indexOfChild(target);
            group.removeView(target);
            container = new BadgeContainer(getContext());
            if (lp != null) {
                group.addView(container, index, lp);
            } else {
                group.addView(container, index);
            }
            container.addView(target, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        container.addView(this, buildLayoutParams());
    }

    private FrameLayout.LayoutParams buildLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(marginH, marginV, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(marginH, 0, 0, marginV);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, marginH, marginV);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                lp.setMargins(0, 0, 0, 0);
                break;
            case POSITION_CENTER_OFFSET:
                lp.gravity = Gravity.CENTER;
                // FrameLayout 居中时按 (左边距 - 右边距) 偏移，所以只设左/上边距
                lp.setMargins(marginH, marginV, 0, 0);
                break;
            case POSITION_TOP_RIGHT:
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, marginV, marginH, 0);
                break;
        }
        return lp;
    }

    private void updateLayout() {
        if (getParent() instanceof BadgeContainer) {
            setLayoutParams(buildLayoutParams());
        }
    }

    public void show() {
        super.setVisibility(View.VISIBLE);
    }

    public void hide() {
        super.setVisibility(View.GONE);
    }

    /**
     * true 显示，false 隐藏
     */
    public void setVisibility(boolean visible) {
        if (visible) {
            show();
        } else {
            hide();
        }
    }

    /**
     * 角标底色；传 0 / Color.TRANSPARENT 时只显示文字或图标
     */
    public void setBadgeBackgroundColor(int color) {
        badgeBg.getPaint().setColor(color);
        invalidate();
    }

    /**
     * @param position 1 左上, 2 右上(默认), 3 左下, 4 右下, 5 居中, 6 居中并按边距偏移
     */
    public void setBadgePosition(int position) {
        this.badgePosition = position;
        updateLayout();
    }

    /**
     * 水平、垂直边距都设为 margin（像素，可为负）
     */
    public void setBadgeMargin(int margin) {
        setBadgeMargin(margin, margin);
    }

    /**
     * @param horizontal 水平边距（像素）
     * @param vertical 垂直边距（像素）
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        this.marginH = horizontal;
        this.marginV = vertical;
        updateLayout();
    }

    /**
     * 角标创建的容器，用来认出已经被包过的目标
     */
    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
