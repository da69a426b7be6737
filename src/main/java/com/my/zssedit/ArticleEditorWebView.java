package com.my.zssedit;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Editor WebView that runs the editor's JavaScript through evaluateJavascript.
 */
public class ArticleEditorWebView extends EditorWebViewAbstract {

    public ArticleEditorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Executes the javascript code passed into this method in this WebView.
     * @param js String Javascript code to execute
     */
    @Override
    public void execJavaScriptFromString(final String js) {
        // The null callback means any value the script returns is discarded.
        evaluateJavascript(js, null);
    }
}
