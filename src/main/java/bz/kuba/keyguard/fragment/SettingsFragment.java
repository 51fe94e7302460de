/*
 * Runs the setup screen with four numbered steps: choosing a launcher, linking the home key,
 * setting the lock code and setting a system lock through device policy. Rows are built in
 * onViewCreated from three parallel string arrays; each row's index is stored as its tag and
 * onClick switches on it, while onResume refreshes the four status switchers. Dialogs are told
 * apart by their dialogId and answered in onButtonClick, and a code picked in PasswordActivity
 * returns through onActivityResult with request code 1. The keyguard service is bound in onCreate
 * and unbound in onDestroy, and its proxy is null until connected.
 */
package bz.kuba.keyguard.fragment;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Gravity;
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
import bz.kuba.keyguard.PasswordActivity;
import bz.kuba.keyguard.adapter.LauncherAdapter;
import bz.kuba.meiliqingdan.activity.ContainerActivity;

import java.util.List;

import unnamed.AppConstants;
import unnamed.KeyguardConstants;
import unnamed.KeyguardRemote;
import unnamed.LauncherHelper;
import unnamed.PasscodeFragment;
import unnamed.R;
import unnamed.ReportDispatcher;
import unnamed.SettingsPreferences;
import unnamed.KeyguardSettingsScrollTask;
import unnamed.ShowFirstSettingsTask;
import unnamed.SystemPasswordTask;

/**
 * 设置页
 */
