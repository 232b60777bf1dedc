package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tool.fitness.step.counter.pedometer.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogsTest {

    private static void click(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !text.contentEquals(((TextView) view).getText()));
        assertEquals(1, found.size());
        found.get(0).performClick();
    }

    /** "Save changes?": each button reaches its own listener and says which button it is. */
    @Test
    public void saveDialogButtonsReachTheirOwnListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> saved = new ArrayList<>();
        List<Integer> discarded = new ArrayList<>();
        DialogFactory.showSaveDialog(activity, (d, which) -> saved.add(which), (d, which) -> discarded.add(which));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        click(dialog, activity.getString(R.string.cancel));
        assertEquals(Collections.emptyList(), saved);
        assertEquals(Collections.singletonList(DialogInterface.BUTTON_NEGATIVE), discarded);

        click(dialog, activity.getString(R.string.save));
        assertEquals(Collections.singletonList(DialogInterface.BUTTON_POSITIVE), saved);
    }
}
