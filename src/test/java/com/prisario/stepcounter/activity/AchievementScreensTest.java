/*
 * Checks the daily-steps achievements on every screen that shows them, against days written to the
 * step store. Each test writes its days with date keys from daysAgo, then opens the main screen's
 * achievements page, the ladder, the badge screen or the notification. Several tests drain the
 * app's queue of started activities before a tap, so the next intent taken from the queue is the
 * one that tap started. Badges are reached by adapter position, so position 3 is the fourth level.
 */
package com.prisario.stepcounter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.main.AchievementManager;
import nl.dionsegijn.konfetti.xml.KonfettiView;
import app.main.StepRecordManager;
import tool.fitness.step.counter.pedometer.R;

/** The achievements page, a ladder and a badge screen, over the steps in the store. */
@RunWith(RobolectricTestRunner.class)
public class AchievementScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void emptyStore() {
        // Runs before each test, so a best day stored by an earlier test cannot raise the level
        // reached here.
        StoredDays.clear();
    }

    /**
     * Builds the same yyyyMMdd-style key the store uses, counted back from now.
     */
    private static long daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        // Calendar months start at 0, hence the +1: year Y, month index 2 and day 5 give Y*10000 +
        // 300 + 5, a key ending in 0305.
        return day.get(Calendar.YEAR) * 10000L + (day.get(Calendar.MONTH) + 1) * 100L + day.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Needs the row to be laid out, since findViewHolderForAdapterPosition gives null for a
     * position that has no bound holder.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The level passed in is the adapter position in the page's daily-steps list, counted from 0.
     */
    private static View dailyStepsBadge(MainActivity main, int level) {
        return row(main.findViewById(R.id.daily_steps_recycler), level);
    }

    @Test
    public void pageAndLadderShowTheDailyStepsLevelReachedFromStoredSteps() {
        // 15,000 steps in a day reach the fourth daily-steps level (14K); 12,000 only the third (10K).
        StoredDays.store(daysAgo(2), 12000, daysAgo(1), 15000);
        // Both permissions are granted first so that MainActivity opens its pages without asking
        // for them.
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fourth bottom tab opens the achievements page; idling lets it bind its rows before
        // the selection is read.
        main.findViewById(R.id.main_bottom_layout_4).performClick();
        Views.idle();
        assertTrue(dailyStepsBadge(main, 3).findViewById(R.id.background).isSelected());
        assertFalse(dailyStepsBadge(main, 4).findViewById(R.id.background).isSelected());

        // Deleting the best day takes the open page back to the third level.
        StepRecordManager.getInstance().deleteEntities(new ArrayList<>(List.of(StepRecordManager.getInstance().getEntityByDate(daysAgo(1)))));
        // Whether the page refreshes at once is not assumed: the test waits for the fourth badge
        // to drop, then checks that the third is still selected.
        StoredDays.await(() -> !dailyStepsBadge(main, 3).findViewById(R.id.background).isSelected());
        assertTrue(dailyStepsBadge(main, 2).findViewById(R.id.background).isSelected());

        // A badge on the page opens the ladder there: reached up to the third level, the fourth locked.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops what the main screen started while opening
        }
        // The queue was drained just before, so the intent taken next is the one this badge's tap
        // started.
        dailyStepsBadge(main, 2).findViewById(R.id.content).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        AchievementsDailyStepsActivity ladder = Robolectric.buildActivity(AchievementsDailyStepsActivity.class, opened).setup().get();
        RecyclerView rows = ladder.findViewById(R.id.recycler_view);
        // The arrow marks the highest level reached (position 2), and the lock marks the first
        // level not reached (position 3).
        assertEquals(View.VISIBLE, row(rows, 2).findViewById(R.id.arrow).getVisibility());
        assertEquals(View.VISIBLE, row(rows, 3).findViewById(R.id.lock).getVisibility());
        // The fourth badge needs 14,000 steps today.
        assertEquals(ladder.getString(R.string.to_unlock, "14000" + ladder.getString(R.string.steps)),
                ((TextView) row(rows, 3).findViewById(R.id.subtitle)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void badgeShareSendsTheCapturedImageThroughTheFileProvider() {
        // Index 2 opens the badge screen on the third daily-steps level.
        Intent intent = new Intent(app, GetAchievementDailyStepsActivity.class).putExtra("AchievementIndex", 2);
        GetAchievementDailyStepsActivity badge = Robolectric.buildActivity(GetAchievementDailyStepsActivity.class, intent).setup().get();

        badge.findViewById(R.id.share_more).performClick();
        // The chooser intent may not be started at once, so the test waits until one is queued
        // before taking it.
        StoredDays.await(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared as a content URI under the app's file-provider authority, not as a
        // file path.
        assertEquals("content://tool.fitness.step.counter.pedometer.fileProvider/files/ShareTmpImage.jpg", image.toString());
        // The file behind that URI must exist in the app's files directory and hold bytes.
        assertTrue(new File(app.getFilesDir(), "ShareTmpImage.jpg").length() > 0);
    }

    @Test
    public void achievementNotificationOpensItsBadgeThroughTheMainScreen() {
        // 50,000 steps in a day unlock the last daily-steps badge.
        StoredDays.store(daysAgo(1), 50000);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 30714 is the id the achievement notification is posted under; the test waits until it
        // appears.
        StoredDays.await(() -> shadowOf(notifications).getNotification(30714) != null);
        Notification notification = shadowOf(notifications).getNotification(30714);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops the badge screens opened on their own
        }

        // The notification's content intent is opened as MainActivity would receive it, and that
        // screen must pass the badge on.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(MainActivity.class, tapped).setup();
        Intent badge = shadowOf(app).getNextStartedActivity();
        assertNotNull(badge);
        assertEquals(GetAchievementDailyStepsActivity.class.getName(), badge.getComponent().getClassName());
        // 50,000 steps reach the last badge, so the index is the last one in dailyStepsIcons.
        assertEquals(AchievementManager.dailyStepsIcons.length - 1, badge.getIntExtra("AchievementIndex", -1));

        // The badge screen plays its confetti, and "check it" goes on to the ladder.
        GetAchievementDailyStepsActivity screen = Robolectric.buildActivity(GetAchievementDailyStepsActivity.class, badge).setup().get();
        assertEquals(screen.getString(R.string.marathon), ((TextView) screen.findViewById(R.id.achievement_title)).getText().toString());
        assertTrue(((KonfettiView) screen.findViewById(R.id.animation_view)).isActive());
        // The check-it button must start the ladder screen.
        screen.findViewById(R.id.check_it).performClick();
        assertEquals(AchievementsDailyStepsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
