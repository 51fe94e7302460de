/*
 * Shows a page over the lock screen that stacks a system wallpaper backdrop, a wallpaper fragment,
 * a front fragment, a web page, a gallery and a side menu inside two SlidingLayouts. onCreate adds
 * the window flags, creates settings and calls setContentView, whose onContentChanged finds the
 * views and layout-declared fragments before handleIntent runs. Fragments report back through
 * onNotify with a reason code that toggles the keyguard slider's swipes, swaps the front fragment
 * and gallery, changes the wallpaper or closes the menu. onStateChanged reacts to the keyguard
 * slider, comparing with the previous state in lastState, and onStart resets the screen each time
 * it becomes visible.
 */
package bz.kuba.meiliqingdan.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import bz.kuba.common.base.BaseActivity;
import bz.kuba.common.base.BaseFragment;
import bz.kuba.common.dialog.CommonDialog;
import bz.kuba.meiliqingdan.R;
import bz.kuba.meiliqingdan.fragment.FrontFragment;
import bz.kuba.meiliqingdan.fragment.GalleryFragment;
import bz.kuba.meiliqingdan.fragment.MenuFragment;
import bz.kuba.meiliqingdan.fragment.WallpaperFragment;
import bz.kuba.meiliqingdan.fragment.WebFragment;
import bz.kuba.meiliqingdan.utils.DialogUtils;
import bz.kuba.meiliqingdan.view.SlidingLayout;
import bz.kuba.meiliqingdan.view.TitleLayout;

import java.util.HashMap;
import java.util.Map;

import unnamed.ReportDispatcher;
import unnamed.UrlBuilder;
import unnamed.FinishRunnable;
import unnamed.SettingsPreferences;
import unnamed.AppConstants;

public class RecommendActivity extends BaseActivity implements BaseFragment.FragmentListener, CommonDialog.ButtonClickListener, SlidingLayout.SlidingChangeListener, TitleLayout.TitleClickListener {

	private SettingsPreferences settings;

	/**
	 * keyguardLayout is the slider whose states drive onStateChanged and whose side swipes are
	 * toggled here; menuLayout holds only the side menu.
	 */
	private SlidingLayout menuLayout, keyguardLayout;
	private TitleLayout titleLayout;
	private MenuFragment menuFragment;

	private FrontFragment frontFragment;
	private WebFragment webFragment;
	private GalleryFragment galleryFragment;
	private WallpaperFragment wallpaperFragment;

	private WallpaperManager wallpaperManager;

	/**
	 * Previous keyguard slider state, so onStateChanged can tell a drag that starts from the
	 * centre; before the first call it is 0.
	 */
	private int lastState;
	
