/*
 * Drives the main menu: a switch that turns the keyguard on or off and a set of clickable rows
 * identified by their string tags. Every click is first offered to the listener with
 * reasonCloseMenu and the option name, and a Bundle whose int "result" is 1 consumes it. Otherwise
 * the tag opens a container page, feedback, the about dialog or the enable option. The switch is
 * loaded from settings on resume and each change is saved in onCheckedChanged; turning it off with
 * a password set goes through dialog 2 and then ProxyActivity instead of toggling here.
 */
package bz.kuba.meiliqingdan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import bz.kuba.common.base.BaseFragment;
import bz.kuba.common.dialog.CommonDialog;
import bz.kuba.keyguard.ProxyActivity;
import bz.kuba.meiliqingdan.activity.ContainerActivity;
import bz.kuba.meiliqingdan.activity.UmengFeedbackActivity;

import unnamed.AppConstants;
import unnamed.PackageUtils;
import unnamed.PasscodeFragment;
import unnamed.R;
import unnamed.ReportDispatcher;
import unnamed.SettingsPreferences;

/**
 * 菜单页
 */
public class MenuFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, CommonDialog.ButtonClickListener {

    /**
     * 密码锁管理器
     */
    private SettingsPreferences settings;

    /**
     * 密码锁开关按钮
     */
    private CompoundButton enableSwitch;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new SettingsPreferences(activity);
    }

    /**
     * 加载布局
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enableSwitch = (CompoundButton) view.findViewById(R.id.swh_enable);
        // The listener is attached before onResume calls setChecked, which invokes it only when
        // the state actually changes, writing the stored value back.
        enableSwitch.setOnCheckedChangeListener(this);
        //设置点击监听器
        ViewGroup menuLayout = (ViewGroup) view.findViewById(R.id.lyt_menu);
        // Every direct child of lyt_menu, tagged or not, gets this listener; its tag selects the
        // action.
        int menuLayoutChildCount = menuLayout.getChildCount();
        for (int index = 0; index < menuLayoutChildCount; index++) {
            menuLayout.getChildAt(index).setOnClickListener(this);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        enableSwitch.setChecked(settings.isKeyguardEnabled());
    }

    /**
     * 菜单项点击回调
     */
    @Override
    public void onClick(View view) {
        //对该点击事件进行分发
        String option = "" + view.getTag();
        // The "" + tag concatenation turns a missing tag into "null", which matches no case below.
        Bundle extra = new Bundle();
        extra.putString("option", option);
        Bundle result = notifyListener(AppConstants.reasonCloseMenu, extra);
        // A null result counts as not consumed.
        if (result != null && result.getInt("result") == 1) {
            return;
        }
        //响应点击事件
        switch (option) {
            case "menu_option_passcode": {
                openContainer(PasscodeFragment.class, getString(R.string.fragment_menu_option_keyguard));
                break;
            }
            case "menu_option_settings": {
                openContainer(SettingsFragment.class, getString(R.string.fragment_menu_option_settings));
                break;
            }
            case "menu_option_feedback": {
                startActivity(new Intent(activity, UmengFeedbackActivity.class));
                break;
            }
            case "menu_option_about": {
                String message = getString(R.string.dialog_fragment_menu_about_message,
                        PackageUtils.getVersionName(activity, activity.getPackageName()));
                CommonDialog dialog = CommonDialog.newInstance(1);
                dialog.titleTextRes = R.string.dialog_fragment_menu_about_title;
                dialog.titleGravity = Gravity.CENTER;
                dialog.messageText = message;
                dialog.setPositiveButton(R.string.dialog_fragment_menu_about_negative, null);
                dialog.show(fragmentManager, "dialog");
                break;
            }
            case "menu_option_enable_keyguard": {
                //关闭密码锁功能需要用户二次确认
                if (enableSwitch.isChecked()) {
                    // The negative button carries this fragment as listener and continues the
                    // disabling; the positive one has none.
                    CommonDialog dialog = CommonDialog.newInstance(2);
                    dialog.titleTextRes = R.string.dialog_fragment_option_disable_keyguard_title;
                    dialog.titleGravity = Gravity.CENTER;
                    dialog.messageTextRes = R.string.dialog_fragment_option_disable_keyguard_message;
                    dialog.setNegativeButton(R.string.dialog_fragment_option_disable_keyguard_negative_text, this);
                    dialog.setPositiveButton(R.string.dialog_fragment_option_disable_keyguard_positive_text, null);
                    dialog.show(fragmentManager, "dialog");
                    //状态变更由二次确认按钮控制，先保持开关位置不变
                } else {
                    //打开密码锁功能，直接打开开关
                    enableSwitch.toggle();
                }
                break;
            }
        }
    }

    /**
     * 密码锁状态开关改变回调
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.swh_enable) {
            // Each change is reported with the new state, then saved; turning off with a password
            // set also overwrites it with an empty string.
            ReportDispatcher.report(activity, "keyguard_enabled", String.valueOf(isChecked));
            settings.setKeyguardEnabled(isChecked);
            //如果功能被停用，则清除所有数据
            if (!isChecked && settings.hasPassword()) {
                settings.setPassword("");
            }
        }
    }

    /**
     * 对话框按钮点击回调
     */
    @Override
    public final boolean onButtonClick(CommonDialog dialog, int which) {
        switch (dialog.dialogId) {
            //关闭密码锁确认
            case 2: {
                // With a password set, ProxyActivity is started with extra proxy 1 and the switch
                // is left as it is; without one the switch flips off directly, which saves the
                // change through onCheckedChanged.
                if (settings.hasPassword()) {
                    Intent proxyIntent = new Intent(activity, ProxyActivity.class);
                    proxyIntent.putExtra("proxy", 1);
                    activity.startActivity(proxyIntent);
                } else {
                    enableSwitch.toggle();
                }
            }
        }
        return true;
    }

    /**
     * Turns the keyguard on, as its menu option does when it is off.
     */
    public final void enableKeyguardSwitch() {
        // Toggles only when off, so repeated calls change nothing.
        if (!enableSwitch.isChecked()) {
            enableSwitch.toggle();
        }
    }

    /**
     * 打开容器活动
     *
     * @param fragmentClass 要显示的碎片类
     * @param activityTitle 碎片标题
     */
    private void openContainer(Class fragmentClass, String activityTitle) {
        // Uses the same fragment_class and activity_title extras that SettingsFragment passes to
        // ContainerActivity.
        Intent containerIntent = new Intent(activity, ContainerActivity.class);
        containerIntent.putExtra("fragment_class", fragmentClass.getName());
        containerIntent.putExtra("activity_title", activityTitle);
        startActivity(containerIntent);
    }
}
