/*
 * Forwards the WebView's new-window and file-chooser requests to listeners set by the host, so the
 * code that owns the WebView decides how to handle them. Each listener is optional and may be set
 * or replaced at any time.
 */
package app.webbridge;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class BridgeChromeClient extends WebChromeClient {
    public FileChooserListener fileChooserListener;
    public CreateWindowListener createWindowListener;

    public void setCreateWindowListener(CreateWindowListener createWindowListener){
        this.createWindowListener = createWindowListener;
    }

    public void setFileChooserListener(FileChooserListener fileChooserListener) {
        this.fileChooserListener = fileChooserListener;
    }

    @Override

    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                  Message resultMsg) {
        // Returning true tells the WebView the request is handled, even when no listener is set;
        // the listener must use resultMsg to deliver the new window.
        if (createWindowListener != null) {
           createWindowListener.onWindowRequested(view,isDialog,isUserGesture,resultMsg);
        }

        return true;
    }
    // webview的选择文件处理
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams
            fileChooserParams) {
        // Returning true makes the WebView wait on filePathCallback, so the listener owns it and
        // must call onReceiveValue, with null to cancel, before another chooser can open.
        if (fileChooserListener!=null){
            fileChooserListener.onFileChooser(filePathCallback,fileChooserParams);
        }
        return true;
    }




    public  interface  CreateWindowListener{
        void  onWindowRequested(WebView view, boolean isDialog, boolean isUserGesture,
                                Message resultMsg);
    }

    public  interface  FileChooserListener{
        void  onFileChooser(ValueCallback<Uri[]> filePathCallback, FileChooserParams
                fileChooserParams);
    }


}
