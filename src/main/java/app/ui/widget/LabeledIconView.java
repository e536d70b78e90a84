package app.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class LabeledIconView extends View {
    public Drawable icon;
    public CharSequence label;
    public int iconPadding;

    public LabeledIconView(Context context) {
        super(context);
    }
}
