/*
 * Shows a small dialog with a main phone number and, when present, a landline and a cp_head
 * number, all taken from the fragment arguments. Tapping any number closes the dialog and opens
 * the dialer prefilled with that number. Tapping the main number also sends two SMS messages and
 * one admin email through the App's APIHelper before the dialer opens. The lifecycle order
 * matters: onCreate caches the App, onCreateDialog inflates and binds the views, and
 * onActivityCreated then reads the arguments into the string fields that the click handlers later
 * use.
 */
package com.selrarex.app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.utils.CommonUtils;

public class PhoneListFragment extends DialogFragment {

    @BindView(R.id.fragPhone_txt)
    TextView phone;
    @BindView(R.id.fragPhone_landline)
    TextView landLine;
    @BindView(R.id.fragPhone_cp_head)
    TextView cpHead;

    /**
     * Argument keys that callers must use when building the Bundle; EXTRA_ID ("phone") carries the
     * main number that is shown and dialled by phone().
     */
    public static final String EXTRA_ID = "phone";
    public static final String EXTRA_LANDLINE = "landline";
    public static final String EXTRA_CP_HEAD = "cp_head";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_BUILDING_NAME = "building_name";
    public static final String EXTRA_BUILDING_LOCATION = "building_location";
    public static final String EXTRA_PROPERTY_ID = "property_id";
    public static final String EXTRA_USER_PHONE = "user_phone";
    public static final String EXTRA_USER_EMAIL = "user_email";
    public static final String EXTRA_BUILDING_ID = "building_id";
    public static final String EXTRA_LOCALITY_ZONE = "locality_zone";
    public static final String EXTRA_PREMIUM = "premium";
    public static final String EXTRA_USER_NAME = "user_name";

    /**
     * The empty defaults last only until init(), which overwrites every field with
     * Bundle.getString, and that returns null for any key the caller left out.
     */
    String phone_number = "";
    String name = "";
    String building_name = "";
    String building_location = "";
    String property_id = "";
    String user_phone = "";
    String landline_number = "";
    String cp_head = "";
    String user_email = "";
    String building_id = "";
    String locality_zone = "";
    String premium = "";
    String user_name = "";

    /**
     * Cached in onCreate and used only to reach the APIHelper for the SMS and email calls.
     */
    App mApp;


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the AlertDialog becomes the content's container once
        // setView is called.
        View view = inflater.inflate(R.layout.fragment_phone_list, null);
        // The views must be bound here, because init() in onActivityCreated writes to phone,
        // landLine and cpHead.
        ButterKnife.bind(this, view);


        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(view);

