package bz.kuba.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bz.kuba.common.R;
import bz.kuba.common.utils.CommonDialogUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    private CommonDialogUtils activity;
    private final int[] received = {-1};

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(CommonDialogUtils.class, new Intent().putExtra("what", 1))
                .setup().get();
    }

    private Dialog show(CommonDialog dialog) {
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getDialog();
    }

    private final CommonDialog.ButtonClickListener listener = (dialog, which) -> {
        received[0] = which;
        return true;
    };

    @Test
    public void positiveButtonReachesListenerAndDismisses() {
        CommonDialog dialog = CommonDialog.newInstance(1);
        dialog.titleTextRes = R.string.app;
        dialog.messageTextRes = bz.kuba.meiliqingdan.R.string.dialog_fragment_settings_notify_message;
        dialog.setPositiveButton(bz.kuba.meiliqingdan.R.string.dialog_keyguard_enable_guide_positive, listener);
        dialog.setNegativeButton(bz.kuba.meiliqingdan.R.string.dialog_keyguard_enable_guide_negative, null);
        Dialog shown = show(dialog);

        assertTrue(shown.isShowing());
        assertEquals("Meili List", ((TextView) shown.findViewById(R.id.txt_dialog_title)).getText().toString());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.txt_dialog_content).getVisibility());
        assertEquals("Later", ((TextView) shown.findViewById(R.id.btn_dialog_negative)).getText().toString());
        assertEquals(View.GONE, shown.findViewById(R.id.btn_dialog_neutral).getVisibility());

        shown.findViewById(R.id.btn_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, received[0]);
        assertFalse(shown.isShowing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void singleChoiceListHandsTheTappedRowOver() {
        CommonDialog dialog = CommonDialog.newInstance(2);
        dialog.listAdapter = new ArrayAdapter<>(activity, R.layout.item_dialog_choice, R.id.ckt_item,
                new String[]{"a", "b", "c"});
        dialog.singleChoice = true;
        dialog.itemClickListener = listener;
        Dialog shown = show(dialog);

        ListView list = (ListView) shown.findViewById(R.id.lst_dialog_content);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.lyt_dialog_button).getVisibility());
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received[0]);
        assertFalse(shown.isShowing());
    }

    @Test
    public void dialogWithoutWhatIsRefused() {
        assertThrows(RuntimeException.class, () -> show(new CommonDialog()));
        assertThrows(IllegalArgumentException.class, () -> show(CommonDialog.newInstance(-1)));
    }
}
