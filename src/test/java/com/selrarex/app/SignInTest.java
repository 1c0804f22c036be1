/*
 * Robolectric tests that drive the sign-in screen by filling the email and password fields and
 * clicking the sign-in button, then check the outcome. A valid sign-in must start the dashboard,
 * store the user in the app preferences and show the home fragment in the content frame. A
 * rejected password must show the incorrect-password view and the server's message, start no
 * activity and store no user.
 */
package com.selrarex.app;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.selrarex.app.activities.DashboardActivity;
import com.selrarex.app.activities.SignInActivity;
import com.selrarex.app.fragments.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTestCase {

    /**
     * Builds a fresh activity through its whole lifecycle and returns right after the click,
     * because the result can come later and each test waits on its own condition.
     */
    private SignInActivity signIn(String email, String password) {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.user_email_edittext)).setText(email);
        ((EditText) activity.findViewById(R.id.user_password_edittext)).setText(password);
        activity.findViewById(R.id.sign_in_button).performClick();
        return activity;
    }

    @Test
    public void realtorSignsInAndReachesHome() throws Exception {
        final SignInActivity activity = signIn("ravi.mehta@example.com", "Realtor@123");
        // Peeking leaves the intent queued, so the next line can still take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        App app = (App) activity.getApplication();
        assertEquals("ravi.mehta@example.com", app.getPreferences().getUser().getEmail());

        // Starts the dashboard from the captured intent so it gets whatever the sign-in screen put
        // in it.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        waitFor(() -> true);
        Fragment shown = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof HomeFragment);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        final SignInActivity activity = signIn("ravi.mehta@example.com", "wrong");
        waitFor(() -> activity.findViewById(R.id.incorrect_password_textview).getVisibility() == View.VISIBLE);
        waitFor(() -> screenText(activity.getWindow().getDecorView()).contains("Incorrect email or password"));
        // A null here means the failed sign-in started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(((App) activity.getApplication()).getPreferences().getUser());
    }
}
