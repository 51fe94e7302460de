/*
 * A lock-screen style container built on TabActivity. Tab 0 ("keyguard") hosts RecommendActivity
 * and tab 1 ("search") hosts SearchActivity, both run as child activities by the
 * LocalActivityManager. It binds ErtaoService and, once connected, registers ExitCallback through
 * IKeyguard so the service can close this screen during calls. Intents go through handleIntent,
 * and screen-off broadcasts return the view to tab 0. onDestroy undoes the registration, the
 * binding and the observer.
 */
package bz.kuba.meiliqingdan.activity;

import android.app.KeyguardManager;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TabHost;

import bz.kuba.common.base.BaseReceiver;
import bz.kuba.meiliqingdan.R;
import bz.kuba.meiliqingdan.receiver.ScreenReceiver;
import bz.kuba.meiliqingdan.service.ErtaoService;
import bz.kuba.meiliqingdan.view.AnimTabHost;

import unnamed.AppConstants;
import unnamed.IKeyguard;
import unnamed.ITelephony;
import unnamed.SettingsPreferences;
import unnamed.UrlBuilder;

/**
 * 锁屏界面
 * 内容切换部分使用TabHost实现：推荐页与搜索页
 */

public class KeyguardActivity extends TabActivity implements
        ServiceConnection, BaseReceiver.ReceiverObserver
{

    /** TAB控件 */
    AnimTabHost tabHost;
    /** 进程内部通信 */
    private IKeyguard service;
    /** 系统锁屏管理类 */
    private KeyguardManager keyguardManager;
    /** 退出回调 */
    private ExitCallback exitCallback;
    /** 内部Activity管理 */
    private LocalActivityManager localActivityManager;
    /** 用户配置 */
    private SettingsPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyguard);
        // 绑定后台进程
        bindService(new Intent(this, ErtaoService.class), this, Context.BIND_AUTO_CREATE);
        // 初始化变量
        exitCallback = new ExitCallback();
        localActivityManager = getLocalActivityManager();
        keyguardManager = (KeyguardManager) getSystemService(
                Context.KEYGUARD_SERVICE);
        tabHost = (AnimTabHost) getTabHost();
        prefs = new SettingsPreferences(this);
        // 透明化处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // TAB1：推荐页

        TabHost.TabSpec keyguard = tabHost.newTabSpec("keyguard");
        // Each tab gets a copy of the launch Intent, so the child activity sees the same extras;
        // setClass changes only the target.
        Intent keyguardIntent = new Intent(getIntent());
        keyguardIntent.setClass(this, RecommendActivity.class);
        keyguard.setIndicator("");
        keyguard.setContent(keyguardIntent);
        tabHost.addTab(keyguard);
        // TAB2：搜索页

        TabHost.TabSpec search = tabHost.newTabSpec("search");
        Intent searchIntent = new Intent(getIntent());
        searchIntent.setClass(this, SearchActivity.class);
        // The search tab's starting link comes from UrlBuilder and is merged into the copied
        // extras, replacing any data_web_link already there.
        Intent bundleIntent = new Intent();
        bundleIntent.putExtra("data_web_link", UrlBuilder.buildUrl("http://203.0.113.10/er_tao/redirect.php?tag=aitaobao"));
        searchIntent.putExtras(bundleIntent);
        search.setIndicator("");
        search.setContent(searchIntent);
        // Both tabs are added before handleIntent below, which may cast and call the "keyguard"
        // child activity.
        tabHost.addTab(search);
        // 通知处理
        handleIntent(getIntent());
        // 屏幕广播监听
        ScreenReceiver.getInstance(this).addObserver(this);
    }

    @Override
    protected void onStart()
    {// 界面出现
        super.onStart();
        tabHost.setOpenAnimation(true);
    }

    @Override
    protected void onNewIntent(Intent newIntent)
    {// 新的Intent
        super.onNewIntent(newIntent);
        handleIntent(newIntent);
    }

    @Override
    protected void onStop()
    {// 界面消失
        // The animation is switched off before super.onStop and back on in onStart, so it is
        // enabled only while the screen is visible.
        tabHost.setOpenAnimation(false);
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {// 销毁Activity的时候注销回调并解绑服务
        // Unregistering happens only if the service connected, and before unbinding. A
        // RemoteException is dropped, so teardown continues.
        if (service != null)
        {
            try
            {
                service.unregister(exitCallback);
            }
            catch (RemoteException ignored)
            {
                // 忽略异常
            }
        }
        unbindService(this);
        ScreenReceiver.getInstance(this).removeObserver(this);
        super.onDestroy();
    }

    /**
     * 打开搜索地址
     *
     * @param link 页面地址
     */
    public final void openSearchLink(String link)
    {
        // Selecting tab 1 first makes the TabHost start the search child activity if it has not
        // run yet, so the lookup by the id "search" can find it.
        tabHost.setCurrentTab(1);
        SearchActivity activity = (SearchActivity) localActivityManager
                .getActivity("search");
        Bundle bundle = new Bundle();
        bundle.putString("data_web_link", link);
        activity.passExtrasToFragment(bundle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {// 按键监听（若子Activity未处理该KeyEvent，则由本Activity处理）
        // 此处的Key处理是为了防止外界任何按键退出本Activity
        if (!event.dispatch(localActivityManager.getCurrentActivity(), null,
                this))
        {
            int action = event.getAction(); // 按下或者弹起
            int keyCode = event.getKeyCode(); // 按键代码
            // This code runs only when the current child activity did not handle the event. Back
            // on ACTION_DOWN returns to tab 0 unless the view is already there. The event then
            // goes to the window's views through superDispatchKeyEvent, which skips this
            // Activity's own onKeyDown, so back never finishes it. Returning true marks every key
            // as handled.
            if (action == KeyEvent.ACTION_DOWN)
            {// 按下
                switch (keyCode)
                {
                    case KeyEvent.KEYCODE_BACK:// 返回键
                        if (tabHost.getCurrentTab() != 0)
                        {// 返回第一页
                            tabHost.setCurrentTab(0);
                        }
                        break;
                    default:
                }
            }
            getWindow().superDispatchKeyEvent(event);
        }
        return true;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        this.service = IKeyguard.Stub.asInterface(service);
        // 注册回调，用于在收到指令时关闭该Activity
        try
        {
            this.service.register(exitCallback);
        }
        catch (RemoteException ignored)
        {
            // 忽略异常
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        // Binding again with the same service makes onServiceConnected run once more, which
        // registers the callback again.
        bindService(new Intent(this, ErtaoService.class), this, BIND_AUTO_CREATE);
    }

    @Override
    public final void onIntentReceived(Intent intent)
    {// 收到锁屏广播
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
        {
            // Screen-off resets the view to the recommendation tab only while the lock screen
            // feature is enabled.
            if (prefs.isKeyguardEnabled())
            {// 处于激活状态
                tabHost.setCurrentTab(0);
            }
        }
    }

    /**
     * 处理Intent（从通知启动或者用户自定义点击等）
     *
     * @param intent Intent
     */
    private void handleIntent(Intent intent)
    {
        if (prefs.isKeyguardEnabled())
        {// 锁屏时也显示
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            // FLAG_SHOW_WHEN_LOCKED is added but not cleared here. The view is forced back to tab
            // 0 only when the device is actually locked.
            if (keyguardManager.isKeyguardLocked())
            {// 加锁
                tabHost.setCurrentTab(0);
            }
        }
        int fromReason = intent.getIntExtra("from_reason", -1);
        // A missing from_reason extra gives -1, which skips forwarding to the RecommendActivity in
        // tab 0.
        if (fromReason == AppConstants.FROM_REASON_SERVICE)
        {// 更新
            ((RecommendActivity) (localActivityManager
                    .getActivity("keyguard"))).handleIntent(intent);
        }
    }

    /**
     * 通过远程回调关闭该锁屏界面
     */
    final class ExitCallback extends ITelephony.Stub
    {
        @Override
        public final void setMode(int mode) // 关闭界面的指令
        {
            // Ringing or off-hook sends the task to the back and finishes the activity; any other
            // mode, such as idle, does nothing.
            switch (mode)
            {
                case TelephonyManager.CALL_STATE_RINGING: // 等待接电话
                case TelephonyManager.CALL_STATE_OFFHOOK: // 拨打电话
                    moveTaskToBack(false);
                    finish();
                    break;
            }
        }
    }
}
