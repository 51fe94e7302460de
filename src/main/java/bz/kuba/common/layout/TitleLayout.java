/*
 * A reusable title bar: a LinearLayout that inflates content_title into itself and wires up a
 * title text and three image buttons, numbered 1 (left), 2 (right 1) and 3 (right 2). Clicks from
 * all three buttons arrive in onClick, which looks up a TitleClickListener by button number in a
 * map filled by setOnTitleClickListener. The left button acts as a back button: unless its
 * listener returns true, the hosting Activity is finished. The child views are looked up only in
 * onFinishInflate, so every setter needs that method to have run first.
 */
package bz.kuba.common.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import bz.kuba.common.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用标题控件
 * 有标题、左侧1个按钮和右侧2个按钮（按钮编号：1左侧，2右侧1，3右侧2）
 * 按钮不需要显示可以将visibility设为gone
 */

public class TitleLayout extends LinearLayout implements View.OnClickListener
{
    /** button点击的时候的处理类 */
    private Map<Integer, TitleClickListener> titleClickListeners;

    /** 标题文字 */
    private TextView titleView;

    /** 左侧按钮 */
    private ImageButton leftButton;

    /** 右侧按钮1 */
    private ImageButton rightButton1;

    /** 右侧按钮2 */
    private ImageButton rightButton2;

    public TitleLayout(Context context)
    {
        this(context, null);
        // Made in code, no inflater calls onFinishInflate, which looks up the child views.
        onFinishInflate();
    }

    public TitleLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TitleLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.titleClickListeners = new HashMap<Integer, TitleClickListener>();
        // Inflates content_title into this view. The child lookups happen in onFinishInflate, which
        // the inflater calls, or the one-argument constructor when the view is made in code.
        inflate(context, R.layout.content_title, this);
    }

    @Override
    protected void onFinishInflate()
    {
        // The lookups run after super, so the children inflated from content_title are already
        // attached. If a layout lacks any of the three button ids, it fails here with a
        // NullPointerException at setOnClickListener.
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.txt_title);
        leftButton = (ImageButton) findViewById(R.id.imb_left);
        leftButton.setOnClickListener(this);
        rightButton2 = (ImageButton) findViewById(R.id.imb_right2);
        rightButton2.setOnClickListener(this);
        rightButton1 = (ImageButton) findViewById(R.id.imb_right1);
        rightButton1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // The left button can close the screen only when the Context the view was built with is an
        // Activity.
        Context ctx = getContext();
        boolean finish = true;
        if (v == leftButton)
        {// 未设置处理类或处理类未消耗事件时关闭Activity
            // finish starts true and is cleared only when a listener for button 1 exists and
            // returns true. Example: with no listener, containsKey is false, so finish stays true
            // and the Activity closes. ContainerActivity registers itself, and its onTitleClick
            // returns true after handling back, so there is no second finish here.
            finish &= !titleClickListeners.containsKey(1)
                    || !titleClickListeners.get(1).onTitleClick(
                            1);
            if (finish && ctx instanceof Activity)
            {
                ((Activity) ctx).finish();
            }
        }
        else if (v == rightButton1)
        {
            // The right buttons have no default action. Without a listener for 2 or 3 a click does
            // nothing, and the listener's return value is ignored.
            if (titleClickListeners.containsKey(2))
            {// 设置了按键处理类
                titleClickListeners.get(2).onTitleClick(
                        2);
            }
        }
        else if (v == rightButton2)
        {
            if (titleClickListeners.containsKey(3))
            {// 设置了按键处理类
                titleClickListeners.get(3).onTitleClick(
                        3);
            }
        }
    }

    /**
     * 设置标题
     *
     * @param resid 字符资源ID
     */
    public void setTitle(int resid)
    {
        // Like every setter here, this needs onFinishInflate to have run, or titleView is still
        // null.
        this.titleView.setText(resid);
    }

    /**
     * 设置标题
     *
     * @param title 字符串
     */
    public void setTitle(CharSequence title)
    {
        this.titleView.setText(title);
    }

    /**
     * 设置按钮图标
     *
     * @param button 1、2或3
     * @param resid  图标资源ID
     */
    public void setButtonImage(int button, int resid)
    {
        // Numbers other than 1, 2 or 3 fall to the empty default and are silently ignored. The
        // other setButtonImage overloads and setButtonVisibility use the same mapping.
        switch (button)
        {
            case 1:
                leftButton.setImageResource(resid);
                break;
            case 2:
                rightButton1.setImageResource(resid);
                break;
            case 3:
                rightButton2.setImageResource(resid);
                break;
            default:
        }
    }

    /**
     * 设置按钮图标
     *
     * @param button 1、2或3
     * @param bitmap 图标位图
     */
    @SuppressWarnings("SameParameterValue")
    public void setButtonImage(int button, Bitmap bitmap)
    {
        switch (button)
        {
            case 1:
                leftButton.setImageBitmap(bitmap);
                break;
            case 2:
                rightButton1.setImageBitmap(bitmap);
                break;
            case 3:
                rightButton2.setImageBitmap(bitmap);
                break;
            default:
        }
    }

    /**
     * 设置按钮图标
     *
     * @param button   1、2或3
     * @param drawable 图标drawable
     */
    @SuppressWarnings("SameParameterValue")
    public void setButtonImage(int button, Drawable drawable)
    {
        switch (button)
        {
            case 1:
                leftButton.setImageDrawable(drawable);
                break;
            case 2:
                rightButton1.setImageDrawable(drawable);
                break;
            case 3:
                rightButton2.setImageDrawable(drawable);
                break;
            default:
        }
    }

    /**
     * 设置按钮可见性
     *
     * @param button     1、2或3
     * @param visibility 可见性
     */
    public void setButtonVisibility(int button, int visibility)
    {
        switch (button)
        {
            case 1:
                leftButton.setVisibility(visibility);
                break;
            case 2:
                rightButton1.setVisibility(visibility);
                break;
            case 3:
                rightButton2.setVisibility(visibility);
                break;
            default:
        }
    }

    /**
     * 设置点击处理监听
     *
     * @param button 1、2或3
     * @param l      点击处理类，为null时移除
     */
    public void setOnTitleClickListener(int button, TitleClickListener l)
    {
        // Passing null removes the entry, which puts the button back to its default: closing the
        // Activity for 1, nothing for 2 and 3. A new listener for the same number replaces the old
        // one.
        if (l != null)
        {
            titleClickListeners.put(button, l);
        }
        else
        {
            titleClickListeners.remove(button);
        }
    }

    /**
     * 设置标题对齐方式
     *
     * @param gravity 重力
     */
    public void setTitleGravity(int gravity)
    {
        titleView.setGravity(gravity);
    }

    /** 按钮单击事件处理接口 */
    public interface TitleClickListener
    {
        /**
         * 按钮点击触发的事件
         *
         * @param button 标识哪个按钮，1、2或3
         * @return true，表示消耗了这个事件（左侧按钮返回true时不关闭Activity）
         */
        boolean onTitleClick(int button);
    }
}
