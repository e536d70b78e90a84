/*
 * Bridges page JavaScript to the WeChat SDK: the @JavascriptInterface methods build login, payment
 * and web-page share requests and hand each to the injected IWXAPI through sendReq. All share
 * calls converge on shareWebpage, which downloads the thumbnail on the calling thread, scales and
 * encodes it, then picks the chat or timeline scene. Login requests carry a fresh random state,
 * and transaction ids come from the current time.
 */
package app.webbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;

public class WeChatBridge {

    /**
     * One generator serves every instance; only newAuthState reads it.
     */
    private static final SecureRandom STATE_RANDOM = new SecureRandom();
    private static final int THUMB_SIZE = 120;//缩略图边长，PNG 总在微信 64KB 的上限以内

    public Context context;
    public IWXAPI api; // IWXAPI 是第三方app和微信通信的openapi接口
    public enum ShareScene {
        Type_WXSceneSession,
        Type_WXSceneTimeline,
    }

    public WeChatBridge(Context context, IWXAPI api) {
        this.context = context;
        this.api = api;
    }

    /**
     * PNG is lossless, so the quality 100 has no effect; with needRecycle the source bitmap is
     * recycled after encoding and must not be used by the caller afterwards.
     */
    public static byte[] bitmapToBytes(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Blocking fetch; returns null on IOException or when the bytes do not decode as an image, so
     * callers must check for null.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL fileUrl = new URL(url);
            URLConnection conn = fileUrl.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @JavascriptInterface
    public void showToast(String toast) {
        Log.v("bridgelog-js","runing");
        Log.v("bridgelog-js",toast);
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * 16 random bytes become 32 lowercase hex characters; %02x prints a negative byte as its
     * unsigned value, so -1 gives ff and 10 gives 0a.
     */
    private static String newAuthState() {
        byte[] bytes = new byte[16];
        STATE_RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Appends the current millisecond time, so type Req at 123 ms gives Req123; two calls in the
     * same millisecond get the same id.
     */
    public final String createTransactionId(String type) {
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return type + System.currentTimeMillis();
    }


    @JavascriptInterface
    public void shareWXSceneSession(String WXSceneSessionUrl, String WXSceneSessionTitle, String WXSceneSessionDescription, String WXSceneSessionImageUrl){
        shareWebpage(ShareScene.Type_WXSceneSession,WXSceneSessionUrl,WXSceneSessionTitle,WXSceneSessionDescription,WXSceneSessionImageUrl);
    }


    @JavascriptInterface
    public void shareWXSceneTimeline(String WXSceneTimelineUrl, String WXSceneTimelineTitle, String WXSceneTimelineDescription, String WXSceneTimelineImageUrl){
        shareWebpage(ShareScene.Type_WXSceneTimeline,WXSceneTimelineUrl,WXSceneTimelineTitle,WXSceneTimelineDescription,WXSceneTimelineImageUrl);
    }


    /**
     * Blocks the calling thread, including the JavaScript bridge thread, while the thumbnail
     * downloads. A null or failed image still sends the share, just without thumbData.
     */
    public final void shareWebpage(ShareScene type,String Url, String title, String description, String imageUrl) {
        WXWebpageObject wxwebpageObject = new WXWebpageObject();
        wxwebpageObject.webpageUrl = Url;
        WXMediaMessage msg = new WXMediaMessage(wxwebpageObject);
        msg.title = title;
        msg.description = description;
        Bitmap thumb = downloadBitmap(imageUrl);
        Log.v("bridgelog-js",String.valueOf(imageUrl));
        if (thumb != null) {
            // The 120 x 120 copy is recycled inside bitmapToBytes once encoded, and the full-size
            // download is recycled next, as neither is needed after the bytes exist.
            msg.thumbData = bitmapToBytes(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true), true);
            thumb.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId("Req");
        req.message = msg;
        // Every ShareScene value sets a scene; a null type throws NullPointerException at the
        // switch.
        switch (type) {
            case Type_WXSceneSession:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case Type_WXSceneTimeline:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
        }
        api.sendReq(req);
    }



    @JavascriptInterface
    public void wxLogin(){
        //微信登录
        Log.i("bridge-log","微信登录操作.....");
        // Asks for the user-info scope with a new state on each call; androidWXLogin repeats the
        // same steps.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = newAuthState();
        api.sendReq(req);
    }

    @JavascriptInterface
    public void wxPay(String appId,String nonceStr,String sign,String partnerId,String prepayId,String timeStamp){
         //微信支付
        Log.i("bridge-log","微信支付操作.....");
        // Every field except the fixed packageValue comes from the page.
        PayReq payReq = new PayReq();
        payReq.appId = appId;
        payReq.nonceStr = nonceStr;
        payReq.packageValue = "Sign=WXPay";
        payReq.sign = sign;
        payReq.partnerId = partnerId;
        payReq.prepayId = prepayId;
        payReq.timeStamp = timeStamp;
        api.sendReq(payReq);
    }




    @JavascriptInterface
    public void androidWXLogin(){
        Log.i("bridge-log","微信登录操作.....");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = newAuthState();
        api.sendReq(req);
    }


    @JavascriptInterface
    public void androidWechatPay(String prepayId, String nonceStr, String timeStamp, String sign){
        Log.i("bridge-log","微信支付操作.....");
        PayReq payReq = new PayReq();
        // appId and partnerId are fixed strings here; only the prepay id, nonce, timestamp and
        // sign come from the page.
        payReq.appId = "YOUR_WECHAT_APP_ID";
        payReq.nonceStr = nonceStr;
        payReq.packageValue = "Sign=WXPay";
        payReq.sign = sign;
        payReq.partnerId = "YOUR_WECHAT_PARTNER_ID";
        payReq.prepayId = prepayId;
        payReq.timeStamp = timeStamp;
        api.sendReq(payReq);
    }


    @JavascriptInterface
    public void androidPYQShare(String title, String desc, String url, String img_url){
        // Takes title first and url third, unlike shareWXSceneTimeline, which takes the url first;
        // both reach the same timeline share.
        shareWebpage(ShareScene.Type_WXSceneTimeline,url,title,desc,img_url);
    }

    @JavascriptInterface
    public void androidWXShare(String title, String desc, String url, String img_url){
        // Same argument order as androidPYQShare, but sends to the chat scene.
        shareWebpage(ShareScene.Type_WXSceneSession,url,title,desc,img_url);
    }





}
