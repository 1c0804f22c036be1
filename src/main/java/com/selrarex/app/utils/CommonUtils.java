package com.selrarex.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.StringRes;
import android.support.v4.graphics.PaintCompat;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.BreakIterator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers shared by the screens: dialogs, keyboard, contacts, dates and SMS texts.
 */
public class CommonUtils {

    /**
     * Set to 1 before opening the property form to edit MyProperties.property; 0 otherwise.
     */
    public static int PostFragmentSelect;

    private static final String ASK = "Ask";
    private static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String SERVER_DATE = "yyyy-MM-dd";

    /**
     * An untitled dialog showing a spinning progress indicator next to the message.
     */
    public static Dialog getCircularProgressDialog(Context context, @StringRes int message, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = dpToPx(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = padding;
        layout.addView(textView, textParams);

        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    private static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static String getString(Context context, @StringRes int id) {
        return context.getString(id);
    }

    /**
     * "Ask" for a null or blank value, otherwise the value itself.
     */
    public static String returnAskIfEmptyOrNull(String value) {
        if (isEmptyString(value)) {
            return ASK;
        }
        return value;
    }

    /**
     * True for null or for text made only of whitespace.
     */
    public static boolean isEmptyString(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean validateEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean appInstalledOrNot(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when a contact has this phone number. Needs the READ_CONTACTS permission.
     */
    public static boolean isContactExist(Context context, String phoneNumber) {
        if (isEmptyString(phoneNumber)) {
            return false;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(activity, view);
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens the URL in whatever app handles it, usually the browser.
     */
    public static void openUrlInCustomTabs(Context context, String url) {
        if (isEmptyString(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * CleverTap is not part of this build, so the event is only logged.
     */
    public static void sendCleverTapEvent(Context context, String eventName, Map<String, Object> properties) {
        Logger.debug("Event " + eventName + " " + properties);
    }

    /**
     * True when the device font has a glyph for every character of the text.
     */
    public static boolean isSupported(Context context, String text) {
        if (text == null) {
            return false;
        }
        Paint paint = new Paint();
        BreakIterator iterator = BreakIterator.getCharacterInstance();
        iterator.setText(text);
        int start = iterator.first();
        for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
            String grapheme = text.substring(start, end);
            if (grapheme.trim().isEmpty()) {
                continue;
            }
            if (!PaintCompat.hasGlyph(paint, grapheme)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The 32-character lower-case hex MD5 of the UTF-8 text.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : hash) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            Logger.error(e.getMessage());
            return "";
        }
    }

    /**
     * Parses the text with the pattern. Returns null for null text or text that does not parse.
     */
    public static Date getDateFromString(String pattern, String text) {
        if (pattern == null || text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Reformats a server date ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") with the display pattern.
     * Text that is not such a date is returned unchanged, and null becomes "".
     */
    private static String formatServerDate(String text, String displayPattern) {
        if (text == null) {
            return "";
        }
        Date date = getDateFromString(SERVER_DATE_TIME, text);
        if (date == null) {
            date = getDateFromString(SERVER_DATE, text);
        }
        if (date == null) {
            return text;
        }
        return new SimpleDateFormat(displayPattern, Locale.getDefault()).format(date);
    }

    /**
     * A possession date "2019-12-31" as "Dec 2019".
     */
    public static String getSimpleStringForReraDates(String date) {
        return formatServerDate(date, "MMM yyyy");
    }

    /**
     * A RERA possession date "2019-12-31" as "31 Dec 2019".
     */
    public static String getSimpleStandardDayAndMonth(String date) {
        return formatServerDate(date, "dd MMM yyyy");
    }

    /**
     * The date of a construction update photo, e.g. "31 Dec 2019".
     */
    public static String getSimpleStringForConstruction(String date) {
        return formatServerDate(date, "dd MMM yyyy");
    }

    /**
     * A plan expiry date "2019-12-31 10:00:00" as "31 Dec 2019".
     */
    public static String timeConversion(String date) {
        return formatServerDate(date, "dd MMM yyyy");
    }

    /**
     * Upper-cases the first letter of each word and lower-cases the rest.
     */
    public static String toWordCase(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder result = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                startOfWord = true;
                result.append(c);
            } else if (startOfWord) {
                result.append(Character.toUpperCase(c));
                startOfWord = false;
            } else {
                result.append(Character.toLowerCase(c));
            }
        }
        return result.toString();
    }

    /**
     * Deletes the folder under the app cache directory, with everything in it.
     */
    public static void deleteTempFolder(Context context, String relativePath) {
        deleteRecursively(new File(context.getCacheDir().getPath(), relativePath));
    }

    private static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        if (file.exists() && !file.delete()) {
            Logger.error("Could not delete " + file.getPath());
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * The owner's details, sent to the user's own phone.
     */
    public static String smsToUser(String ownerName, String ownerMobile, String totalRoom, String dealType,
                                   String buildingName, String address, String area, String price) {
        return "Owner: " + text(ownerName) + ", Mobile: " + text(ownerMobile) + ". "
                + text(totalRoom) + " for " + text(dealType) + " in " + text(buildingName) + ", " + text(address)
                + ". Area: " + text(area) + ". Price: " + text(price) + ".";
    }

    /**
     * The user's details, sent to the owner of the property.
     */
    public static String smsToPropertyOwner(String userName, String userMobile, String totalRoom, String dealType,
                                            String buildingName, String address, String area, String price) {
        return text(userName) + " (Mobile: " + text(userMobile) + ") is interested in your property "
                + text(totalRoom) + " for " + text(dealType) + " in " + text(buildingName) + ", " + text(address)
                + ". Area: " + text(area) + ". Price: " + text(price) + ".";
    }

    /**
     * An information request about a project, sent to its developer or sales representative.
     */
    public static String smsToDeveloperForInfo(String developerName, String userName, String userMobile,
                                               String projectName, String location) {
        return "Dear " + text(developerName) + ", " + text(userName) + " (Mobile: " + text(userMobile)
                + ") has asked for details of " + text(projectName) + ", " + text(location)
                + ". Please contact them.";
    }

    /**
     * An information request about a premium project, sent to its developer or sales
     * representative.
     */
    public static String smsToPremiumDeveloperForInfo(String developerName, String userName, String userMobile,
                                                      String projectName, String location) {
        return "Dear " + text(developerName) + ", " + text(userName) + " (Mobile: " + text(userMobile)
                + ") is interested in " + text(projectName) + ", " + text(location)
                + ". Please call them back.";
    }

    /**
     * Confirms to the user that the request went to the developer.
     */
    public static String smsToRealtor(String userName, String projectName, String developerName) {
        return "Dear " + text(userName) + ", your request for details of " + text(projectName)
                + " has been sent to " + text(developerName) + ".";
    }

    /**
     * Sent to the user after a call, with the number that was called.
     */
    public static String smsToRealtorAfterPhoneCall(String name, String phoneNumber, String buildingName, String location) {
        return "You called " + text(name) + " (" + text(phoneNumber) + ") about " + text(buildingName)
                + ", " + text(location) + ".";
    }
}
