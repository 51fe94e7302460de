/*
 * Activity that hosts the keyguard fragment or, while the guide flag is unset, forwards to a guide
 * screen in a container activity and closes. onCreate applies translucent bars and sets the
 * layout. Setting the layout triggers onContentChanged, which adds the keyguard fragment with
 * hide_front set unless the container already holds a restored one.
 */
package bz.kuba.ertao;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import bz.kuba.common.base.BaseActivity;
import bz.kuba.common.base.BaseFragment;
import bz.kuba.ertao.fragment.ActualKeyguardFragment;
import bz.kuba.meiliqingdan.activity.ContainerActivity;
import bz.kuba.meiliqingdan.fragment.GuideFragment;

import unnamed.SettingsPreferences;

public class MainActivity extends BaseActivity implements BaseFragment.FragmentListener {

	private ActualKeyguardFragment keyguardFragment;
	private SettingsPreferences settings;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status and navigation flags exist from KitKat (API 19), so older
		// versions keep opaque bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		settings = new SettingsPreferences(this);

		setContentView(2130903069);

		// Show the guide screen once, then close this activity
		if (!settings.isAppFirstLaunchGuide()) {
			Intent intent = new Intent(this, ContainerActivity.class);
			intent.putExtra("fragment_class", GuideFragment.class.getName());
			intent.putExtra("translucent_status", true);
			intent.putExtra("translucent_navigation", true);
			startActivity(intent);

			// The flag is recorded before finishing so that the check above sees it on later
			// launches.
			settings.setGuideShown();
			// onContentChanged already ran during setContentView, so the keyguard fragment was
			// added before this finish.
			finish();
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// A recreated activity already has its restored fragment in the container.
		if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
			return;
		}

		keyguardFragment = new ActualKeyguardFragment();
		Bundle bundle = new Bundle();
		// hide_front reaches the lock page, because ActualKeyguardFragment passes its own
		// arguments to its first page.
		bundle.putBoolean("hide_front", true);
		keyguardFragment.setArguments(bundle);

		final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.content, keyguardFragment);
		transaction.commit();
	}

	/**
	 * No notification from a fragment is handled; every call gets a null bundle back.
	 */
	@Override
	public final Bundle onNotify(Bundle extras) {
		return null;
	}
}
