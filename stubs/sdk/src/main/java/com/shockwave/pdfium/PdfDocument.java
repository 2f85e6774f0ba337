// Stand-in for pdfium-android's PdfDocument (see PdfiumCore): the pages' sizes in points, and
// the types that android-pdf-viewer hands on.
package com.shockwave.pdfium;

import android.graphics.RectF;

import java.util.List;

public class PdfDocument {

    final List<float[]> pages;

    PdfDocument(List<float[]> pages) {
        this.pages = pages;
    }

    public static class Meta {
    }

    public static class Bookmark {
    }

    /** A link on a page; the stand-in finds none. */
    public static class Link {
        private RectF bounds;
        private Integer destPageIdx;
        private String uri;

        public RectF getBounds() {
            return bounds;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }
    }
}
