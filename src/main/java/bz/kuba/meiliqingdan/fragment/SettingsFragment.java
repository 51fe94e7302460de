/*
 * Walks the user through setting up the app as the home screen. A list of rows is built from three
 * parallel string arrays, and each row is tagged with its index. Row 0 opens a launcher chooser;
 * the chosen activity is saved to preferences in onButtonClick. Row 1 offers to make the app the
 * default home, and homeKeyDialogCount links that dialog to the next onResume, which may retry the
 * switch once. onResume also refreshes both status indicators, and the complete button and the
 * back key both go through finishSetup.
 */
package bz.kuba.meiliqingdan.fragment;

import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import bz.kuba.common.base.BaseFragment;
import bz.kuba.common.dialog.CommonDialog;
import bz.kuba.meiliqingdan.R;
import bz.kuba.meiliqingdan.adapter.LauncherAdapter;

import java.util.List;

import unnamed.LauncherHelper;
import unnamed.ReportDispatcher;
import unnamed.SettingsPreferences;
import unnamed.SettingsScrollTask;

/**
 * Of the KeyEvent.Callback methods, only onKeyDown acts, and only on the back key; every one
 * returns false.
 */
public class SettingsFragment extends BaseFragment implements KeyEvent.Callback, View.OnClickListener,
        CommonDialog.ButtonClickListener {
    
    private SettingsPreferences launcherPrefs;
    /**
     * Home activities found in onCreate; positions in the chooser dialog index straight into this
     * list, so it must stay unchanged while that dialog is open.
     */
    private List<ActivityInfo> launchers;
    private ScrollView scrollView;
    private ViewGroup settingsLayout;
    /**
     * Status indicators taken from rows 0 and 1; child 1 shows the step as done and child 0 as
     * pending.
     */
    private ViewAnimator launcherStatus;
    private ViewAnimator homeKeyStatus;
    private Button completeButton;
    /**
     * Counts how often the home-key dialog was opened without the app being made the default home;
     * onResume acts only when it is exactly 1, and resets it to 0 each time.
     */
    private int homeKeyDialogCount = 0;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences and the launcher list are loaded before any view exists, because onResume
        // and onClick read both.
        launcherPrefs = new SettingsPreferences(activity);
        launchers = LauncherHelper.getHomeLaunchers(activity);
        ReportDispatcher.report(activity, "settings_enter");
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }
    
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrollView = (ScrollView) view.findViewById(R.id.scr_settings);
        settingsLayout = (ViewGroup) view.findViewById(R.id.lyt_settings);
        // The three arrays are read by the same index, so primaries and summaries must be at least
        // as long as serials or the loop throws ArrayIndexOutOfBoundsException.
        final String[] serials = activity.getResources().getStringArray(R.array.fragment_settings_serials);
        final String[] primaries = activity.getResources().getStringArray(R.array.fragment_settings_primaries);
        final String[] summaries = activity.getResources().getStringArray(R.array.fragment_settings_summaries);
        for (int index = 0; index < serials.length; index++) {
            final View itemView = activity.getLayoutInflater().inflate(R.layout.item_fragment_settings, null);
            // onClick reads this row index back and unboxes it as an Integer.
            itemView.setTag(index);
            // onClick dispatches on view id lyt_settings_item, so the root of
            // item_fragment_settings must carry that id for row clicks to be handled.
            itemView.setOnClickListener(this);
            TextView serialView = (TextView) itemView.findViewById(R.id.txt_serial);
            TextView primaryView = (TextView) itemView.findViewById(R.id.txt_primary);
            TextView summaryView = (TextView) itemView.findViewById(R.id.txt_summary);
            // Only rows 0 and 1 keep their status views; later rows are shown, but onClick's inner
            // switch ignores their clicks.
            if (index == 0) {
                launcherStatus = (ViewAnimator) itemView.findViewById(R.id.lyt_status);
            } else if (index == 1) {
                homeKeyStatus = (ViewAnimator) itemView.findViewById(R.id.lyt_status);
            }
            serialView.setText(serials[index]);
            primaryView.setText(primaries[index]);
            summaryView.setText(summaries[index]);
            settingsLayout.addView(itemView);
            if (index < serials.length) {
                // A thin divider view, with side margins taken from dimens, is added after the
                // row.
                final View dividerView = new View(activity);
                final TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                        (int) getResources().getDimension(R.dimen.common_divider_line_height));
                params.setMargins((int) getResources().getDimension(R.dimen.common_divider_line_margin_left), 0,
                        (int) getResources().getDimension(R.dimen.common_divider_line_margin_right), 0);
                dividerView.setLayoutParams(params);
                dividerView.setBackgroundResource(R.drawable.common_divider_background);
                settingsLayout.addView(dividerView);
            }
        }
        completeButton = (Button) view.findViewById(R.id.btn_completed);
        completeButton.setOnClickListener(this);
        // getIdentifier returns 0 when the platform has no such resource; that counts as no
        // navigation bar.
        final int resourceId = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        view.findViewById(R.id.vew_navigation_bar).setVisibility(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && resourceId != 0 && getResources().getBoolean(resourceId) ? View.VISIBLE : View.GONE);
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        // The notice appears on the first resume only; the flag is saved straight after show, so
        // it is not shown again even if the user leaves without dismissing it.
        if (!launcherPrefs.isSettingsNotifyDialogShowed()) {
            CommonDialog dialog = CommonDialog.newInstance(1);
            dialog.titleTextRes = R.string.dialog_fragment_settings_notify_title;
            dialog.titleGravity = Gravity.CENTER;
            dialog.messageTextRes = R.string.dialog_fragment_settings_notify_message;
            dialog.setPositiveButton(R.string.dialog_common_positive_button, null);
            dialog.show(fragmentManager, "dialog");
            launcherPrefs.markSettingsNotifyDialogShowed();
        }
        // Posting defers the scroll task until the scroll view has been laid out.
        scrollView.post(new SettingsScrollTask(this));
        // The launcher step counts as done when a default is saved or when only one home launcher
        // exists; with a single launcher, child 1 shows even though nothing was chosen.
        launcherStatus.setDisplayedChild(launcherPrefs.getDefaultLauncher() != null || launchers.size() == 1 ? 1 : 0);
        final boolean isHomeKeyShielded = LauncherHelper.isHomeDefault(activity);
        // For example, the user taps row 1 (the count becomes 1) and leaves the screen; on return,
        // if the app is still not the default home, the switch is tried once more. Two taps before
        // a resume make the count 2, and no retry happens.
        if (homeKeyDialogCount == 1 && !isHomeKeyShielded) {
            LauncherHelper.switchLauncherAndHome(activity);
        }
        // The count is cleared on every resume so that a later resume never retries for an old
        // tap.
        homeKeyDialogCount = 0;
        homeKeyStatus.setDisplayedChild(isHomeKeyShielded ? 1 : 0);
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_completed:
            finishSetup();
            break;
        case R.id.lyt_settings_item:
            switch ((Integer) view.getTag()) {
            case 0:
                CommonDialog dialog = CommonDialog.newInstance(2);
                dialog.listAdapter = new LauncherAdapter(activity, launchers);
                dialog.singleChoice = true;
                dialog.itemClickListener = this;
                dialog.canceledOnTouchOutside = true;
                // -1 leaves no item preselected in the single-choice list.
                dialog.checkedItem = -1;
                dialog.titleTextRes = R.string.dialog_fragment_settings_choose_launcher_title;
                dialog.titleGravity = Gravity.CENTER;
                dialog.show(fragmentManager, "dialog");
                ReportDispatcher.report(activity, "settings_choose_launcher");
                break;
            case 1:
                // The current home state is sent as the report's extra value, "true" or "false".
                final boolean isHomeKeyShielded = LauncherHelper.isHomeDefault(activity);
                ReportDispatcher.report(activity, "settings_choose_home",
                        String.valueOf(isHomeKeyShielded));
                if (isHomeKeyShielded) {
                    Toast.makeText(activity, R.string.toast_fragment_settings_shield_homekey_already, Toast.LENGTH_LONG)
                            .show();
                } else {
                    // Incremented before the dialog shows; onResume reads it and then resets it.
                    ++homeKeyDialogCount;
                    View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_link_homekey, null);
                    TextView sketchView = (TextView) contentView.findViewById(R.id.txt_sketch);
                    sketchView.setText(getString(R.string.dialog_fragment_settings_shield_homekey_message, getString(R.string.app)));
                    CommonDialog homeKeyDialog = CommonDialog.newInstance(3);
                    homeKeyDialog.customContentView = contentView;
                    // The positive button routes back to onButtonClick; the negative button has no
                    // listener and only closes the dialog.
                    homeKeyDialog.setPositiveButton(R.string.dialog_fragment_settings_shield_homekey_positive, this);
                    homeKeyDialog.setNegativeButton(R.string.dialog_fragment_settings_shield_homekey_negative,
                            null);
                    homeKeyDialog.show(fragmentManager, "dialog");
                }
                break;
            }
            break;
        }
    }
    
    /**
     * Shared by the complete button and the back key: it reports completion and then finishes the
     * host activity.
     */
    private void finishSetup() {
        ReportDispatcher.report(activity, "settings_completed");
        activity.finish();
    }
    
    @Override
    public final boolean onButtonClick(CommonDialog dialog, int position) {
        switch (dialog.dialogId) {
        case 2:
            ComponentName flattenComponentName = new ComponentName(launchers.get(position).packageName, launchers.get(position).name);
            SharedPreferences.Editor editor = launcherPrefs.preferences.edit();
            editor.putString("key_default_launcher", flattenComponentName.flattenToString());
            // apply writes to disk asynchronously, but the in-memory value is updated at once, so
            // the next getDefaultLauncher call in onResume already sees it.
            editor.apply();
            launcherStatus.setDisplayedChild(1);
            break;
        case 3:
            switch (position) {
            case 3:
                LauncherHelper.switchLauncherAndHome(activity);
                break;
            }
        }
        return true;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs finishSetup, yet false is returned, so the key event is not reported as
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishSetup();
        }
        return false;
    }
    
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
    
    @Override
    public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
        return false;
    }
    
    /**
     * Exposes the private scroll view to other classes.
     */
    public static ScrollView getScrollView(SettingsFragment settingsFragment) {
        return settingsFragment.scrollView;
    }
    
}
