/*
 * Makes a GridView that, when its layout height is wrap_content, measures tall enough for all rows
 * instead of showing one scrolling row.
 */
package bz.kuba.ertao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class ErtaoGridView extends GridView {

    public ErtaoGridView(Context context) {
        super(context);
    }


    public ErtaoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public ErtaoGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpec = heightMeasureSpec;
        ViewGroup.LayoutParams params = getLayoutParams();
        // When wrapping content, measure all rows instead of scrolling
        if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // This is AT_MOST with Integer.MAX_VALUE >> 2, a size that fits the size bits of a
            // measure spec, so GridView sums the heights of all its rows.
            heightSpec = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

}
