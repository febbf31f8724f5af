/*
 * Shows a url in an AlWebView inside a full-screen-style dialog, swaps the page for an error panel
 * when loading fails, and reloads when the panel is tapped. onCreate inflates the layout, attaches
 * a download handler, builds one error listener and starts loading the initial url. The listener
 * stores the failing url and shows the panel; a click on the panel hides it and loads that stored
 * url again with the same listener. The back key walks back through page history and dismisses the
 * dialog once no history remains.
 */
package cn.m4399.ad.support.webview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.m4399.ad.R;
import cn.m4399.ad.support.NetworkUtils;
import cn.m4399.ad.support.download.DownloadHandler;

public class SimpleWebviewDialog extends Dialog {
    private final String initialUrl;
    /**
     * The url last reported as failing; the retry reloads this rather than initialUrl.
     */
    private String currentUrl;

    private AlWebView webView;
    private WebErrorListener loadListener;

    public SimpleWebviewDialog(Context context, String url) {
        super(context, R.style.m4399ad_Dialog_NoTitleBar);

        initialUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399sdk_support_dialog_browse_url);

        webView = findViewById(R.id.m4399sdk_support_webview_universal);
        webView.setDownloadListener(new DownloadHandler());
        loadListener = new WebErrorListener() {
            @Override
            public void onError(String url, String message) {
                currentUrl = url;
                showError(message);
            }
        };
        webView.load(initialUrl, loadListener);
        // Replaces the key listener that AlWebView installed on its inner WebView, because a view
        // holds only one OnKeyListener.
        webView.findViewById(R.id.m4399_support_al_webview).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) return false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (((WebView) v).canGoBack()) {
                        ((WebView) v).goBack(); // 返回网页前一页
                    } else {
                        dismiss();
                    }
                }
                // Returning true for every back event, down or up, keeps it away from the dialog's
                // own handling, so only this listener chooses between going back and dismissing.
                return true;
            }
        });
    }

    @Override
    public void show() {
        // The animation is set on the window before super.show() so it applies to this appearance.
        if (null != getWindow())
            getWindow().setWindowAnimations(R.style.m4399ad_Anim_Slide);
        super.show();
    }

    private void showError(String message) {
        webView.setVisibility(View.GONE);

        ImageView errorImage = findViewById(R.id.m4399sdk_support_iv_network_error);
        TextView errorMessage = findViewById(R.id.m4399sdk_support_tv_network_error);
        // The icon depends on NetworkUtils: the network image when it reports a network error, the
        // server image otherwise; the text is the message passed to the listener.
        if (NetworkUtils.isNetworkError()) {
            errorImage.setImageResource(R.drawable.m4399sdk_support_ic_network_error);
        } else {
            errorImage.setImageResource(R.drawable.m4399sdk_support_ic_server_error);
        }
        errorMessage.setText(message);

        RelativeLayout rlNetworkError = findViewById(R.id.m4399sdk_support_ripple_network_error);
        rlNetworkError.setVisibility(View.VISIBLE);
        // Set each time an error is shown, replacing the previous listener; v is the panel itself,
        // which hideErrorView hides.
        rlNetworkError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorView(v);
                webView.load(currentUrl, loadListener);
            }
        });
    }

    private void hideErrorView(View v) {
        webView.setVisibility(View.VISIBLE);
        v.setVisibility(View.GONE);
    }
}
