/*
 * Page-callable pay method: it runs the Alipay PayTask on a new thread, then maps the returned
 * resultStatus to a toast on the activity's UI thread.
 */
package common.pay;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * H5 页面的支付宝支付接口。
 */
public class AlipayJsBridge {

    public Context context;
    public Activity activity;

    public AlipayJsBridge(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @JavascriptInterface
    public void pay(final String orderInfo) {
        //支付宝支付须在子线程中调用
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> payResult = new PayTask(activity).payV2(orderInfo, true);
                // String.valueOf turns a missing status into "null", so the switch below never
                // sees null and falls through to the failure text.
                final String resultStatus = String.valueOf(payResult.get("resultStatus"));
                // The toast is posted back to the UI thread because this runnable is running on
                // the worker thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String result;
                        // Only 9000 counts as paid and 6001 as cancelled; every other status,
                        // including "null", is reported as a failure.
                        switch (resultStatus) {
                            case "9000":
                                result = "支付成功";
                                break;
                            case "6001":
                                result = "取消支付";
                                break;
                            default:
                                result = "支付失败";
                                break;
                        }
                        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
