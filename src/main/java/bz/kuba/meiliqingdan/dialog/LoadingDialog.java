/*
 * Loading dialog that shows an animated image and optional text. newInstance stores the caller's
 * code under "what" in the arguments. A caller can set message before the view is created to
 * replace the layout's default text. onStart restarts the animation each time the dialog becomes
 * visible.
 */
package bz.kuba.meiliqingdan.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bz.kuba.common.dialog.CommonDialog;
import bz.kuba.meiliqingdan.R;

import unnamed.LoadingAnimator;

public class LoadingDialog extends CommonDialog {

    public TextView loadingText;
    public String message = "";

    public static LoadingDialog newInstance(int what) {
        LoadingDialog fragment = new LoadingDialog();
        Bundle args = new Bundle();
        args.putInt("what", what);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_loading, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        loadingText = (TextView) view.findViewById(R.id.tv_loading);
        // An empty or null message leaves the text defined in the layout.
        if (!TextUtils.isEmpty(message)) {
            loadingText.setText(message);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        ImageView imgLoading = (ImageView) getView().findViewById(R.id.img_loading);
        // Posting delays the animator until the image view runs its queued work, which happens
        // after the view is attached.
        imgLoading.post(new LoadingAnimator(this, imgLoading));
    }
}
