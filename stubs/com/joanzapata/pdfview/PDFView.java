// Stand-in for android-pdfview's PDFView (com.joanzapata.pdfview:android-pdfview), which no public
// Maven registry serves. It renders with Android's own PdfRenderer: one page at a time, fitted to
// the view's width, and a horizontal swipe turns to the next or previous page.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;

public class PDFView extends View {
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    private int currentPage;
    private Bitmap pageBitmap;
    private float downX;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PDFView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private boolean showMinimap;

        private Configurator(File file) {
            this.file = file;
        }

        /** Whether a small map of the visible part of a zoomed page is drawn; this view does not zoom, so it draws none. */
        public Configurator showMinimap(boolean showMinimap) {
            this.showMinimap = showMinimap;
            return this;
        }

        /** Opens the file and shows its first page. */
        public void load() {
            // The file is opened and its first page drawn on the calling thread, before load
            // returns; android-pdfview's load decodes the document in a background task.
            open(file);
        }
    }

    private void open(File pdf) {
        recycle();
        currentPage = 0;
        try {
            descriptor = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException e) {
            Log.e("PDFView", "cannot open " + pdf, e);
            recycle();
        }
        renderPage();
    }

    /** Closes the document and frees the page shown. */
    public void recycle() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
            descriptor = null;
        }
        pageBitmap = null;
    }

    public int getPageCount() {
        return renderer == null ? 0 : renderer.getPageCount();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    private void renderPage() {
        if (renderer == null || getWidth() <= 0 || currentPage >= renderer.getPageCount()) {
            invalidate();
            return;
        }
        PdfRenderer.Page page = renderer.openPage(currentPage);
        int width = getWidth();
        int height = Math.max(1, Math.round((float) page.getHeight() * width / page.getWidth()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        pageBitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        renderPage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (renderer == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > getWidth() / 5f) {
                int target = currentPage + (dx < 0 ? 1 : -1);
                if (target >= 0 && target < renderer.getPageCount()) {
                    currentPage = target;
                    renderPage();
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageBitmap != null) {
            float top = Math.max(0, (getHeight() - pageBitmap.getHeight()) / 2f);
            canvas.drawBitmap(pageBitmap, 0, top, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }
}
