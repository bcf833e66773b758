/*
 * Builds the custom dialog twice on a bare Robolectric activity, with a listener that records each
 * position it is given. OK must report 1, Cancel must report 0, and each button must close its
 * dialog. The recorded "[1, 0]" also fixes the order and shows that each click reported exactly
 * once.
 */
package com.tortator.hollywoodvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class englishCustomDialogClassTest {

    @Test
    public void okReportsOneCancelReportsZeroAndEachCloses() {
        // A plain Activity is enough as the dialog's context; no app screen is needed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> reported = new ArrayList<>();
        englishCustomDialogClass.OnDialogClickListener listener = new englishCustomDialogClass.OnDialogClickListener() {
            @Override
            public void onDialogImageRunClick(int position) {
                reported.add(position);
            }
        };

        englishCustomDialogClass ok = new englishCustomDialogClass(activity, listener);
        // show() has to come first, because a Dialog builds its content on first show; without it,
        // findViewById would find no button.
        ok.show();
        ok.findViewById(R.id.txt_ok).performClick();
        assertFalse(ok.isShowing());

        englishCustomDialogClass cancel = new englishCustomDialogClass(activity, listener);
        cancel.show();
        cancel.findViewById(R.id.txt_cancel).performClick();
        assertFalse(cancel.isShowing());

        assertEquals("[1, 0]", reported.toString());
    }
}
