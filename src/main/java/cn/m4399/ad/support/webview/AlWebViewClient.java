/*
 * Routes a WebView's callbacks. Navigation is offered to each plugin in array order, and the first
 * plugin that claims a URL stops the WebView from loading it. Load errors go to the listener, and
 * certificate errors either proceed or get the default handling, depending on the flag. release()
 * drops the listener and empties the plugins, so later URLs load normally and later errors go
 * unreported.
 */
package cn.m4399.ad.support.webview;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * AlWebView的WebViewClient：运行插件、报告加载错误、按设置处理https证书错误
 */
public class AlWebViewClient extends WebViewClient {
    private boolean shouldIgnoreSslError;
    private WebErrorListener errorListener;
    /**
     * Starts as an empty array, so every URL loads until setPlugins is called.
     */
    private WebClientPlugin[] plugins = new WebClientPlugin[0];

    /** 插件和监听器由load()设置，这里不需要context和alWebView */
    public AlWebViewClient(Context context, AlWebView alWebView) {
    }

    public void setShouldIgnoreSslError(boolean shouldIgnoreSslError) {
        this.shouldIgnoreSslError = shouldIgnoreSslError;
    }

    public void setErrorListener(WebErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setPlugins(WebClientPlugin[] plugins) {
        this.plugins = plugins;
    }

    public void release() {
        errorListener = null;
        // Emptied rather than set to null, so the loop in shouldOverrideUrlLoading still runs
        // safely after release.
        plugins = new WebClientPlugin[0];
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        for (WebClientPlugin plugin : plugins) {
            if (plugin.shouldOverrideUrlLoading(view, url)) return true;
        }
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (null != errorListener) {
            errorListener.onError(failingUrl, description);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (shouldIgnoreSslError) {
            handler.proceed();
        } else {
            // The default handling cancels the load, as the cancel answer in WebViewTest shows.
            super.onReceivedSslError(view, handler, error);
        }
    }
}
