/*
 * A title bar that inflates a fixed layout into this LinearLayout: a left button, two right
 * buttons, a search bar and a search field with clear and search buttons. onFinishInflate looks up
 * the child views, and the one-argument constructor calls it itself. onClick routes clicks to
 * listeners registered by number: 1 is the left button, 2 and 3 the right buttons, 4 the search
 * bar, 5 the search button. Unless a listener handles it, the left button finishes the hosting
 * activity.
 */
package bz.kuba.meiliqingdan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import bz.kuba.meiliqingdan.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.SearchTextWatcher;

public class TitleLayout extends LinearLayout implements View.OnClickListener {
    private View searchBar;
    public ImageButton leftButton;

    private LinearLayout textSearchLayout;
    private LinearLayout editSearchLayout;
    private Button searchButton;
    private ImageButton clearButton;
    private EditText searchEdit;

    private ImageButton rightButton2;
    private ImageButton rightButton1;

    /**
     * Keyed by the button numbers used in onClick; there is at most one listener per button.
     */
    private Map<Integer, TitleClickListener> titleClickListeners;

    public TitleLayout(Context context) {
        this(context, null);
        // Made in code, no inflater calls onFinishInflate, which looks up the child views.
        onFinishInflate();
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        titleClickListeners = new HashMap<Integer, TitleClickListener>();
        // Inflating with this view as the root attaches the title layout's views as its children.
        inflate(context, R.layout.layout_content_title, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // searchBar and textSearchLayout are found by the same id, so both refer to one view.
        searchBar = findViewById(R.id.lyt_text_search);
        leftButton = (ImageButton) findViewById(R.id.imb_left);
        leftButton.setOnClickListener(this);
        rightButton2 = (ImageButton) findViewById(R.id.imb_right2);
        rightButton2.setOnClickListener(this);
        rightButton1 = (ImageButton) findViewById(R.id.imb_right1);
        searchButton = (Button) findViewById(R.id.btn_search);
        searchEdit = (EditText) findViewById(R.id.edt_search);
        clearButton = (ImageButton) findViewById(R.id.imb_clear);
        textSearchLayout = (LinearLayout) findViewById(R.id.lyt_text_search);
        editSearchLayout = (LinearLayout) findViewById(R.id.lyt_edit_search);
        rightButton1.setOnClickListener(this);
        searchBar.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
    }

    public String getEditSearchText() {
        // Returns null until onFinishInflate has run.
        return searchEdit != null?searchEdit.getText().toString():null;
    }

    public void setEditSearchText(String text) {
        if(searchEdit != null) {
            searchEdit.setText(text);
            // Moves the cursor to the end of the text; text must not be null.
            searchEdit.setSelection(text.length());
        }
    }

    @Override
    public void onClick(View v) {
        Context activity = this.getContext();

        if(v == leftButton) {
            // A listener for button 1 that returns true consumes the click; otherwise, or with no
            // listener, the context is finished if it is an Activity.
            if(!titleClickListeners.containsKey(1) || !titleClickListeners.get(1).onTitleClick(1))
                if(activity instanceof Activity) ((Activity) activity).finish();
        } else if(v == rightButton1) {
            // For the other buttons, the listener's return value is ignored.
            if(titleClickListeners.containsKey(2)) titleClickListeners.get(2).onTitleClick(2);
        } else if(v == rightButton2) {
            if(titleClickListeners.containsKey(3)) titleClickListeners.get(3).onTitleClick(3);
        } else if(v == searchBar) {
            if(titleClickListeners.containsKey(4)) titleClickListeners.get(4).onTitleClick(4);
        } else if(v == searchButton) {
            if(titleClickListeners.containsKey(5)) titleClickListeners.get(5).onTitleClick(5);
        } else if(v == clearButton) {
            // The field is cleared only when it has text, so an empty field causes no text-change
            // callback.
            String text = searchEdit.getText().toString();
            if(!TextUtils.isEmpty(text)) searchEdit.getText().clear();
        }
    }

    /**
     * Button numbers 1 to 3 as in onClick; any other number changes nothing.
     */
    public void setButtonImage(int button, int resId) {
        switch (button) {
            case 1:
                leftButton.setImageResource(resId);
                break;
            case 2:
                rightButton1.setImageResource(resId);
                break;
            case 3:
                rightButton2.setImageResource(resId);
        }
    }

    public void setButtonImage(int button, Bitmap bitmap) {
        switch (button) {
            case 1:
                leftButton.setImageBitmap(bitmap);
                break;
            case 2:
                rightButton1.setImageBitmap(bitmap);
                break;
            case 3:
                rightButton2.setImageBitmap(bitmap);
        }
    }

    public void setButtonImage(int button, Drawable drawable) {
        switch (button) {
            case 1:
                leftButton.setImageDrawable(drawable);
                break;
            case 2:
                rightButton1.setImageDrawable(drawable);
                break;
            case 3:
                rightButton2.setImageDrawable(drawable);
        }
    }

    /**
     * Also accepts 5 for the search button; 4 and other numbers are ignored.
     */
    public void setButtonVisibility(int button, int visibility) {
        switch (button) {
            case 1:
                leftButton.setVisibility(visibility);
                break;
            case 2:
                rightButton1.setVisibility(visibility);
                break;
            case 3:
                rightButton2.setVisibility(visibility);
                break;
            case 5:
                searchButton.setVisibility(visibility);
        }
    }

    /**
     * A null listener unregisters the button, so a left-button click falls back to finishing the
     * activity.
     */
    public void setOnTitleClickListener(int button, TitleClickListener listener) {
        if(listener != null) {
            titleClickListeners.put(button, listener);
        } else {
            titleClickListeners.remove(button);
        }
    }

    public static ImageButton getClearButton(TitleLayout titleLayout) {
        return titleLayout.clearButton;
    }

    /**
     * The return value matters only for button 1, where true keeps the activity from finishing.
     */
    public interface TitleClickListener {
        boolean onTitleClick(int button);
    }
}
