/*
 * Drives the page-facing bridges of a started MainActivity directly, taking each one from the
 * WebView's shadow by the name it was registered under. WeChat traffic is read back from the
 * intent the SDK started, turned into a request object with fromBundle and compared field by
 * field. Alipay results are read from toasts that appear after a worker thread finishes.
 */
package app.webbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import ca.selvonix.m.MainActivity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

import common.pay.AlipayJsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class PageBridgesTest {
    MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    Object page(String name) {
        // Returns whatever object the activity registered under that JavaScript name, or null if
        // there is none.
        return shadowOf(activity.webView.getWebView()).getJavascriptInterface(name);
    }

    /** The request that the WeChat SDK sent to WeChat's package. */
    Bundle sentToWeChat() {
        // Each call consumes the next started activity, so every bridge call must be matched by
        // exactly one read.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return intent.getExtras();
    }

    @Test
    public void weChatLoginAsksForUserInfoWithAFreshState() {
        // Both the dydwxobj and control names are cast to WeChatBridge, and login is checked
        // through each of them.
        SendAuth.Req first = new SendAuth.Req();
        ((WeChatBridge) page("dydwxobj")).wxLogin();
        first.fromBundle(sentToWeChat());
        SendAuth.Req second = new SendAuth.Req();
        ((WeChatBridge) page("control")).androidWXLogin();
        second.fromBundle(sentToWeChat());
        assertEquals("snsapi_userinfo", first.scope);
        assertEquals("snsapi_userinfo", second.scope);
        // The state must be 32 lowercase hex characters and must differ between the two calls, so
        // each login makes a fresh state instead of reusing a fixed one.
        assertTrue(first.state.matches("[0-9a-f]{32}"));
        assertTrue(second.state.matches("[0-9a-f]{32}"));
        assertNotEquals(first.state, second.state);
    }

    @Test
    public void weChatPayCarriesTheOrder() {
        PackageInfo weChat = new PackageInfo();//微信已安装，并声明其支付入口
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "Pay");
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        // Through dydwxobj the page supplies every field, appId and partnerId included, and the
        // request also carries the package value Sign=WXPay.
        PayReq pay = new PayReq();
        ((WeChatBridge) page("dydwxobj")).wxPay("app1", "nonce1", "sign1", "partner1", "prepay1", "1700000000");
        pay.fromBundle(sentToWeChat());
        assertEquals("app1 nonce1 sign1 partner1 prepay1 1700000000 Sign=WXPay", pay.appId + " " + pay.nonceStr + " "
                + pay.sign + " " + pay.partnerId + " " + pay.prepayId + " " + pay.timeStamp + " " + pay.packageValue);

        ((WeChatBridge) page("control")).androidWechatPay("prepay2", "nonce2", "1700000001", "sign2");
        pay.fromBundle(sentToWeChat());
        // Through control the page passes only four values, in a different order from wxPay; appId
        // and partnerId come from the bridge itself.
        assertEquals("YOUR_WECHAT_APP_ID nonce2 sign2 YOUR_WECHAT_PARTNER_ID prepay2 1700000001", pay.appId + " "
                + pay.nonceStr + " " + pay.sign + " " + pay.partnerId + " " + pay.prepayId + " " + pay.timeStamp);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSendsLinkTitleDescriptionAndThumbnail() throws Exception {
        int[] photo = new int[400 * 400];//一张普通大小的照片，压缩不了
        Random random = new Random(1);
        for (int i = 0; i < photo.length; i++) {
            // OR-ing in the top byte makes every pixel opaque, and the fixed seed gives the same
            // image on every run.
            photo[i] = random.nextInt() | 0xff000000;
        }
        File image = File.createTempFile("thumb", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(photo, 400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String img = image.toURI().toString();
        WeChatBridge bridge = (WeChatBridge) page("control");
        // The share methods take their arguments in two orders: link, title, description, image
        // here, but title, description, link, image for androidWXShare and androidPYQShare.
        bridge.shareWXSceneSession("https://m.shop.example/a", "A", "about a", img);
        assertShared(SendMessageToWX.Req.WXSceneSession, "https://m.shop.example/a", "A", "about a", true);
        // An image that cannot be read still sends the share, only without thumbnail data.
        bridge.shareWXSceneTimeline("https://m.shop.example/b", "B", "about b", "file:/missing.png");
        assertShared(SendMessageToWX.Req.WXSceneTimeline, "https://m.shop.example/b", "B", "about b", false);
        bridge.androidWXShare("C", "about c", "https://m.shop.example/c", img);
        assertShared(SendMessageToWX.Req.WXSceneSession, "https://m.shop.example/c", "C", "about c", true);
        bridge.androidPYQShare("D", "about d", "https://m.shop.example/d", img);
        assertShared(SendMessageToWX.Req.WXSceneTimeline, "https://m.shop.example/d", "D", "about d", true);
    }

    /**
     * Reads the next request sent to WeChat and checks the scene, the web page link, the title,
     * the description and whether a thumbnail was attached.
     */
    void assertShared(int scene, String link, String title, String description, boolean thumbnail) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(sentToWeChat());
        assertEquals(scene, req.scene);
        assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(title, req.message.title);
        assertEquals(description, req.message.description);
        assertEquals(thumbnail, req.message.thumbData != null);
    }

    @Test
    public void showToastShowsThePagesText() {
        ((WeChatBridge) page("dydwxobj")).showToast("已加入购物车");
        // The page's text is shown unchanged as the toast.
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatAnswerThroughTheAliasToastsAndFinishes() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.bundle = answer;
        // Sending to the app's own package makes the SDK start its wxapi.WXEntryActivity, which
        // resolves through a manifest alias to MainActivity.
        MMessageActV2.send(activity, args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("ca.selvonix.m.wxapi.WXEntryActivity", intent.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(),
                activity.getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity);

        MainActivity answered = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // A user-cancel answer shows 取消分享, and the activity that received it finishes instead of
        // staying on screen.
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        assertTrue(answered.isFinishing());
    }

    @Test
    public void alipayToastsTheOutcome() throws InterruptedException {
        AlipayJsBridge alipay = (AlipayJsBridge) page("alipay");
        // With the default status, the payment ends in a failure toast.
        alipay.pay("order=1");
        assertEquals("支付失败", awaitToast());
        PayTask.setResultStatus("9000");
        try {
            alipay.pay("order=2");
            assertEquals("支付成功", awaitToast());
        } finally {
            // Set back to 4000 in finally, so a failed assertion cannot leave 9000 in place for
            // later tests.
            PayTask.setResultStatus("4000");
        }
    }

    static String awaitToast() throws InterruptedException {
        // Cleared first, so a toast from an earlier payment cannot be mistaken for this one.
        ShadowToast.reset();
        // Polls up to 250 times at 20 ms, about five seconds in all, idling the main looper each
        // round so the runOnUiThread toast gets to run.
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
