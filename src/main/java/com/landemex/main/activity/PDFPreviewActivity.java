package com.landemex.main.activity;

import app.res.R;

import android.os.Bundle;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.landemex.aihotellib.activity.BaseLibActivity;

import app.res.ViewIds;

import f.p.c.Intrinsics;

import h.Call;
import h.Callback;
import h.OkHttpClient;
import h.Request;
import h.Response;
import h.ResponseBody;

import e.b.a.a.j.OnErrorListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * Screen that downloads a PDF from the "url" intent extra and shows it in the pdf_view widget.
 */
public final class PDFPreviewActivity extends BaseTitleActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pdf_preview);
        ((TextView)this.findViewById(ViewIds.txt_center)).setText((CharSequence)"在线预览");
        String url = this.getIntent().getStringExtra("url");
        OkHttpClient client = (new OkHttpClient()).t().a();
        Request request = (new Request.Builder()).b(url).b().a();
        client.a(request).a((Callback)(new Callback() {
            // A network failure shows the same message as a bad response.
            public void onFailure(Call call, IOException e) {
                Intrinsics.b(call, "call");
                Intrinsics.b(e, "e");
                PDFPreviewActivity.this.show("文件下载失败！~");
            }

            public void onResponse(Call call, Response response) {
                Intrinsics.b(call, "call");
                Intrinsics.b(response, "response");
                ResponseBody body = response.a();
                // Anything other than HTTP 200, or a response without a body, is treated as a
                // failed download.
                if (response.e() != 200 || body == null) {
                    PDFPreviewActivity.this.show("文件下载失败！~");
                    return;
                }

                // The stream is read later on the main thread, so the response body is not closed
                // here.
                final InputStream stream = body.a();
                // The PDF view must be set up on the main thread
                BaseLibActivity.Companion.getMainHandler().post((Runnable)(new Runnable() {
                    public final void run() {
                        // The configurator options are passed positionally by their one-letter
                        // names, so their meanings come only from the PDFView library.
                        PDFView.Configurator configurator = ((PDFView)PDFPreviewActivity.this.findViewById(ViewIds.pdf_view)).fromStream(stream);
                        configurator.c(false);
                        configurator.b(true);
                        configurator.a(0);
                        configurator.a(false);
                        configurator.a((String)null);
                        configurator.a((OnErrorListener)null);
                        // The PDF is not shown until this call.
                        configurator.a();
                    }
                }));
            }
        }));
    }
}
