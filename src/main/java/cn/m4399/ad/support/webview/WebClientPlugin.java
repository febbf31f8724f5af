package cn.m4399.ad.support.webview;

import android.webkit.WebView;

/**
 * 加载Url过程中运行的插件
 */
public interface WebClientPlugin {
    /**
     * @return true表示插件已处理该Url，WebView不再加载它
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);
}
