/*
 * Fragment that shows a goods page in a JavaScript-enabled WebView while a progress dialog is
 * displayed. onCreate shows the dialog, with a custom content view and a cancel listener bound to
 * this fragment, before any view exists. onViewCreated builds the WebView and binds its page and
 * chrome clients to the fragment. The owning activity sets url and loads it once webView is
 * non-null.
 */
package bz.kuba.ertao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import bz.kuba.common.base.BaseFragment;
import bz.kuba.ertao.R;

import unnamed.ItemChromeClient;
import unnamed.ItemWebViewClient;
import unnamed.ProgressCancelListener;
import unnamed.ProgressDialogFragment;

public class ErtaoItemFragment extends BaseFragment {

	public WebView webView;
	public String url;
	public ProgressDialogFragment dialog;

	/**
	 * Written only through the static setter, which lets helper classes such as the WebView
	 * clients change this private flag.
	 */
	private boolean pageLoaded;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View customView = activity.getLayoutInflater().inflate(2130903077, null);

		dialog = ProgressDialogFragment.newInstance();
		dialog.contentView = customView;
		dialog.cancelListener = new ProgressCancelListener(this);
		// Shown with the fragment's manager under the tag "dialog" from onCreate, so it appears
		// before the WebView is created.
		dialog.show(fragmentManager, "dialog");
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(2130903079, container, false);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		webView = (WebView) view.findViewById(R.id.web);
		webView.setWebViewClient(new ItemWebViewClient(this));
		webView.setWebChromeClient(new ItemChromeClient(this));
		WebSettings settings = webView.getSettings();
		// JavaScript is switched on and zoom off for every page loaded here.
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
	}

	public static void setPageLoaded(ErtaoItemFragment fragment, boolean pageLoaded) {
		fragment.pageLoaded = pageLoaded;
	}
}
