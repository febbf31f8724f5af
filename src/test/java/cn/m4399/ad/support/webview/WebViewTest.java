/*
 * Robolectric tests for the web view support code. They cover AlWebView's loading, progress bar,
 * error reports and back key, and SSL handling under the ignore flag. They also cover
 * SimpleWebviewDialog's error panel, retry and back behaviour, and DownloadHandler saving a file
 * served by a local HTTP server. Each test builds its own views on the activity created in
 * start().
 */
package cn.m4399.ad.support.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.m4399.ad.R;
import cn.m4399.ad.support.download.DownloadHandler;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    /**
     * Page that every test loads. The shadow WebView only records loaded URLs, so no request is
     * made.
     */
    private static final String URL = "https://example.com/page";
    private Activity activity;

    @Before
    public void start() {
        // A fresh, fully set-up activity for each test, so no views carry over between tests.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** WebView hands its key events to its provider, so a key goes to its OnKeyListener here. */
    private static void press(View view, int keyCode) {
        // Reads View's private fields mListenerInfo and mOnKeyListener by reflection. A view
        // without a key listener gives null here.
        View.OnKeyListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mListenerInfo"), "mOnKeyListener");
        listener.onKey(view, keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private static ShadowWebView inner(View root) {
        // Returns the shadow of the WebView that AlWebView holds, used to inspect loaded URLs and
        // the installed clients.
        return shadowOf((WebView) root.findViewById(R.id.m4399_support_al_webview));
    }

    @Test
    public void alWebViewLoadsShowsProgressAndReportsErrorPages() {
        AlWebView view = new AlWebView(activity);
        activity.setContentView(view);
        final List<String> errors = new ArrayList<String>();
        view.load(URL, new WebErrorListener() {
            @Override
            public void onError(String url, String message) {
                errors.add(url + " " + message);
            }
        });
        ShadowWebView web = inner(view);
        // load() must hand the URL to the inner WebView at once.
        assertEquals(URL, web.getLastLoadedUrl());

        ProgressBar progress = (ProgressBar) view.findViewById(R.id.m4399sdk_support_al_webview_hpb);
        // Drives the chrome client directly; at 40 percent the bar is visible.
        web.getWebChromeClient().onProgressChanged(null, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        web.getWebChromeClient().onProgressChanged(null, 100);
        // The bar is hidden by posted work rather than at once, so the main looper idles 500 ms
        // before GONE is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, progress.getVisibility());

        WebView webView = (WebView) view.findViewById(R.id.m4399_support_al_webview);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        // An ordinary title reports nothing. A title such as 404 Not Found is reported as one
        // error with the URL, and the view then loads about:blank.
        web.getWebChromeClient().onReceivedTitle(webView, "Example");
        web.getWebChromeClient().onReceivedTitle(webView, "404 Not Found");
        assertEquals("[" + URL + " 404 Not Found]", errors.toString());
        assertEquals("about:blank", web.getLastLoadedUrl());

        // A network error from the client becomes the second entry, formatted as the URL, a space
        // and the description.
        web.getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", URL);
        assertEquals(URL + " net::ERR_NAME_NOT_RESOLVED", errors.get(1));

        // While there is history, back goes back once.
        web.setCanGoBack(true);
        press(webView, KeyEvent.KEYCODE_BACK);
        assertEquals(1, web.getGoBackInvocations());

        view.release();
        // Removes the activity's window so the released view is detached.
        activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
    }

    @Test
    public void sslErrorsProceedOnlyWhenIgnored() {
        AlWebView view = new AlWebView(activity);
        final List<String> answers = new ArrayList<String>();
        // Records the client's answers so their order can be checked.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        SslError error = new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, URL);
        // Without the flag the default handling cancels. After setShouldIgnoreSslError(true) the
        // same error proceeds, giving cancel, then proceed.
        inner(view).getWebViewClient().onReceivedSslError(null, handler, error);
        view.setShouldIgnoreSslError(true);
        inner(view).getWebViewClient().onReceivedSslError(null, handler, error);
        assertEquals("[cancel, proceed]", answers.toString());
    }

    @Test
    public void dialogShowsErrorPanelRetriesOnTapAndGoesBackOrClosesOnBack() {
        SimpleWebviewDialog dialog = new SimpleWebviewDialog(activity, URL);
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        WebView webView = (WebView) root.findViewById(R.id.m4399_support_al_webview);
        ShadowWebView web = shadowOf(webView);
        // Showing the dialog loads the URL straight away.
        assertEquals(URL, web.getLastLoadedUrl());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, an error title shows the network-error panel with the
        // network-error picture.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        web.getWebChromeClient().onReceivedTitle(webView, "Webpage not available");
        View panel = root.findViewById(R.id.m4399sdk_support_ripple_network_error);
        ImageView picture = (ImageView) root.findViewById(R.id.m4399sdk_support_iv_network_error);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Webpage not available", ((TextView) root.findViewById(R.id.m4399sdk_support_tv_network_error)).getText().toString());
        assertEquals(R.drawable.m4399sdk_support_ic_network_error, shadowOf(picture.getDrawable()).getCreatedFromResId());

        // Tapping the panel hides it and reloads the same URL.
        panel.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(URL, web.getLastLoadedUrl());

        // With a connected Wi-Fi network, a server error title shows the server-error picture
        // instead.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        web.getWebChromeClient().onReceivedTitle(webView, "500 Internal Server Error");
        assertEquals(R.drawable.m4399sdk_support_ic_server_error, shadowOf(picture.getDrawable()).getCreatedFromResId());

        // A key other than back leaves the dialog open. Back goes back while there is history and
        // closes the dialog once there is none.
        press(webView, KeyEvent.KEYCODE_A);
        assertTrue(dialog.isShowing());
        web.setCanGoBack(true);
        press(webView, KeyEvent.KEYCODE_BACK);
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(dialog.isShowing());
        web.setCanGoBack(false);
        press(webView, KeyEvent.KEYCODE_BACK);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void downloadHandlerSavesIntoDownloads() throws Exception {
        final byte[] body = "report".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/report.txt", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "report.txt");
        try {
            // The Content-Disposition header names the file report.txt, so it lands in Downloads
            // under that name.
            new DownloadHandler().onDownloadStart("http://127.0.0.1:" + server.getAddress().getPort() + "/files/report.txt",
                    "test", "attachment; filename=\"report.txt\"", "text/plain", body.length);
            // The download runs on its own thread, so the test polls up to 50 times at 100 ms,
            // about five seconds, until the file reaches the body length.
            for (int i = 0; i < 50 && file.length() < body.length; i++) {
                Thread.sleep(100);
            }
        } finally {
            // Stopped in finally, so the port is freed even if the wait throws.
            server.stop(0);
        }
        assertTrue(file.exists());
        assertEquals("report", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
