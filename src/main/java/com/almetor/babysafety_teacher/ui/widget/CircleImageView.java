/*
 * Draws the current image as a circle. Every image change turns the drawable into a bitmap, wraps
 * it in a clamped BitmapShader on the paint, and fits the shader with a matrix; onDraw then only
 * fills a circle with that paint. The matrix depends on both the bitmap and the view size, so it
 * is recomputed on image changes and on size changes. Padding shrinks the circle, which sits
 * centered in the content area.
 */
package com.almetor.babysafety_teacher.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按中心裁剪后画进视图中间的最大圆内。
 * 子类可以改 mBitmapPaint（如按下时加滤色），之后再调用 setImageDrawable 重画。
 */
public class CircleImageView extends ImageView {

    /** 画圆用的画笔，着色器是当前图片 */
    protected Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Matrix shaderMatrix = new Matrix();
    /**
     * The bitmap behind the shader; it is null when there is no drawable, and then nothing is
     * drawn.
     */
    private Bitmap bitmap;

    public CircleImageView(Context context) {
        // This constructor does not call updateBitmap; an image set later still goes through the
        // overridden setters.
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateBitmap();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShaderMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float radius = getRadius();
        // A view smaller than its padding has a zero or negative radius and draws nothing.
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(getCenterX(), getCenterY(), radius, mBitmapPaint);
    }

    private float getCenterX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float getCenterY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float getRadius() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half of the smaller content side, so a 100x60 content area gives a radius of 30.
        return Math.min(w, h) / 2f;
    }

    private void updateBitmap() {
        // Called from each overridden image setter and from the constructors that take attributes,
        // so the shader follows the latest drawable.
        bitmap = toBitmap(getDrawable());
        if (mBitmapPaint == null) {
            // 父类构造器里就可能设置图片，此时字段还没初始化
            return;
        }
        if (bitmap == null) {
            mBitmapPaint.setShader(null);
        } else {
            mBitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            updateShaderMatrix();
        }
        invalidate();
    }

    /**
     * 把图片按中心裁剪缩放到圆的外接正方形
     */
    private void updateShaderMatrix() {
        // Returns early when there is no shader yet, for example when the size changes before any
        // image is set.
        if (bitmap == null || mBitmapPaint == null || mBitmapPaint.getShader() == null) {
            return;
        }
        float diameter = getRadius() * 2;
        if (diameter <= 0) {
            return;
        }
        // The larger ratio makes the image cover the whole square. A 200x100 bitmap in a 50 px
        // circle scales by max(0.25, 0.5) = 0.5 to 100x50, and the sides beyond the circle are cut
        // off.
        float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
        // Shifts the scaled image so its center lands on the circle's center.
        float dx = getCenterX() - bitmap.getWidth() * scale / 2f;
        float dy = getCenterY() - bitmap.getHeight() * scale / 2f;
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(dx, dy);
        mBitmapPaint.getShader().setLocalMatrix(shaderMatrix);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A bitmap drawable gives its own bitmap directly; any other drawable is rendered into a
        // new bitmap below.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // 颜色等没有固有尺寸的图片画成一个小方块
        int w = Math.max(drawable.getIntrinsicWidth(), 2);
        int h = Math.max(drawable.getIntrinsicHeight(), 2);
        // ARGB_8888 keeps the alpha channel, so transparent parts of the drawable stay transparent
        // inside the circle.
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return result;
    }
}
