/*
 * Robolectric tests drive the real screens through the shared helpers from AccountJobsTest and
 * check the refusal paths. They check that each refusal shows its message, leaves the current
 * screen or fragment in place and starts no activity. They also read counts from the backend's
 * sessions, mails, users and feedback, before and after, to prove that nothing was created, sent
 * or stored. The plan test edits backend user records directly and restores them in a finally
 * block.
 */
package com.selrarex.app;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selrarex.app.activities.DashboardActivity;
import com.selrarex.app.activities.SignInActivity;
import com.selrarex.app.activities.sign_up.RegisterPlanActivity;
import com.selrarex.app.activities.sign_up.RegisterProfileActivity;
import com.selrarex.app.fragments.ChangePassword;
import com.selrarex.app.fragments.GiveFeedback;
import com.selrarex.app.fragments.HomeFragment;
import com.selrarex.app.fragments.property_search.PropertySearch;
import com.selrarex.app.models.DrawerMenu;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.selrarex.app.AccountJobsTest.AMIT;
import static com.selrarex.app.AccountJobsTest.KAVITA;
import static com.selrarex.app.AccountJobsTest.RAVI;
import static com.selrarex.app.AccountJobsTest.app;
import static com.selrarex.app.AccountJobsTest.drawer;
import static com.selrarex.app.AccountJobsTest.drawerPosition;
import static com.selrarex.app.AccountJobsTest.fillSignIn;
import static com.selrarex.app.AccountJobsTest.follow;
import static com.selrarex.app.AccountJobsTest.home;
import static com.selrarex.app.AccountJobsTest.launch;
import static com.selrarex.app.AccountJobsTest.screen;
import static com.selrarex.app.AccountJobsTest.shown;
import static com.selrarex.app.AccountJobsTest.signIn;
import static com.selrarex.app.AccountJobsTest.tap;
import static com.selrarex.app.AccountJobsTest.type;
import static com.selrarex.app.AccountJobsTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The checks and error paths the account jobs rest on: the forms' own checks, the server's refusals,
 * and the guest, sub-realtor, developer and plan locks.
 */
public class AccountRulesTest extends AppTestCase {

