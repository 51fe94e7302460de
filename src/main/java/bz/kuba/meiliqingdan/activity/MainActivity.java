/*
 * Runs the app's home screen: a sliding side menu, a title bar and a tab host whose tabs come from
 * a string array. onCreate creates the settings and calls setContentView, which triggers
 * onContentChanged to wire the views and tabs. It then runs handleIntent, the one-time guide, a
 * startup request, push enabling and a signature check. Title, dialog, tab and fragment events
 * arrive through the implemented listener interfaces, and all of them read and write persisted
 * flags and counters through the shared SettingsPreferences. onHandleMessage turns a message with
 * what 1 into a settings screen launch.
 */
package bz.kuba.meiliqingdan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import bz.kuba.common.base.BaseActivity;
import bz.kuba.common.base.BaseFragment;
import bz.kuba.common.dialog.CommonDialog;
import bz.kuba.meiliqingdan.R;
import bz.kuba.meiliqingdan.fragment.GalleryFragment;
import bz.kuba.meiliqingdan.fragment.GuideFragment;
import bz.kuba.meiliqingdan.fragment.HomeFragment;
import bz.kuba.meiliqingdan.fragment.MenuFragment;
import bz.kuba.meiliqingdan.fragment.WebFragment;
import bz.kuba.meiliqingdan.manufacturer.huawei.SettingsFragment;
import bz.kuba.meiliqingdan.utils.DialogUtils;
import bz.kuba.meiliqingdan.view.FragmentTabHost;
import bz.kuba.meiliqingdan.view.SlidingLayout;
import bz.kuba.meiliqingdan.view.TitleLayout;

import com.umeng.message.PushAgent;

