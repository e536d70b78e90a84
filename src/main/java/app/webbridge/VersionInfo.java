/*
 * Exposes the app's own version name to page JavaScript.
 */
package app.webbridge;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class VersionInfo {

    public Context context;

    public VersionInfo(Context context) {
        this.context = context;
    }

    /**
     * Returns versionName, or an empty string when it is null or empty or when the lookup throws,
     * since version keeps its initial empty value.
     */
    @JavascriptInterface
    public String getVresion() {
        String version = "";
        try {
            version = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
            if (version!=null&&version.length()>0){
                return version;
            }
            return  "";
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return  version;
    }
}
