/*
 * Checks that CommonDialog refuses to show without a valid what argument. Before each test, a
 * CommonDialogUtils activity is built with a what extra of 1. show commits the dialog through that
 * activity's fragment manager and drains the main looper, so any exception from the fragment
 * happens inside the call.
 */
package bz.kuba.common.dialog;

import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import bz.kuba.common.utils.CommonDialogUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    private CommonDialogUtils activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(CommonDialogUtils.class, new Intent().putExtra("what", 1))
                .setup().get();
    }

    private Dialog show(CommonDialog dialog) {
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        // The fragment commit is posted to the main looper, so idling it now makes a failure
        // surface inside the assertThrows lambda.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getDialog();
    }

    @Test
    public void dialogWithoutWhatIsRefused() {
        // With no arguments at all, any RuntimeException is enough. A what of -1 must be rejected
        // specifically as an illegal argument.
        assertThrows(RuntimeException.class, () -> show(new CommonDialog()));
        assertThrows(IllegalArgumentException.class, () -> show(CommonDialog.newInstance(-1)));
    }
}