        return builder.create();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casting to App requires the host activity's application to be App, or this throws
        // ClassCastException.
        mApp = (App) getActivity().getApplication();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // By this point the dialog view is bound and the arguments are attached, so init() can
        // read both.
        init();
    }

    public void init() {
        phone_number = getArguments().getString(EXTRA_ID);
        landline_number = getArguments().getString(EXTRA_LANDLINE);
        cp_head = getArguments().getString(EXTRA_CP_HEAD);
        name = getArguments().getString(EXTRA_NAME);
        building_name = getArguments().getString(EXTRA_BUILDING_NAME);
        building_location = getArguments().getString(EXTRA_BUILDING_LOCATION);
        property_id = getArguments().getString(EXTRA_PROPERTY_ID);

        user_phone = getArguments().getString(EXTRA_USER_PHONE);
        user_email = getArguments().getString(EXTRA_USER_EMAIL);
        building_id = getArguments().getString(EXTRA_BUILDING_ID);
        locality_zone = getArguments().getString(EXTRA_LOCALITY_ZONE);
        premium = getArguments().getString(EXTRA_PREMIUM);

        user_name = getArguments().getString(EXTRA_USER_NAME);

        // The main number is shown unconditionally; only the two secondary rows are hidden when
        // their values are missing.
        phone.setText(phone_number);

        // A null or empty landline hides the row, so no blank tappable entry appears; the text is
        // still set afterwards, including null.
        if (landline_number != null && !landline_number.isEmpty()) {
            landLine.setVisibility(View.VISIBLE);
        } else {
            landLine.setVisibility(View.GONE);
        }
        landLine.setText(landline_number);

        // Uses the same visibility rule as the landline: a null or empty cp_head removes the row
        // from the layout.
        if (cp_head != null && !cp_head.isEmpty()) {
            cpHead.setVisibility(View.VISIBLE);
        } else {
            cpHead.setVisibility(View.GONE);
        }
        cpHead.setText(cp_head);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.fragPhone_close)
    public void cancel() {
        dismiss();
    }

    @OnClick(R.id.fragPhone_landline)
    public void landline() {
        try {
            // The dialog is dismissed first, so it is already gone if no dialer exists and only
            // the toast remains.
            dismiss();
            // For a landline of "2212345678" the URI becomes "tel:2212345678"; ACTION_DIAL only
            // prefills the dialer and does not place the call.
            String number = "tel:" + landline_number;
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse(number));
            startActivity(callIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.error_dialer_app_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.fragPhone_cp_head)
    public void cp_head() {
        try {
            dismiss();
            // Reads the cp_head field, not the TextView of the same name, which was filled from
            // the same argument.
            String number = "tel:" + cp_head;
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse(number));
            startActivity(callIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.error_dialer_app_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.fragPhone_txt)
    public void callAction() {
        phone();
    }

    /**
     * Order matters: the two SMS messages and the email are sent before the dialer is launched, so
     * they go out even when no dialer is found and the toast is shown.
     */
    public void phone() {
        try {
            dismiss();

            smsToDeveloper();
            smsToRealtor();
            email();

            String number = "tel:" + phone_number;
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse(number));
            startActivity(callIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.error_dialer_app_not_found, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Picks the premium wording when premium is exactly "1" and the standard wording otherwise;
     * the user's number gets a "91" prefix, so "9876543210" becomes "919876543210".
     */
    public void smsToDeveloper() {
        String message = "";
        if (premium.equals("1")) {
            message = CommonUtils.smsToPremiumDeveloperForInfo(name, user_name, "91" + user_phone, building_name, locality_zone);
        } else {
            message = CommonUtils.smsToDeveloperForInfo(name, user_name, "91" + user_phone, building_name, locality_zone);
        }
        // The MD5 input joins, in this order, the account email, password, account id, sender
        // name, recipient and message, so the recipient and message passed to sendSms below must
        // be these same strings.
        String signature = CommonUtils.md5("sms-account@sender.example" + "YOUR_SMS_API_PASSWORD" + "YOUR_SMS_ACCOUNT_ID" + "ProRea" + "91" + phone_number + message);
        // Sent to the listed main number, with the requesting user's details inside the message.
        mApp.getAPIHelper().sendSms("sms-account@sender.example", "YOUR_SMS_ACCOUNT_ID", "91" + phone_number, "ProRea", signature, message);
    }

    /**
     * Works in the other direction: sends to the user's own number a message that carries the
     * listed number, building name and location.
     */
    public void smsToRealtor() {
        String message = CommonUtils.smsToRealtorAfterPhoneCall(name, "91" + phone_number, building_name, building_location);
        String signature = CommonUtils.md5("sms-account@sender.example" + "YOUR_SMS_API_PASSWORD" + "YOUR_SMS_ACCOUNT_ID" + "ProRea" + "91" + user_phone + message);
        mApp.getAPIHelper().sendSms("sms-account@sender.example", "YOUR_SMS_ACCOUNT_ID", "91" + user_phone, "ProRea", signature, message);
    }

    /**
     * Rebuilds both SMS texts with the same CommonUtils calls and arguments, so the admin email
     * repeats exactly what the two SMS messages said.
     */
    public void email() {
        String msg1 = "";
        if (premium.equals("1")) {
            msg1 = CommonUtils.smsToPremiumDeveloperForInfo(name, user_name, "91" + user_phone, building_name, locality_zone);
        } else {
            msg1 = CommonUtils.smsToDeveloperForInfo(name, user_name, "91" + user_phone, building_name, locality_zone);
        }
        String msg2 = CommonUtils.smsToRealtorAfterPhoneCall(name, "91" + phone_number, building_name, building_location);
        emailToAdmin(building_id, user_email, msg1, msg2);
    }

    public void emailToAdmin(String building_id, String user_email, String msg1, String msg2) {
        // Both callbacks are empty, so the result is ignored and the user gets no feedback on
        // success or failure.
        mApp.getAPIHelper().sendEmailToAdmin(building_id, user_email, msg1, msg2, new APIHelper.ICallBack() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

}
