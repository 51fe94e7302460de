package bz.kuba.meiliqingdan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import bz.kuba.meiliqingdan.R;

/**
 * TabHost that slides the new tab in when the open animation is on: from the right when moving to
 * a later tab, from the left when moving back.
 */
public class AnimTabHost extends TabHost {

    private boolean openAnimation;

    public AnimTabHost(Context context) {
        super(context);
    }

    public AnimTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOpenAnimation(boolean openAnimation) {
        this.openAnimation = openAnimation;
    }

    @Override
    public void setCurrentTab(int index) {
        // Read before super changes the tab. It is -1 when no tab was selected yet, which gives no
        // animation.
        int current = getCurrentTab();
        super.setCurrentTab(index);
        View view = getCurrentView();
        // Moving from tab 1 to tab 2 uses slide_left_in, and from 2 to 1 uses slide_right_in.
        // Selecting the same tab plays nothing.
        if (openAnimation && current >= 0 && index != current && view != null) {
            view.startAnimation(AnimationUtils.loadAnimation(getContext(),
                    index > current ? R.anim.slide_left_in : R.anim.slide_right_in));
        }
    }
}
