package bz.kuba.ertao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import unnamed.BaseFragment;
import unnamed.FragmentRegistry;
import unnamed.GoodsPageFragment;
import unnamed.KeyguardFragment;
import unnamed.LockPageFragment;
import unnamed.PagerFragmentAdapter;

public class ActualKeyguardFragment extends KeyguardFragment {

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		KeyguardPagerAdapter adapter = new KeyguardPagerAdapter(g());
		viewPager.setAdapter(adapter);
	}

	final class KeyguardPagerAdapter extends PagerFragmentAdapter {

		public KeyguardPagerAdapter(FragmentRegistry fm) {
			super(fm);
		}

		@Override
		public final Fragment getItem(int position) {
			BaseFragment fragment = null;
			switch (position) {
				case 0:
					fragment = new LockPageFragment();
					fragment.e(ActualKeyguardFragment.this.r);
					break;
				case 1:
					fragment = new GoodsPageFragment();
					break;
			}

			return fragment;
		}
	}
}
