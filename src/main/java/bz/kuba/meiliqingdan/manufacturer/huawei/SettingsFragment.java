/*
 * Builds a Huawei setup checklist: onViewCreated turns three parallel string arrays into clickable
 * rows, each tagged with its index and followed by a divider view. onResume shows a one-time
 * notice dialog, recorded in SettingsPreferences, and posts a HuaweiSettingsScrollTask to the
 * scroll view. Tapping row 0 starts the system manager's protect activity through a shell "am
 * start" command and then schedules a ProtectedLaunchTask one second later. The complete button
 * and the back key both pass through finishSetup, which reports completion and finishes the
 * activity.
 */
package bz.kuba.meiliqingdan.manufacturer.huawei;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import bz.kuba.common.base.BaseFragment;
import bz.kuba.common.dialog.CommonDialog;
import bz.kuba.meiliqingdan.R;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.ReportDispatcher;
import unnamed.HuaweiSettingsScrollTask;
import unnamed.ProtectedLaunchTask;
import unnamed.SettingsPreferences;

public class SettingsFragment extends BaseFragment implements KeyEvent.Callback, View.OnClickListener {
    private ScrollView scrollView;
    private ViewGroup container;
    private SettingsPreferences settings;
    private Button completeButton;
    private Handler handler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new SettingsPreferences(activity);
        handler = new UiHandler();

        // This runs on every onCreate, so a fragment that is recreated reports the entry event
        // again.
        ReportDispatcher.report(activity, "settings_enter", "huawei");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scrollView = (ScrollView) view.findViewById(R.id.scr_settings);
        container = (ViewGroup) view.findViewById(R.id.lyt_settings);

        // All three arrays are read with the same index i, so primaries and summaries must hold at
        // least as many entries as serials, or the loop throws ArrayIndexOutOfBoundsException.
        String[] serials = activity.getResources().getStringArray(R.array.fragment_settings_serials_huawei);
        String[] primaries = activity.getResources().getStringArray(R.array.fragment_settings_primaries_huawei);
        String[] summaries = activity.getResources().getStringArray(R.array.fragment_settings_summaries_huawei);

        for (int i=0; i<serials.length; i++) {
            // Because the parent is null, the layout params on the item's root element are not
            // applied; the container assigns default params when addView is called.
            View item = activity.getLayoutInflater().inflate(R.layout.item_fragment_settings, null);
            // The tag holds the row index as an Integer, and onClick unboxes it to choose an
            // action, so the first array entry is the protected-apps row.
            item.setTag(i);
            // onClick only matches a row if the item layout gives the clicked root the id
            // lyt_settings_item.
            item.setOnClickListener(this);

            TextView serialText = (TextView) item.findViewById(R.id.txt_serial);
            TextView primaryText = (TextView) item.findViewById(R.id.txt_primary);
            TextView summaryText = (TextView) item.findViewById(R.id.txt_summary);

            serialText.setText(serials[i]);
            primaryText.setText(primaries[i]);
            summaryText.setText(summaries[i]);

            container.addView(item);

            // 添加分割线
            if (i < serials.length) {
                View divider = new View(activity);
                // TableLayout.LayoutParams extends MarginLayoutParams, which supplies the
                // setMargins call used below for the left and right inset.
                TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) getResources().getDimension(R.dimen.common_divider_line_height));
                params.setMargins(
                        (int) getResources().getDimension(R.dimen.common_divider_line_margin_left), 0,
                        (int) getResources().getDimension(R.dimen.common_divider_line_margin_right), 0);
                divider.setLayoutParams(params);
                divider.setBackgroundResource(R.drawable.common_divider_background);
                container.addView(divider);
            }
        }

        completeButton = (Button) view.findViewById(R.id.btn_completed);
        completeButton.setOnClickListener(this);

        // 有虚拟导航栏时显示导航栏占位视图
        int identifier = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        view.findViewById(R.id.vew_navigation_bar).setVisibility(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getResources().getBoolean(identifier)
                        ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // 设置通知对话框显示
        if (!settings.isSettingsNotifyDialogShowed()) {
            CommonDialog dialog = CommonDialog.newInstance(1);
            dialog.titleTextRes = R.string.dialog_fragment_settings_notify_title;
            dialog.titleGravity = Gravity.CENTER;
            dialog.messageTextRes = R.string.dialog_fragment_settings_notify_message;
            dialog.setPositiveButton(R.string.dialog_common_positive_button, null);
            dialog.show(fragmentManager, "dialog");
            settings.markSettingsNotifyDialogShowed();
        }

        // post queues the scroll task until after the pending layout pass. It runs on every
        // resume, not only the first one.
        scrollView.post(new HuaweiSettingsScrollTask(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_completed) {
            finishSetup();
        } else if (id == R.id.lyt_settings_item) {
            int index = (Integer) v.getTag();
            switch (index) {
                case 0:
                    try {
                        String command;
                        // From API 17 on, the command names the current user by serial through
                        // --user, and getUserSerial resolves that serial.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            command = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity --user " + getUserSerial();
                        } else {
                            command = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity";
                        }
                        // exec starts the process and returns without waiting for it. An
                        // IOException is swallowed here, so the delayed task and the report still
                        // run.
                        Runtime.getRuntime().exec(command);
                    } catch (IOException e) {
                    }

                    // The task runs on the main thread one second after the command was started,
                    // whether or not exec succeeded.
                    handler.postDelayed(new ProtectedLaunchTask(this, activity), 1000L);
                    ReportDispatcher.report(activity, "settings_huawei_protected");
            }
        }
    }

    /**
     * The complete button and the back key both call this, so either way the same
     * "settings_completed" event is sent before the activity closes.
     */
    private void finishSetup() {
        ReportDispatcher.report(activity, "settings_completed", "huawei");
        activity.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            finishSetup();
        // The method returns false for every key, including back after finishSetup, so the event
        // is reported as unhandled.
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
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    /**
     * 获取用户的序列号
     */
    private String getUserSerial() {
        // Through reflection this calls Process.myUserHandle() and then
        // UserManager.getSerialNumberForUser(handle), and returns the serial in decimal, for
        // example 10 becomes "10". A null service or any of the four caught exceptions gives "".
        Object userManager = activity.getSystemService(Context.USER_SERVICE);
        if (userManager == null) {
            return "";
        } else {
            try {
                Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", new Class<?>[]{});
                // myUserHandle is static, so the receiver passed to invoke is ignored.
                Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, new Object[] {});
                Method getSerialNumberForUserMethod = userManager.getClass().getMethod("getSerialNumberForUser", new Class<?>[] {myUserHandle.getClass()});
                Long userSerial = (Long) getSerialNumberForUserMethod.invoke(userManager, new Object[] {myUserHandle});
                return String.valueOf(userSerial.longValue());
            } catch (NoSuchMethodException e) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
        return "";
    }

    // 静态内部类，避免持有外部类的引用
    static final class UiHandler extends Handler {
    }

    /**
     * Static accessor that hands the private scroll view to code outside the fragment.
     */
    public static ScrollView getScrollView(SettingsFragment fragment) {
        return fragment.scrollView;
    }
}
