/*
 * Draws a LabeledIconView into a bitmap with native graphics and checks where the icon pixels and
 * the label pixels land.
 */
package app.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabeledIconViewTest {

    @Test
    public void drawsIconOnTopAndLabelBelow() {
        LabeledIconView view = new LabeledIconView(RuntimeEnvironment.getApplication());
        ShapeDrawable icon = new ShapeDrawable();
        icon.getPaint().setColor(Color.RED);
        icon.setIntrinsicWidth(20);
        icon.setIntrinsicHeight(20);
        view.icon = icon;
        view.label = "Cart";
        view.iconPadding = 10;
        // The 20-pixel icon plus 10 pixels of padding ends at y 30, so rows 30 to 79 are left for
        // the label.
        view.layout(0, 0, 100, 80);
        Bitmap bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        // An icon centred in 100 pixels spans x 40 to 59, so x 50 is red while x 20 stays
        // transparent.
        assertEquals(Color.RED, bitmap.getPixel(50, 10));
        assertEquals(0, bitmap.getPixel(20, 10));
        int labelPixels = 0;
        for (int x = 0; x < 100; x++) {
            for (int y = 30; y < 80; y++) {
                labelPixels += Color.alpha(bitmap.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        // Text leaves anti-aliased pixels, so the test only checks a count of non-transparent
        // pixels.
        assertTrue(labelPixels > 20);
    }
}
