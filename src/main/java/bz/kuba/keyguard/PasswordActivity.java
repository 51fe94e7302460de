/*
 * Runs a password dialog as a three-stage state machine that PasswordFragment drives through
 * onNotify. Stage 0 checks the stored password, stage 1 takes a new one, and stage 2 asks for it
 * again. The purpose extra, purposeVerify by default, decides what a successful stage-0 check
 * does. A confirmed new password comes back with RESULT_OK in the "password" extra; this activity
 * does not save it.
 */
package bz.kuba.keyguard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import bz.kuba.common.base.BaseActivity;
import bz.kuba.common.base.BaseFragment;
import bz.kuba.common.layout.TitleLayout;
import bz.kuba.keyguard.fragment.PasswordFragment;

import unnamed.KeyguardConstants;
import unnamed.R;
import unnamed.SettingsPreferences;

public class PasswordActivity extends BaseActivity implements BaseFragment.FragmentListener {

    public static String purposeExtra = "purpose";
    public static int purposeSetPassword = 1;
    public static int purposeVerify = 2;

    public static String passwordExtra = "password";

    private TitleLayout titleLayout;
    private PasswordFragment passwordFragment;

    private int purpose;
    /**
     * 0 means verify the current password, 1 means enter a new one, 2 means confirm it. It is set
     * in onStart and advanced by onNotify.
     */
    private int stage;
    private String firstPassword;

    private SettingsPreferences settings;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        purpose = getIntent().getIntExtra(purposeExtra, purposeVerify);
        settings = new SettingsPreferences(this);
        setContentView(R.layout.activity_password);
    }


    @Override
    public void onContentChanged() {
        super.onContentChanged();
        titleLayout = (TitleLayout) findViewById(R.id.lyt_title);
        titleLayout.setButtonVisibility(1, View.VISIBLE);

        passwordFragment = (PasswordFragment) getSupportFragmentManager().findFragmentById(R.id.fm_password);
        passwordFragment.setThemeColor(getCustomResources().getColor(R.color.theme_color_option_password));
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back from the background restarts at stage 0 or 1 and
        // drops a half-entered new password.
        if (settings.hasPassword()) {
            stage = 0;
            passwordFragment.setPromptText(R.string.activity_password_prompt_verify_tip);
        } else {
            stage = 1;
            passwordFragment.setPromptText(R.string.activity_password_prompt_newly_tip);
        }
    }


    //BEGIN CALLBACK METHOD

    @Override
    public final Bundle onNotify(Bundle inputArgs) {
        Bundle outputArgs = new Bundle();
        int reason = inputArgs.getInt("reason");

        if (reason == KeyguardConstants.REASON_PASSWORD) {
            String pwd = inputArgs.getString("password");

            switch (stage) {
                case 0:
                    if (TextUtils.equals(pwd, settings.getPassword())) {
                        outputArgs.putInt("result", 1);

                        // With purposeSetPassword, a correct current password ends the activity
                        // with RESULT_OK and no data. Any other purpose moves on to choosing a new
                        // password.
                        if (purpose == purposeSetPassword) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            stage = 1;
                            passwordFragment.setPromptText(R.string.activity_password_prompt_newly_tip);
                        }

                    } else {
                        outputArgs.putInt("result", -1);
                        passwordFragment.setPromptText(R.string.activity_password_prompt_verify_fail);
                    }
                    break;
                case 1:
                    // Any first entry is accepted here; it is only checked against the second
                    // entry.
                    outputArgs.putInt("result", 1);
                    stage = 2;
                    firstPassword = pwd;
                    passwordFragment.setPromptText(R.string.activity_password_prompt_confirm_tip);
                    break;
                case 2:
                    // Example: entering "1234" at stage 1 and then "1243" gives -1 and a fail
                    // prompt while staying at stage 2. Entering "1234" then returns it.
                    if (TextUtils.equals(pwd, firstPassword)) {
                        outputArgs.putInt("result", 1);

                        Intent resultData = new Intent();
                        resultData.putExtra(PasswordActivity.passwordExtra, pwd);
                        setResult(RESULT_OK, resultData);
                        finish();
                    } else {
                        outputArgs.putInt("result", -1);
                        passwordFragment.setPromptText(R.string.activity_password_prompt_confirm_fail);
                    }
                    break;
            }
        } else if (reason == KeyguardConstants.REASON_CANCEL) {
            switch (stage) {
                case 0:
                case 1:
                    // Finishing without setResult returns RESULT_CANCELED to the caller.
                    finish();
                    break;
                case 2:
                    // Cancelling during confirmation goes back one stage instead of closing.
                    stage = 1;
                    passwordFragment.setPromptText(R.string.activity_password_prompt_newly_tip);
                    break;
            }
        }
        return outputArgs;
    }

    //END CALLBACK METHOD

}
