package unnamed;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bz.kuba.common.base.BaseFragment;

/**
 * The lock screen's pages, one at a time; subclasses give the pager its pages.
 */
public class KeyguardFragment extends BaseFragment {

    protected ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_keyguard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // refresh uses this field, so it must not run before onViewCreated.
        viewPager = (ViewPager) view.findViewById(R.id.vpg_keyguard);
    }

    /**
     * Goes back to the first page.
     */
    public final void refresh() {
        // Shows page 0, whatever page the pager was on.
        viewPager.setCurrentItem(0);
    }
}
