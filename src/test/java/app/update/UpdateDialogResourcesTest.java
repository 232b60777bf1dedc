/*
 * Robolectric test, run with a bare Application, that inflates the layout named in
 * UpdateDialogLayouts. It checks that the constants in UpdateDialogLayouts, UpdateDialogIds and
 * PromptStrings point to the same resources as the app's R class: the title text, the confirm,
 * cancel and message views, and the rate prompt string.
 */
package app.update;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util.PromptStrings;
import tool.fitness.step.counter.pedometer.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateDialogResourcesTest {

    @Test
    public void pinnedNumbersReachTheLinkedResources() {
        Context context = RuntimeEnvironment.getApplication();
        View view = LayoutInflater.from(context).inflate(UpdateDialogLayouts.dialogLayout, null);

        TextView title = view.findViewById(UpdateDialogIds.titleId);
        assertEquals(context.getString(R.string.update_title), title.getText().toString());
        // Finding a view by the pinned id and reading getId back confirms the constant equals the
        // R id.
        assertEquals(R.id.update_confirm, view.findViewById(UpdateDialogIds.positiveButtonId).getId());
        assertEquals(R.id.update_cancel, view.findViewById(UpdateDialogIds.negativeButtonId).getId());
        assertEquals(R.id.update_message, view.findViewById(UpdateDialogIds.messageId).getId());
        assertEquals(context.getString(R.string.rate_prompt), context.getString(PromptStrings.ratePromptText));
    }
}