	/**
	 * InlinedApi is suppressed for the KitKat-only window flags, which are added behind the SDK
	 * check.
	 */
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 0.在锁屏上显示
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// 1.初始化配置参数
		settings = new SettingsPreferences(this);
		// Needed before setContentView, since onContentChanged reads the wallpaper through it.
		wallpaperManager = WallpaperManager.getInstance(this);
		setContentView(R.layout.activity_recommend);
		// handleIntent uses wallpaperFragment and keyguardLayout, which onContentChanged sets, so
		// it must follow setContentView.
		handleIntent(getIntent());
	}

	@Override
	public void onContentChanged() {
		// The status bar placeholder is looked up inside the menu layout and shown only from
		// KitKat.
		findViewById(R.id.lyt_menu).findViewById(R.id.vew_status_bar).setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.VISIBLE : View.GONE);
		//设置壁纸
		Drawable wallpaper = wallpaperManager.getDrawable();
		// The current system wallpaper becomes the backdrop view's background.
		findViewById(R.id.vew_wallpaper).setBackground(wallpaper);
		
		keyguardLayout = (SlidingLayout) findViewById(R.id.lyt_keyguard);
		// Only keyguardLayout gets this listener, so onStateChanged sees its states and never the
		// menu layout's.
		keyguardLayout.setOnSlidingChangeListener(this);
		// 2.初始化标题栏
		titleLayout = (TitleLayout) findViewById(R.id.lyt_title);
		titleLayout.setButtonVisibility(1, View.VISIBLE);
		titleLayout.setButtonImage(1,R.drawable.activity_main_title_menu_button_selector);
		titleLayout.setOnTitleClickListener(1, this);
		titleLayout.setOnTitleClickListener(4, this);
		titleLayout.setButtonVisibility(2,View.GONE);
		titleLayout.setButtonVisibility(5,View.GONE);
		//收藏夹
		titleLayout.setButtonVisibility(3,
				View.VISIBLE);
		titleLayout.setButtonImage(3,
				R.drawable.activity_keyguard_title_button_favorite_selector);
		titleLayout.setOnTitleClickListener(3,
				this);
		
		menuLayout = (SlidingLayout) findViewById(R.id.lyt_menu);

		if (settings.isMenuQqGroupNews()) {
			titleLayout.leftButton.getDrawable().setLevel(1);
		}

		// All five fragments are declared in activity_recommend and found by id once the content
		// is set.
		FragmentManager manager = getSupportFragmentManager();
		frontFragment = (FrontFragment) manager.findFragmentById(R.id.fm_front);
		webFragment = (WebFragment) manager.findFragmentById(R.id.fm_web);
		wallpaperFragment = (WallpaperFragment) manager.findFragmentById(R.id.fm_wallpaper);
		galleryFragment = (GalleryFragment) manager.findFragmentById(R.id.fm_gallery);
		menuFragment = (MenuFragment) manager.findFragmentById(R.id.fragment_menu);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Each start resets the screen to the front fragment, with the gallery hidden. Hiding a
		// shown gallery gives back the swipes that opening it disabled, as closing it does.
		if (null != frontFragment) {
			showFragment(frontFragment);
		}
		if(null != galleryFragment){
			if (galleryFragment.isVisible()) {
				keyguardLayout.setLeftEnabled(true);
				keyguardLayout.setRightEnabled(true);
			}
			hideFragment(galleryFragment);
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The web fragment sees each key first; if it consumes it, nothing else runs. For back, an
    	// open gallery is closed and both swipes restored. Once the ertao guide is done, back
    	// closes an open right panel or else runs handleBack and is consumed; before that, and for
    	// any other key, false is returned.
    	if (webFragment instanceof KeyEvent.Callback) {
    		if (webFragment.onKeyDown(keyCode, event)) {
    			return true;
    		}
    		if (event.getAction() == KeyEvent.ACTION_DOWN) {
    			switch (keyCode) {
    			case KeyEvent.KEYCODE_BACK: {
    				if (null != galleryFragment && galleryFragment.isVisible()) {//隐藏专辑
    					hideFragment(galleryFragment);
    					showFragment(frontFragment);
    					keyguardLayout.setLeftEnabled(true);
    					keyguardLayout.setRightEnabled(true);
    					return true;
    				} else {
    					if (null != keyguardLayout && settings.isErtaoFirstGuide()) {
    						if (keyguardLayout.isRightOpen()) {
    							keyguardLayout.closeMenu(true);
    						} else {
    							handleBack();
    						}
    	                } else {
    	                	return false;
    	                }
    				}
    			}
    				return true;
    			default: {
    				return false;
    			}
    			}
    		}
    	}
        return false;
    }
	
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return false;
	}
	
	/**
	 * Like onKeyLongPress and onKeyMultiple, this returns false without calling super, so none of
	 * the base class handling for these events runs.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return false;
	}

	public final void handleIntent(Intent intent) {
		// The wallpaper fragment is told to switch on every handled intent, before from_reason is
		// read; an intent without it gets -1 and leaves the panel as it is.
		wallpaperFragment.switchWallpaper(true);
		int code = intent.getIntExtra("from_reason", -1);
		// An intent from the service (FROM_REASON_SERVICE) snaps the keyguard panel shut without
		// animation.
		if (code == AppConstants.FROM_REASON_SERVICE) {
			keyguardLayout.closeMenu(false);
		}
	}

	@Override
	public final Bundle onNotify(Bundle data) {
		// Codes come from fragment notifications; unknown codes do nothing and null is always
		// returned.
		int code = data.getInt("reason");
		if (code == AppConstants.reasonDisableLeftSwipe) {//设置界面左滑功能
			keyguardLayout.setLeftEnabled(false);
		} else if (code == AppConstants.reasonEnableLeftSwipe) {
			keyguardLayout.setLeftEnabled(true);
		} else if (code == AppConstants.reasonSwitchWallpaper) {//切换屏锁壁纸
			// 1 picks the slide-up pair of animations and -1 the slide-down pair; they are set
			// before loadWallpaper so the switcher uses them for this change. Other values are
			// ignored.
			switch (data.getInt("wallpaper")) {
			case 1: {
				wallpaperFragment.wallpaperSwitcher.setInAnimation(wallpaperFragment.slideUpIn);
				wallpaperFragment.wallpaperSwitcher.setOutAnimation(wallpaperFragment.slideUpOut);
				wallpaperFragment.updatePrice();
				wallpaperFragment.loadWallpaper();
				break;
			}
			case -1: {
				wallpaperFragment.wallpaperSwitcher.setInAnimation(wallpaperFragment.slideDownIn);
				wallpaperFragment.wallpaperSwitcher.setOutAnimation(wallpaperFragment.slideDownOut);
				wallpaperFragment.updatePrice();
				wallpaperFragment.loadWallpaper();
				break;
			}
			}
		} else if (code == AppConstants.reasonUpdateRightSwipe) {//设置页面上滑功能
			// Right swipe follows the keyguard scroll setting instead of being forced on.
			keyguardLayout.setRightEnabled(settings.isKeyguardScrollable());
		} else if (code == AppConstants.reasonMenuNews) {//菜单新消息提示
			titleLayout.leftButton.getDrawable().setLevel(1);
		} else if (code == AppConstants.reasonCloseMenu) {//关闭菜单
			if (null != menuLayout) {
				menuLayout.closeMenu(true);
			}
		} else if (code == AppConstants.reasonOpenSearch) {//打开搜索
			// As with the title's search bar, there is no search tab without the keyguard parent.
			KeyguardActivity parent = (KeyguardActivity) getParent();
			if (parent != null) {
				parent.openSearchLink("http://203.0.113.10/redirect.php?tag=aitaobao");
			}
		} else if (code == AppConstants.reasonOpenGallery) {//打开专辑
			// The gallery takes over the screen, so both keyguard swipes are disabled until
			// reasonTopicSelected, reasonCloseGallery or back restores them.
			hideFragment(frontFragment);
			showFragment(galleryFragment);
			keyguardLayout.setLeftEnabled(false);
			keyguardLayout.setRightEnabled(false);
		} else if (code == AppConstants.reasonTopicSelected) {//回到锁屏
			// Same as closing the gallery, but it also asks the wallpaper fragment to switch.
			hideFragment(galleryFragment);
			showFragment(frontFragment);
			keyguardLayout.setRightEnabled(true);
			keyguardLayout.setLeftEnabled(true);
			wallpaperFragment.switchWallpaper(true);
		} else if (code == AppConstants.reasonCloseGallery) {//关闭专辑
			hideFragment(galleryFragment);
			showFragment(frontFragment);
			keyguardLayout.setRightEnabled(true);
			keyguardLayout.setLeftEnabled(true);
		}
		return null;
	}
	
	@Override
	public final void onStateChanged(int state) {
		// The goods page loads only when a drag starts from the centre. It is built with the
		// current topic id.
		if(state == SlidingLayout.STATE_DRAGGING && lastState == SlidingLayout.STATE_CENTER){
			ReportDispatcher.report(this,"show_goods");
			Map<String,String> param = new HashMap<String,String>();
			param.put("id", settings.getCurrentTopicId());
			webFragment.loadUrl(UrlBuilder.buildUrl("http://static.example/h5/index.html",param));
		}
		if (state == SlidingLayout.STATE_LEFT) {
			if (settings.isErtaoFirstGuide()) {
				frontFragment.hideLeftGuide();
			}
			// Opening the left side unlocks. The finish is delayed 200 ms, giving the slide a
			// moment before the activity closes.
			Runnable task = new FinishRunnable(RecommendActivity.this);
			handler.postDelayed(task, 200);
		}

		if (state == SlidingLayout.STATE_RIGHT) {
			// The first swipe to the right side records the ertao guide as done and hides its
			// view. It then sends reasonEnableLeftSwipe.
			if (!settings.isErtaoFirstGuide()) {
				if (frontFragment.guideView != null) {
					// The flag is written through the front fragment's own preferences and only
					// while its guide view exists; the notification below is sent either way.
					SharedPreferences.Editor editor = frontFragment.prefs.preferences.edit();
					editor.putBoolean("key_ertao_first_guide", true);
					editor.apply();
					frontFragment.guideView.setVisibility(View.GONE);
				}
				frontFragment.notifyListener(AppConstants.reasonEnableLeftSwipe, null);
			}
		}

		if (state == SlidingLayout.STATE_CENTER) {// 锁屏解锁，显示首次右滑提示
			// After the ertao guide, the first keyguard guide message is posted 1000 ms after
			// returning to the centre, until its flag is set.
			if (settings.isErtaoFirstGuide()
					&& !settings.preferences.getBoolean("key_keyguard_first_guide",
							settings.resources.getBoolean(R.bool.key_keyguard_first_guide))) {
				// The message goes to the front fragment's handler with the fragment's root view
				// as its object.
				Message message = frontFragment.handler.obtainMessage();
				message.what = FrontFragment.FragmentHandler.MSG_GUIDE_2;
				message.obj = frontFragment.getView();
				frontFragment.handler.sendMessageDelayed(message, 1000);
			}
		}
		// This keeps the previous state for the centre-to-dragging check above.
		lastState = state;
	}

	/**
	 * Back with nothing else open closes the side menu, if it is open; the lock screen itself stays.
	 */
	private void handleBack() {
		if (menuLayout.isLeftOpen()) {
			menuLayout.closeMenu(true);
		}
	}

	/**
	 * 标题栏单击事件
	 */
	@Override
	public final boolean onTitleClick(int id) {
		switch (id) {
		case 3: {//收藏夹
			// Unlike MainActivity's favourites launch, this one sets back_home and is followed by
			// a DialogUtils activity.
			Intent intent = new Intent(RecommendActivity.this,ContainerActivity.class);
			intent.putExtra("fragment_class", WebFragment.class.getName());
			intent.putExtra("activity_title", getCustomResources().getString(R.string.activity_container_title_favorite));
			intent.putExtra("activity_title_gravity", Gravity.CENTER);
			intent.putExtra("translucent_status", true);
			intent.putExtra("translucent_navigation", true);
			intent.putExtra("back_home", true);
			intent.putExtra("data_web_link", "http://static.example/h5/favorite.html");
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			Intent intent1 = new Intent(this,DialogUtils.class);
			// Whether the first unlock guide has been seen decides which dialog code DialogUtils
			// receives. The loading text is added only for whatLoading. This activity finishes
			// after launching both activities.
			if (!settings.isFirstUnlockGuide()) {
				intent1.putExtra("what", AppConstants.whatUnlockGuide);
			}else{
				intent1.putExtra("what", AppConstants.whatLoading);
				intent1.putExtra("loading_dialog_text", getCustomResources().getString(R.string.dialog_loading_content_text_favorite));
			}
			startActivity(intent1);
			ReportDispatcher.report(this,"favorite_click");
			finish();
			break;
		}
		case 1:
			// Toggles the side menu; unlike the keyguard slider, its swipes are not changed here.
			if (menuLayout.isLeftOpen()) {
				menuLayout.closeMenu(true);
			} else {
				menuLayout.openLeft();
			}
			break;
		case 4:
			// getParent is the hosting KeyguardActivity only when this activity is embedded in
			// one; otherwise it is null and only the report is sent.
			KeyguardActivity activity = ((KeyguardActivity) getParent());
			if (activity != null) {
				activity.openSearchLink("http://203.0.113.10/redirect.php?tag=aitaobao");
			}
			ReportDispatcher.report(this,"search_click");
			break;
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
		// Same handling as MainActivity: dialog 1, button 3 turns on the menu fragment's keyguard
		// switch and reports it; anything else returns true untouched.
		switch (dialog.dialogId) {
		case 1: {
			switch (which) {
			case 3:
				menuFragment.enableKeyguardSwitch();
				ReportDispatcher.report(this,"keyguard_enable_click");
				break;
			}
		}
		}
		return true;
	}
}
