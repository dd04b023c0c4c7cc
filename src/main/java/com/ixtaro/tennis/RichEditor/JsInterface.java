/*
 * Keeps one HTML string from construction and returns it to WebView JavaScript via setContent.
 */
package com.ixtaro.tennis.RichEditor;

import android.webkit.JavascriptInterface;

public class JsInterface {
    private String mContent;

    public JsInterface(String content){
        mContent = content;
    }

    @JavascriptInterface
    public String setContent(){
        return mContent;
    }
}