import unnamed.ReportDispatcher;
import unnamed.PackageUtils;
import unnamed.SignatureUtils;
import unnamed.SettingsPreferences;
import unnamed.AppConstants;
import unnamed.LauncherHelper;
import unnamed.StartupLoader;
import unnamed.StartupLoaderCallback;
import unnamed.ReportCall;
import unnamed.vw;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener,
		BaseFragment.FragmentListener, CommonDialog.ButtonClickListener,
		SlidingLayout.SlidingChangeListener, TitleLayout.TitleClickListener {

	private TitleLayout titleLayout;

	private SlidingLayout slidingLayout;
	private FragmentTabHost tabHost;

	private TabConfig tabConfig;
	private MenuFragment menuFragment;
	/**
	 * Time of the last back press that showed the exit toast; it starts at zero, so the first
	 * press always shows the toast.
	 */
	private long lastBackPressTime;
	private SettingsPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 0.开启沉浸状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// From KitKat the system bars are translucent over the content; onContentChanged shows
			// the vew_status_bar and vew_navigation_bar placeholders only on the same versions.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// 1.初始化配置参数
		settings = new SettingsPreferences(this);
		// setContentView triggers onContentChanged at once, which reads settings and builds the
		// tabs, so settings must exist before this line and handleIntent runs only after the views
		// are wired.
		setContentView(R.layout.activity_main);
		handleIntent(getIntent());
		// The guide opens while isAppFirstLaunchGuide is false, and markAppFirstLaunchGuideShowed
		// stores key_app_first_launch_guide as true right after the start. On that launch
		// handleIntent has already skipped the default launcher prompt, which requires this flag.
		if (!settings.isAppFirstLaunchGuide()) {
			Intent it = new Intent(MainActivity.this, ContainerActivity.class);
			it.putExtra("translucent_navigation", true);
			it.putExtra("fragment_class",
					GuideFragment.class.getName());
			// CLEAR_TASK takes effect only together with NEW_TASK; together they clear the task
			// the guide opens in.
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
			markAppFirstLaunchGuideShowed();
		}
		// One startup request goes out here; handleIntent, called above, sends another through
		// newCall with a StartupLoaderCallback.
		ReportCall.of(new StartupLoader(this).request).send();
		PushAgent.getInstance(MainActivity.this).enable();

		// 校验应用签名
		boolean ret = SignatureUtils.verify(
				PackageUtils.getSignature(MainActivity.this, AppConstants.packageName),
				"ED86B6A5D02DF920D65CFFFCB74AC585", "13E7084BA9364189E0A4783AD15ED213F0CD3C69");
		// On a failed check, DialogUtils is started as an activity in a new task with
		// whatSignatureAlert and this activity finishes; the steps above have already run by then.
		if (!ret) {
			Intent it = new Intent(this, DialogUtils.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("what", AppConstants.whatSignatureAlert);
			startActivity(it);
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A repeated launch of the running instance goes through handleIntent again, so the
		// launcher prompt, the daily update check and the startup request can all run again.
		handleIntent(intent);
	}

	/**
	 * Called when setContentView installs activity_main, so every view lookup, the title buttons
	 * and the tabs are set up here. The navigation bar placeholder shows only from KitKat and when
	 * the system bool config_showNavigationBar, looked up by name in the android package, is true.
	 */
	@Override
	public void onContentChanged() {
		// 2.初始化状态栏
		findViewById(R.id.vew_status_bar).setVisibility(
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.VISIBLE
						: View.GONE);
		// 3.初始化导航栏
		int resourceId = getCustomResources().getIdentifier(
				"config_showNavigationBar", "bool", "android");
		findViewById(R.id.vew_navigation_bar)
				.setVisibility(
						Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
								&& getCustomResources().getBoolean(
										resourceId) ? View.VISIBLE : View.GONE);
		slidingLayout = (SlidingLayout) findViewById(R.id.lyt_home);
		slidingLayout.setOnSlidingChangeListener(this);
		slidingLayout.setLeftEnabled(false);

		// 4.初始化标题栏
		titleLayout = (TitleLayout) findViewById(R.id.lyt_title);
		// Buttons 1 (menu), 3 (favourites) and 4 get this activity as click listener and are
		// dispatched in onTitleClick; 2 and 5 are hidden.
		titleLayout.setButtonVisibility(1, View.VISIBLE);
		titleLayout.setButtonImage(1,
				R.drawable.activity_main_title_menu_button_selector);
		titleLayout.setOnTitleClickListener(1, this);
		titleLayout.setOnTitleClickListener(4, this);
		titleLayout.setButtonVisibility(2,
				View.GONE);
		titleLayout.setButtonVisibility(5,
				View.GONE);
		//收藏夹
		titleLayout.setButtonVisibility(3,
				View.VISIBLE);
		titleLayout.setButtonImage(3,
				R.drawable.activity_keyguard_title_button_favorite_selector);
		titleLayout.setOnTitleClickListener(3,
				this);
		// Drawable level 1 is the "new message" state of the menu button. handleEvent sets the
		// same level on reasonMenuNews.
		if (settings.isMenuQqGroupNews()) {
			titleLayout.leftButton.getDrawable().setLevel(1);
		}
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
		tabConfig = new TabConfig(MainActivity.this);
		// One tab per entry of activity_home_tabs, with indicator and URL argument taken from
		// TabConfig at the same index. Indices 0 and 1 both use HomeFragment and differ only by
		// their data_tab_link; index 2 uses GalleryFragment.
		for (int i = 0, n = tabConfig.titles.length; i < n; i++) {
			TabSpec spec = tabHost.newTabSpec(tabConfig.titles[i]);
			spec.setIndicator(tabConfig.getItemView(i));
			BaseFragment fragment = null;
			switch (i) {
			case 0:
			case 1:
				fragment = new HomeFragment();
				break;
			case 2:
				fragment = new GalleryFragment();
				break;
			}
			// Only the class of the new fragment goes into the TabInfo; the instance itself is
			// never added to a fragment manager here.
			Class<? extends BaseFragment> clazz = fragment.getClass();
			Bundle args = tabConfig.getItemArguments(i);
			// 注册Tab对应的Fragment，已附加的Fragment先分离
			spec.setContent(new FragmentTabHost.EmptyTabFactory(tabHost.context));
			String tag = spec.getTag();
			FragmentTabHost.TabInfo info = new FragmentTabHost.TabInfo(tag, clazz, args);
			// When the host is already attached, a fragment still registered under this tag, for
			// example one restored with the activity, is detached so it does not stay visible
			// beside the current tab.
			if (tabHost.attached) {
				info.fragment = tabHost.fragmentManager.findFragmentByTag(tag);
				if (info.fragment != null && !info.fragment.isDetached()) {
					FragmentTransaction transaction = tabHost.fragmentManager.beginTransaction();
					transaction.detach(info.fragment);
					transaction.commit();
				}
			}
			tabHost.tabs.add(info);
			tabHost.addTab(spec);
		}
		tabHost.setOnTabChangedListener(this);
		// Declared in the layout, so it exists once setContentView has run; onButtonClick and
		// onNotify call it.
		menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_menu);
	}

	/**
	 * 标题栏单击事件
	 */
	@Override
	public final boolean onTitleClick(int id) {
		// Every id returns true, including 2 and 5, which do nothing.
		switch (id) {
		case 3: {//收藏夹
			// Opens the favourites page as a WebFragment inside ContainerActivity, kept out of the
			// recents list, with a slide transition and a favorite_click report.
			Intent intent = new Intent(MainActivity.this,ContainerActivity.class);
			intent.putExtra("fragment_class", WebFragment.class.getName());
			intent.putExtra("activity_title", getCustomResources().getString(R.string.activity_container_title_favorite));
			intent.putExtra("activity_title_gravity", Gravity.CENTER);
			intent.putExtra("translucent_status", true);
			intent.putExtra("translucent_navigation", true);
			intent.putExtra("data_web_link", "http://static.example/h5/favorite.html");
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			ReportDispatcher.report(this,"favorite_click");
			break;
		}
		case 1: {
			// The left side is disabled while the menu is closed, so it is enabled before
			// openLeft.
			if (slidingLayout.isLeftOpen()) {
				slidingLayout.closeMenu(true);
			} else {
				slidingLayout.setLeftEnabled(true);
				slidingLayout.openLeft();
			}
			break;
		}
		case 4: {
			Intent intent = new Intent();
			intent.setClass(this, SearchActivity.class);
			String url = "http://203.0.113.10/redirect.php?tag=aitaobao";
			intent.putExtra("data_web_link", url);
			startActivity(intent);
			ReportDispatcher.report(this,"search_click");
			break;
		}
		case 2:
		case 5:
			break;
		}
		return true;
	}

	/**
	 * 弹出框单击事件
	 */
	@Override
	public final boolean onButtonClick(CommonDialog dialog, int which) {
		// Dialog id 1 is the keyguard guide built in showKeyguardGuide; only its button code 3
		// acts, turning on the menu fragment's keyguard switch. Other dialogs or buttons fall
		// through and still return true.
		switch (dialog.dialogId) {
		case 1: {
			switch (which) {
			case 3:
				menuFragment.enableKeyguardSwitch();
				ReportDispatcher.report(this, "keyguard_enable_click");
				break;
			}
		}
		}
		return true;
	}

	/**
	 * Tab变化事件
	 */
	@Override
	public void onTabChanged(String tabId) {
		// Only selecting the third tab counts. The count starts from the key_choice_tab_click
		// integer resource and is stored after each increment. At exactly 2, with guide stage 1
		// unmarked, stage 1 is marked and the guide shows if the keyguard is off, recording the
		// time. Later selections check stage 2: elapsed time is truncated to whole days, so 47
		// hours gives 1 and nothing happens, while 49 hours gives 2, marks stage 2 and shows the
		// guide if the keyguard is still off.
		if (TextUtils.equals(tabId, tabConfig.titles[2])) {
			int tabClicks = settings.preferences.getInt("choice_tab_click",
					settings.resources.getInteger(R.integer.key_choice_tab_click)) + 1;
			SharedPreferences.Editor editor = settings.preferences.edit();
			editor.putInt("choice_tab_click", tabClicks);
			editor.apply();
			if (tabClicks == 2
					&& !settings.isKeyguardEnableGuideShowed(1)) {
				settings.markKeyguardEnableGuideShowed(1);
				if (!settings.isKeyguardEnabled()) {
					showKeyguardGuide();
					long last = System.currentTimeMillis();
					settings.setKeyguardEnableLastShowedTime(last);
				}
			} else if (settings.isKeyguardEnableGuideShowed(1)
					&& !settings.isKeyguardEnableGuideShowed(2)) {
				long last = System.currentTimeMillis();
				int interval = (int) ((last - settings.preferences.getLong("key_keyguard_enable_last_showed_time",
						settings.resources.getLong(R.string.key_keyguard_enable_last_showed_time))) / (1000 * 60 * 60 * 24));
				if (interval >= 2) {
					settings.markKeyguardEnableGuideShowed(2);
					if (!settings.isKeyguardEnabled()) {
						showKeyguardGuide();
					}
				}
			}
		}
		// Each tab change is reported with the tag of the now current tab.
		ReportDispatcher.report(this, "tab_click", tabHost.getCurrentTabTag());
	}

	@Override
	public final Bundle onNotify(Bundle data) {
		// Only reasonCloseMenu checks for a null layout; the other branches expect
		// onContentChanged to have set titleLayout and menuFragment. Unknown codes do nothing and
		// the result is always null.
		int code = data.getInt("reason");
		if (code == AppConstants.reasonCloseMenu) {
			if (null != slidingLayout) {
				slidingLayout.closeMenu(true);
			}
		} else if (code == AppConstants.reasonMenuNews) {
			titleLayout.leftButton.getDrawable().setLevel(1);
		} else if (code == AppConstants.reasonEnableKeyguard) {
			menuFragment.enableKeyguardSwitch();
		}
		return null;
	}

	/**
	 * A press more than 1000 ms after the last toast shows it again and restarts the window; a
	 * second press within it, say after 800 ms, ends the whole process with System.exit(0) rather
	 * than finishing the activity.
	 */
	@Override
	public void onBackPressed() {
		// 双击退出
		if (System.currentTimeMillis() - lastBackPressTime > 1000) {
			Toast.makeText(this, R.string.toast_activity_home_exit,
					Toast.LENGTH_SHORT).show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			System.exit(0);
		}
	}

	@Override
	public final void onStateChanged(int state) {
		// The centre means the menu is closed. Swiping it is locked again until the title button
		// opens it.
		if (state == SlidingLayout.STATE_CENTER) { // 关闭
			slidingLayout.setLeftEnabled(false);
		}
	}

	/** Tab配置 */
	final class TabConfig {

		/**
		 * titles, icons and urls are parallel arrays read with the same tab index, so icons and
		 * urls need at least as many entries as the string array has titles.
		 */
		Context context;
		String[] titles;
		final int[] icons = { R.drawable.activity_home_tab_index_selector,
				R.drawable.activity_home_tab_album_selector,
				R.drawable.activity_home_tab_choice_selector };

		public TabConfig(Context context) {
			this.context = context;
			titles = context.getResources().getStringArray(
					R.array.activity_home_tabs);
		}

		public View getItemView(int index) {
			View item = View.inflate(context,
					R.layout.item_tab, null);
			((ImageView) item.findViewById(R.id.img_tab))
					.setImageResource(icons[index]);
			((TextView) item.findViewById(R.id.txt_tab))
					.setText(titles[index]);
			return item;
		}

		final String[] urls = {
				"http://static.example/h5/home.html",
				"http://static.example/h5/album.html", "" };

		public Bundle getItemArguments(int index) {
			// A tab's arguments hold only data_tab_link, taken from urls at the same index.
			Bundle args = new Bundle();
			String url = urls[index];
			args.putString("data_tab_link", url);
			return args;
		}

	}

	/**
	 * 处理Intent
	 */
	private void handleIntent(Intent intent) {
		// && binds tighter than ||, so the prompt needs an ACTION_MAIN intent, the first launch
		// guide done and the settings screen not yet shown, plus either no stored default launcher
		// with a home launcher count other than one, or this app not being the default home.
		if (Intent.ACTION_MAIN.equals(intent.getAction())
				&& settings.isAppFirstLaunchGuide()
				&& !settings.isSettingsShowed()
				&& (settings.getDefaultLauncher() == null && LauncherHelper
						.getHomeLaunchers(MainActivity.this).size() != 1
						|| !LauncherHelper.isHomeDefault(MainActivity.this))) {
			// 引导设置默认主屏幕
			sendDelayedMessage();
		}
		SettingsPreferences prefs = new SettingsPreferences(MainActivity.this);
		// At most once a day: the stored last check time, defaulting to a resource value, is
		// compared with now, so a check 25 hours ago passes and 23 hours ago does not; the current
		// time is stored afterwards.
		if (System.currentTimeMillis() - prefs.preferences.getLong("update_last_check_time",
				prefs.resources.getLong(R.string.update_last_check_time)) > DateUtils.DAY_IN_MILLIS) {
			// 检查应用程序更新信息
			vw.a();
			vw.c();
			vw.b(MainActivity.this);

			long now = System.currentTimeMillis();
			SharedPreferences.Editor editor = prefs.preferences.edit();
			editor.putLong("update_last_check_time", now);
			editor.apply();
		}
		// Unlike the daily check, this request goes out on every call, from onCreate and
		// onNewIntent.
		StartupLoader loader = new StartupLoader(this);
		StartupLoaderCallback callback = new StartupLoaderCallback(loader);
		loader.newCall().send(callback);
	}

	@Override
	public final void onHandleMessage(Message msg) {
		// Only what 1 is handled: the settings screen opens in ContainerActivity, using the
		// manufacturer package's SettingsFragment when LauncherHelper's vendor check is true and
		// the app's own otherwise. markSettingsShowed is recorded after the launch; handleIntent
		// checks isSettingsShowed before prompting.
		super.onHandleMessage(msg);
		switch (msg.what) {
		case 1:// 显示设置界面
			Intent it = new Intent(MainActivity.this, ContainerActivity.class);
			it.putExtra("translucent_navigation", true);
			it.putExtra("translucent_status", true);
			it.putExtra("activity_title",
					getString(R.string.fragment_settings_title));
			it.putExtra("activity_title_gravity", Gravity.CENTER_VERTICAL);
			if (LauncherHelper.isHuawei()) {
				it.putExtra("fragment_class",
						SettingsFragment.class.getName());
			} else {
				it.putExtra("fragment_class",
						bz.kuba.meiliqingdan.fragment.SettingsFragment.class.getName());
			}
			startActivity(it);
			settings.markSettingsShowed();
		}
	}

	private void showKeyguardGuide() {
		// Dialog id 1 routes the positive button to onButtonClick through this listener; the
		// negative button gets no listener.
		CommonDialog dialog = CommonDialog.newInstance(1);
		dialog.titleTextRes = R.string.dialog_keyguard_enable_guide_title;
		dialog.titleGravity = Gravity.CENTER;
		dialog.customContentRes = R.layout.content_dialog_keyguard_enable_guide;
		dialog.setPositiveButton(R.string.dialog_keyguard_enable_guide_positive, this);
		dialog.setNegativeButton(R.string.dialog_keyguard_enable_guide_negative,
				null);
		dialog.show(getSupportFragmentManager(), "dialog");
		ReportDispatcher.report(this, "keyguard_enable_guide");
	}

	private void markAppFirstLaunchGuideShowed() {
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// later reads in this process already see true.
		final SharedPreferences.Editor e = settings.preferences.edit();
		e.putBoolean("key_app_first_launch_guide", true);
		e.apply();
	}
}
