/*
 * Singleton that answers a WebView's new-window request with a throwaway WebView. That WebView is
 * never shown and exists only to catch the first URL the new window tries to load, which it sends
 * to the app's WebView registered by PWebView.
 */
package common;

import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * H5 页面弹窗（window.open）：应用只有一个窗口，新窗口请求的地址在应用的网页视图中打开。
 */
public class WebWindowHelper {
    public static final WebWindowHelper instance = new WebWindowHelper();

    public WebView appWebView;//由 PWebView 创建时设置

    public static WebWindowHelper getInstance() {
        return instance;
    }

    public void setWebView(WebView webView) {
        this.appWebView = webView;
    }

    public void handleCreateWindow(Message resultMsg) {
        WebView popup = new WebView(appWebView.getContext());
        popup.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                appWebView.loadUrl(url);
                // Returning true cancels the load inside the popup, so the page opens only in the
                // app's WebView.
                return true;
            }
        });
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(popup);
        resultMsg.sendToTarget();
    }
}
