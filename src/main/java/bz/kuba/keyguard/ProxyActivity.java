/*
 * A proxy value of 1 opens PasswordActivity with purposeSetPassword under request code 1. A
 * RESULT_OK back disables the password and stores an empty one. Any result, cancelled ones
 * included, finishes this activity. Other proxy values start nothing.
 */
package bz.kuba.keyguard;

import android.content.Intent;
import android.os.Bundle;

import bz.kuba.common.base.BaseActivity;

import unnamed.SettingsPreferences;

/**
 * Starts other activities for a numbered "proxy" request without a UI of its own, and finishes
 * once a result comes back.
 */
public class ProxyActivity extends BaseActivity {
    /**
     * Set in onCreate and read in onActivityResult, which runs after it.
     */
    @SuppressWarnings("WeakerAccess")
    SettingsPreferences settings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = new SettingsPreferences(this);

        Intent intent = getIntent();
        int proxy = intent.getIntExtra("proxy", 0);
        switch (proxy) {
            case 1:
                // Verify the current password before clearing it
                Intent passwordIntent = new Intent(this, PasswordActivity.class);
                passwordIntent.putExtra(PasswordActivity.purposeExtra, PasswordActivity.purposeSetPassword);
                startActivityForResult(passwordIntent, 1);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    settings.setPasswordEnabled(false);
                    settings.setPassword("");
                }
                break;

            default:
                break;
        }

        finish();
    }

}
