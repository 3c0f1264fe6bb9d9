/*
 * WebChromeClient that logs every page console message with its source id and leaves prompts to
 * the default handling.
 */
package com.misaza.cloudgame.core.wv;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ralsatec.official.util.Logger;

public class WebChromeClient1 extends WebChromeClient {
    private final WebViewHandler handler;
    public WebChromeClient1(WebViewHandler h) {
        super();

        this.handler = h;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Logger.d("CONSOLE[" + consoleMessage.sourceId() + "] " + consoleMessage.message());

        // Returning false lets the default console handling run as well.
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
