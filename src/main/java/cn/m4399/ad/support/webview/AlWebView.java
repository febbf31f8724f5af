/*
 * Wraps a WebView and a progress bar, inflated from one layout, and sets up the WebView's settings
 * and clients so callers only need load, stop and release. Construction inflates the layout and
 * wires a back-key handler. It then applies the settings and installs an AlWebViewClient plus a
 * chrome client that drives the progress bar and watches page titles. load() stores the url and
 * error listener, hands the listener and plugins to the view client, and then starts loading; the
 * chrome client reads those same fields when a title arrives. After release(), which also runs on
 * detach, the internal WebView is null, so only release may be called again.
 */
package cn.m4399.ad.support.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.m4399.ad.R;

/**
 * 封装WebView，简化其调用
 */
public class AlWebView extends LinearLayout {
    /**
     * Assigned in initView and set back to null by release(), which uses the null as its
     * already-released marker.
     */
    private WebView webView;
    private AlWebViewClient webViewClient;
    private ProgressBar progressBar;

    /**
     * Both are set by load() and read by the chrome client's title check; url is the value
     * reported to the listener.
     */
    private WebErrorListener errorListener;
    private String url;

    /**
     * Title fragments from a resource array; a received page title that contains any one of them
     * is treated as an error page.
     */
    private final String[] errorTitles;

    public AlWebView(Context context) {
        super(context);

        // Loaded before initView so the chrome client installed there has the array ready for the
        // first title it receives.
        errorTitles = context.getResources().getStringArray(R.array.m4399sdk_support_error_web_titles);
        initView(context);
    }

    public AlWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        errorTitles = context.getResources().getStringArray(R.array.m4399sdk_support_error_web_titles);
        initView(context);
    }

    private void initView(Context context) {
        final LayoutInflater factory = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout, so both widgets are found by id under the returned view.
        final View view = factory.inflate(R.layout.m4399sdk_support_webview_with_progress, this);
        webView = view.findViewById(R.id.m4399_support_al_webview);
        // The back key is consumed only on ACTION_DOWN while page history exists; otherwise
        // returning false leaves the key for the rest of the view hierarchy.
        webView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack(); // 返回网页前一页
                        return true;
                    }
                }
                return false;
            }
        });
        progressBar = view.findViewById(R.id.m4399sdk_support_al_webview_hpb);
        initClients();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Disable scale.
        webSettings.setSupportZoom(false); // Disable zoom control button.
        webSettings.setBuiltInZoomControls(true); // Activate zoom gesture.
        // DOM storage
        webSettings.setDomStorageEnabled(true);
        // Strictly greater than LOLLIPOP, so this applies only from API 22 upward.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // https pages load no http resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // True from KITKAT (API 19) upward; on older versions images are not loaded automatically.
        webSettings.setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
    }

    private void initClients() {
        // Settings are applied before the clients are attached, so they are in place before any
        // page loads.
        initSettings();

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        webViewClient = new AlWebViewClient(getContext(), this);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is filled and then hidden after 400 ms, so the full bar shows
                // briefly; any lower value makes it visible again, e.g. a new navigation reporting
                // 10 shows the bar at 10.
                if (newProgress == 100) {
                    progressBar.setProgress(newProgress);
                    progressBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(GONE);
                        }
                    }, 400);
                } else {
                    progressBar.setVisibility(VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Checked only when load() supplied a listener; the first fragment found in the
                // title reports url and title, and the loop then stops, so several matching
                // fragments still give one callback.
                if (null != errorListener) {
                    for (String errorTitle : errorTitles) {
                        if (null == title || !title.contains(errorTitle)) continue;
                        errorListener.onError(url, title);
                        view.loadUrl("about:blank"); // 避免出现默认的错误界面
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching releases the WebView, so a view that is removed and later re-added has no
        // WebView left to load into.
        release();
    }

    public void release() {
        if (null == webView) return; // 已释放
        // Swaps in plain clients before destroy so no further callbacks reach this view or the
        // AlWebViewClient being released.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.destroy();
        webView = null;
        webViewClient.release();
        webViewClient = null;
        errorListener = null;
    }

    public void stopLoading() {
        webView.stopLoading();
    }
    /**
     * 是否忽略https证书错误.
     * @param shouldIgnoreSslError true表示忽略ssl证书错误,false表示不忽略
     */
    public void setShouldIgnoreSslError(boolean shouldIgnoreSslError) {
        // Delegates to the view client, so it must be called before release().
        webViewClient.setShouldIgnoreSslError(shouldIgnoreSslError);
    }

    /**
     * 加载Url
     *
     * @param url 待加载的Url
     * @param errorListener 网页加载错误监听
     * @param plugins 加载Url过程中需运行的插件
     */
    public void load(String url, WebErrorListener errorListener, WebClientPlugin... plugins) {
        // The listener and plugins are handed to the view client before loadUrl so they are in
        // place for the first callbacks of this load.
        this.url = url;
        this.errorListener = errorListener;

        webViewClient.setErrorListener(errorListener);
        webViewClient.setPlugins(plugins);
        webView.loadUrl(url);
    }

    /**
     * 设置下载监听器，如果要自定义下载任务，可通过DownloadListener向用户提供选择。
     * @param listener 下载监听器。
     */
    public void setDownloadListener(DownloadListener listener) {
        webView.setDownloadListener(listener);
    }
}
