/*
 * Activity that shows the page whose address arrives as the launching intent's data, handing it to
 * the item fragment declared in its layout.
 */
package bz.kuba.ertao.activity;

import android.os.Bundle;

import bz.kuba.common.base.BaseActivity;
import bz.kuba.ertao.R;
import bz.kuba.ertao.fragment.ErtaoItemFragment;

public class ErtaoItemActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903067);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();

		String url = getIntent().getData().toString();
		ErtaoItemFragment itemFragment = (ErtaoItemFragment) getSupportFragmentManager().findFragmentById(R.id.item);
		itemFragment.url = url;
		// The address is always stored, but it is loaded here only if the fragment's WebView
		// already exists.
		if (itemFragment.webView != null) {
			itemFragment.webView.loadUrl(url);
		}
	}
}
