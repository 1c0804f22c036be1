package com.selrarex.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selrarex.app.activities.ActivityExport;
import com.selrarex.app.activities.SignInActivity;
import com.selrarex.app.activities.property_search.ActivityPropertyList;
import com.selrarex.app.activities.property_search.ActivityShortlistedProperty;
import com.selrarex.app.db.DBHelper;
import com.selrarex.app.dtos.Property;
import com.selrarex.app.dtos.UserDTO;
import com.selrarex.app.fragments.FragmentExportDetails;
import com.selrarex.app.utils.DataCache;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExportJobsTest extends AppTestCase {

    static final String EMAIL = "ravi.mehta@example.com";

    @Before
    public void signInPaid() throws Exception {
        Field instance = DBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DataCache.clearDataCache();
        final SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.user_email_edittext)).setText(EMAIL);
        ((EditText) signIn.findViewById(R.id.user_password_edittext)).setText("Realtor@123");
        signIn.findViewById(R.id.sign_in_button).performClick();
        waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        AppPreferences prefs = ((App) RuntimeEnvironment.application).getPreferences();
        UserDTO user = prefs.getUser();
        user.setPlanId("3");
        prefs.setUser(user);
        backend.user(EMAIL).addProperty("planId", "3");
    }

    static Property property(String id) {
        return new Gson().fromJson(backend.property(id), Property.class);
    }

    static ActivityExport start(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ActivityExport.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityExport.class, next).setup().get();
    }

    static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        waitFor(() -> true);
    }

    static JsonObject lastMail() {
        return backend.mails.get(backend.mails.size() - 1);
    }

    static List<String> strings(JsonElement array, String key) {
        List<String> out = new ArrayList<String>();
        for (JsonElement e : array.getAsJsonArray()) {
            out.add(key == null ? e.getAsString() : e.getAsJsonObject().get(key).getAsString());
        }
        return out;
    }

    /** On FragmentExportVia: ticks the given options, continues to the details page and fills it. */
    static void excelTo(ActivityExport export, String client, String team, boolean copy, int... options) throws Exception {
        for (int option : options) click(export, option);
        click(export, R.id.button_continue);
        Fragment shown = export.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof FragmentExportDetails);
        if (client != null) ((EditText) export.findViewById(R.id.et_email_id)).setText(client);
        if (team != null) ((EditText) export.findViewById(R.id.et_team_email_id)).setText(team);
        if (copy) click(export, R.id.chk_send_copy);
        final int before = backend.mails.size();
        click(export, R.id.button_export);
        waitFor(() -> backend.mails.size() > before
                && screenText(export.getWindow().getDecorView()).contains(export.getString(R.string.msg_success_export_excel)));
    }

    @Test
    public void shortlistedPropertiesGoByExcelToClientTeamAndMe() throws Exception {
        DBHelper db = DBHelper.init(RuntimeEnvironment.application);
        db.addShortlistedProperty(property("101"));
        db.addShortlistedProperty(property("103"));
        final ActivityShortlistedProperty shortlist = Robolectric.buildActivity(ActivityShortlistedProperty.class).setup().get();
        waitFor(() -> shortlist.findViewById(R.id.shortlist_next_button).getVisibility() == View.VISIBLE);
        click(shortlist, R.id.shortlist_next_button);
        ActivityExport export = start(shortlist);

        excelTo(export, "client@example.com", "team@example.com", true, R.id.chk_export_as_excel, R.id.chk_team_export_as_excel);

        JsonObject mail = lastMail();
        assertEquals("properties_excel", mail.get("kind").getAsString());
        assertTrue(strings(mail.get("to"), null).containsAll(java.util.Arrays.asList("client@example.com", "team@example.com", EMAIL)));
        assertEquals(java.util.Arrays.asList("101", "103"), strings(mail.get("rows"), "id"));
        assertEquals(0, db.getShortlistedPropertyCount());
    }

    @Test
    public void allResultsOfAKeywordSearchGoByExcel() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.application, ActivityPropertyList.class);
        intent.putExtra("SEARCH_TYPE_KEYWORD", true);
        intent.putExtra("SEARCH_KEYWORD", "Pali");
        final ActivityPropertyList list = Robolectric.buildActivity(ActivityPropertyList.class, intent).setup().get();
        waitFor(() -> screenText(list.getWindow().getDecorView()).contains("Pali Heights"));
        shadowOf(list).clickMenuItem(R.id.action_export_all);
        ActivityExport export = start(list);

        excelTo(export, "client@example.com", null, false, R.id.chk_export_as_excel);

        JsonObject mail = lastMail();
        assertEquals(java.util.Arrays.asList("client@example.com"), strings(mail.get("to"), null));
        assertEquals(java.util.Arrays.asList("105", "106"), strings(mail.get("rows"), "id"));
    }
}
