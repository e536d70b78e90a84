/*
 * Text helpers: isBlank also treats whitespace-only text as blank, so " \t" trims to nothing and
 * counts as blank; toLogPayload wraps the text as the single JSON field log.
 */
package app.report.util;

import org.json.JSONException;
import org.json.JSONObject;

public class TextUtil {

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** 日志服务的请求内容：{"log": text} */
    public static String toLogPayload(String text) throws JSONException {
        return new JSONObject().put("log", text).toString();
    }
}
