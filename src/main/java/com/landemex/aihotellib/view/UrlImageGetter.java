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

import g.a.d.b.a_2;
import g.a.e.c;
import g.a.j.f.b;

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
        mWidth = DisplayUtils.getWidth() - DisplayUtils.dip2px(context, 24);
    }

    @Override
    public Drawable getDrawable(String source) {
        final URLDrawable urlDrawable = new URLDrawable();

        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.b(Uri.parse(source));
        imageRequestBuilder.b(true);
        ImageRequest imageRequest = imageRequestBuilder.a();
        g.a.g.b.a.c.a().a(imageRequest, context).a(new b() {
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
                        h = mWidth * h / w;
                        w = mWidth;
                    }
                    bitmapDrawable.setBounds(0, 0, w, h);

                    ((URLDrawable) urlDrawable).setDrawable(bitmapDrawable);
                    urlDrawable.setBounds(0, 0, w, h);
                }
                // 下载完重绘
                mTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        mTextView.invalidate();
                        mTextView.setText(mTextView.getText());
                    }
                });
            }

            @Override
            public void onFailureImpl(c dataSource) {

            }
        }, a_2.a());
        //设置占位图
        g.a.g.g.b builder = new g.a.g.g.b(context.getResources());
        builder.a(300);
        builder.f(new ProgressBarDrawable());
        g.a.g.j.b.a(builder.a(), context);
        return urlDrawable;
    }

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
