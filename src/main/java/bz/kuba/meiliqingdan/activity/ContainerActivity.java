/*
 * A generic host Activity driven entirely by Intent extras. The extras choose translucent status
 * and navigation bars, an optional title, a back-to-home flag and the BaseFragment class to show.
 * onCreate sets window flags and the layout, and the rest of the setup runs in onContentChanged,
 * which setContentView triggers. Key events go to the fragment first when it implements
 * KeyEvent.Callback, and the title bar's left button is routed through the same back handling.
 */
package bz.kuba.meiliqingdan.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import bz.kuba.common.base.BaseActivity;
import bz.kuba.common.base.BaseFragment;
import bz.kuba.common.layout.TitleLayout;
import bz.kuba.meiliqingdan.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import unnamed.AppConstants;

/**
 * Fragment容器
 * 本类主要为页面布置标题栏，并Fragment的加载（通过加载activity_container.xml实现）
 * Fragment可能需要通过KeyEvent拦截返回键等事件，放在onKeyDown等事件中处理，本类只负责分发
 * 未被Fragment处理的返回键将结束本Activity
 */
public class ContainerActivity extends BaseActivity implements BaseFragment.FragmentListener, TitleLayout.TitleClickListener
{
    /** 当前Fragment */
    private BaseFragment fragment;
    /** 是否返回Home */
    private boolean backHome;
    /** 标题栏 */
    private TitleLayout titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Window flags are set before setContentView. The extra is accepted as a boolean or as a
        // string, and Boolean.parseBoolean treats only "true", in any case, as true, so "1" or
        // "yes" leave the flag off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (intent.getBooleanExtra("translucent_status", false) || Boolean.parseBoolean(intent.getStringExtra("translucent_status"))))
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (intent.getBooleanExtra("translucent_navigation", false) || Boolean.parseBoolean(intent.getStringExtra("translucent_navigation"))))
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_container);
    }

    @Override
    public void onContentChanged()
    {
        // 是否返回首页
        Intent intent = getIntent();
        backHome = intent.getBooleanExtra("back_home", false);
        // 对于Android 4.4以上，界面加上一块与状态栏等高的透明区域，即为状态栏造成透明的错觉效果
        findViewById(R.id.vew_status_bar).setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (intent.getBooleanExtra("translucent_status", false) || Boolean.parseBoolean(intent.getStringExtra("translucent_status"))) ? View.VISIBLE :
                View.GONE);
        titleLayout = (TitleLayout) findViewById(R.id.lyt_title);
        // 是否设置了标题
        String title = intent.getStringExtra("activity_title");
        int gravity = intent.getIntExtra("activity_title_gravity", Gravity.CENTER);
        // An empty or missing title hides the whole bar and registers no listener. Otherwise the
        // left button is shown and its clicks come to onTitleClick.
        if (TextUtils.isEmpty(title))
        {
            titleLayout.setVisibility(View.GONE);
        }
        else
        {
            titleLayout.setTitle(title);
            titleLayout.setTitleGravity(gravity);
            titleLayout.setOnTitleClickListener(1, this);
            titleLayout.setButtonVisibility(1, View.VISIBLE);
            setTitle(intent.getStringExtra("activity_title"));
        }
        // 加载Fragment
        try
        {
            // The class is loaded by name and built through its public no-argument constructor.
            // Any failure leaves fragment null and the container empty, and the activity stays
            // open.
            Class fragmentClass = Class.forName(intent
                    .getStringExtra("fragment_class"));
            Constructor constructor = fragmentClass.getConstructor();
            fragment = (BaseFragment) constructor.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.lyt_container, fragment);
            transaction.commit();
        }
        catch (ClassNotFoundException ignored)
        {
            // Class未找到
        }
        catch (NullPointerException ignored)
        {
            // No fragment_class given
        }
        catch (NoSuchMethodException ignored)
        {
            // 未找到构造方法
        }
        catch (InvocationTargetException ignored)
        {
            // 创建失败
        }
        catch (InstantiationException ignored)
        {
            // 创建失败
        }
        catch (IllegalAccessException ignored)
        {
            // 未授权
        }
        // 传递参数
        Bundle bundle = intent.getExtras();
        // The whole extras bundle, including the keys read above, is handed to the fragment. A
        // null fragment skips this step.
        if (fragment != null)
        {
            fragment.onInitArguments(bundle);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {// 按键监听（若Fragment有实现KeyEvent的监听，则以Fragment优先）
        boolean handled = false;
        // The fragment gets the first chance at the key; only if it returns false does this
        // activity's own handling run.
        if (fragment instanceof KeyEvent.Callback && ((KeyEvent.Callback) fragment).onKeyDown(keyCode, event))
        {// 消息已被消耗
            handled = true;
        }
        else
        {// 未处理
            switch (keyCode)
            {
                // Back is always consumed: it optionally opens MainActivity, then finishes. Other
                // keys return false without reaching the superclass handler.
                case KeyEvent.KEYCODE_BACK: // 返回键，这个事件会被消耗
                    if (backHome)
                    {// 返回首页
                        startActivity(new Intent(this, MainActivity.class));
                    }
                    finish();
                    handled = true;
                    break;
            }
        }
        return handled;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event)
    {// 长按事件
        // Without a fragment that implements KeyEvent.Callback these handlers return false, and
        // the superclass handlers are not called.
        return fragment instanceof KeyEvent.Callback && ((KeyEvent.Callback) fragment).onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {// 弹起事件
        return fragment instanceof KeyEvent.Callback && ((KeyEvent.Callback) fragment).onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
    {// 多次按下事件
        return fragment instanceof KeyEvent.Callback && ((KeyEvent.Callback) fragment).onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public final boolean onTitleClick(int button)
    {// 标题栏按钮点击事件
        boolean isConsumed = false;
        switch (button)
        {
            case 1:
                // Button 1 reuses the back handling with a null KeyEvent, so a fragment that
                // intercepts back sees a null event here. The true result tells TitleLayout not to
                // finish the Activity itself.
                isConsumed = onKeyDown(KeyEvent.KEYCODE_BACK, null);
                break;
        }
        return isConsumed;
    }

    @Override
    public final Bundle onNotify(Bundle data)
    {// Fragment传递的参数
        // Only title-change notifications are handled, and an empty title is ignored. If the bar
        // was hidden for lack of an initial title, the new title is set but stays invisible. The
        // return value is always null.
        if (data.getInt("reason") == AppConstants.reasonTitleChange && titleLayout != null)
        {// 标题改变
            String title = data.getString("activity_title");
            if (!TextUtils.isEmpty(title))
            {
                titleLayout.setTitle(title);
            }
        }
        return null;
    }
}
