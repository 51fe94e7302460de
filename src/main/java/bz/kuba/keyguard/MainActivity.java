/*
 * Main screen: a drawer layout with a title bar whose button 1 opens or closes the left drawer.
 * When isAppFirstLaunchGuide returns false at creation, it starts a ContainerActivity from the
 * meiliqingdan package with GuideFragment, then records that the guide was shown. Fragments notify
 * it through onNotify, which closes the drawers.
 */
package bz.kuba.keyguard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import bz.kuba.common.base.BaseActivity;
import bz.kuba.common.base.BaseFragment;
import bz.kuba.common.layout.TitleLayout;
import bz.kuba.meiliqingdan.activity.ContainerActivity;
import bz.kuba.meiliqingdan.fragment.GuideFragment;

import unnamed.R;
import unnamed.SettingsPreferences;

public class MainActivity extends BaseActivity implements TitleLayout.TitleClickListener, BaseFragment.FragmentListener {

    private TitleLayout titleLayout;
    private DrawerLayout drawerLayout;
    private SettingsPreferences settings;


    //BEGIN LIFE CYCLE METHODS
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new SettingsPreferences(this);

        setContentView(R.layout.activity_main);

        if (!settings.isAppFirstLaunchGuide()) {
            Intent intent = new Intent(this, ContainerActivity.class);
            intent.putExtra("fragment_class", GuideFragment.class.getName());
            startActivity(intent);
            // This is recorded right after startActivity returns, not when the guide closes.
            settings.setGuideShown();
        }
    }


    @Override
    public void onContentChanged() {
        // Runs after setContentView in onCreate, so the drawer and title views exist when they are
        // set up here.
        super.onContentChanged();
        drawerLayout = (DrawerLayout) findViewById(R.id.lyt_menu);

        View mainLayout = findViewById(R.id.lyt_main);
        titleLayout = (TitleLayout) mainLayout.findViewById(R.id.lyt_title);
        titleLayout.setTitleGravity(Gravity.CENTER);
        titleLayout.setButtonImage(1, R.drawable.activity_main_title_menu_button_selector);
        titleLayout.setButtonVisibility(1, View.VISIBLE);
        titleLayout.setOnTitleClickListener(1, this);
    }
    //END LIFE CYCLE METHODS


    //BEGIN CALLBACKS
    @Override
    public final boolean onTitleClick(int button) {
        switch (button) {
            case 1:
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                break;
            default:
                break;
        }
        // Every click counts as handled, including buttons other than 1.
        return true;
    }


    @Override
    public final Bundle onNotify(Bundle args) {
        drawerLayout.closeDrawers();
        // No data goes back to the notifying fragment.
        return null;
    }
    //END CALLBACKS

}
