/*
 * Robolectric tests of the splash screen's consent flow and of how it leaves for the next screen.
 * Each test makes the default locale German and marks the app as not in the foreground, so the
 * screen acts as in a new process where the consent bar is wanted; the locale is restored
 * afterwards. Started screens are read one at a time from the shadow application, which is how the
 * tests check both where the splash goes and that it goes only once.
 */
package com.prisario.stepcounter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.privacy.PrivacyPolicyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import app.pedometer.PedometerPrefs;
import app.privacy.PrivacyIds;
import app.privacy.PrivacyPolicyHelper;
import app.util.ActivityTracker;
import tool.fitness.step.counter.pedometer.R;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private final Locale locale = Locale.getDefault();

    @Before
    public void freshProcessInGermany() {
        // The consent bar is asked for in the EEA; a new process has shown no screen yet.
        Locale.setDefault(Locale.GERMANY);
        ActivityTracker.getInstance().setInForeground(false);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Takes the next started activity off the shadow application's queue, so two calls in a row
     * return two different starts, or null once the queue is empty.
     */
    private String nextScreen() {
        Application app = RuntimeEnvironment.getApplication();
        android.content.Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void consentThenGuideOrMain() {
        // Disagree closes the splash and opens nothing.
        ActivityController<WelcomeActivity> first = Robolectric.buildActivity(WelcomeActivity.class).setup();
        first.get().findViewById(PrivacyIds.disagreeButton).performClick();
        Views.idle();
        assertTrue(first.get().isFinishing());
        assertNull(nextScreen());
        first.pause().stop().destroy();

        // The next launch asks again. The policy link opens the policy page; agree opens the guide
        // after the splash.
        ActivityController<WelcomeActivity> secondScreen = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity second = secondScreen.get();
        TextView content = second.findViewById(PrivacyIds.contentText);
        Spanned text = (Spanned) content.getText();
        // The first clickable span in the consent text is taken to be the policy link.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        assertEquals(PrivacyPolicyActivity.class.getName(), nextScreen());
        second.findViewById(PrivacyIds.agreeButton).performClick();
        Views.idle();
        assertTrue(PrivacyPolicyHelper.isAgreed(second));
        assertEquals(GuideActivity.class.getName(), nextScreen());
        assertTrue(second.isFinishing());

        // Once agreed and with the guide finished, the splash goes to the main screen unasked.
        PedometerPrefs.getInstance().setFinishGuide(true);
        secondScreen.pause().stop().destroy();
        WelcomeActivity third = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // No child in the bottom view means that no consent bar was added for the user who has
        // already agreed.
        assertEquals(0, ((ViewGroup) third.findViewById(R.id.bottom_view)).getChildCount());
        // Views.idle runs the main looper 5 seconds ahead, which lets the splash delay run out.
        Views.idle();
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void splashLeftOrRecreatedBeforeItsDelayOpensTheNextScreenOnce() {
        // With consent already given, no bar is shown and only the splash delay decides what
        // opens; the agreement is set back to false at the end of the test.
        PrivacyPolicyHelper.setAgreed(RuntimeEnvironment.getApplication(), true);
        // Back during the splash: nothing opens after the user left.
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        splash.get().onBackPressed();
        Views.idle();
        assertNull(nextScreen());
        splash.pause().stop().destroy();

        // Recreated during the splash (a rotation): the next screen opens once.
        ActivityTracker.getInstance().setInForeground(false);
        // The activity is recreated before its delay runs out; the two checks below show that
        // exactly one screen is started, not one for each instance.
        splash = Robolectric.buildActivity(WelcomeActivity.class).setup().recreate();
        Views.idle();
        assertNotNull(nextScreen());
        assertNull(nextScreen());
        splash.pause().stop().destroy();
        PrivacyPolicyHelper.setAgreed(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void consentIsAskedInNorway() {
        // Norway is in the EEA but not in the EU, so it checks that the consent bar is shown
        // across the whole EEA; one child in the bottom view is the bar.
        Locale.setDefault(new Locale("nb", "NO"));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) welcome.findViewById(R.id.bottom_view)).getChildCount());
    }
}
