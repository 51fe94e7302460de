/*
 * Dialog fragment that builds a dialog with a title, one content area and up to three buttons from
 * fields set before it is shown. Callers create it with newInstance, set the public fields or call
 * the setters, then show it. onViewCreated reads all of these settings once, fills the views,
 * picks one content type for the ViewAnimator, and hides sections that ended up empty. Button and
 * single-choice item clicks go to ButtonClickListener callbacks and then dismiss the dialog, and
 * onDismiss passes the dismissal on to dismissListener.
 */
package bz.kuba.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import bz.kuba.common.R;

public class CommonDialog extends DialogFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Copied from the "what" argument in onCreate; -1 is used as the "missing" marker, so
     * newInstance(-1) also fails there.
     */
    public int dialogId;

    private LinearLayout buttonContainer;
    private LinearLayout titleContainer;
    private LinearLayout commonTitleContainer;

    private ImageView iconView;
    private TextView titleView;
    /**
     * Layout for a custom title; when set, it replaces the icon-and-text title row.
     */
    public int titleViewRes;
    private View titleCustomView;

    /**
     * Only applied when the title text view stays visible.
     */
    public int titleGravity = Gravity.LEFT;

    private int iconRes;
    private Drawable iconDrawable;
    private CharSequence titleText;
    public int titleTextRes;

    private ViewAnimator contentAnimator;
    private ViewGroup customContentContainer;
    private TextView messageView;
    private ListView listView;

    public int messageTextRes;
    public CharSequence messageText;
    public int messageColor;

    private int itemsRes;
    private CharSequence[] items;
    public ListAdapter listAdapter;
    /**
     * Index of one item to check initially; -1 means none. It must be lower than the adapter's
     * item count, because it indexes an array of that size.
     */
    public int checkedItem = -1;
    public boolean singleChoice;
    /**
     * Initial check states by position. It is copied into an array sized to the adapter, so extra
     * entries are ignored and missing ones count as unchecked.
     */
    private boolean[] checkedItems = new boolean[0];

    public int customContentRes;
    public View customContentView;

    private Button negativeButton;
    private Button neutralButton;
    private Button positiveButton;

    private int negativeButtonTextRes;
    private int neutralButtonTextRes;
    private int positiveButtonTextRes;

    private CharSequence negativeButtonText;
    private CharSequence neutralButtonText;
    private CharSequence positiveButtonText;

    private int negativeButtonBackgroundRes;
    private int neutralButtonBackgroundRes;
    private int positiveButtonBackgroundRes;

    private Drawable negativeButtonBackground;
    private Drawable neutralButtonBackground;
    private Drawable positiveButtonBackground;

    private int negativeButtonTextColor;
    private int neutralButtonTextColor;
    private int positiveButtonTextColor;

    public DialogInterface.OnDismissListener dismissListener;

    private CommonDialog.ButtonClickListener negativeListener;
    private CommonDialog.ButtonClickListener neutralListener;
    private CommonDialog.ButtonClickListener positiveListener;
    public CommonDialog.ButtonClickListener itemClickListener;

    /**
     * Read in onCreateDialog, so it must be set before the dialog is created.
     */
    public boolean canceledOnTouchOutside;

    /**
     * The only supported way to create this dialog. The argument is read back in onCreate, which
     * throws without it.
     */
    public static CommonDialog newInstance(int what) {
        CommonDialog dialog = new CommonDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("what", what);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt returns -1 when the key is absent, which catches a dialog created without
        // newInstance.
        this.dialogId = getArguments().getInt("what", -1);
        if (this.dialogId == -1) {
            throw new IllegalArgumentException("Must call CommonDialog.newInstance(int)");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_common, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.buttonContainer = (LinearLayout) view.findViewById(R.id.lyt_dialog_button);

        this.titleContainer = (LinearLayout) view.findViewById(R.id.lyt_dialog_title);
        this.commonTitleContainer = (LinearLayout) view.findViewById(R.id.lyt_common_title);

        this.iconView = (ImageView) view.findViewById(R.id.img_dialog_icon);
        this.titleView = (TextView) view.findViewById(R.id.txt_dialog_title);

        // A layout resource takes precedence over a titleCustomView set directly, because it
        // overwrites the field.
        if (this.titleViewRes != 0) {
            this.titleCustomView = getActivity().getLayoutInflater()
                    .inflate(this.titleViewRes, this.titleContainer, false);
        }
        if (this.titleCustomView != null) {
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            this.titleContainer.addView(this.titleCustomView, -1, -2);
        }

        // As with all paired fields here, the resource id wins and the direct value is used only
        // when the id is 0.
        if (this.iconRes != 0) {
            this.iconView.setImageResource(this.iconRes);
        } else if (this.iconDrawable != null) {
            this.iconView.setImageDrawable(this.iconDrawable);
        }

        if (this.titleTextRes != 0) {
            this.titleView.setText(this.titleTextRes);
        } else if (!TextUtils.isEmpty(this.titleText)) {
            this.titleView.setText(this.titleText);
        }

        if (this.titleCustomView != null) {
            // 8 is View.GONE and 0 is View.VISIBLE; a custom title hides the standard row
            // completely.
            this.commonTitleContainer.setVisibility(8);
        } else {
            // With no title text and no icon, both views are hidden, and the standard row and the
            // title container are never made visible in this method.
            if (TextUtils.isEmpty(this.titleView.getText())) {
                this.titleView.setVisibility(8);
            }
            if (this.iconView.getDrawable() == null) {
                this.iconView.setVisibility(8);
            }
            if (this.titleView.getVisibility() == 0 || this.iconView.getVisibility() == 0) {
                this.commonTitleContainer.setVisibility(0);
            }
        }
        if (this.titleView.getVisibility() == 0) {
            this.titleView.setGravity(this.titleGravity);
        }
        if (this.commonTitleContainer.getVisibility() == 0 || this.titleCustomView != null) {
            this.titleContainer.setVisibility(0);
        }

        this.contentAnimator = (ViewAnimator) view.findViewById(R.id.vam_content);
        this.customContentContainer = (ViewGroup) view.findViewById(R.id.lyt_custom_content);
        this.messageView = (TextView) view.findViewById(R.id.txt_dialog_content);
        this.listView = (ListView) view.findViewById(R.id.lst_dialog_content);

        if (this.messageTextRes != 0) {
            this.messageView.setText(this.messageTextRes);
        } else if (!TextUtils.isEmpty(this.messageText)) {
            this.messageView.setText(this.messageText);
        }
        if (this.messageColor != 0) {
            this.messageView.setTextColor(this.messageColor);
        }
        if (this.itemsRes != 0) {
            // A non-zero itemsRes replaces any items array set directly.
            this.items = getResources().getTextArray(this.itemsRes);
        }
        // An adapter supplied by the caller takes precedence; items are only wrapped in an
        // ArrayAdapter when there is no adapter.
        if (this.items != null && this.listAdapter == null) {
            this.listAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_dialog_choice, R.id.ckt_item,
                    this.items);
        }
        if (this.listAdapter != null) {
            this.listView.setAdapter(this.listAdapter);
            this.listView.setOnItemClickListener(this);
            this.listView.setChoiceMode(this.singleChoice ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
            // Example: 4 items, checkedItems {true, false}, checkedItem 3 gives checked {true,
            // false, false, true}, which is then applied to the list position by position.
            boolean[] checked = new boolean[this.listAdapter.getCount()];
            System.arraycopy(this.checkedItems, 0, checked, 0, Math.min(this.checkedItems.length, checked.length));
            if (this.checkedItem >= 0) {
                checked[this.checkedItem] = true;
            }
            for (int i = 0; i < checked.length; i++) {
                this.listView.setItemChecked(i, checked[i]);
            }
        }
        if (this.customContentRes != 0) {
            this.customContentView = getActivity().getLayoutInflater().inflate(this.customContentRes,
                    this.customContentContainer, false);
        }
        if (this.customContentView != null) {
            this.customContentContainer.addView(this.customContentView, -1, -1);
        }
        // Only one content type is shown, in priority order message, list, custom view; the child
        // indices 0, 1 and 2 must match the order of the children in vam_content.
        if (!TextUtils.isEmpty(this.messageView.getText())) {
            this.messageView.setVisibility(0);
            this.contentAnimator.setDisplayedChild(0);
        } else if (this.listAdapter != null) {
            this.listView.setVisibility(0);
            this.contentAnimator.setDisplayedChild(1);
        } else if (this.customContentView != null) {
            this.customContentView.setVisibility(0);
            this.contentAnimator.setDisplayedChild(2);
        }
        if (this.listView.getVisibility() == 0 && this.singleChoice) {
            // A single-choice list dismisses on tap, so its buttons are hidden; the container is
            // shown again further down if any button has text.
            this.buttonContainer.setVisibility(8);
        }
        this.negativeButton = (Button) view.findViewById(R.id.btn_dialog_negative);
        this.negativeButton.setOnClickListener(this);

        if (this.negativeButtonTextRes != 0) {
            this.negativeButton.setText(this.negativeButtonTextRes);
        } else if (!TextUtils.isEmpty(this.negativeButtonText)) {
            this.negativeButton.setText(this.negativeButtonText);
        }

        this.neutralButton = (Button) view.findViewById(R.id.btn_dialog_neutral);
        this.neutralButton.setOnClickListener(this);

        if (this.neutralButtonTextRes != 0) {
            this.neutralButton.setText(this.neutralButtonTextRes);
        } else if (!TextUtils.isEmpty(this.neutralButtonText)) {
            this.neutralButton.setText(this.neutralButtonText);
        }

        this.positiveButton = (Button) view.findViewById(R.id.btn_dialog_positive);
        this.positiveButton.setOnClickListener(this);

        if (this.positiveButtonTextRes != 0) {
            this.positiveButton.setText(this.positiveButtonTextRes);
        } else if (!TextUtils.isEmpty(this.positiveButtonText)) {
            this.positiveButton.setText(this.positiveButtonText);
        }

        if (this.negativeButtonBackgroundRes != 0) {
            this.negativeButton.setBackgroundResource(this.negativeButtonBackgroundRes);
        } else if (this.negativeButtonBackground != null) {
            this.negativeButton.setBackground(this.negativeButtonBackground);
        }
        if (this.neutralButtonBackgroundRes != 0) {
            this.neutralButton.setBackgroundResource(this.neutralButtonBackgroundRes);
        } else if (this.neutralButtonBackground != null) {
            this.neutralButton.setBackground(this.neutralButtonBackground);
        }
        if (this.positiveButtonBackgroundRes != 0) {
            this.positiveButton.setBackgroundResource(this.positiveButtonBackgroundRes);
        } else if (this.positiveButtonBackground != null) {
            this.positiveButton.setBackground(this.positiveButtonBackground);
        }

        if (this.negativeButtonTextColor != 0) {
            this.negativeButton.setTextColor(this.negativeButtonTextColor);
        }
        if (this.neutralButtonTextColor != 0) {
            this.neutralButton.setTextColor(this.neutralButtonTextColor);
        }
        if (this.positiveButtonTextColor != 0) {
            this.positiveButton.setTextColor(this.positiveButtonTextColor);
        }

        // A button is shown only if it ends up with text, so a listener set with text resource 0
        // gives a hidden button.
        if (TextUtils.isEmpty(this.negativeButton.getText())) {
            this.negativeButton.setVisibility(8);
        }
        if (TextUtils.isEmpty(this.neutralButton.getText())) {
            this.neutralButton.setVisibility(8);
        }
        if (TextUtils.isEmpty(this.positiveButton.getText())) {
            this.positiveButton.setVisibility(8);
        }

        // The button bar is shown if at least one button is visible.
        if (this.negativeButton.getVisibility() == 0 || this.neutralButton.getVisibility() == 0 || this.positiveButton
                .getVisibility() == 0) {
            this.buttonContainer.setVisibility(0);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // 1 is Window.FEATURE_NO_TITLE and ColorDrawable(0) is transparent, so only the inflated
        // layout draws the dialog's frame and title.
        dialog.requestWindowFeature(1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Called once per dialog, so changing canceledOnTouchOutside after this has no effect on
        // the current dialog.
        dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the fragment's own dismissal handling.
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Button codes are 1 negative, 2 neutral and 3 positive, the same as in setButtonBackground
     * and setButtonTextColor. The listener's return value is ignored, and dismiss() runs after
     * every click whether or not a listener is set.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_dialog_negative) {
            if (this.negativeListener != null) {
                this.negativeListener.onButtonClick(this, 1);
            }
        } else if (id == R.id.btn_dialog_neutral) {
            if (this.neutralListener != null) {
                this.neutralListener.onButtonClick(this, 2);
            }
        } else if (id == R.id.btn_dialog_positive) {
            if (this.positiveListener != null) {
                this.positiveListener.onButtonClick(this, 3);
            }
        }
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In multiple-choice mode a tap only toggles the check state, with no callback and no
        // dismissal; the current states must be read from the list itself. In single-choice mode
        // the item position is passed as `which`, so values can be the same as the button codes 1
        // to 3.
        if (this.singleChoice) {
            if (this.itemClickListener != null) {
                this.itemClickListener.onButtonClick(this, position);
            }
            dismiss();
        }
    }

    public final void setNegativeButton(int textRes, CommonDialog.ButtonClickListener listener) {
        // Setters only store values; they take effect when onViewCreated runs, so they must be
        // called before the dialog's view is created.
        this.negativeButtonTextRes = textRes;
        this.negativeListener = listener;
    }

    public final void setPositiveButton(int textRes, CommonDialog.ButtonClickListener listener) {
        this.positiveButtonTextRes = textRes;
        this.positiveListener = listener;
    }

    public final void setButtonBackground(int which, int resId) {
        // Codes other than 1, 2 or 3 are ignored.
        switch (which) {
            case 1:
                this.negativeButtonBackgroundRes = resId;
                break;
            case 2:
                this.neutralButtonBackgroundRes = resId;
                break;
            case 3:
                this.positiveButtonBackgroundRes = resId;
                break;
        }
    }

    public final void setButtonTextColor(int which, int color) {
        switch (which) {
            case 1:
                this.negativeButtonTextColor = color;
                break;
            case 2:
                this.neutralButtonTextColor = color;
                break;
            case 3:
                this.positiveButtonTextColor = color;
                break;
        }
    }

    public interface ButtonClickListener {

        /**
         * onItemClick ignores the returned value as well and dismisses the dialog after calling
         * this method.
         */
        boolean onButtonClick(CommonDialog dialog, int which);
    }
}
