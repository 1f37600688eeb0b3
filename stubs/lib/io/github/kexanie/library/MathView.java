// Stand-in for the kexanie MathView library (not served by any registry): a WebView that shows the
// given text as an HTML page. The typesetting engine is recorded; no script is loaded.
package io.github.kexanie.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MathView extends WebView {

    public static class Engine {
        public static final int KATEX = 0;
        public static final int MATHJAX = 1;
    }

    private int engine = Engine.KATEX;

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEngine(int engine) {
        this.engine = engine;
    }

    public void setText(String text) {
        loadDataWithBaseURL(null, "<html><body>" + text + "</body></html>", "text/html", "utf-8", null);
    }
}
