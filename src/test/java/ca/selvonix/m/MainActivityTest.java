/*
 * Starts MainActivity under Robolectric and checks what the user meets: the first page and its
 * bridges, login hand-off from intent extras, the file chooser dialog, window.open handling, the
 * back key and the version the page can read. start runs the full lifecycle setup, extras builds
 * an intent from key-value pairs, and web reaches the shadow of the activity's WebView, where
 * loaded URLs and registered interfaces are read back.
 */
package ca.selvonix.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.webbridge.IdResources;
import app.webbridge.VersionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowFileChooserParams.class)
public class MainActivityTest {

    /** parseResult needs the WebView engine, which Robolectric lacks. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // Only a RESULT_OK answer that carries data becomes a one-element array; a cancel or a
            // missing intent gives null, which is what the page receives in the cancel and no-app
            // cases below.
            return resultCode == Activity.RESULT_OK && data != null ? new Uri[] {data.getData()} : null;
        }
    }

    static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static Intent extras(String... keysAndValues) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Arguments are read as key-value pairs; an odd count would make keysAndValues[i + 1] run
        // past the end.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        return intent;
    }

    static ShadowWebView web(MainActivity activity) {
        return shadowOf(activity.webView.getWebView());
    }

    @Test
    public void startLoadsHomeWithBridgesAndHidesBars() {
        MainActivity activity = start(null);
        WebView webView = activity.webView.getWebView();
        assertEquals("https://m.shop.example", web(activity).getLastLoadedUrl());
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" ExampleShop android"));
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertFalse(activity.getSupportActionBar().isShowing());
        // The back button's parent is PWebView's controller bar, the layout that hideController
        // hides.
        View controller = (View) activity.webView.findViewById(IdResources.controller_back).getParent();
        assertEquals(View.GONE, controller.getVisibility());
        // These four names are the bridges the page can call; vc is the name under which
        // attachVcObject registers VersionInfo.
        for (String name : new String[] {"dydwxobj", "control", "alipay", "vc"}) {
            assertNotNull(name, web(activity).getJavascriptInterface(name));
        }
    }

    @Test
    public void loginExtrasHandTheUserToThePageEscaped() {
        MainActivity activity = start(extras("name", "O'B\\", "unionid", "u1", "avatar", "a.png"));
        // With login extras, the first load is the login route rather than home.
        assertEquals("https://m.shop.example/index.php?route=account/login", web(activity).getLastLoadedUrl());
        web(activity).getWebViewClient().onPageFinished(activity.webView.getWebView(), "https://m.shop.example/");
        // The name O'B\ arrives as O\'B\\, with each quote and backslash prefixed by a backslash,
        // inside u1,O\'B\\,a.png, which is unionid, name and avatar, each followed by a comma.
        assertEquals("javascript:androidWechatLogin('u1,O\\'B\\\\,a.png,')", web(activity).getLastLoadedUrl());
        activity.webView.loadUrl("https://m.shop.example/account");//登录后站内跳转，不再重复登录
        web(activity).getWebViewClient().onPageFinished(activity.webView.getWebView(), "https://m.shop.example/account");
        // After the next page finish the account URL is still the last one loaded, so the login
        // script is sent only once.
        assertEquals("https://m.shop.example/account", web(activity).getLastLoadedUrl());

        MainActivity other = start(extras("cn.jpush.android.ALERT", "hi"));
        // A push-opened start with only the alert extra is not a login and stays at home.
        assertEquals("https://m.shop.example", web(other).getLastLoadedUrl());
    }

    @Test
    public void fileChooserHandsThePickedFileOrNullToThePage() {
        MainActivity activity = start(null);
        WebView webView = activity.webView.getWebView();
        final List<Uri[]> received = new ArrayList<>();
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
        };

        // Opening the chooser shows the selection dialog, and tapping album starts a picker for
        // the intent from createIntent.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, received::add, params);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_select_pictrue_album).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Uri picked = Uri.parse("content://media/1");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        // A picked file reaches the page's callback as a one-element array.
        assertEquals(picked, received.get(0)[0]);

        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, received::add, params);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_pictrue_cancel).performClick();
        // Runs whatever the tap posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cancel delivers null once, so the second chooser adds exactly one entry.
        assertEquals(2, received.size());
        assertNull(received.get(1));

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);//没有可选文件的应用
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, received::add, params);
        // With activity checks on, starting the picker finds nothing to resolve it, and the page
        // still gets null instead of waiting.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_pictrue_album).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, received.size());
        assertNull(received.get(2));
    }

    @Test
    public void popUpWindowLoadsInTheAppsWebView() {
        MainActivity activity = start(null);
        WebView webView = activity.webView.getWebView();
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        // The transport travels as the message's obj, the way WebView hands it to onCreateWindow,
        // with a main-looper handler as the target.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);

        // The request leaves a popup WebView in the transport, and a link the popup tries to
        // follow is loaded in the app's own WebView instead.
        shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, message);
        WebView popup = transport.getWebView();
        shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "https://m.shop.example/pop");
        assertEquals("https://m.shop.example/pop", web(activity).getLastLoadedUrl());
    }

    @Test
    public void backKeyGoesBackInHistoryElseLeaves() {
        MainActivity activity = start(null);
        web(activity).setCanGoBack(true);
        // With history available, the key is consumed and goBack runs once.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web(activity).getGoBackInvocations());

        web(activity).setCanGoBack(false);
        // Down and up are both dispatched because Android's default back handling acts on the
        // key-up; with no history the activity finishes and goBack is not called again.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web(activity).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageReadsTheManifestVersion() {
        VersionInfo vc = (VersionInfo) web(start(null)).getJavascriptInterface("vc");
        // The bridge's getVresion answers with the app's version name, which the test expects to
        // be 1.0.
        assertEquals("1.0", vc.getVresion());
    }
}