public class SettingsFragment extends BaseFragment implements
        ServiceConnection, View.OnClickListener, CommonDialog.ButtonClickListener {

    /**
     * 滚动容器
     */
    private ScrollView scrollView;

    /**
     * 设置布局
     */
    private ViewGroup settingsWrapper;

    /**
     * 完成按钮
     */
    private Button completeBtn;

    /**
     * 密码锁管理器
     */
    private SettingsPreferences settings;

    /**
     * 密码锁服务
     */
    private KeyguardRemote keyguardService;

    /**
     * 启动器状态switcher
     */
    private ViewAnimator launcherStatus;

    /**
     * 主屏键屏蔽状态switcher
     */
    private ViewAnimator homekeyStatus;

    /**
     * 密码锁状态switcher
     */
    private ViewAnimator passcodeStatus;

    /**
     * 设备管理器状态switcher
     */
    private ViewAnimator adminStatus;

    /**
     * 所有可用启动器
     */
    private List launchers;

    /**
     * 延迟操作控制
     */
    private Handler handler = new Handler();

    /**
     * 显示首次启动引导页对话框
     *
     * @param fragment 设置页碎片
     */
    public static void showFirstSettingsDialog(SettingsFragment fragment) {
        // 碎片状态不允许显示对话框时，则不显示。
        try {
            // Dialog id 1 has no case in onButtonClick and its button gets a null listener, so
            // nothing in this class reacts to it.
            CommonDialog dialog = CommonDialog.newInstance(1);
            dialog.titleTextRes = R.string.dialog_fragment_settings_first_settings_title;
            dialog.messageTextRes = R.string.dialog_fragment_settings_first_settings_message;
            dialog.setPositiveButton(R.string.dialog_fragment_settings_first_settings_positive, null);
            dialog.titleGravity = Gravity.CENTER;
            dialog.show(fragment.getFragmentManager(), "dialog");
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * 获取设置页滚动容器
     *
     * @param fragment 设置页碎片
     * @return 滚动容器
     */
    public static ScrollView getScrollView(SettingsFragment fragment) {
        // Static accessor giving code that holds only the fragment access to its private scroll
        // view.
        return fragment.scrollView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After reporting the visit, binds the keyguard service by action with an explicit
        // package, as Android requires for service intents; BIND_AUTO_CREATE starts it if needed.
        // The launcher list is fetched once here, and when the intent carries
        // extra_first_settings, ShowFirstSettingsTask is posted with a 1000 ms delay.
        ReportDispatcher.report(activity, "settings_enter");
        //绑定密码锁服务
        activity.bindService(new Intent("bz.kuba.keyguard.service.KeyguardService").setPackage(AppConstants.packageName), this, Context.BIND_AUTO_CREATE);
        //获取密码锁管理器
        settings = new SettingsPreferences(activity);
        //获取所有启动器
        launchers = LauncherHelper.getHomeLaunchers(activity);
        //处理首次启动
        if (activity.getIntent().getBooleanExtra("extra_first_settings", false)) {
            //延时执行首次启动逻辑
            handler.postDelayed(new ShowFirstSettingsTask(this), 1000);
        }
    }

    /**
     * 加载布局
     *
     * @return 加载的布局
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //控件绑定
        scrollView = (ScrollView) view.findViewById(R.id.scr_settings);
        settingsWrapper = (ViewGroup) view.findViewById(R.id.lyt_settings);
        //动态添加列表项内容
        String[] serials = activity.getResources().getStringArray(R.array.fragment_settings_serials);
        String[] primaries = activity.getResources().getStringArray(R.array.fragment_settings_primaries);
        String[] summaries = activity.getResources().getStringArray(R.array.fragment_settings_summaries);
        for (int index = 0; index < serials.length; index++) {
            //嵌入设置项
            View itemView = activity.getLayoutInflater().inflate(R.layout.item_fragment_settings, null);
            // The Integer index tag is what onClick switches on; the click only reaches that
            // branch if the inflated row's root has id lyt_settings_item.
            itemView.setTag(index);
            itemView.setOnClickListener(this);
            //提取所需控件
            TextView serialText = (TextView) itemView.findViewById(R.id.txt_serial);
            TextView primaryText = (TextView) itemView.findViewById(R.id.txt_primary);
            TextView summaryText = (TextView) itemView.findViewById(R.id.txt_summary);
            //特殊状态view捕获
            if (index == 0) {
                // Rows 0 to 3 each expose their lyt_status switcher; any later rows keep none.
                launcherStatus = (ViewAnimator) itemView.findViewById(R.id.lyt_status);
            } else if (index == 1) {
                homekeyStatus = (ViewAnimator) itemView.findViewById(R.id.lyt_status);
            } else if (index == 2) {
                passcodeStatus = (ViewAnimator) itemView.findViewById(R.id.lyt_status);
            } else if (index == 3) {
                adminStatus = (ViewAnimator) itemView.findViewById(R.id.lyt_status);
            }
            //设置文本信息
            serialText.setText(serials[index]);
            primaryText.setText(primaries[index]);
            summaryText.setText(summaries[index]);
            //嵌入布局
            settingsWrapper.addView(itemView);
            //添加水平分隔线
            if (index < serials.length - 1) {
                // A divider follows every row except the last, so n rows get n - 1 dividers.
                View divider = new View(activity);
                // Full width, with height and side margins read from dimension resources and
                // truncated to whole pixels by the int casts.
                TableLayout.LayoutParams params =
                        new TableLayout.LayoutParams(
                                TableLayout.LayoutParams.MATCH_PARENT,
                                (int) getResources().getDimension(R.dimen.common_divider_line_height)
                        );
                params.setMargins(
                        (int) getResources().getDimension(R.dimen.common_divider_line_margin_left),
                        0,
                        (int) getResources().getDimension(R.dimen.common_divider_line_margin_right),
                        0
                );
                divider.setLayoutParams(params);
                divider.setBackgroundResource(R.drawable.common_divider_background);
                settingsWrapper.addView(divider);
            }
        }
        //完成按钮
        completeBtn = (Button) view.findViewById(R.id.btn_completed);
        completeBtn.setOnClickListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Posting runs the scroll task on a later turn of the UI thread rather than inside
        // onResume.
        scrollView.post(new KeyguardSettingsScrollTask(this));
        //更新所有状态
        launcherStatus.setDisplayedChild(settings.getDefaultLauncher() != null || launchers.size() == 1 ? 1 : 0);
        homekeyStatus.setDisplayedChild(LauncherHelper.isHomeDefault(activity) ? 1 : 0);
        passcodeStatus.setDisplayedChild(settings.hasPassword() ? 1 : 0);
        adminStatus.setDisplayedChild(LauncherHelper.isSystemLockEnabled(activity) ? 0 : 1);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //设置密码结果
            case 1: {
                // Request code 1 comes from the PasswordActivity launch in onClick; the extra is
                // read only on RESULT_OK, so a cancelled pick leaves the stored password
                // unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    String password = data.getStringExtra(PasswordActivity.passwordExtra);
                    //设置密码
                    settings.setPassword(password);
                }
                break;
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Releases the binding made in onCreate.
        activity.unbindService(this);
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Wraps the binder as KeyguardRemote; until this runs keyguardService is null, which
        // onButtonClick checks before using it.
        keyguardService = KeyguardRemote.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Finishing opens dialog 4, whose buttons are handled in onButtonClick.
        if (id == R.id.btn_completed) {
            ReportDispatcher.report(activity, "settings_completed");
            //引导完成提示
            CommonDialog dialog = CommonDialog.newInstance(4);
            dialog.titleTextRes = R.string.dialog_fragment_settings_welldone_title;
            dialog.messageTextRes = R.string.dialog_fragment_settings_welldone_message;
            dialog.setPositiveButton(R.string.dialog_fragment_settings_welldone_positive, this);
            dialog.setNegativeButton(R.string.dialog_fragment_settings_welldone_negative, this);
            dialog.titleGravity = Gravity.CENTER;
            dialog.show(fragmentManager, "dialog");
        } else if (id == R.id.lyt_settings_item) {
            // The tag is the Integer row index set in onViewCreated.
            switch ((int) view.getTag()) {
                //选择启动器
                case 0: {
                    // Dialog 2 is a single-choice list with nothing checked (-1); the chosen
                    // position comes back to onButtonClick as which and indexes launchers
                    // directly.
                    CommonDialog dialog = CommonDialog.newInstance(2);
                    dialog.listAdapter = new LauncherAdapter(activity, launchers);
                    dialog.itemClickListener = this;
                    dialog.singleChoice = true;
                    dialog.checkedItem = -1;
                    dialog.titleTextRes = R.string.dialog_fragment_settings_choose_launcher_title;
                    dialog.titleGravity = Gravity.CENTER;
                    dialog.show(fragmentManager, "dialog");
                    break;
                }
                //链接主屏键
                case 1: {
                    // If the home key is already linked, only a toast is shown.
                    if (LauncherHelper.isHomeDefault(activity)) {
                        Toast.makeText(activity, R.string.toast_fragment_settings_shield_homekey_already, Toast.LENGTH_LONG).show();
                    } else {
                        // The message text is formatted with the app name.
                        View dialogMessage = activity.getLayoutInflater().inflate(R.layout.dialog_link_homekey, null);
                        ((TextView) dialogMessage.findViewById(R.id.txt_sketch)).setText(getString(R.string.dialog_fragment_settings_shield_homekey_message, getString(R.string.app)));
                        // Only the positive button reports to onButtonClick; the negative one has
                        // no listener.
                        CommonDialog dialog = CommonDialog.newInstance(3);
                        dialog.customContentView = dialogMessage;
                        dialog.setPositiveButton(R.string.dialog_fragment_settings_shield_homekey_positive, this);
                        dialog.setNegativeButton(R.string.dialog_fragment_settings_shield_homekey_negative, null);
                        dialog.show(fragmentManager, "dialog");
                    }
                    break;
                }
                //设置密码锁密码
                case 2: {
                    //检测密码锁可访问性
                    if (settings.hasPassword()) {
                        // With a password already set, the passcode page opens in
                        // ContainerActivity without a result; otherwise PasswordActivity is
                        // started for request code 1, handled in onActivityResult.
                        Intent containerIntent = new Intent(activity, ContainerActivity.class);
                        containerIntent.putExtra("fragment_class", PasscodeFragment.class.getName());
                        containerIntent.putExtra("activity_title", getString(R.string.activity_container_prepwd));
                        startActivity(containerIntent);
                    } else {
                        startActivityForResult(new Intent(activity, PasswordActivity.class), 1);
                    }
                    break;
                }
                //添加设备管理器
                case 3: {
                    // Asks the system to open its screen for setting a new lock;
                    // SystemPasswordTask is scheduled 300 ms later only if startActivitySafely
                    // reports that the launch succeeded.
                    Intent adminIntent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                    adminIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    if (LauncherHelper.startActivitySafely(activity, adminIntent)) {
                        handler.postDelayed(new SystemPasswordTask(this), 300);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 对话框点击回调
     */
    @Override
    public final boolean onButtonClick(CommonDialog dialog, int which) {
        // The dialogId values match the newInstance numbers used in this class; id 1 has no case.
        switch (dialog.dialogId) {
            //选择启动器
            case 2: {
                // which is a position in launchers; the pick is stored as the flattened component
                // "package/class", for example "com.example.home/com.example.home.Main".
                ComponentName launcher = new ComponentName(
                        ((ActivityInfo) launchers.get(which)).packageName,
                        ((ActivityInfo) launchers.get(which)).name
                );
                // The key is written straight into settings.preferences; apply saves
                // asynchronously, and the status is marked done at once rather than waiting for
                // onResume.
                SharedPreferences.Editor editor = settings.preferences.edit();
                editor.putString("key_default_launcher", launcher.flattenToString());
                editor.apply();
                launcherStatus.setDisplayedChild(1);
                break;
            }
            //链接主屏键
            case 3: {
                // Only which value 3 links the home key; any other value does nothing here.
                switch (which) {
                    case 3: {
                        LauncherHelper.switchLauncherAndHome(activity);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            //引导完成
            case 4: {
                // Value 1 relaunches the app's ACTION_LAUNCH activity in a fresh task, as
                // CLEAR_TASK only takes effect together with NEW_TASK; value 3 asks the bound
                // service to show the keyguard, ignoring a RemoteException.
                switch (which) {
                    case 1: {
                        Intent intent = new Intent();
                        intent.setAction(KeyguardConstants.ACTION_LAUNCH);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setPackage(AppConstants.packageName);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                    }
                    case 3: {
                        try {
                            if (keyguardService != null) {
                                keyguardService.showKeyguard();
                            }
                        } catch (RemoteException ignored) {
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Every button of dialog 4 ends by finishing the host activity.
                activity.finish();
                break;
            }
        }
        // True is returned for every dialog, whatever was handled.
        return true;
    }
}
