/*
 * Wraps Android's TextUtils.isEmpty, which is true for null or zero-length text.
 */
package common;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
