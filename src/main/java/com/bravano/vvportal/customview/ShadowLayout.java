/*
 * A frame layout that paints a blurred gradient triangle bitmap as its own background and pads its
 * left and right sides to leave room for it. Attributes read once at construction set the radii,
 * offsets and colour, and init derives the side padding from the shadow radius and the x offset.
 * The background bitmap is rebuilt from the view's current size in onSizeChanged, and in onLayout
 * when the redraw flag is set; zero sizes are skipped. Minimum size is reported as zero so the
 * bitmap does not drive measurement.
 */
package com.bravano.vvportal.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.domainname.ajvCPO3.R;

public class ShadowLayout extends FrameLayout {

    private int shadowColor;
    private float shadowRadius;//模糊半径
    private float cornerRadius;//圆角半径
    private float shadowDx;//x轴的偏移量
    private float shadowDy;//y轴的偏移量

    /**
     * 当控件长宽变化时，是否需要重建（重绘）背景
     */
    private boolean invalidateShadowOnSizeChanged = true;
    /**
     * 标志位，是否需要重建（重绘）背景
     */
    private boolean needsRedraw = false;

    public ShadowLayout(Context context) {
        super(context);
        init(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 创建渐变路径的Bitmap
     */
    private Bitmap createShadowBitmap(int w, int h, float cornerRadius, float shadowRadius, float dx, float dy, int shadowColor,
                                      int containerBackgroundColor) {
        int shadowBitmapWidth = w;
        int shadowBitmapHeight = h;

        // The bitmap is one and a half times the width: for w=200, h=100 it is 300 by 100; w/2 is
        // integer division, so w=201 also adds 100.
        Bitmap output = Bitmap.createBitmap(shadowBitmapWidth + (shadowBitmapWidth / 2), shadowBitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        //右侧三角形路径
        Path path1 = new Path();
        // The triangle has a vertical edge at x = w + |dx| and a hypotenuse running down to the
        // bottom right; with dx=0, w=200 and h=100 its corners are (200,0), (200,100) and
        // (300,100).
        path1.moveTo(w + Math.abs(dx), 0);
        path1.lineTo(w + Math.abs(dx), h);
        path1.lineTo(w + Math.abs(dx) + shadowBitmapWidth / 2, h);
        path1.close();//闭合

        int colors[] = {Color.parseColor("#FF757575"), Color.parseColor("#FFBDBDBD"), Color.parseColor("#ffffffff")};

        float[] positions = {0f, 0.5f, 1.0f,};
        // The gradient runs diagonally from the top-left corner to the triangle's far bottom
        // corner, going dark grey, light grey, then white and clamping beyond; only the part
        // crossing the triangle is seen.
        LinearGradient radialGradient = new LinearGradient(0f, 0f, w + Math.abs(dx) + shadowBitmapWidth / 2, h, colors,
                positions, Shader.TileMode.CLAMP);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(radialGradient);
        // Softens the triangle's edges with a fixed 5-pixel normal blur.
        paint.setMaskFilter(new BlurMaskFilter(5f, BlurMaskFilter.Blur.NORMAL));
        canvas.drawPath(path1, paint);

        return output;
    }

    private TypedArray obtainAttributes(Context context, AttributeSet attrs, int[] styleable) {
        return context.obtainStyledAttributes(attrs, styleable, 0, 0);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray attr = obtainAttributes(context, attrs, R.styleable.ShadowLayout);

        if (attr == null) {
            return;
        }

        // Dimensions come back in pixels; the radii fall back to dimen resources and the offsets
        // to 0. The finally block recycles the TypedArray even if a read throws.
        try {
            cornerRadius = attr.getDimension(R.styleable.ShadowLayout_sl_cornerRadius, getResources()
                    .getDimension(R.dimen.default_corner_radius));
            shadowRadius = attr.getDimension(R.styleable.ShadowLayout_sl_shadowRadius, getResources()
                    .getDimension(R.dimen.default_shadow_radius));
            shadowDx = attr.getDimension(R.styleable.ShadowLayout_sl_shadowDx, 0);
            shadowDy = attr.getDimension(R.styleable.ShadowLayout_sl_shadowDy, 0);
            shadowColor = attr.getColor(R.styleable.ShadowLayout_sl_shadowColor, getResources()
                    .getColor(R.color.default_shadow_color));
        } finally {
            attr.recycle();
        }
    }

    private void init(Context context, AttributeSet attrs) {

        readAttributes(context, attrs);
        // Set padding to compensate shadow
        int compensation = (int) (shadowRadius + Math.abs(shadowDx));
        // The cast truncates: shadowRadius 8.5 and dx -3 give 11 px on each side; top and bottom
        // get no padding, and shadowDy plays no part.
        setPadding(compensation, 0, compensation, 0);
    }

    /**
     * Update background with shadow reflecting shadow parameters
     */
    private void updateBackground(int w, int h) {
        Bitmap bitmap = createShadowBitmap(w, h, cornerRadius, shadowRadius, shadowDx, shadowDy, shadowColor, 0);
        // A BitmapDrawable background fills the view's bounds, so the wider bitmap is scaled to
        // fit them.
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        // setBackground exists only from API 16; this branch uses the older call for API 16 and
        // below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(drawable);
        } else {
            setBackground(drawable);
        }
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // The default reads the background's minimum size, which here would be the bitmap's;
        // returning 0 keeps the background from enlarging the measured height.
        return 0;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        // Same reason for width, where the bitmap is half again wider than the view.
        return 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (needsRedraw) {
            // Cleared before rebuilding so each request produces one rebuild, sized from the
            // layout bounds r-l by b-t.
            needsRedraw = false;
            updateBackground(r - l, b - t);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Bitmap.createBitmap rejects zero or negative sizes, so empty sizes are skipped and no
        // background is built.
        if (w > 0 && h > 0) {
            // Rebuilds when there is no background yet, when size-driven rebuilds are on (the
            // default), or when a redraw is pending.
            if (getBackground() == null || invalidateShadowOnSizeChanged || needsRedraw) {
                needsRedraw = false;
                updateBackground(w, h);
            }
        }
    }

    /**
     * With false, size changes rebuild only when no background exists yet or a redraw is pending.
     */
    public void setInvalidateShadowOnSizeChanged(boolean enabled) {
        invalidateShadowOnSizeChanged = enabled;
    }
}
