/*
 * Collects a fixed-length numeric code from a keypad and hands it to the registered listener. Each
 * key press goes through handleKey, which edits the password string and sets the rating bar to the
 * digit count. When the count reaches PASSWORD_LENGTH the code is sent with REASON_PASSWORD; a
 * rejection shakes the bar and vibrates, and a delayed message to ResetHandler clears the input
 * either way. Leaving the page or pressing back also clears it, and back first sends
 * REASON_CANCEL. The theme color is remembered so it can be applied once the views exist.
 */
package bz.kuba.keyguard.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import bz.kuba.common.base.BaseFragment;

import unnamed.ColorMatrixHelper;
import unnamed.KeyguardConstants;
import unnamed.R;

/**
 * 密码录入页及密码输入事件分发
 */
public class PasswordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 主题色
     */
    private int textColor = Color.WHITE;

    /**
     * 提示文本框
     */
    private TextView promptText;

    /**
     * 输入进度指示器
     */
    private RatingBar strengthIndicator;

    /**
     * 振动效果动画
     */
    private Animation shakeAnimation;

    /**
     * 震动器
     */
    private Vibrator vibrator;

    private TextView keypadText1, keypadText2, keypadText3,
            keypadText4, keypadText5, keypadText6,
            keypadText7, keypadText8, keypadText9,
            keypadText0;

    private ImageView keypadBackIcon;

    private ImageView keypadDelIcon;

    /**
     * 延时响应器
     */
    private Handler handler;

    /**
     * 所录入的密码
     */
    private String password = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //创建延时响应器
        handler = new ResetHandler();
        //创建振动效果动画
        shakeAnimation = new TranslateAnimation(10, -10, 0, 0);
        // Moves from +10 to -10 px over 20 ms; with 10 repeats in REVERSE mode it runs 11 times,
        // about 220 ms of side-to-side shaking, slightly longer than the 200 ms reset delay.
        shakeAnimation.setDuration(20);
        shakeAnimation.setRepeatCount(10);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        //获取震动器
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //绑定控件
        promptText = (TextView) view.findViewById(R.id.txt_prompt);
        // Its rating is the number of digits typed so far.
        strengthIndicator = (RatingBar) view.findViewById(R.id.rtb_indicator);
        // All twelve key containers share this fragment as listener; onClick tells them apart by
        // id.
        view.findViewById(R.id.lyt_keypad_1).setOnClickListener(this);
        view.findViewById(R.id.lyt_keypad_2).setOnClickListener(this);
        view.findViewById(R.id.lyt_keypad_3).setOnClickListener(this);
        view.findViewById(R.id.lyt_keypad_4).setOnClickListener(this);
        view.findViewById(R.id.lyt_keypad_5).setOnClickListener(this);
        view.findViewById(R.id.lyt_keypad_6).setOnClickListener(this);
        view.findViewById(R.id.lyt_keypad_7).setOnClickListener(this);
        view.findViewById(R.id.lyt_keypad_8).setOnClickListener(this);
        view.findViewById(R.id.lyt_keypad_9).setOnClickListener(this);
        view.findViewById(R.id.lyt_keypad_0).setOnClickListener(this);
        view.findViewById(R.id.lyt_keypad_del).setOnClickListener(this);
        view.findViewById(R.id.lyt_keypad_back).setOnClickListener(this);
        // The digit labels and the two icons are kept only so setThemeColor can recolor them.
        keypadText1 = (TextView) view.findViewById(R.id.txt_keypad_1);
        keypadText2 = (TextView) view.findViewById(R.id.txt_keypad_2);
        keypadText3 = (TextView) view.findViewById(R.id.txt_keypad_3);
        keypadText4 = (TextView) view.findViewById(R.id.txt_keypad_4);
        keypadText5 = (TextView) view.findViewById(R.id.txt_keypad_5);
        keypadText6 = (TextView) view.findViewById(R.id.txt_keypad_6);
        keypadText7 = (TextView) view.findViewById(R.id.txt_keypad_7);
        keypadText8 = (TextView) view.findViewById(R.id.txt_keypad_8);
        keypadText9 = (TextView) view.findViewById(R.id.txt_keypad_9);
        keypadText0 = (TextView) view.findViewById(R.id.txt_keypad_0);
        keypadBackIcon = (ImageView) view.findViewById(R.id.img_keypad_back);
        keypadDelIcon = (ImageView) view.findViewById(R.id.img_keypad_del);
        //改变颜色
        setThemeColor(textColor);
    }

    /**
     * 不再是当前页时重置已录入的密码
     */
    @Override
    protected final void onCurrentChanged(boolean isCurrent) {
        //初始化
        if (!isCurrent) {
            // Clearing on leave means returning to the page starts from an empty code.
            password = "";
            strengthIndicator.setRating(0);
        }
    }

    /**
     * 密码键点击回调
     *
     * @param view 事件接收者
     */
    @Override
    public void onClick(View view) {
        // Each digit key maps to its own value and delete maps to -1, the value handleKey treats
        // as backspace; ids not listed here are ignored.
        int id = view.getId();
        if (id == R.id.lyt_keypad_del) {
            handleKey(-1);
        } else if (id == R.id.lyt_keypad_0) {
            handleKey(0);
        } else if (id == R.id.lyt_keypad_1) {
            handleKey(1);
        } else if (id == R.id.lyt_keypad_2) {
            handleKey(2);
        } else if (id == R.id.lyt_keypad_3) {
            handleKey(3);
        } else if (id == R.id.lyt_keypad_4) {
            handleKey(4);
        } else if (id == R.id.lyt_keypad_5) {
            handleKey(5);
        } else if (id == R.id.lyt_keypad_6) {
            handleKey(6);
        } else if (id == R.id.lyt_keypad_7) {
            handleKey(7);
        } else if (id == R.id.lyt_keypad_8) {
            handleKey(8);
        } else if (id == R.id.lyt_keypad_9) {
            handleKey(9);
        } else if (id == R.id.lyt_keypad_back) {
            // Back reports REASON_CANCEL with no data, then clears the input at once through
            // message 1 instead of waiting 200 ms.
            notifyListener(KeyguardConstants.REASON_CANCEL, null);
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 设置提示文本内容
     */
    public final void setPromptText(int resId) {
        // Takes a string resource id; promptText is only set once onViewCreated has run, so
        // callers must wait for that.
        promptText.setText(resId);
    }

    /**
     * 改变主题色
     *
     * @param color 主题色
     */
    @Override
    public final void setThemeColor(int color) {
        // Stored first so a call made before the view exists is not lost: onViewCreated passes
        // textColor back in after binding the views.
        textColor = color;
        if (rootView != null) {
            promptText.setTextColor(color);
            keypadText1.setTextColor(color);
            keypadText2.setTextColor(color);
            keypadText3.setTextColor(color);
            keypadText4.setTextColor(color);
            keypadText5.setTextColor(color);
            keypadText6.setTextColor(color);
            keypadText7.setTextColor(color);
            keypadText8.setTextColor(color);
            keypadText9.setTextColor(color);
            keypadText0.setTextColor(color);
            //按主题色各通道缩放的颜色矩阵
            float[] matrix = {
                    Color.red(color) * 1f / 0xFF, 0, 0, 0, 0,
                    0, Color.green(color) * 1f / 0xFF, 0, 0, 0,
                    0, 0, Color.blue(color) * 1f / 0xFF, 0, 0,
                    0, 0, 0, Color.alpha(color) * 1f / 0xFF, 0
            };
            // Read as an Android 4x5 ColorMatrix, the array only scales each channel by the theme
            // color's component over 255, with no offsets, so white pixels become the theme color;
            // for 0xFF336699, red is multiplied by 0x33/255 = 0.2, green by 0.4 and blue by 0.6.
            ColorMatrixHelper.apply(keypadText1, matrix);
            ColorMatrixHelper.apply(keypadText2, matrix);
            ColorMatrixHelper.apply(keypadText3, matrix);
            ColorMatrixHelper.apply(keypadText4, matrix);
            ColorMatrixHelper.apply(keypadText5, matrix);
            ColorMatrixHelper.apply(keypadText6, matrix);
            ColorMatrixHelper.apply(keypadText7, matrix);
            ColorMatrixHelper.apply(keypadText8, matrix);
            ColorMatrixHelper.apply(keypadText9, matrix);
            ColorMatrixHelper.apply(keypadText0, matrix);
            ColorMatrixHelper.apply(strengthIndicator, matrix);
            ColorMatrixHelper.apply(keypadBackIcon, matrix);
            ColorMatrixHelper.apply(keypadDelIcon, matrix);
        }
    }

    /**
     * 延时响应器
     */
    final class ResetHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only code handled; it empties the password and the rating bar, and
            // is sent at once by the back key and 200 ms after a full code.
            switch (msg.what) {
                //重置密码录入
                case 1: {
                    password = "";
                    strengthIndicator.setRating(0);
                    break;
                }
            }
        }
    }

    /**
     * 密码输入事件分发
     *
     * @param key 键值
     */
    private void handleKey(int key) {
        // Every key press, delete included, gives a 40 ms vibration.
        vibrator.vibrate(40);
        if (key == -1) {
            // Delete on an empty code changes nothing except the indicator update below.
            if (!TextUtils.isEmpty(password)) {
                password = password.substring(0, password.length() - 1);
            }
        } else {
            // The int is appended as its decimal digit: "12" plus key 3 gives "123" and a rating
            // of 3.
            password += key;
        }
        strengthIndicator.setRating(password.length());
        //密码录入完成，交由回调处理
        if (password.length() == KeyguardConstants.PASSWORD_LENGTH) {
            Bundle data = new Bundle();
            data.putString("password", password);
            // The listener's Bundle must hold an int "result"; 1 means accepted, anything else
            // starts the shake and a 200 ms vibration.
            Bundle result = notifyListener(KeyguardConstants.REASON_PASSWORD, data);
            if (result.getInt("result") != 1) {
                strengthIndicator.startAnimation(shakeAnimation);
                vibrator.vibrate(200);
            }
            // Accepted or not, the code is cleared 200 ms later, leaving the full indicator
            // visible briefly.
            handler.sendEmptyMessageDelayed(1, 200);
        }
    }
}
