package bz.kuba.meiliqingdan.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;

import bz.kuba.common.dialog.CommonDialog;
import bz.kuba.common.utils.CommonDialogUtils;
import bz.kuba.meiliqingdan.R;
import bz.kuba.meiliqingdan.dialog.LoadingDialog;

import unnamed.AppConstants;
import unnamed.PackageUtils;
import unnamed.SettingsPreferences;

/**
 * Shows the dialog that the "what" extra names, over whatever screen is open, and closes with it:
 * whatSignatureAlert the alert for a build not signed with the app's key (its positive button
 * opens the app's market page), whatUnlockGuide the first-unlock guide (shown once), whatLoading a
 * loading dialog with "loading_dialog_text", which closes after a second.
 */
public class DialogUtils extends CommonDialogUtils {

    private CommonDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For any other value of what, dialog stays null and nothing is shown.
        if (what == AppConstants.whatSignatureAlert) {
            dialog = CommonDialog.newInstance(what);
            dialog.titleTextRes = R.string.dialog_dialogutil_alert_title;
            dialog.titleGravity = Gravity.CENTER;
            dialog.messageTextRes = R.string.dialog_dialogutil_alert_message;
            dialog.setPositiveButton(R.string.dialog_dialogutil_alert_positive_text, this);
            dialog.setNegativeButton(R.string.dialog_dialogutil_alert_negative_text, this);
        } else if (what == AppConstants.whatUnlockGuide) {
            dialog = CommonDialog.newInstance(what);
            dialog.titleTextRes = R.string.dialog_fragment_result_unlock_guide_title;
            dialog.titleGravity = Gravity.CENTER;
            dialog.messageTextRes = R.string.dialog_fragment_result_unlock_guide_message;
            dialog.setPositiveButton(R.string.dialog_fragment_result_unlock_guide_positive, this);
            SettingsPreferences settings = new SettingsPreferences(this);
            // The flag is written when the guide is built, before the user has seen or dismissed
            // it. This keeps it from being shown again.
            settings.preferences.edit().putBoolean("key_first_unlock_guide", true).apply();
        } else if (what == AppConstants.whatLoading) {
            LoadingDialog loading = LoadingDialog.newInstance(what);
            loading.message = getIntent().getStringExtra("loading_dialog_text");
            dialog = loading;
            // The delayed message is handled by onHandleMessage, which closes this dialog.
            sendDelayedMessage();
        }
        if (dialog != null) {
            // With this activity as dismiss listener, the screen closes together with its dialog.
            dialog.dismissListener = this;
            dialog.show(getSupportFragmentManager(), "dialog");
        }
    }

    @Override
    public boolean onButtonClick(CommonDialog dialog, int which) {
        // Only the signature alert with which equal to 3 starts an action. Every other press just
        // returns true.
        if (dialog.dialogId == AppConstants.whatSignatureAlert && which == 3) {
            PackageUtils.startActivitySafely(this, new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.marketUrl)));
        }
        return true;
    }

    /**
     * The delayed message closes the loading dialog.
     */
    @Override
    public void onHandleMessage(Message message) {
        // Skips the dismiss when there is no dialog or it has no live Dialog, for example when it
        // was already closed before the message arrived.
        if (dialog != null && dialog.getDialog() != null) {
            dialog.dismiss();
        }
    }
}
