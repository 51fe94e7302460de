/*
 * Keyguard fragment that fills the inherited viewPager with two pages: position 0 is a lock page
 * given this fragment's own arguments, and position 1 is a goods page.
 */
package bz.kuba.ertao.fragment;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import bz.kuba.common.base.BaseFragment;

import unnamed.GoodsPageFragment;
import unnamed.KeyguardFragment;
import unnamed.LockPageFragment;

public class ActualKeyguardFragment extends KeyguardFragment {

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The child fragment manager nests the pages under this fragment, so they are saved and
		// restored with it.
		KeyguardPagerAdapter adapter = new KeyguardPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);
	}

	final class KeyguardPagerAdapter extends FragmentPagerAdapter {

		public KeyguardPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final Fragment getItem(int position) {
			BaseFragment fragment = null;
			// Any position other than 0 or 1 yields null.
			switch (position) {
				case 0:
					fragment = new LockPageFragment();
					// Passes along flags such as hide_front that the hosting activity set on this
					// fragment.
					fragment.setArguments(ActualKeyguardFragment.this.getArguments());
					break;
				case 1:
					fragment = new GoodsPageFragment();
					break;
			}

			return fragment;
		}
	}
}
