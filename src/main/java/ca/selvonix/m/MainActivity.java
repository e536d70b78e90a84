/*
 * Hosts the shop site in a full-screen PWebView and connects the page to native features:
 * JavaScript bridges for WeChat and Alipay, an H5 file chooser served through a bottom dialog,
 * popup windows and back-key navigation. onCreate picks the start URL from the intent extras; with
 * login extras it loads the login page and injects androidWechatLogin once that page finishes.
 * File picks flow from openFileChooser through startActivityForResult into onActivityResult, and
 * each pending ValueCallback is answered once and then cleared so the page does not stall. WeChat
 * SDK responses arrive in onResp, which shows a toast and closes the activity.
 */
package ca.selvonix.m;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.dialog.BottomSelectDialog;
import app.webbridge.BridgeChromeClient;
import app.webbridge.WeChatBridge;

import common.WebWindowHelper;
import common.pay.AlipayJsBridge;

import com.dyd.library.webview.PWebView;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

@SuppressWarnings("unused,deprecation")
public class MainActivity extends AppCompatActivity
        implements IWXAPIEventHandler {

    /**
     * The same id is passed to createWXAPI and to registerApp in onCreate.
     */
    public String wxAppId = "YOUR_WECHAT_APP_ID";

    public IWXAPI wxApi;


    /**
     * Single-Uri file callback, answered by the request code 101 result and by the request code 0
     * branch of onActivityResult.
     */
    public ValueCallback<Uri> fileCallback;

    public PWebView webView;

    public BottomSelectDialog mBottomDialog;


    /**
     * Multi-Uri callback from the H5 file chooser. At most one is pending: a new request answers
     * the old one with null, and a request code 100 result or dismissing the dialog clears it.
     */
    public ValueCallback<Uri[]> fileCallbacks;

    /**
     * Set to true on every popup request and never reset in this class.
     */
    public boolean windowCreated;
    public WebWindowHelper popupHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        FrameLayout llayout = new FrameLayout(this);
        setContentView(llayout);

        webView = new PWebView(this);
        String userAgent = webView.getWebView().getSettings().getUserAgentString();
        // Appends a marker to the WebView's default user agent, so pages can detect the app
        // through navigator.userAgent.
        webView.getWebView().getSettings().setUserAgentString(userAgent+" ExampleShop android");



        Bundle bun = getIntent().getExtras();
        if(bun!=null){

            // Each extra falls back to a default when it is absent, and the nickname default is
            // what the check below compares against to choose between the login page and the home
            // page.
            String nickname = bun.getString("name","nananne");
            String unionid = bun.getString("unionid","null");
            String headimgurl = bun.getString("avatar","null");


            // 只记录键名，不记录登录信息
            Log.i("dyd-main-login", bun.keySet().toString());
            if(nickname!="nananne"){
                // The login call is injected only after this page finishes. The parameters are
                // joined as unionid,nickname,avatar with a trailing comma, so u1, Tom and a.png
                // become u1,Tom,a.png, inside a single-quoted JS string.
                webView.loadUrl("https://m.shop.example/index.php?route=account/login");
                // 转义反斜杠和单引号，避免破坏 JS 字符串
                final String loginParams = (unionid+","+nickname+","+headimgurl+",")
                        .replace("\\", "\\\\").replace("'", "\\'");

                // Only the login path installs this client.
                webView.getWebView().setWebViewClient(new WebViewClient()
                    {
                        boolean loginSent;//只在登录页加载完时登录一次

                        @Override
                        public void onPageFinished(android.webkit.WebView view, String url)
                        {
                            if (!loginSent) {
                                loginSent = true;
                                // Calls the page's androidWechatLogin by loading a javascript:
                                // URL, so the page must define that function by the time its first
                                // load finishes.
                                webView.loadUrl("javascript:androidWechatLogin('"+loginParams+"')");
                            }
                            super.onPageFinished(view, url);
                        }
                    });

            }else{
                webView.loadUrl("https://m.shop.example");
            }
        }else{
            webView.loadUrl("https://m.shop.example");

        }
        webView.attachVcObject();
        webView.hideController();
        llayout.addView(webView);

        wxApi = WXAPIFactory.createWXAPI(this, wxAppId, false);
        // handleIntent routes any WeChat callback carried by the launch intent to this activity's
        // onReq and onResp.
        wxApi.handleIntent(getIntent(), this);

        wxApi.registerApp(wxAppId);

        WeChatBridge weBridge = new WeChatBridge(this, wxApi);
        // One WeChatBridge object is exposed to JavaScript under two names, dydwxobj and control,
        // so pages can use either.
        webView.addJavascriptInterface(weBridge, "dydwxobj");

        webView.addJavascriptInterface(weBridge, "control");

        AlipayJsBridge alipay = new AlipayJsBridge(this, this);
        webView.addJavascriptInterface(alipay, "alipay");

        // 注册H5页面的文件选择事件
        webView.setOpenFileChooserCallBack(new BridgeChromeClient
                .FileChooserListener() {
            @Override
            public void onFileChooser(ValueCallback<Uri[]> filePathCallback,
                                      WebChromeClient.FileChooserParams fileChooserParams) {
                // The earlier callback is answered with null before it is replaced, otherwise the
                // page's earlier request would never complete.
                if(fileCallbacks!=null){
                    fileCallbacks.onReceiveValue(null);
                }

                fileCallbacks = filePathCallback;
                // Type 1 takes the FileChooserParams.createIntent path, which uses request code
                // 100.
                openFileChooser(1, fileChooserParams);
                Log.i("dyd-log", "sddddddd");
            }
        });


        // 注册H5页面弹窗事件
        webView.setCreateWindowCallBack(new BridgeChromeClient.CreateWindowListener() {
            @Override
            public void onWindowRequested(WebView view, boolean isDialog, boolean
                    isUserGesture, Message resultMsg) {
                windowCreated = true;
                popupHelper = WebWindowHelper.getInstance();
                popupHelper.handleCreateWindow(resultMsg);
                Log.i("dyd-log", "setCreateWindowCallBack -- back");
            }
        });
    }

    public final void openFileChooser(final int type, final WebChromeClient.FileChooserParams params) {
        // 创建 BottomSelectDialog（选择器弹窗）
        mBottomDialog = new BottomSelectDialog(this, R.style.Dialog_NoTitle);
        // Any dismissal, whether by cancel or after a missing picker activity, answers the pending
        // multi-Uri callback with null and clears it.
        mBottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 弹窗关闭时重置回调
                if (fileCallbacks != null) {
                    fileCallbacks.onReceiveValue(null);
                    fileCallbacks = null;
                }
            }
        });
        // 给弹窗填充布局
        View localView = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_select_pictrue, null);
        // 获取弹窗中按钮
        TextView pictureTV = localView.findViewById(R.id.tv_select_pictrue_album);
        TextView cancelTV = localView.findViewById(R.id.tv_select_pictrue_cancel);

        // 监听相册按钮点击事件
        pictureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                if (type == 0) {
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    MainActivity.this.startActivityForResult(
                            Intent.createChooser(i, "File Browser"),
                            101);
                } else {
                    try {
                        // 意图，打开系统图库
                        Intent intent = params.createIntent();
                        // Request code 100 is matched in onActivityResult, which passes the parsed
                        // Uris back to fileCallbacks.
                        startActivityForResult(intent, 100);
                    } catch (ActivityNotFoundException e) {
                        mBottomDialog.dismiss();//关闭弹窗时回调 null，页面不会卡住
                    }
                }


            }
        });
        // 监听取消按钮点击事件
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 取消
                mBottomDialog.dismiss();
            }
        });

        // 给弹窗添加布局
        mBottomDialog.setContentView(localView);
        // 将弹窗加载进界面
        mBottomDialog.show();
    }

    /**
     * Routes picker results back to the WebView callbacks by request code. Each handled branch
     * clears its callback after answering it, so no callback is answered twice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        //判断返回值。无论从哪里返回，都需要回调 ValueCallback，否则页面就卡死了
        if (requestCode == 0) {
            // Request code 0 is treated as a cancel: the pending single-Uri callback gets null
            // first, and the multi-Uri one gets null only if there is no single-Uri callback.
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            } else if (fileCallbacks != null) {
                fileCallbacks.onReceiveValue(null);
                fileCallbacks = null;
            }
            return;
        }
        switch (requestCode) {
            // 选择相册请求码，Android 5.0以上，使用的这个回调
            case 100:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (fileCallbacks == null) {
                        return;
                    }
                    // 回传选择结果
                    fileCallbacks.
                            onReceiveValue(WebChromeClient.FileChooserParams.
                                    parseResult(resultCode, data));
                    // parseResult yields null for a cancelled or failed pick, so the page is
                    // released either way.
                    fileCallbacks = null;
                }
                break;
            // 文件浏览器请求码
            case 101:
                if (fileCallback == null)
                    return;
                // Only an OK result that carries data yields a Uri; a cancel or a null intent
                // passes null.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                fileCallback.onReceiveValue(result);
                fileCallback = null;
                break;

            default:
                break;

        }

    }


    @Override
    public boolean onKeyDown (int keyCode, KeyEvent keyEvent){
        Log.i("dyd-log", keyCode + "onKeyDown4");
        // Back steps through the WebView history while there is any; on the first page it falls
        // through to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();//返回上一页面
                return true;
            }


        }

        return super.onKeyDown(keyCode, keyEvent);
    }


    @Override
    public void onReq(BaseReq baseReq) {
        Log.i("dyd-log", "返回此APP了onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i("dyd-log", "返回此APP了onResp");
        String result = null;

        // Maps the SDK result code to toast text. Failed sends and unknown codes share the same
        // text, and the activity finishes afterwards whatever the outcome.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "分享成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "取消分享";
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                result = "发送返回";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "分享被拒绝";
                break;
            default:
                result = "发送返回";
                break;
        }
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        this.finish();
    }

    /**
     * Process-wide flag that is true between onResume and onPause. PushMessageReceiver reads it to
     * deliver custom messages only while this activity is in the foreground.
     */
    public static boolean appVisible = false;

    @Override
    protected void onResume() {
        super.onResume();
        appVisible = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so readers see false as soon as pausing begins.
        appVisible = false;
        super.onPause();
    }

}
