/*
 * Reuses the keypad logic of PasswordFragment with its own layout, which adds a background image
 * that is reloaded on each start.
 */
package bz.kuba.keyguard.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import unnamed.KeyguardConstants;
import unnamed.R;

/**
 * 解锁页
 */
public class UnlockPasswordFragment extends PasswordFragment {

    /**
     * 背景图片框
     */
    private ImageView backgroundImage;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_unlock_password, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //绑定控件
        backgroundImage = (ImageView) view.findViewById(R.id.img_background);
    }

    /**
     * 加载背景图片
     */
    @Override
    public final void onStart() {
        super.onStart();
        //设置背景图片
        backgroundImage.setImageDrawable(null);
        // Clearing the drawable first also resets the view's remembered URI, so the same file path
        // is read again on every start; without the file, the bundled background is used.
        if (KeyguardConstants.BACKGROUND_FILE.exists()) {
            backgroundImage.setImageURI(Uri.fromFile(KeyguardConstants.BACKGROUND_FILE));
        } else {
            backgroundImage.setImageResource(R.drawable.common_activity_background);
        }
    }
}
