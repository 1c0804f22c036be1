/*
 * Lets the signed-in user edit their cached profile, pick a new photo and choose an app language,
 * then saves the changes through the app's API helper. onActivityCreated reads the cached user
 * from preferences and fills the form. The save button runs validate and shows the shared progress
 * dialog. It then either sends the form at once or first passes the picked image to the
 * CompressImages background task, whose onPostExecute calls updateProfile with a downsized JPEG.
 * On success the returned user replaces the cached one and the form reloads; a language picked in
 * the dialog then restarts the app at the sign-in screen.
 */
package com.selrarex.app.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.activities.DashboardActivity;
import com.selrarex.app.activities.SignInActivity;
import com.selrarex.app.adapters.LanguageAdapter;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.dtos.UserDTO;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.ConnectivityHelper;
import com.selrarex.app.models.DrawerMenu;
import com.selrarex.app.models.Language;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.ImagePicker;
import com.selrarex.app.utils.Logger;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UpdateProfile extends Fragment {

    /**
     * Name of the cache subfolder that getFilename writes compressed photos into.
     */
    private static final String TMP_IMAGES = "TMP_IMAGES";
    private static final String FILE_EXTENSION = ".jpg";
    private static final String SLASH = "/";

    @BindView(R.id.user_name_edit_text)
    EditText etUserName;
    @BindView(R.id.user_address_edit_text)
    EditText etAddress;
    @BindView(R.id.company_name_edittext)
    EditText etCompanyName;
    @BindView(R.id.location_edittext)
    EditText etCompanyLocation;
    @BindView(R.id.mobile_edittext)
    EditText etMobile;
    @BindView(R.id.language)
    TextView tvLanguage;
    @BindView(R.id.email)
    TextView tvUserEmail;
    @BindView(R.id.website_url)
    EditText etWebsiteUrl;
    @BindView(R.id.user_profile_imageview)
    ImageView imageView;

    /**
     * Set in onActivityCreated, so it is null inside onCreateView.
     */
    private App mApp;
    private Activity mActivity;
    /**
     * Created lazily on the first showProgressDialog and reused by later saves.
     */
    private Dialog pDialog;
    /**
     * Kept so a new compression can cancel one that is still running.
     */
    private CompressImages mCompressImagesTask;
    /**
     * The cached user from preferences. updateProfile writes the form into it before sending, and
     * onSuccess replaces it with the stored copy.
     */
    private UserDTO userdto;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_update_profile, container, false);
        // Fills the @BindView fields, so every view field is null until this runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mActivity = getActivity();
        mApp = ((App) getActivity().getApplication());
        ((DashboardActivity) getActivity()).setTitle(R.string.drawer_menu_update_profile);
        ((DashboardActivity) getActivity()).setMenuTag(DrawerMenu.Tag.UPDATE_PROFILE);

        // Screen analytics add a sub-realtor prefix when the cached user is one; nothing is sent
        // without a cached user.
        if (mApp.getPreferences().getUser() != null) {
            if (mApp.getPreferences().getUser().isSubRealtor())
                AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_upgrade_profile));
            else {
                AnalyticsHelper.sendScreen(R.string.analytics_upgrade_profile);
            }
        }

        userdto = mApp.getPreferences().getUser();
        // Runs only on first creation, so text that the edit fields restored themselves after
        // recreation is not overwritten by the cached values.
        if (savedInstanceState == null) {
            updateProfileLoadData();
        }
    }

    /**
     * Copies the cached user into the form and loads the profile picture; with no cached user the
     * form is left untouched.
     */
    public void updateProfileLoadData() {
        if (userdto != null) {
            try {
                if (userdto.getProfilePic() != null) {
                    // Evicting the URL first and using NO_CACHE while online makes Picasso fetch a
                    // freshly uploaded photo at the same address. Offline, OFFLINE shows whatever
                    // copy is cached, or the default picture.
                    Picasso.with(mActivity).invalidate(userdto.getProfilePic());
                    Picasso.with(mActivity)
                            .load(userdto.getProfilePic())
                            .networkPolicy(ConnectivityHelper.isConnected() ? NetworkPolicy.NO_CACHE : NetworkPolicy.OFFLINE)
                            .placeholder(R.mipmap.ic_default_profile_pic)
                            .error(R.mipmap.ic_default_profile_pic)
                            .into(imageView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            etUserName.setText(userdto.getName());
            etAddress.setText(userdto.getAddress());
            etMobile.setText(userdto.getMobileNo());
            etCompanyName.setText(userdto.getCompanyName());
            etCompanyLocation.setText(userdto.getCompanyLocation());
            tvUserEmail.setText(userdto.getEmail());
            etWebsiteUrl.setText(userdto.getWebsite());

            if (userdto.getLanguage() != null) {
                tvLanguage.setText(userdto.getLanguage());
            } else {
                // With no stored language, the name is looked up by the index of the preferences
                // language code within the same array that getLanguages uses.
                String[] languages = getResources().getStringArray(R.array.array_language);
                tvLanguage.setText(languages[Language.getLanguageIndexFromCode(mApp.getPreferences().getLanguageCode())]);
            }
        }
    }

    private String getOperatingSince() {
        try {
            return new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date(userdto.getCreateDate()));
        } catch (Exception ignored) {
        }
        return new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date());
    }

    /**
     * Shows a list dialog of the supported languages. Done copies the selected name into the label
     * and the code into its tag, and that tag is what later tells onSuccess to switch locale.
     */
    @OnClick(R.id.language)
    public void onLanguageClick() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_listview_with_fixed_height);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        TextView title = ButterKnife.findById(dialog, R.id.dialog_title);
        ListView listview = ButterKnife.findById(dialog, R.id.dialog_listview);
        final LanguageAdapter languageAdapter = new LanguageAdapter(mActivity, getLanguages());
        listview.setAdapter(languageAdapter);
        Button doneButton = ButterKnife.findById(dialog, R.id.dialog_done_button);
        title.setText(getActivity().getResources().getString(R.string.language));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tvLanguage.setText(languageAdapter.getLanguage().getLanguageName());
                tvLanguage.setTag(languageAdapter.getLanguage().getLanguageCode());
            }
        });
    }

    /**
     * Builds the language choices from the array, keeping only those the device supports.
     */
    private List<Language> getLanguages() {
        String[] languages = getResources().getStringArray(R.array.array_language);
        List<Language> languageList = new ArrayList<>();
        int index = 0;
        for (String language : Arrays.asList(languages)) {
            Logger.debug(language + " this language is supported :" + CommonUtils.isSupported(getContext(), language));
            if (CommonUtils.isSupported(getContext(), language)) {
                languageList.add(new Language(language, Language.getLanguageCode(index)));
            }
            // The index advances even for skipped entries, so each code matches the entry's
            // position in the full array. For example, if entry 1 is unsupported, entry 2 still
            // gets the code for 2.
            index++;
        }
        return languageList;
    }

    /**
     * Request code 105 comes back through onRequestPermissionsResult, which calls this method
     * again once access is granted. The picker is then started with request code 234.
     */
    @OnClick(R.id.user_profile_imageview)
    public void onProfileImageClick() {
        if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 105);
        } else {
            startActivityForResult(ImagePicker.getPickImageIntent(mActivity), 234);
        }
    }

    /**
     * Any result that is not RESULT_OK goes to the superclass. An OK result only previews the
     * bitmap; the file to upload is whatever ImagePicker.getFileName reports when saving.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK != resultCode) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        Bitmap bitmap = ImagePicker.getImageFromResult(mActivity, resultCode, data);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * A running task is cancelled first so only the latest compression delivers a result. The new
     * task reads the picker's file path on a pool thread.
     */
    public void startCompression() {
        if (mCompressImagesTask != null && AsyncTask.Status.RUNNING == mCompressImagesTask.getStatus()) {
            mCompressImagesTask.cancel(true);
        }
        mCompressImagesTask = new CompressImages(this, getContext());
        mCompressImagesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ImagePicker.getFileName().getPath()
        );
    }

    /**
     * Validation failures show their own snackbar. Only a passed check opens the progress dialog,
     * which updateProfile's callbacks or the compression failure path close again.
     */
    @OnClick(R.id.save_changes_button)
    public void onClickUpdateButton() {
        if (validate()) {
            showProgressDialog();
            if (ImagePicker.getFileName() != null) {
                startCompression();
            } else {
                updateProfile(null);
            }
        }
    }

    /**
     * Sends the form together with an optional compressed photo; a null file sends the profile
     * without a new picture. Language is not sent but is copied into the returned user before it
     * is cached.
     */
    private void updateProfile(File file) {
        userdto.setName(etUserName.getText().toString());
        userdto.setAddress(etAddress.getText().toString());
        userdto.setCompanyName(etCompanyName.getText().toString());
        userdto.setCompanyLocation(etCompanyLocation.getText().toString());
        userdto.setMobileNo(etMobile.getText().toString());
        userdto.setWebsite(etWebsiteUrl.getText().toString());
        mApp.getAPIHelper().updateProfile(userdto, file, new APIHelper.OnRequestComplete<UserDTO>() {
            @Override
            public void onSuccess(UserDTO dto) {
                // The shown language name is stored on the returned user so a later load shows it
                // instead of falling back to the preferences code.
                dto.setLanguage(tvLanguage.getText().toString());
                mApp.getPreferences().setUser(dto);
                dismissProgressDialog();
                // Clears the picked file so the next save without a new pick skips compression.
                ImagePicker.clearFileName();
                userdto = mApp.getPreferences().getUser();
                updateProfileLoadData();
                mApp.showSnackBar(view, R.string.profile_update_success);
                // The tag is only set after a language is chosen in the dialog. The 2000 ms delay
                // leaves the success snackbar visible before the app restarts.
                if (tvLanguage.getTag() != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setLocale(tvLanguage.getTag().toString());
                        }
                    }, 2000);
                }
            }

            @Override
            public void onFailure(APIResponse.Error error) {
                dismissProgressDialog();
                mApp.showSnackBar(view, error.getMessage());
            }
        });
    }

    public void showProgressDialog() {
        if (pDialog == null)
            pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_please_wait, true);
        pDialog.show();
    }

    public void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Checks run in order and stop at the first failure, which gets its own snackbar. Website is
     * not checked and email is not editable.
     */
    private boolean validate() {
        if (!ConnectivityHelper.isConnected()) {
            mApp.showSnackBar(view, R.string.error_internet);
            return false;
        } else if (TextUtils.isEmpty(etUserName.getText().toString())) {
            mApp.showSnackBar(view, R.string.error_name);
            return false;
        } else if (TextUtils.isEmpty(etAddress.getText().toString())) {
            mApp.showSnackBar(view, R.string.error_user_address);
            return false;
        } else if (TextUtils.isEmpty(etCompanyName.getText().toString())) {
            mApp.showSnackBar(view, R.string.error_company_name);
            return false;
        } else if (TextUtils.isEmpty(etCompanyLocation.getText().toString())) {
            mApp.showSnackBar(view, R.string.error_company_address);
            return false;
        } else if (TextUtils.isEmpty(etMobile.getText().toString())) {
            mApp.showSnackBar(view, R.string.error_phone);
            return false;
        } else if (etMobile.getText().toString().trim().length() != 10) {
            mApp.showSnackBar(view, R.string.error_enter_valid_contact_number);
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses an open progress dialog so it does not outlive the fragment.
        dismissProgressDialog();
    }

    /**
     * Saves the new language code, then opens the sign-in screen. CLEAR_TASK with NEW_TASK drops
     * the current task, so screens are rebuilt under the new setting.
     */
    public void setLocale(String lang) {
        mApp.getPreferences().setLanguageCode(lang);
        Intent intent = new Intent(mActivity, SignInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (105 == requestCode) {
            if (grantResults.length > 0 && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
                onProfileImageClick();
            } else {
                mApp.showSnackBar(mActivity, R.string.error_cannot_access_media);
            }
        }
    }

    /**
     * Downsizes the picked photo off the main thread. It holds the fragment only weakly, so a
     * fragment that has gone away is not kept alive and gets no callback.
     */
    private static class CompressImages extends AsyncTask<String, Void, String> {
        WeakReference<UpdateProfile> client;
        Context context;

        public CompressImages(UpdateProfile accountSettings, Context context) {
            this.client = new WeakReference<>(accountSettings);
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            // Returns the path of the written JPEG, or null on any failure, and onPostExecute
            // branches on that.
            return compressImage(params[0]);
        }


        // Start update if success
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (client != null && client.get() != null) {
                if (result != null)
                    client.get().updateProfile(new File(result));
                else {
                    client.get().dismissProgressDialog();
                    client.get().mApp.showSnackBar(client.get().mActivity, R.string.error_sending_images);
                }
            }
        }

        // Compress the image while saving
        private String compressImage(String filePath) {

            Bitmap scaledBitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();

//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
            options.inJustDecodeBounds = true;
            Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

            int actualHeight = options.outHeight;
            int actualWidth = options.outWidth;

//      max Height and width values of the compressed image is taken as 816x612

            float maxHeight = 816.0f;
            float maxWidth = 612.0f;
            float imgRatio = (float) actualWidth / actualHeight;
            float maxRatio = maxWidth / maxHeight;

//      width and height values are set maintaining the aspect ratio of the image

            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                if (imgRatio < maxRatio) {
                    imgRatio = maxHeight / actualHeight;
                    actualWidth = (int) (imgRatio * actualWidth);
                    actualHeight = (int) maxHeight;
                } else if (imgRatio > maxRatio) {
                    imgRatio = maxWidth / actualWidth;
                    actualHeight = (int) (imgRatio * actualHeight);
                    actualWidth = (int) maxWidth;
                } else {
                    actualHeight = (int) maxHeight;
                    actualWidth = (int) maxWidth;

                }
            }

//      setting inSampleSize value allows to load a scaled down version of the original image

            options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

//      inJustDecodeBounds set to false to load the actual bitmap
            options.inJustDecodeBounds = false;
            options.inTempStorage = new byte[16 * 1024];

            try {
//          load the bitmap from its path
                bmp = BitmapFactory.decodeFile(filePath, options);
            } catch (OutOfMemoryError exception) {
                Logger.debug(exception.getMessage());
                return null;
            }
            // A file that is not an image decodes to null.
            if (bmp == null) {
                return null;
            }
            try {
                scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError exception) {
                Logger.debug(exception.getMessage());
                return null;
            }

            // After the full decode, outWidth and outHeight hold the decoded size. Example: a
            // 3000x4000 photo sampled by 5 decodes to 600x800, giving ratioX = 612/600 = 1.02.
            float ratioX = actualWidth / (float) options.outWidth;
            float ratioY = actualHeight / (float) options.outHeight;
            float middleX = actualWidth / 2.0f;
            float middleY = actualHeight / 2.0f;

            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

            Canvas canvas = new Canvas(scaledBitmap);
            canvas.setMatrix(scaleMatrix);
            // The bitmap is drawn centred (306-300 = 6 in the example) and the centred scale
            // stretches it to fill the target canvas.
            canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

//      check the rotation of the image and display it properly
            ExifInterface exif;
            try {
                exif = new ExifInterface(filePath);

                // Orientation values 6, 3 and 8 rotate by 90, 180 and 270 degrees. Any other value
                // leaves an identity matrix, so the copy below is unrotated.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

                Matrix matrix = new Matrix();
                if (orientation == 6) {
                    matrix.postRotate(90);
                } else if (orientation == 3) {
                    matrix.postRotate(180);
                } else if (orientation == 8) {
                    matrix.postRotate(270);
                }
                scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
            } catch (IOException e) {
                Logger.debug(e.getMessage());
                return null;
            }

            String picPath = getFilename();
            FileOutputStream out;
            try {
                out = new FileOutputStream(picPath);
//          write the compressed bitmap at the destination specified by filename.
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
            } catch (IOException e) {
                Logger.debug(e.getMessage());
                return null;
            }

            File file = new File(picPath);
            // A path is returned only if the file now exists on disk.
            return (file != null && file.exists()) ? picPath : null;
        }

        /**
         * Picks the smaller rounded ratio of the original size to the target, then raises it until
         * the sampled pixel count is at most twice the target's. Example: 3000x4000 against
         * 612x816 gives ratios of 5, and 12,000,000/25 = 480,000 is under the cap of 998,784, so
         * the result is 5.
         */
        private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            if (height > reqHeight || width > reqWidth) {

//          calculate ratios of height and width to requested height and width
                final int heightRatio = Math.round((float) height / (float) reqHeight);
                final int widthRatio = Math.round((float) width / (float) reqWidth);

//          Choose the smallest ratio as inSampleSize value, this will guarantee
//          a final image with both dimensions larger than or equal to the requested height and width
                inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            }
            final float totalPixels = width * height;
//          Anything more than 2x the requested pixel count will be downsampled further
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
            return inSampleSize;
        }

        /**
         * Each call makes a new name from the current time in milliseconds inside the cache
         * folder, creating the folder if needed.
         */
        private String getFilename() {
            File file = new File(context.getCacheDir().getPath(), SLASH + TMP_IMAGES);
            if (!file.exists())
                file.mkdirs();
            return file.getAbsolutePath() + SLASH + System.currentTimeMillis() + FILE_EXTENSION;
        }
    }
}
