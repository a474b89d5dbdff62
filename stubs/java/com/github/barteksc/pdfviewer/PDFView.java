// Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer), not rebuilt here: it renders
// through the native pdfium library, which does not exist on this machine, so the view stays empty
// and loading a document draws nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;

public class PDFView extends FrameLayout {
    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator();
    }

    /** Frees the rendered pages; there are none. */
    public void recycle() {
    }

    /** How to show the document: defaultPage, enableSwipe, and load() loads it. */
    public class Configurator {
        public Configurator defaultPage(int defaultPage) {
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public void load() {
        }
    }
}
