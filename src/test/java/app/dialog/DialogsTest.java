/*
 * Robolectric tests that drive the app's dialogs and picker popup through real clicks on a built
 * Activity. Each test opens a dialog and takes it from ShadowDialog.getLatestDialog. It then
 * presses a button found by its visible label through the click helper and checks which listener
 * ran, whether the dialog closed and what settings were stored. The sensitivity test changes the
 * shared SettingsUtils singleton, so it reads the current value first and works with a different
 * one.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.stepcounter.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tool.fitness.step.counter.pedometer.R;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * FIND_VIEWS_WITH_TEXT matches any view whose text contains the label, ignoring case, so the
     * list is narrowed to exact matches. The assert then fails unless exactly one view is left, so
     * a missing or doubled label fails here instead of clicking the wrong view.
     */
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

        // Cancel is clicked first: only the discard listener may run, and it must receive
        // BUTTON_NEGATIVE, which shows the two listeners are neither swapped nor shared.
        click(dialog, activity.getString(R.string.cancel));
        assertEquals(Collections.emptyList(), saved);
        assertEquals(Collections.singletonList(DialogInterface.BUTTON_NEGATIVE), discarded);

        // The same dialog object is clicked again, and now only the save list may gain an entry,
        // BUTTON_POSITIVE.
        click(dialog, activity.getString(R.string.save));
        assertEquals(Collections.singletonList(DialogInterface.BUTTON_POSITIVE), saved);
    }

    /** A settings dialog saves through Save only; Cancel just closes it, and the caller hears of both. */
    @Test
    public void sensitivitySavesOnSaveOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int before = SettingsUtils.getInstance().getSensitivity();
        // Picks a level different from the stored one, for example stored 3 gives 1 and anything
        // else gives 3, so a save shows up as a change and a cancel as no change.
        int other = before == 3 ? 1 : 3;
        List<DialogInterface> closed = new ArrayList<>();

        SensitivityDialog cancelled = new SensitivityDialog(activity);
        cancelled.setDismissListener(closed::add);
        cancelled.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(other * 25);
        // The seek bar was moved to other * 25 before Cancel, for example 75 for level 3, so a
        // dialog that stored the value on every move would fail the check below.
        click(dialog, activity.getString(R.string.cancel));
        assertFalse(dialog.isShowing());
        assertEquals(1, closed.size());
        assertEquals(before, SettingsUtils.getInstance().getSensitivity());

        SensitivityDialog saved = new SensitivityDialog(activity);
        saved.setDismissListener(closed::add);
        saved.show();
        dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(other * 25);
        click(dialog, activity.getString(R.string.save));
        assertFalse(dialog.isShowing());
        // The list is shared with the first dialog, so a count of 2 means the close after Save
        // also reached the caller's listener.
        assertEquals(2, closed.size());
        assertEquals(other, SettingsUtils.getInstance().getSensitivity());
    }

    /** The weight dialog replaces the builder's dismiss listener; the caller's listener must still run. */
    @Test
    public void weightDialogTellsTheCallerWhenClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<DialogInterface> closed = new ArrayList<>();
        WeightInputDialog weightDialog = new WeightInputDialog(activity);
        weightDialog.setDismissListener(closed::add);
        weightDialog.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog, activity.getString(R.string.cancel));
        assertFalse(dialog.isShowing());
        assertEquals(1, closed.size());
    }

    /** A picker popup filled from a list, with no limit set, offers every item. */
    @Test
    public void pickerPopupFilledFromAListOffersEveryItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SinglePickerPopup popup = new SinglePickerPopup(activity);
        popup.setItems(Arrays.asList("kg", "lbs"));
        popup.show(activity.getWindow().getDecorView(), new int[]{0, 0});
        // Runs pending main-looper work so the RecyclerView lays out its item views, since
        // getChildCount counts only attached children.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the popup's content from Robolectric's record of the latest PopupWindow the
        // application showed, then finds the list by the content id.
        RecyclerView list = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.content);
        // Two children for two items, both enabled, means no default limit hides or disables an
        // entry.
        assertEquals(2, list.getChildCount());
        assertTrue(list.getChildAt(0).isEnabled());
        assertTrue(list.getChildAt(1).isEnabled());
    }
}
