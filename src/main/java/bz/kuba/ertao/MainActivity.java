package bz.kuba.ertao;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import bz.kuba.common.base.BaseActivity;
import bz.kuba.ertao.fragment.ActualKeyguardFragment;
import bz.kuba.keyguard.ContainerActivity;

import unnamed.BaseFragment;
import unnamed.GuideFragment;
import unnamed.KeyguardState;
import unnamed.TransactionBuilder;

public class MainActivity extends BaseActivity implements BaseFragment.ExtrasProvider {

	private ActualKeyguardFragment keyguardFragment;
	private KeyguardState keyguardHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		keyguardHelper = new KeyguardState(this);

		setContentView(2130903069);

		// Show the guide screen once, then close this activity
		if (!keyguardHelper.isGuideShown()) {
			Intent intent = new Intent(this, ContainerActivity.class);
			intent.putExtra("fragment_class", GuideFragment.class.getName());
			intent.putExtra("translucent_status", true);
			intent.putExtra("translucent_navigation", true);
			startActivity(intent);

			keyguardHelper.setGuideShown();
			finish();
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();

		keyguardFragment = new ActualKeyguardFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("hide_front", true);
		keyguardFragment.e(bundle);

		final TransactionBuilder ft = b.beginTransaction();
		ft.add(R.id.content, keyguardFragment);
		ft.commit();
	}

	@Override
	public final Bundle provideExtras(Bundle extras) {
		return null;
	}
}
