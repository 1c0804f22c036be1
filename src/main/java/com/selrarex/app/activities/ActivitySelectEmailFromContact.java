/*
 * Shows a loading dialog, reads contact e-mails on a background task, then fills a multiple-choice
 * list whose labels and the parallel emails list share row positions. onDoneClick maps the checked
 * positions back through emails, drops duplicates and returns the rest. The task holds the
 * activity weakly and delivers nothing once the activity is gone or finishing; a null result shows
 * an error toast and closes the screen without setting a result.
 */
package com.selrarex.app.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the e-mail addresses of the phone's contacts for a multiple choice. Done returns RESULT_OK
 * with the chosen addresses as "SELECTED_EMAILS" (an ArrayList of String). The caller holds the
 * READ_CONTACTS permission.
 */
public class ActivitySelectEmailFromContact extends AppCompatActivity {

    private static final String EXTRA_SELECTED_EMAILS = "SELECTED_EMAILS";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.actionbar_title_textview)
    TextView tvToolbarTitle;
    @BindView(R.id.email_listview)
    ListView lvEmails;
    @BindView(R.id.empty_textview)
    TextView tvEmpty;

    private App mApp;
    /**
     * Dismissed when results arrive, and again in onDestroy if it is still showing, so it does not
     * outlive the window.
     */
    private Dialog pDialog;
    /**
     * The address of each row, in list order.
     */
    private List<String> emails = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_email_from_contact);
        ButterKnife.bind(this);
        mApp = (App) getApplication();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvToolbarTitle.setText(R.string.select_emails);

        lvEmails.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        pDialog = CommonUtils.getCircularProgressDialog(this, R.string.progress_loading, true);
        pDialog.show();
        // THREAD_POOL_EXECUTOR runs the query without queuing behind other tasks on AsyncTask's
        // default serial executor.
        new LoadEmails(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showEmails(List<String> labels, List<String> addresses) {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        // Null labels mean the contacts could not be read; an empty list instead shows tvEmpty
        // through the empty view.
        if (labels == null) {
            mApp.showToast(R.string.error_cannot_access_contacts);
            finish();
            return;
        }
        // Same order as labels, so row i maps to emails.get(i).
        emails = addresses;
        lvEmails.setEmptyView(tvEmpty);
        lvEmails.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
    }

    @OnClick(R.id.done_button)
    public void onDoneClick() {
        ArrayList<String> selectedEmails = new ArrayList<>();
        // The array also keeps positions that were checked and then unchecked, with the value
        // false, hence the valueAt test.
        SparseBooleanArray checked = lvEmails.getCheckedItemPositions();
        if (checked != null) {
            for (int i = 0; i < checked.size(); i++) {
                // keyAt gives a row position; e.g. with rows 0 and 3 checked, this reads
                // emails.get(0) and emails.get(3).
                String email = emails.get(checked.keyAt(i));
                // One address can appear under two contacts; contains keeps the first copy in row
                // order.
                if (checked.valueAt(i) && !selectedEmails.contains(email)) {
                    selectedEmails.add(email);
                }
            }
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_SELECTED_EMAILS, selectedEmails);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Reads every contact e-mail off the main thread: row labels "Name\naddress" and the
     * addresses. Null when the contacts cannot be read.
     */
    private static class LoadEmails extends AsyncTask<Void, Void, List<String>[]> {

        /**
         * Held weakly so a task that outlives a closed activity does not keep it in memory;
         * context is the application context for the same reason.
         */
        WeakReference<ActivitySelectEmailFromContact> client;
        Context context;

        LoadEmails(ActivitySelectEmailFromContact activity) {
            client = new WeakReference<>(activity);
            context = activity.getApplicationContext();
        }

        @Override
        @SuppressWarnings("unchecked")
        protected List<String>[] doInBackground(Void... voids) {
            List<String> labels = new ArrayList<>();
            List<String> addresses = new ArrayList<>();
            Cursor cursor;
            try {
                // Email.CONTENT_URI has one row per address, so a contact with two addresses gives
                // two rows, sorted by display name.
                cursor = context.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        new String[]{ContactsContract.Contacts.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Email.ADDRESS},
                        null, null,
                        ContactsContract.Contacts.DISPLAY_NAME + " ASC");
            } catch (SecurityException e) {
                // Without contact access the query throws; returning null makes showEmails show
                // the error and finish.
                Logger.error(e.getMessage());
                return null;
            }
            // A null cursor leaves both lists empty, so the screen shows its empty view rather
            // than the error.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    String address = cursor.getString(1);
                    // Blank addresses are skipped for both lists, which keeps the two lists the
                    // same length.
                    if (address == null || address.trim().isEmpty()) {
                        continue;
                    }
                    // E.g. the name "Front desk" with address A gives "Front desk", a newline,
                    // then A; with no name, or a name equal to the address, the label is just the
                    // address. The label keeps the untrimmed address, while the returned address
                    // is trimmed.
                    labels.add(name != null && !name.equals(address) ? name + "\n" + address : address);
                    addresses.add(address.trim());
                }
                cursor.close();
            }
            // Java forbids creating a generic array, hence the raw List[] and the suppressed
            // warning; index 0 holds the labels and index 1 the addresses.
            return new List[]{labels, addresses};
        }

        @Override
        protected void onPostExecute(List<String>[] result) {
            super.onPostExecute(result);
            ActivitySelectEmailFromContact activity = client.get();
            // Skipping when the activity is finishing avoids touching the views of a screen the
            // user has left.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (result == null) {
                activity.showEmails(null, null);
            } else {
                activity.showEmails(result[0], result[1]);
            }
        }
    }
}
