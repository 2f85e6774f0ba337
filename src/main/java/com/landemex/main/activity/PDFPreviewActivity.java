/*
 * Downloads a PDF from the URL passed in the intent and shows it in an on-screen PDF view.
 * onCreate builds an OkHttp GET request and queues it, so the download runs off the main thread. A
 * failed call or a bad response leads to a call to show with a failure message. A successful
 * body's byte stream is posted to the main handler, which feeds it to the PDF view and loads it.
 */
package com.landemex.main.activity;

import app.res.R;

import android.os.Bundle;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.landemex.aihotellib.activity.BaseLibActivity;

import app.res.ViewIds;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;


import java.io.IOException;
import java.io.InputStream;

public final class PDFPreviewActivity extends BaseTitleActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pdf_preview);
        ((TextView)this.findViewById(ViewIds.txt_center)).setText("在线预览");
        // The address comes only from the "url" string extra, which the starting intent must
        // supply.
        String url = this.getIntent().getStringExtra("url");
        OkHttpClient client = (new OkHttpClient()).newBuilder().build();
        Request request = (new Request.Builder()).url(url).get().build();
        // enqueue returns at once, so onCreate finishes before any callback runs, and the
        // callbacks arrive on an OkHttp thread.
        client.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(e, "e");
                PDFPreviewActivity.this.show("文件下载失败！~");
            }

            public void onResponse(Call call, Response response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                ResponseBody body = response.body();
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // takes the failure path.
                if (response.code() != 200 || body == null) {
                    PDFPreviewActivity.this.show("文件下载失败！~");
                    return;
                }

                // The stream is not read here; the posted runnable captures it and reads it later
                // on the main thread.
                final InputStream stream = body.byteStream();
                // The PDF view must be set up on the main thread
                BaseLibActivity.Companion.getMainHandler().post(new Runnable() {
                    public final void run() {
                        PDFView.Configurator configurator = ((PDFView)PDFPreviewActivity.this.findViewById(ViewIds.pdf_view)).fromStream(stream);
                        configurator.swipeHorizontal(false);
                        configurator.enableDoubletap(true);
                        // Page index 0 opens the document at its first page.
                        configurator.defaultPage(0);
                        configurator.enableAnnotationRendering(false);
                        // A null password supports only PDFs that are not password-protected.
                        configurator.password(null);
                        configurator.onError(null);
                        configurator.load();
                    }
                });
            }
        });
    }
}
