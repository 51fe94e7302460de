/*
 * Settings page with two buttons. One starts PasswordActivity for a result and, on success, stores
 * the returned password and sets password protection on. The other opens ProxyActivity with the
 * "proxy" extra set to 1 and expects no result. The settings object is created in onCreate and is
 * only used when a result arrives.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bz.kuba.common.base.BaseFragment;
import bz.kuba.keyguard.PasswordActivity;
import bz.kuba.keyguard.ProxyActivity;

/**
 * The passcode page: change the passcode (the current one is asked for first) or turn it off.
 */
public final class PasscodeFragment extends BaseFragment implements View.OnClickListener {

    private SettingsPreferences settings;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made in onCreate, which runs before any onActivityResult, even after recreation.
        settings = new SettingsPreferences(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_passcode, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_passcode_change).setOnClickListener(this);
        view.findViewById(R.id.btn_passcode_off).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any click other than the change button goes to the else branch.
        if (view.getId() == R.id.btn_passcode_change) {
            // Request code 1 is what onActivityResult matches. Starting from the fragment routes
            // the result back here.
            startActivityForResult(new Intent(activity, PasswordActivity.class), 1);
        } else {
            Intent proxyIntent = new Intent(activity, ProxyActivity.class);
            proxyIntent.putExtra("proxy", 1);
            startActivity(proxyIntent);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the code and RESULT_OK must match; a cancelled PasswordActivity leaves the stored
        // password and its flag untouched.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // With RESULT_OK the returned intent must be non-null, since its password extra is
            // read directly.
            settings.setPassword(data.getStringExtra(PasswordActivity.passwordExtra));
            settings.setPasswordEnabled(true);
        }
    }
}
