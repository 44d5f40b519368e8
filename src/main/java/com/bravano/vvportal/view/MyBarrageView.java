/*
 * Animates text labels over other content on a translucent SurfaceView drawn from a background
 * thread. addBarrage and addTextOffscreen put TextStyle items into the shared list. Each frame of
 * the loop in run clears the surface and draws every item as its title on a rounded translucent
 * box. It then steps each item by its gravity value, bouncing it off the view edges, and drops
 * items that pass the left limit. surfaceCreated starts that thread and surfaceDestroyed ends it
 * through the running flag. The list is copy-on-write, and both the caller's thread and the
 * drawing thread change it.
 */
package com.bravano.vvportal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.TextFormatUtils;

import app.style.TextStyle;

public class MyBarrageView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    SurfaceHolder sfh;

    /**
     * Direction flags are view fields, not per item: each item's edge checks update them, and an
     * item between the edges moves the way the previous item left them.
     */
    private boolean movingLeft;

    private boolean movingUp;

    private boolean running = true;

    public List<TextStyle> texts = new CopyOnWriteArrayList<>();

    Random random = new Random();

    private Canvas canvas = null;

    /**
     * Holds the item last added offscreen or the item the loop last drew; getText returns it.
     */
    private TextStyle currentText = null;

    private float wMax;
    private float wMin;
    private float hMax;
    private float hMin;

    public MyBarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor attaches the surface callback and sets up the translucent on-top
        // surface, so only views built through it start the drawing thread.
        sfh = this.getHolder();
        sfh.addCallback(this);
        setZOrderOnTop(true);
        sfh.setFormat(PixelFormat.TRANSLUCENT);
    }

    public MyBarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyBarrageView(Context context) {
        super(context);
    }

    public void addBarrage(TextStyle text) {
        // Zero offsets count as unset: X starts at the right edge and Y at a random row above the
        // height. Before layout, width and height are 0, so both stay 0.
        if (text.getOffsetX() == 0) {
            text.setOffsetX(getWidth());
        }
        if (text.getOffsetY() == 0) {
            int h = getHeight();
            if (h > 0) {
                text.setOffsetY(random.nextInt(h));
            }
        }
        texts.add(text);
    }

    public void addTextOffscreen(TextStyle text) {
        currentText = text;
        // The loop removes items whose X is below -getWidth(), so this one is drawn at most once
        // before it leaves the list.
        text.setOffsetX(-getWidth() - 10); //offscreen
        texts.add(text);
    }

    public float getHMAX() {
        return hMax;
    }

    public float getHMIN() {
        return hMin;
    }

    public TextStyle getText() {
        return currentText;
    }

    public float getWMAX() {
        return wMax;
    }

    public float getWMIN() {
        return wMin;
    }

    public void run() {
        Paint paint = null;
        Paint sharedPaint = null;
        ShapeDrawable bgDrawable = null;
        while (running) {
            if (texts.size() == 0) {
                continue;
            }
            try {
                // If the surface can't be locked (a null canvas makes drawColor throw), the thread
                // stops.
                canvas = sfh.lockCanvas();
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            for (int i = 0; i < texts.size(); i++) {
                currentText = texts.get(i);
                if (currentText.getPaint() == null) {
                    // One shared Paint is reused for texts without their own; a text's own Paint
                    // is left untouched.
                    if (sharedPaint == null) {
                        sharedPaint = new Paint();
                    }
                    paint = sharedPaint;
                    paint.setColor(currentText.getColor());
                    paint.setTextSize(TextFormatUtils.spToPx(getContext(), currentText.getSize()));
                    paint.setStrokeWidth(3);
                } else {
                    paint = currentText.getPaint();
                }
                // The background drawable is built once per thread and reused for every item and
                // frame.
                if (bgDrawable == null) {
                    RoundRectShape rr = new RoundRectShape(new float[] { 15, 15, 15, 15, 15, 15, 15, 15 }, null,
                            null);
                    bgDrawable = new ShapeDrawable(rr);
                    bgDrawable.getPaint().setColor(Color.parseColor("#4d000000"));
                    bgDrawable.getPaint().setStyle(Paint.Style.FILL);
                }
                float twidth = paint.measureText(currentText.getTitle());
                float theight = paint.getFontSpacing();
                float WH = 10; //边框大小
                // The box is centred on offset Y. With font spacing 20 and WH 10, offset Y 200
                // gives top 180 and bottom 220. A 100 px title makes the box 140 wide, with text
                // starting 20 in on baseline 200.
                float t = currentText.getOffsetY() - (theight + WH * 2) / 2;
                float l = currentText.getOffsetX();
                float r = currentText.getOffsetX() + (twidth + WH * 4);
                float b = theight + 2 * WH + t;

                //绘制背景
                RectF outerR = new RectF(l, t, r, b);
                bgDrawable.setBounds((int) outerR.left, (int) outerR.top, (int) outerR.right, (int) outerR.bottom);
                bgDrawable.draw(canvas);
                //绘制文本
                canvas.drawText(currentText.getTitle(), currentText.getOffsetX() + 2 * WH, t + theight, paint);
                // 左滑
                if (currentText.getOffsetX() < -getWidth()) {
                    texts.remove(currentText);
                    continue;
                }

                // Reaching the right edge turns X leftwards and reaching 0 turns it rightwards. Y
                // does the same against the height and 0, so items bounce inside the view.
                if (currentText.getOffsetX() >= getWidth()) {
                    movingLeft = true;
                } else if (currentText.getOffsetX() <= 0) {
                    movingLeft = false;
                }
                if (currentText.getOffsetY() >= getHeight()) {
                    movingUp = true;
                } else if (currentText.getOffsetY() <= 0) {
                    movingUp = false;
                }
                if (movingLeft) {
                    // Gravity is the step in pixels per frame on both axes.
                    currentText.setOffsetX(currentText.getOffsetX() - currentText.getGravity());
                } else {
                    currentText.setOffsetX(currentText.getOffsetX() + currentText.getGravity());
                }
                if (movingUp) {
                    currentText.setOffsetY(currentText.getOffsetY() - currentText.getGravity());
                } else {
                    currentText.setOffsetY(currentText.getOffsetY() + currentText.getGravity());
                }

            }
            sfh.unlockCanvasAndPost(canvas);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void setHMAX(float hMAX) {
        hMax = hMAX;
    }

    public void setHMIN(float hMIN) {
        hMin = hMIN;
    }

    public void setWMAX(float wMAX) {
        wMax = wMAX;
    }

    public void setWMIN(float wMIN) {
        wMin = wMIN;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceCreated(SurfaceHolder holder) {
        running = true;
        new Thread(this).start();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // The thread sees this at its next loop check and exits after finishing the current frame.
        running = false;
    }

}
