/*
 * Compound view that stacks a button bar above a WebView, with the buttons driving the WebView's
 * history and reload. The WebView's chrome client is a BridgeChromeClient whose file-chooser and
 * new-window listeners callers set afterwards. The WebView is also registered with the
 * WebWindowHelper singleton, so window.open requests can load back into it. loadUrl remembers the
 * first address it is given, and the go button reloads that address.
 */
package com.dyd.library.webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import app.webbridge.BridgeChromeClient;
import app.webbridge.IdResources;
import app.webbridge.VersionInfo;

import common.WebWindowHelper;

/**
 * 应用的网页视图：控制栏（后退、前进、转到、刷新）在上，WebView 在下。
 */
public class PWebView extends LinearLayout {
    public WebView webView;
    /**
     * Created with the field, before the constructor body runs, so the listener setters below work
     * at any time after construction.
     */
    public BridgeChromeClient chromeClient = new BridgeChromeClient();
    public LinearLayout controller;
    public String firstUrl;//“转到”按钮加载的地址

    public PWebView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        controller = new LinearLayout(context);
        // Added before the WebView, so the vertical layout places the button bar on top.
        addView(controller);
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with the next line, this lets page scripts request new windows, which then
        // reach the chrome client's create-window path.
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient());//链接留在应用内打开
        webView.setWebChromeClient(chromeClient);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addControl(IdResources.controller_back, "back", new OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goBack();
            }
        });
        addControl(IdResources.controller_forward, "forward", new OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goForward();
            }
        });
        addControl(IdResources.controller_go, "go", new OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(firstUrl);
            }
        });
        addControl(IdResources.controller_refresh, "reload", new OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        // The helper holds one WebView, so the most recently built PWebView is the one that popups
        // load into.
        WebWindowHelper.getInstance().setWebView(webView);
    }

    private void addControl(int id, String word, OnClickListener action) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(word);
        button.setOnClickListener(action);
        controller.addView(button);
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        // Only the first address sticks: loadUrl(A) followed by loadUrl(B) leaves the go button
        // loading A.
        if (firstUrl == null) {
            firstUrl = url;
        }
        webView.loadUrl(url);
    }

    public void attachVcObject() {
        webView.addJavascriptInterface(new VersionInfo(getContext()), "vc");
    }

    public void hideController() {
        // GONE rather than INVISIBLE, so the bar also gives up its space to the WebView.
        controller.setVisibility(GONE);
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void setOpenFileChooserCallBack(BridgeChromeClient.FileChooserListener listener) {
        chromeClient.setFileChooserListener(listener);
    }

    public void setCreateWindowCallBack(BridgeChromeClient.CreateWindowListener listener) {
        chromeClient.setCreateWindowListener(listener);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }
}
