package com.landemex.aihotellib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that draws a blurred copy of targetImage behind its content.
 */
public final class RenderscriptLayout extends FrameLayout {
    public final Paint mPaint;
    public Bitmap mRenderscriptBitmap;
    public Bitmap targetImage;

    public final Bitmap getTargetImage() {
        return this.targetImage;
    }

    public final void setTargetImage(Bitmap targetImage) {
        this.targetImage = targetImage;
    }

    public RenderscriptLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mPaint = new Paint();
        // A FrameLayout without a background skips onDraw, where the blurred image is drawn.
        setWillNotDraw(false);
    }

    public RenderscriptLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RenderscriptLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    private final void generateBitmap(Bitmap image) {
        // The image is scaled to the view size, so this must run after layout with a non-zero
        // width and height.
        Bitmap smallBitmap = Bitmap.createScaledBitmap(image, this.getWidth(), this.getHeight(), false);
        Bitmap blurredBitmap = Bitmap.createBitmap(smallBitmap);
        RenderScript renderScript = RenderScript.create(this.getContext());
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation blurInput = Allocation.createFromBitmap(renderScript, smallBitmap);
        Allocation blurOutput = Allocation.createFromBitmap(renderScript, blurredBitmap);
        // 15 is within the 0-25 radius range ScriptIntrinsicBlur accepts.
        blurScript.setRadius(15.0F);
        blurScript.setInput(blurInput);
        blurScript.forEach(blurOutput);
        blurOutput.copyTo(blurredBitmap);
        this.mRenderscriptBitmap = blurredBitmap;
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The blur is computed only once. Changing targetImage later has no effect while a blurred
        // bitmap is cached.
        if (this.mRenderscriptBitmap != null) {
            if (canvas != null) {
                canvas.drawBitmap(this.mRenderscriptBitmap, 0.0F, 0.0F, this.mPaint);
            }
        } else if (this.targetImage != null) {
            this.generateBitmap(this.targetImage);
            if (canvas != null) {
                canvas.drawBitmap(this.mRenderscriptBitmap, 0.0F, 0.0F, this.mPaint);
            }
        }

    }
}