    @Test
    public void signInFormCheckAndServerRefusals() throws Exception {
        // Taken before any attempt, so the equality check later shows that the refused sign-in
        // opened no session.
        int sessions = backend.sessions.size();
        // An empty e-mail is caught by the form itself, so the message is already on screen
        // without waiting for a reply.
        SignInActivity signIn = fillSignIn(launch(), "", "Realtor@123", 0);
        assertTrue(screen(signIn).contains("Please enter a valid e-mail address"));

        // The same activity is reused with an account whose password elsewhere is Developer@123,
        // so this pair is refused by the server rather than the form.
        fillSignIn(signIn, KAVITA, "Realtor@123", 1);
        waitForText(signIn, "Incorrect email or password");
        // The refusal makes this label visible, and the label is tapped again below.
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.incorrect_password_textview).getVisibility());
        assertEquals(sessions, backend.sessions.size());
        // A refused sign-in must neither start the dashboard nor store a user in preferences.
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertNull(app().getPreferences().getUser());

        // The mail count shows that a lookup for an unknown address sends nothing.
        int mails = backend.mails.size();
        type(signIn, R.id.user_email_edittext, "nobody@example.com");
        // With an address that has no account, tapping the label yields a no-account message
        // instead.
        tap(signIn.findViewById(R.id.incorrect_password_textview));
        waitForText(signIn, "No account found for nobody@example.com");
        assertEquals(mails, backend.mails.size());
    }

    @Test
    public void signUpFormChecksAndAnAccountThatExists() throws Exception {
        SignInActivity signIn = launch();
        tap(signIn.findViewById(R.id.sign_up_button));
        RegisterProfileActivity profile = follow(signIn, RegisterProfileActivity.class);
        type(profile, R.id.name_edittext, "Ravi Mehta");
        // The first value has 9 digits, one short of the 10 the form requires, so the phone check
        // fires first.
        type(profile, R.id.phone_number_edittext, "982001234");
        type(profile, R.id.email_edittext, RAVI);
        // At 11 characters this RERA number is one short of 12, so it is refused once the phone is
        // fixed.
        type(profile, R.id.rerano_edittext, "A5180001234");
        type(profile, R.id.password_edittext, "Realtor@123");
        // The confirmation drops the final digit, so the mismatch is the last error left once
        // phone and RERA are valid.
        type(profile, R.id.confirm_password_edittext, "Realtor@12");
        next(profile, "Please enter a valid 10-digit contact number");
        type(profile, R.id.phone_number_edittext, "9820012345");
        next(profile, "Please enter a valid 12-character RERA number");
        type(profile, R.id.rerano_edittext, "A51800012345");
        next(profile, "Passwords do not match");

        // With every field valid, Next now opens the plan step.
        type(profile, R.id.confirm_password_edittext, "Realtor@123");
        tap(profile.findViewById(R.id.next_button));
        RegisterPlanActivity plans = follow(profile, RegisterPlanActivity.class);
        ListView list = (ListView) plans.findViewById(R.id.plans_listview);
        // Registration is tapped only after the plan list has an adapter, that is, once the plans
        // have loaded.
        waitFor(() -> list.getAdapter() != null);
        int users = backend.users.size();
        tap(plans.findViewById(R.id.register_button));
        // This e-mail already belongs to an account that other tests sign in with, so the server
        // refuses it as a duplicate.
        waitForText(plans, "An account with " + RAVI + " already exists");
        // An unchanged user count, no started activity and no stored user together prove that
        // nothing was registered.
        assertEquals(users, backend.users.size());
        assertNull(shadowOf(plans).getNextStartedActivity());
        assertNull(app().getPreferences().getUser());
    }

    /** Next is refused with this message and the plan step is not opened. */
    private static void next(RegisterProfileActivity profile, String message) throws Exception {
        tap(profile.findViewById(R.id.next_button));
        // The expected message doubles as the assertion message, so a failure names the check that
        // did not appear.
        assertTrue(message, screen(profile).contains(message));
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void changePasswordRefusesAWrongCurrentPasswordAndAMismatch() throws Exception {
        DashboardActivity dashboard = signIn(AMIT, "SubRealtor@123", 0);
        drawer(dashboard, DrawerMenu.Tag.CHANGE_PASSWORD);
        assertTrue(shown(dashboard) instanceof ChangePassword);
        type(dashboard, R.id.current_password_edittext, "SubRealtor@123");
        type(dashboard, R.id.new_password_edittext, "Amit@2027");
        type(dashboard, R.id.confirm_password_edittext, "Amit@2028");
        tap(dashboard.findViewById(R.id.change_password_button));
        // The current password here is correct, so this message can only come from the mismatched
        // new pair.
        assertTrue(screen(dashboard).contains("Passwords do not match"));

        // Now the new pair matches and only the current password is wrong, so the refusal must
        // come from the server.
        type(dashboard, R.id.current_password_edittext, "Guess@123");
        type(dashboard, R.id.confirm_password_edittext, "Amit@2027");
        tap(dashboard.findViewById(R.id.change_password_button));
        waitForText(dashboard, "Your current password is incorrect");
        // The stored password is unchanged, and the typed new password is still in the field after
        // the refusal.
        assertEquals("SubRealtor@123", backend.user(AMIT).get("password").getAsString());
        assertEquals("Amit@2027", ((EditText) dashboard.findViewById(R.id.new_password_edittext)).getText().toString());
    }

    @Test
    public void signedInFeedbackWithoutTextIsRefusedByTheServer() throws Exception {
        DashboardActivity dashboard = signIn(RAVI, "Realtor@123", 0);
        drawer(dashboard, DrawerMenu.Tag.GIVE_FEEDBACK);
        int before = backend.feedback.size();
        // Submitting with no text is refused, and the feedback count and the still-shown fragment
        // confirm that nothing was saved.
        tap(dashboard.findViewById(R.id.feedback_submit_button));
        waitForText(dashboard, "Please write your feedback");
        assertEquals(before, backend.feedback.size());
        assertTrue(shown(dashboard) instanceof GiveFeedback);
    }

    @Test
    public void subRealtorLocksAndDrawerRows() throws Exception {
        DashboardActivity dashboard = signIn(AMIT, "SubRealtor@123", 0);
        // Each locked drawer row shows the same message and leaves the home fragment in place.
        for (DrawerMenu.Tag locked : new DrawerMenu.Tag[]{DrawerMenu.Tag.UPDATE_PROFILE, DrawerMenu.Tag.UPGRADE_PLAN}) {
            drawer(dashboard, locked);
            assertTrue(locked + " locked", screen(dashboard).contains("Only the main realtor account can do this"));
            assertTrue(shown(dashboard) instanceof HomeFragment);
        }
        // The home screen's profile tile is blocked in the same way as the drawer row.
        tap(home(dashboard, R.id.fragHome_linearUpdateProfile));
        assertTrue(screen(dashboard).contains("Only the main realtor account can do this"));
        assertTrue(shown(dashboard) instanceof HomeFragment);
        // The change-password row is still in the drawer, at some index past the first.
        assertTrue(drawerPosition(dashboard, DrawerMenu.Tag.CHANGE_PASSWORD) > 0);
    }

    /** Property search is for paid realtors only; a paid plan is given here by test code alone. */
    @Test
    public void propertySearchLockFollowsPlanAndUserType() throws Exception {
        // The finally block puts both accounts back to plan 1 even when an assertion fails.
        try {
            backend.user(RAVI).addProperty("planId", "3");
            DashboardActivity realtor = signIn(RAVI, "Realtor@123", 0);
            tap(home(realtor, R.id.fragHome_linearSearchProperties));
            assertTrue(shown(realtor) instanceof PropertySearch);
            drawer(realtor, DrawerMenu.Tag.HOME);
            // Going home first shows that the drawer row also reaches the search, not only the
            // tile.
            drawer(realtor, DrawerMenu.Tag.PROPERTY_ASSIST);
            assertTrue(shown(realtor) instanceof PropertySearch);

            // The stored user and the app statics are cleared so that the second sign-in does not
            // start from the realtor's session.
            app().getPreferences().setUser(null);
            clearAppStatics();
            // The developer account gets the same plan, yet stays locked, so the lock depends on
            // the user type as well as the plan.
            backend.user(KAVITA).addProperty("planId", "3");
            DashboardActivity developer = signIn(KAVITA, "Developer@123", 1);
            tap(home(developer, R.id.fragHome_linearSearchProperties));
            assertTrue(screen(developer).contains("Only for Paid users"));
            assertTrue(shown(developer) instanceof HomeFragment);
        } finally {
            backend.user(RAVI).addProperty("planId", "1");
            backend.user(KAVITA).addProperty("planId", "1");
        }
    }
}
