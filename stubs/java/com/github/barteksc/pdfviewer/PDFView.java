// Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer), not rebuilt here: it renders
// through the native pdfium library, which does not exist on this machine, so the view stays empty
// and loading a document draws nothing. The one-letter names are the ones the app's code calls.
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

    /** fromFile */
    public Configurator a(File file) {
        return fromFile(file);
    }

    /** recycle: frees the rendered pages; there are none. */
    public void b() {
    }

    /** How to show the document: a(int) default page, a(boolean) swipe, a() / load() load it. */
    public class Configurator {
        public Configurator a(int defaultPage) {
            return this;
        }

        public Configurator a(boolean enableSwipe) {
            return this;
        }

        public void a() {
            load();
        }

        public void load() {
        }
    }
}
