/*
 * Loads each image referenced in HTML shown in a TextView through the Fresco image pipeline,
 * returning an empty placeholder drawable at once. When the decoded bitmap arrives, it is wrapped
 * in a BitmapDrawable and shrunk to the width limit if wider. It is then placed inside the
 * placeholder, and the TextView's text is re-set on the UI thread so the new size is laid out. The
 * constructor captures the context and the width limit that getDrawable relies on.
 */
package com.landemex.aihotellib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.widget.TextView;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.landemex.aihotellib.utils.DisplayUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;

/**
 * 自定义富文本摘要中的URL处理类
 * <br>
 */
public class UrlImageGetter implements Html.ImageGetter {

    public TextView mTextView;
    public Context context;
    public int mWidth = 0;

    public UrlImageGetter(TextView mTextView) {
        this.mTextView = mTextView;
        context = this.mTextView.getContext();
        // Images wider than DisplayUtils.getWidth() minus dip2px(24) are scaled down to this
        // value.
        mWidth = DisplayUtils.getWidth() - DisplayUtils.dip2px(context, 24);
    }

    @Override
    public Drawable getDrawable(String source) {
        // Html keeps this same object in its span, so later setDrawable and setBounds calls change
        // what is shown; until then its bounds are the empty default.
        final URLDrawable urlDrawable = new URLDrawable();

        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(source));
        imageRequestBuilder.setProgressiveRenderingEnabled(true);
        ImageRequest imageRequest = imageRequestBuilder.build();
        // With CallerThreadExecutor the callback runs on whatever thread the pipeline delivers on,
        // which is why the TextView update below is posted.
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context).subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                // 拷贝一份
                Bitmap mBitmap = Bitmap.createBitmap(bitmap);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), mBitmap);
                if (mBitmap != null) {
                    int w = mBitmap.getWidth();
                    int h = mBitmap.getHeight();

                    //超出可用宽度时等比缩放
                    if (w > mWidth) {
                        // Keeps the aspect ratio with integer division, e.g. 2000x1000 with mWidth
                        // 1008 becomes 1008x504.
                        h = mWidth * h / w;
                        w = mWidth;
                    }
                    // The inner drawable paints into these bounds.
                    bitmapDrawable.setBounds(0, 0, w, h);

                    ((URLDrawable) urlDrawable).setDrawable(bitmapDrawable);
                    // The wrapper's bounds are the size the TextView reserves for the image.
                    urlDrawable.setBounds(0, 0, w, h);
                }
                // 下载完重绘
                mTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        mTextView.invalidate();
                        // Re-setting the same text makes the TextView measure the spans again;
                        // invalidate alone would redraw at the old, empty size.
                        mTextView.setText(mTextView.getText());
                    }
                });
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {

            }
        }, CallerThreadExecutor.getInstance());
        //设置占位图
        com.facebook.drawee.generic.GenericDraweeHierarchyBuilder builder = new com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(context.getResources());
        builder.setFadeDuration(300);
        builder.setProgressBarImage(new ProgressBarDrawable());
        com.facebook.drawee.view.DraweeHolder.create(builder.build(), context);
        return urlDrawable;
    }

    /**
     * Placeholder that paints the delegate once it is set and nothing before that.
     */
    public static class URLDrawable extends BitmapDrawable {
        public Drawable drawable;

        public URLDrawable() {
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }
}
