/*
 * Stand-in for android-pdf-viewer's PDFView, which no registry here serves. It renders nothing:
 * fromFile(file).load() keeps the file and shows its name.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.File;

public class PDFView extends TextView {
    private File file;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        // May be called from any thread: the view is updated on its own.
        public void load() {
            PDFView.this.file = file;
            post(new Runnable() {
                @Override
                public void run() {
                    setText(file.getName());
                }
            });
        }
    }
}
