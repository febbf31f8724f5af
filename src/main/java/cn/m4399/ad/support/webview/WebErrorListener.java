/*
 * Callback that receives the failing URL and an error description.
 */
package cn.m4399.ad.support.webview;

/**
 * 网页加载错误监听
 */
public interface WebErrorListener {
    void onError(String url, String message);
}
