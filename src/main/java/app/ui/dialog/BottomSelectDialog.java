/*
 * Dialog whose window is docked to the bottom edge, full screen width and only as tall as its
 * content; the constructor sets this, so every instance has it before show.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 底部选择弹窗：内容贴在屏幕底部，占满宽度。
 */
public class BottomSelectDialog extends Dialog {

    public BottomSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
