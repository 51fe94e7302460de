/*
 * Application start-up. On each process start it launches ErtaoService, initialises the two
 * statistics reporters, push registration and the feedback screen, then makes a one-time attempt
 * to add a home-screen shortcut.
 */
package bz.kuba.meiliqingdan;

import android.content.Intent;
import android.os.Build;

import bz.kuba.common.CommonApp;
import bz.kuba.meiliqingdan.activity.UmengFeedbackActivity;
import bz.kuba.meiliqingdan.service.ErtaoService;

import com.umeng.message.UmengRegistrar;

import unnamed.FeedbackLauncher;
import unnamed.LauncherHelper;
import unnamed.PackageUtils;
import unnamed.AppConstants;
import unnamed.ReportDispatcher;
import unnamed.SettingsPreferences;
import unnamed.UmengReporter;

/**
 * 应用入口，启动后台服务并初始化统计、推送、反馈及桌面快捷方式
 */

public class ErtaoApp extends CommonApp
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        // 后台服务
        startService(new Intent(this, ErtaoService.class));
        // 统计
        UmengReporter.init();
        UmengReporter.start();
        // Umeng推送注册
        UmengRegistrar.getRegistrationId(this);
        // 统计
        ReportDispatcher.init();
        ReportDispatcher.start();
        // 友盟反馈
        FeedbackLauncher.getInstance(this).setFeedbackActivity(UmengFeedbackActivity.class, false);
        // 初始化快捷方式
        initShortcut();
    }

    /**
     * 初始化快捷方式
     */
    private void initShortcut()
    {
        // The flag is written true at the end whether or not the broadcast was sent, so a skipped
        // device is never retried. The first start reads false, skips the broadcast and stores
        // true, and every later start skips it.
        SettingsPreferences prefs = new SettingsPreferences(this);
        // 是否安装过快捷方式
        boolean isInstalled = prefs.preferences.getBoolean("key_install_shortcut", prefs.resources.getBoolean(R.bool.key_install_shortcut));
        // The flag defaults to a boolean resource, so a build can set that resource to true to
        // skip the shortcut entirely.
        if (!isInstalled)
        {
            // 小米及部分机型不创建快捷方式
            boolean isMIUI = PackageUtils.isXiaomi() || "MIUI".equals(Build.ID);
            // Some devices are excluded by system checks and by manufacturer name, which is
            // compared in lower case so capitalisation does not matter. LauncherHelper can also
            // veto the shortcut.
            if (!isMIUI && !"vivo".equals(Build.MANUFACTURER.toLowerCase())
                    && !LauncherHelper.isShortcutBlocked() && !"nubia".equals(Build.MANUFACTURER.toLowerCase()))
            {
                Intent shortcut = new Intent(
                        "com.android.launcher.action.INSTALL_SHORTCUT");
                // 快捷方式名称
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app));
                shortcut.putExtra("duplicate", false); // 不允许重复创建
                // 快捷方式启动的对象为桌面入口Action
                Intent intent = new Intent("bz.kuba.meiliqingdan.action.DESKTOP_ENTRANCE");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setPackage(AppConstants.packageName);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                // 快捷方式的图标
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
                sendBroadcast(shortcut);
            }
        }
        // 以后不在安装快捷方式
        prefs.preferences.edit().putBoolean("key_install_shortcut", true).apply();
    }
}
