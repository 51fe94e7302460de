/*
 * Hosts a web fragment under a title bar and forwards intents and key events to it. onCreate makes
 * the system bars translucent where supported and sets the layout. Setting the layout makes the
 * framework call onContentChanged, which wires the title buttons and finds the fragment. onCreate
 * then hands the intent extras to the fragment, and a new intent delivered to the running activity
 * repeats that hand-off. Key events reach the fragment first; an unhandled back either switches
 * the hosting tab activity to its first tab or finishes this activity.
 */
package bz.kuba.meiliqingdan.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import bz.kuba.common.base.BaseActivity;
import bz.kuba.common.layout.TitleLayout;
import bz.kuba.meiliqingdan.R;
import bz.kuba.meiliqingdan.fragment.WebFragment;

import unnamed.ReportDispatcher;
import unnamed.UrlBuilder;

public class SearchActivity extends BaseActivity implements TitleLayout.TitleClickListener {

    private TitleLayout titleLayout;
    private WebFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Must come before handleIntent, because webFragment is only found in onContentChanged,
        // which this call triggers, and passExtrasToFragment drops the extras while webFragment is
        // null.
        setContentView(R.layout.activity_search);

        handleIntent(getIntent());
    }

    @Override
    public void onContentChanged() {
        Intent intent = getIntent();
        // The spacer view is shown only on versions where onCreate made the status bar
        // translucent, so the title bar is not drawn underneath the system bar.
        findViewById(R.id.vew_status_bar).setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.VISIBLE : View.GONE);
        titleLayout = (TitleLayout) findViewById(R.id.lyt_title);
        titleLayout.setButtonVisibility(1, View.VISIBLE);
        titleLayout.setButtonImage(2, R.drawable.activity_keyguard_title_button_favorite_selector);
        titleLayout.setButtonVisibility(2, View.VISIBLE);
        titleLayout.setTitle(R.string.app);
        titleLayout.setTitleGravity(Gravity.CENTER);
        titleLayout.setOnTitleClickListener(1, this);
        titleLayout.setOnTitleClickListener(2, this);

        // The fragment is declared in the layout, so it is looked up here rather than added in a
        // transaction.
        webFragment = (WebFragment) getSupportFragmentManager().findFragmentById(R.id.fm_search);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        // A link supplied by the caller wins; only when the key is absent does the fragment get
        // the default redirect page built by UrlBuilder.
        if (!extras.containsKey("data_web_link")) {
            extras.putString("data_web_link", UrlBuilder.buildUrl("http://203.0.113.10/er_tao/redirect.php?tag=aitaobao"));
        }
        passExtrasToFragment(extras);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        // If the fragment does not implement the key callbacks, every key is reported unhandled
        // (false), so the activity's default key handling applies.
        if (webFragment instanceof KeyEvent.Callback) {
            isHandled = webFragment.onKeyDown(keyCode, event);
            if (!isHandled && keyCode == KeyEvent.KEYCODE_BACK) {
                // When this activity is embedded in KeyguardActivity, back returns to that host's
                // first tab instead of closing; with no parent, back finishes the activity.
                KeyguardActivity parent = (KeyguardActivity) getParent();
                if (parent != null) {
                   parent.tabHost.setCurrentTab(0);
                } else {
                    finish();
                }
                isHandled = true;
            }
        }
        return isHandled;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (webFragment instanceof KeyEvent.Callback) {
            return webFragment.onKeyLongPress(keyCode, event);
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (webFragment instanceof KeyEvent.Callback) {
            return webFragment.onKeyUp(keyCode, event);
        }
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        if (webFragment instanceof KeyEvent.Callback) {
            return webFragment.onKeyMultiple(keyCode, repeatCount, event);
        }
        return false;
    }

    public final void passExtrasToFragment(Bundle extras) {
        if (webFragment != null) {
            webFragment.onInitArguments(extras);
        }
    }

    @Override
    public final boolean onTitleClick(int button) {
        switch (button) {
            case 1: {
                // Button 1 acts as back; the null event is passed on to the fragment's onKeyDown,
                // so that method must cope with a null event.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
                break;
            }
            case 2:
                // Button 2 opens the favourites page in a container activity, which is given the
                // WebFragment class name to build plus the title, gravity and bar settings in
                // these extras.
                Intent intent = new Intent(this, ContainerActivity.class);
                intent.putExtra("fragment_class", WebFragment.class.getName());
                intent.putExtra("activity_title", getCustomResources().getString(R.string.activity_container_title_favorite));
                intent.putExtra("activity_title_gravity", Gravity.CENTER);
                intent.putExtra("translucent_status", true);
                intent.putExtra("translucent_navigation", true);
                intent.putExtra("data_web_link", UrlBuilder.buildUrl("http://cdn.example/h5tao/favorite.html"));
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                ReportDispatcher.report(this, "favorite_click");
                break;
            default:
                break;
        }
        // The click is reported as handled for every button number, including unknown ones.
        return true;
    }

}
