package bz.kuba.common;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.volley.RequestQueue;

import unnamed.AppComponent;
import unnamed.AppSingleton;
import unnamed.ComponentFactory;
import unnamed.CrashHandler;
import unnamed.GoogleIdStore;

/**
 * The static instance and component are set only once onCreate has run.
 */
public class CommonApp extends Application implements ServiceConnection {
    /**
     * 应用程序实例
     */
    private static CommonApp instance;
    /**
     * 共享组件
     */
    private static AppComponent component;

    /**
     * 用于存储 GoogleId
     */
    private GoogleIdStore googleIdStore;

    /**
     * 当前应用程序的工作线程
     */
    private static HandlerThread workerThread;

    /**
     * 当前应用程序的工作线程处理器
     */
    private static Handler workerHandler;

    /**
     * @return 当前应用程序实例
     */
    public static CommonApp getInstance() {
        return instance;
    }

    /**
     * @return 共享组件
     */
    public static AppComponent getComponent() {
        return component;
    }

    /**
     * @return the queue every network request goes through
     */
    public static RequestQueue getRequestQueue() {
        return component.requestQueue;
    }

    /**
     * The worker thread is started in the constructor, before onCreate, so its looper exists
     * before any component is created.
     */
    public CommonApp() {
        instance = this;
        // 初始化并启动工作线程
        workerThread = new HandlerThread("main_working");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.install();
        // 触发单例类的初始化
        AppSingleton singleton = AppSingleton.INSTANCE;
        // 创建共享组件
        component = ComponentFactory.create(this);
        // 初始化对象
        googleIdStore = new GoogleIdStore(this);
        // 从 SharedPreferences 中读取 GoogleId
        String googleId = GoogleIdStore.preferences.getString("key_google_id", googleIdStore.context.getString(R.string.key_google_id));
        // 尚未保存 GoogleId 时绑定广告标识服务
        if(TextUtils.isEmpty(googleId)){
            try {
                // 获取 GoogleId
                Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
                intent.setPackage("com.google.android.gms");
                // The binding is released in onServiceConnected, so if the service never connects
                // it stays bound.
                bindService(intent, this, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
            }
        }
    }
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // 获取 Google Id
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            // The first transaction is sent with flags 0, so the call blocks until the service
            // replies; this runs on the main thread, since the worker handler is not used here.
            iBinder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // The remote exception has to be read before any payload, or the string read would
            // start at the wrong position in the reply.
            reply.readException();
            String googleId = reply.readString();
            // 存储 GoogleId
            GoogleIdStore.put(googleId);
        } catch (RemoteException e) {
        } finally {
            // Both parcels are recycled in finally so they return to the pool even when the
            // transaction throws.
            reply.recycle();
            data.recycle();
        }
        // 释放绑定
        unbindService(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }
}
