/*
 * Turns the outcome of JPush alias, tag, tag-check and mobile-number operations into one message
 * that is both logged and toasted. Each public method only builds the subject text, and tell picks
 * success or failure from the error code.
 */
package common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushMessage;

/**
 * 把别名、标签和手机号操作的结果告诉用户（Toast 和日志）。
 */
public class PushOperationHandler {
    public static final PushOperationHandler instance = new PushOperationHandler();

    public static PushOperationHandler getInstance() {
        return instance;
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
        tell(context, message, "标签操作", "标签：" + message.tags);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        tell(context, message, "标签查询", "标签 " + message.checkTag
                + (message.tagCheckStateResult ? " 已绑定" : " 未绑定"));
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        tell(context, message, "别名操作", "别名：" + message.alias);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
        tell(context, message, "手机号操作", "手机号：" + message.mobileNumber);
    }

    private void tell(Context context, JPushMessage message, String operation, String subject) {
        // Error code 0 means success and shows the subject, so alias u1 gives 别名操作成功，别名：u1; any
        // other code drops the subject and shows only the code.
        String result = message.errorCode == 0
                ? operation + "成功，" + subject
                : operation + "失败，errorCode：" + message.errorCode;
        Log.i("PushOperationHandler", result);
        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
    }
}
