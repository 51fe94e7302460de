/*
 * Shows the Huawei protected-apps screen from a layout and closes the hosting activity as soon as
 * the user taps either the outer container or the confirm button.
 */
package bz.kuba.meiliqingdan.manufacturer.huawei;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bz.kuba.common.base.BaseFragment;
import bz.kuba.meiliqingdan.R;

public class ProtectedFragment extends BaseFragment implements View.OnClickListener {
    private Handler handler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new UiHandler();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_huawei_protected, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both views share one listener, and onClick does not check which view was tapped, so
        // either one ends the screen.
        view.findViewById(R.id.lyt_container).setOnClickListener(this);
        view.findViewById(R.id.btn_dialog_positive).setOnClickListener(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * 点击容器或确认按钮时关闭界面
     */
    @Override
    public void onClick(View v) {
        activity.finish();
    }

    static final class UiHandler extends Handler {
    }
}
