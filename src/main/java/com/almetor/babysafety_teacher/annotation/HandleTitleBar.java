package com.almetor.babysafety_teacher.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes the title bar of an activity or fragment: R.id.cancel_btn (back), R.id.text_title_id
 * (title) and R.id.right_text_id (right button). BaseFragmentActivity applies it right after
 * initView, BaseFragment right after getView. Inherited, so a subclass without its own annotation
 * keeps its parent's title bar.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HandleTitleBar {

    /** Shows cancel_btn as it is laid out (back arrow) and makes it go back. */
    boolean showBackBtn() default false;

    /** String resource shown on cancel_btn instead of the arrow (e.g. "取消"); 0 for none. */
    int showBackText() default 0;

    /** String resource for text_title_id; 0 leaves the title alone. */
    int showTitleText() default 0;

    /** String resource for right_text_id, which is then shown; 0 leaves the view alone. */
    int showRightText() default 0;
}
