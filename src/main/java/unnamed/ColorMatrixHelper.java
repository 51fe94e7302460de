/*
 * Wraps the matrix in a ColorMatrixColorFilter and puts it on the drawable that suits the view: an
 * ImageView's image, a ProgressBar's progress drawable, or else the background.
 */
package unnamed;

import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Colours a view's image through a 4x5 colour matrix.
 */
public final class ColorMatrixHelper {

    public static void apply(View view, float[] matrix) {
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(filter);
        } else if (view instanceof ProgressBar) {
            ((ProgressBar) view).getProgressDrawable().setColorFilter(filter);
        } else if (view.getBackground() != null) {
            // A view of any other type with no background is left unchanged.
            view.getBackground().setColorFilter(filter);
        }
    }
}
