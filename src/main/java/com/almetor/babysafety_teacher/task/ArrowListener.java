/*
 * Keeps a right-hand arrow icon on a TextView in step with whether a Fragment is shown. The
 * constructor loads the up and down drawables, gives them bounds and installs the down arrow. Each
 * OnLoadListener call then puts in the up arrow when the Fragment is not detached and sets the
 * view's selected state to match. setShowArrow can hide the arrow, and that flag is read on every
 * later callback.
 */
package com.almetor.babysafety_teacher.task;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.action.OnFmLoadListener;
import com.almetor.babysafety_teacher.app.AppManager;

/**
 * 根据Fragment是否显示，切换TextView右侧的箭头：显示时为向上的箭头，否则为向下的箭头
 */
public class ArrowListener implements OnFmLoadListener {
    private TextView arrowTextView;
    private Drawable up, bottom;
    /**标识箭头是否显示*/
    private boolean showArrow = true;

    /**
     * this constructor simply accepts standard resources for up and
     * down drawables
     * @param arrowTextView 显示箭头
     * @param context 上下文
     * @param upArrowId 向上的箭头
     * @param bottomArrowId 向下的箭头
     */
    public ArrowListener(TextView arrowTextView, Context context, int upArrowId,
                         int bottomArrowId) {
        this.arrowTextView = arrowTextView;
        up = context.getResources().getDrawable(upArrowId);
        // setCompoundDrawables draws only within explicit bounds, so each drawable is sized to its
        // minimum width and height here; without this the arrow would not appear.
        up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
        bottom = context.getResources().getDrawable(bottomArrowId);
        bottom.setBounds(0, 0, bottom.getMinimumWidth(),
                bottom.getMinimumHeight());
        // 设置复合边距
        arrowTextView.setCompoundDrawablePadding((int) (AppManager
                .getInstance().getPadding2() * 5));
        // Index 2 of the compound drawable array is the right-hand slot (order: left, top, right,
        // bottom). The other slots keep whatever the view already had.
        Drawable[] drawables = arrowTextView.getCompoundDrawables();
        drawables[2] = bottom;
        arrowTextView.setCompoundDrawables(drawables[0], drawables[1],
                drawables[2], drawables[3]);
    }

    /**
     * Uses the standard title arrows as the up and down drawables.
     */
    public ArrowListener(TextView arrowTextView, Context context) {
        this(arrowTextView, context, R.drawable.title_up_icon,
                R.drawable.title_down_icon);
    }

    @Override
    public void OnLoadListener(Fragment fm) {
        // A Fragment that is not detached counts as open. Open shows the up arrow and marks the
        // view selected; otherwise the down arrow is used.
        boolean isOpen = !fm.isDetached();
        arrowTextView.setSelected(isOpen);
        Drawable[] drawables = arrowTextView.getCompoundDrawables();
        drawables[2] = isOpen ? up : bottom;
        // When showArrow is false, the right slot is cleared even though an arrow was just chosen.
        Drawable drawable = showArrow ? drawables[2] : null;
        arrowTextView.setCompoundDrawables(drawables[0], drawables[1],
                drawable, drawables[3]);
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
        Drawable[] drawables = arrowTextView.getCompoundDrawables();
        // Showing the arrow again always restores the down arrow, whatever the Fragment's state,
        // until the next OnLoadListener call.
        Drawable drawable = showArrow ? bottom : null;
        arrowTextView.setCompoundDrawables(drawables[0], drawables[1],
                drawable, drawables[3]);
    }
}
