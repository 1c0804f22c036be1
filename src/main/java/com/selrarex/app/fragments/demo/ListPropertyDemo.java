/*
 * Collects a demo property listing (name, email, contact number, a user type from a spinner, a
 * description and up to five images) and uploads it through the app's APIHelper. Images come from
 * a gallery pick or a camera capture; picked URIs are resolved to file paths on a background
 * ImageLoader task and then added to the grid adapter, which turns away duplicate paths. On
 * submit, validate checks the fields, a progress dialog is shown, and CompressImages compresses
 * the adapter's paths off the main thread before submitProperty sends them. The camera target path
 * and the adapter's list are saved in the instance state and restored in onCreateView, and
 * onDestroy deletes the temporary folder.
 */
package com.selrarex.app.fragments.demo;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.adapters.PropertyGridImageAdapter;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.helpers.ConnectivityHelper;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.ImagePicker;
import com.selrarex.app.views.ExpandableHeightGridView;
import com.selrarex.app.views.TypefacedEditText;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragment that also acts as the grid adapter's click listener, so a delete tap on a thumbnail
 * comes back here as onImageDelete.
 */
public class ListPropertyDemo extends Fragment
        implements PropertyGridImageAdapter.ClickListener {

    /**
     * Name of the temporary folder that onDestroy deletes; it is passed with a leading slash.
     */
    private static final String TMP_IMAGES = "TMP_IMAGES";
    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult only acts on this
     * value.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 103;
    private static final String TEMP_IMAGE_NAME = "TEMP_IMAGE_NAME";
    /**
     * Bundle key written in onSaveInstanceState and read back in onCreateView.
     */
    private static final String KEY_FILE_NAME = "KEY_FILE_NAME";
    private static final String KEY_ARRAY_LIST = "KEY_ARRAY_LIST";
    /**
     * Gallery and camera request codes; onActivityResult branches on them, so they must stay
     * distinct.
     */
    private static final int REQUEST_CODE_PICK_PHOTO = 101;
    private static final int REQUEST_CODE_TAKE_PHOTO = 102;
    private static final String SLASH = "/";
    /**
     * Folder under the external storage root for camera photos; it is also the prefix of each
     * photo's file name.
     */
    private static final String FOLDER_NAME = "SelraRex";
    private static final String FILE_EXTENSION = ".jpg";
    private static final String GOOGLE_PHOTOS_URI = "com.google.android.apps.photos.contentprovider";
    private static final String IMAGE_MIME_TYPE = "image/*";

    @BindView(R.id.demo_name_edittext)
    TypefacedEditText etName;
    @BindView(R.id.demo_email_edittext)
    TypefacedEditText etEmail;
    @BindView(R.id.demo_contact_edittext)
    TypefacedEditText etContactNumber;
    @BindView(R.id.demo_user_type)
    Spinner spDemoUserType;
    @BindView(R.id.demo_property_details_edittext)
    TypefacedEditText etPropertyDescription;
    @BindView(R.id.demo_grid_property_list)
    ExpandableHeightGridView mGridView;
    @BindView(R.id.scrollView)
    ScrollView scrollView;

    /**
     * Set in onActivityCreated, so it is null before that point; dialogs and snackbars depend on
     * it.
     */
    private Activity mActivity;
    private App mApp;
    /**
     * Created lazily on first use and reused for every later submit.
     */
    private Dialog pDialog;
    /**
     * Most recent compression task, kept so that a second submit can cancel one that is still
     * running.
     */
    private CompressImages mCompressImagesTask;
    private PropertyGridImageAdapter mImageAdapter;
    /**
     * Absolute path the camera is told to write to; set by createImageFile and read when the
     * camera returns without a data URI.
     */
    private String mCurrentPhotoPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View mView = inflater.inflate(R.layout.fragment_demo_list_property, container, false);
        // Binding must happen before mGridView and the other bound views are touched below.
        ButterKnife.bind(this, mView);

        // Restore the camera photo path and the selected images after recreation
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString(KEY_FILE_NAME);
            mImageAdapter = new PropertyGridImageAdapter(getContext(), savedInstanceState.getStringArrayList(KEY_ARRAY_LIST));
        } else {
            mImageAdapter = new PropertyGridImageAdapter(getContext());
        }
        mGridView.setAdapter(mImageAdapter);
        mGridView.setExpanded(true);
        // Registered only after the adapter exists; delete taps then reach onImageDelete.
        mImageAdapter.setOnClickListener(this);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window pans instead of resizing when the keyboard opens over the form fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mActivity = getActivity();
        mApp = (App) mActivity.getApplication();
        // Entries come from a resource array; validate treats position 0 as the placeholder
        // meaning nothing is chosen.
        ArrayAdapter<CharSequence> userTypeAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.demo_user_type, R.layout.item_spinner_search_view_list_property);
        userTypeAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
        spDemoUserType.setAdapter(userTypeAdapter);
    }

    public void showProgressDialog() {
        if (pDialog == null) {
            pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_please_wait, true);
        }
        pDialog.show();
    }

    /**
     * Called from CompressImages.onPostExecute with the compressed paths. Because the fields are
     * read at this moment, edits made while compression runs are the ones that get sent. The
     * progress dialog shown at submit is dismissed on both success and failure.
     */
    public void submitProperty(List<String> mImages) {
        mApp.getAPIHelper()
                .listPropertyDemo(etName.getText().toString(),
                        etEmail.getText().toString(),
                        etContactNumber.getText().toString(),
                        spDemoUserType.getSelectedItem().toString(),
                        etPropertyDescription.getText().toString(),
                        mImages,
                        new APIHelper.OnRequestComplete() {
                            @Override
                            public void onSuccess(Object response) {
                                // Dismissed before the result dialog appears, so the two are never
                                // shown together.
                                dismissProgressDialog();
                                final Dialog dialog = new Dialog(mActivity);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_listing_success);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                // Backing out of this dialog keeps the form filled; only the OK
                                // button clears it.
                                dialog.setCancelable(true);
                                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                dialog.show();
                                Button okButton = (Button) ButterKnife.findById(dialog, R.id.button_ok);
                                okButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        clearFields();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(APIResponse.Error error) {
                                dismissProgressDialog();
                                // Guards against the response arriving after the fragment has been
                                // detached.
                                if (getActivity() != null && mApp != null) {
                                    mApp.showSnackBar(getActivity().findViewById(android.R.id.content), error.getMessage());
                                }
                            }
                        });
    }

    /**
     * Starts compression of every image now in the adapter; the request itself is sent only when
     * that task finishes.
     */
    public void startCompression() {
        if (mCompressImagesTask != null && AsyncTask.Status.RUNNING == mCompressImagesTask.getStatus()) {
            // A cancelled AsyncTask gets onCancelled rather than onPostExecute, so the old task
            // will not submit a second time.
            mCompressImagesTask.cancel(true);
        }
        mCompressImagesTask = new CompressImages(this, getContext());
        // Runs on the thread pool, so it does not wait behind ImageLoader tasks on the serial
        // executor.
        mCompressImagesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mImageAdapter.getList());
    }

    @OnClick(R.id.demo_listing_submit_button)
    public void onPropertySubmitClick() {
        // On failure validate has already shown its own snackbar, so nothing more is done here.
        if (validate()) {
            showProgressDialog();
            startCompression();
        }
    }

    private void clearFields() {
        etName.setText("");
        etEmail.setText("");
        etContactNumber.setText("");
        // Selection 0 puts the spinner back on its placeholder entry.
        spDemoUserType.setSelection(0);
        etPropertyDescription.setText("");
        mImageAdapter.clear();
        // The grid is redrawn only after this notification.
        mImageAdapter.notifyDataSetChanged();
    }

    /**
     * Checks run in a fixed order (connectivity, name, email, contact number, user type,
     * description) and stop at the first failure, so only one snackbar is shown. Images are not
     * required, and an empty list submits with no images.
     */
    private boolean validate() {

        if (!ConnectivityHelper.isConnected()) {
            mApp.showSnackBar(getActivity().findViewById(android.R.id.content), getString(R.string.error_internet));
            return false;
        }
        if (TextUtils.isEmpty(etName.getText().toString())) {
            mApp.showSnackBar(getActivity().findViewById(android.R.id.content), getString(R.string.error_enter_name));
            return false;
        }
        if (TextUtils.isEmpty(etEmail.getText().toString()) || !CommonUtils.validateEmail(etEmail.getText().toString())) {
            mApp.showSnackBar(getActivity().findViewById(android.R.id.content), getString(R.string.error_enter_valid_email));
            return false;
        }
        // Only the length is checked: for example "123456789" (9 characters) fails and
        // "1234567890" passes.
        if (TextUtils.isEmpty(etContactNumber.getText().toString()) || etContactNumber.getText().toString().length() != 10) {
            mApp.showSnackBar(getActivity().findViewById(android.R.id.content), getString(R.string.error_enter_valid_contact_number));
            return false;
        }
        // Position 0 is the placeholder entry, so the user must pick a real type.
        if (spDemoUserType.getSelectedItemPosition() == 0) {
            mApp.showSnackBar(getActivity().findViewById(android.R.id.content), getString(R.string.error_select_user_type));
            return false;
        }
        if (TextUtils.isEmpty(etPropertyDescription.getText().toString())) {
            mApp.showSnackBar(getActivity().findViewById(android.R.id.content), getString(R.string.error_enter_property_description));
            return false;
        }
        return true;
    }

    public void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @OnClick(R.id.demo_add_image_button)
    public void onAddImageButton() {
        // -1 is PackageManager.PERMISSION_DENIED. After a grant, onRequestPermissionsResult calls
        // this method again, which then goes on to the source dialog.
        if (-1 == ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
        } else {
            // The five-image limit; the same 5 is passed as the format argument of the message.
            if (5 <= mImageAdapter.getCount()) {
                mApp.showSnackBar(getActivity().findViewById(android.R.id.content), getString(R.string.msg_max_photo, 5));
            } else {
                final Dialog dialog = new Dialog(mActivity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_select_image_source);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(true);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.show();

                final RadioButton btnSelect = (RadioButton) ButterKnife.findById(dialog, R.id.select_from_gallery_radio_button);
                final RadioButton btnTakePhoto = (RadioButton) ButterKnife.findById(dialog, R.id.take_photo_radio_button);
                Button btnOk = (Button) ButterKnife.findById(dialog, R.id.continue_button);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (btnSelect.isChecked()) {
                            Intent galleryGetIntent = new Intent();
                            galleryGetIntent.setType(IMAGE_MIME_TYPE);
                            // Multiple selection needs API 18, which is the same check
                            // onActivityResult uses to choose processImageMultiple.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                galleryGetIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                            }
                            galleryGetIntent.setAction(Intent.ACTION_PICK);
                            startActivityForResult(Intent.createChooser(galleryGetIntent, getString(R.string.lbl_complete_using)), REQUEST_CODE_PICK_PHOTO);
                        } else if (btnTakePhoto.isChecked()) {
                            dispatchTakePictureIntent();
                        }
                        // The dialog closes even when neither radio button is checked, and then
                        // nothing is launched.
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Remove the compressed temporary images
        CommonUtils.deleteTempFolder(App.getAppContext(), SLASH + TMP_IMAGES);
        // Dismissing here keeps a still-showing progress dialog from outliving the fragment.
        dismissProgressDialog();
    }

    @Override
    public void onImageDelete(final int position) {
        // Asks for confirmation first; the image is removed only when OK is tapped, and cancelling
        // leaves the grid unchanged.
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_image);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();

        Button btnOk = (Button) ButterKnife.findById(dialog, R.id.button_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removePropertyImage(position);
                dialog.dismiss();
            }
        });

    }

    private void removePropertyImage(int position) {
        mImageAdapter.remove(position);
    }

    /**
     * Cancelled results and other request codes fall through and are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_PICK_PHOTO == requestCode && Activity.RESULT_OK == resultCode) {
            // Mirrors the API check that enabled multiple selection, because only API 18 and up
            // can return ClipData here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                processImageMultiple(data);
            } else {
                processImageSingle(data);
            }
        } else if (REQUEST_CODE_TAKE_PHOTO == requestCode && Activity.RESULT_OK == resultCode) {
            // Some camera apps return a URI in the data, which is then resolved like a gallery
            // pick; otherwise the file written to mCurrentPhotoPath is used directly.
            if (data != null && data.getData() != null) {
                new ImageLoader(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data.getData());
            } else {
                // mCurrentPhotoPath comes back from the bundle if the fragment was recreated while
                // the camera was open.
                addPropertyImage(mCurrentPhotoPath);
            }
        }
    }

    /**
     * Process single image, that was pick
     */
    private void processImageSingle(Intent data) {
        // Getting image URI
        Uri uri = data.getData();

        // A missing URI is ignored and shows no message.
        if (uri != null) {
            // Loading image
            new ImageLoader(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
        }
    }


    /**
     * Process multiple images, that was pick
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void processImageMultiple(Intent data) {
        // A multiple selection arrives as ClipData, while a single selection may only set getData,
        // so both are handled.
        if (data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                // Only as many items are loaded as still fit below the five-image limit.
                int remaining = 5 - mImageAdapter.getCount();
                // Example: with 2 images already added, remaining is 3; picking 4 loads the first
                // 3 and shows the limit message, while picking 2 loads both and shows nothing.
                for (int i = 0; i < clipData.getItemCount() && i < remaining; i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    Uri uri = item.getUri();

                    // Getting image URI
                    if (uri != null) {
                        // Loading image
                        new ImageLoader(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
                    }
                }
                // The limit message is shown whenever the selection fills or exceeds the remaining room.
                if (remaining <= clipData.getItemCount()) {
                    mApp.showSnackBar(getActivity().findViewById(android.R.id.content), getString(R.string.msg_max_photo, 5));
                }
            } else {
                // Getting image URI
                Uri uri = data.getData();

                if (uri != null) {
                    // Loading image
                    new ImageLoader(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
                }
            }
        }
    }

    /**
     * Resolves one content URI to a file path in the background and then adds it to the grid. Each
     * instance shows its own progress dialog, so picking three images opens three. The fragment is
     * held weakly so that a pending task does not keep it alive.
     */
    private static class ImageLoader extends AsyncTask<Uri, Void, String> {
        WeakReference<ListPropertyDemo> client;
        Dialog pDialog;

        ImageLoader(ListPropertyDemo fragment) {
            // Init shared reference
            client = new WeakReference<>(fragment);
            // Init loading bar
            pDialog = CommonUtils.getCircularProgressDialog(fragment.getActivity(), R.string.progress_please_wait, true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Uri... uris) {
            ListPropertyDemo fragment = client.get();
            // Returns null when the fragment is gone or detached; onPostExecute then skips adding.
            Context context = fragment != null ? fragment.getContext() : null;
            if (context == null) {
                return null;
            }
            // Only the first URI is resolved; each image gets its own task.
            return getRealPathFromURI(context, uris[0]);
        }

        @Override
        protected void onPostExecute(String imagePath) {
            super.onPostExecute(imagePath);
            // Remove loading dialog
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // client is set in the constructor, so the check on get() is what guards against a
            // collected fragment.
            if (imagePath != null && client != null && client.get() != null) {
                // Add image to a list
                client.get().addPropertyImage(imagePath);
            }
        }

        /**
         * Retrieving real path from {@link Uri}
         */
        private String getRealPathFromURI(Context context, Uri contentUri) {
            String result;
            Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
            if (cursor == null) {
                result = contentUri.getPath();
            } else {
                result = null;
                // An empty cursor or a missing DATA column leaves the result null, so that image
                // is not added.
                if (cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (idx >= 0) {
                        result = cursor.getString(idx);
                    }
                }
                // Closed in both sub-cases before returning.
                cursor.close();
            }
            return result;
        }
    }

    /**
     * Compresses each chosen image path with ImagePicker.compressImage and hands the resulting
     * paths to submitProperty. The fragment is held weakly, while the context passed in is held
     * strongly for the compression calls.
     */
    private static class CompressImages
            extends AsyncTask<List<String>, Void, List<String>> {

        WeakReference<ListPropertyDemo> client;
        Context context;

        public CompressImages(ListPropertyDemo fragment, Context mContext) {
            client = new WeakReference<>(fragment);
            context = mContext;
        }

        @Override
        protected List<String> doInBackground(List<String>[] lists) {
            // Only the first list argument is processed.
            List<String> imagePaths = lists[0];
            // Init storage for result
            List<String> result = new ArrayList<>();
            // Path of the compressed file
            String fileFullPath;
            // Compressing process
            for (String image : imagePaths) {
                // Stop if the task was cancelled
                if (isCancelled()) {
                    // After a cancel the partial list is returned, but it is never submitted
                    // because cancelled tasks skip onPostExecute.
                    break;
                }
                // Compressing image
                fileFullPath = ImagePicker.compressImage(context, image);
                if (fileFullPath == null) {
                    // One failure aborts the whole batch: with 3 images, if the second fails then
                    // nothing is sent and the error snackbar is shown.
                    return null;
                }
                result.add(fileFullPath);
            }


            // An empty adapter gives an empty list, which is still submitted.
            return result;
        }

        @Override
        protected void onPostExecute(List<String> strings) {
            super.onPostExecute(strings);
            if (client != null && client.get() != null) {
                if (strings != null) {
                    client.get().submitProperty(strings);
                } else {
                    client.get().dismissProgressDialog();
                    // Shows the error through the overload that takes an activity and a string
                    // resource.
                    client.get().mApp.showSnackBar(client.get().mActivity, R.string.error_sending_images);
                }
            }
        }
    }

    private void addPropertyImage(String filePath) {
        // Duplicates are detected by exact path string, so the same file picked twice is turned
        // away with a message.
        if (!mImageAdapter.contains(filePath)) {
            mImageAdapter.add(filePath);
            // Both callers run on the main thread, so this Handler posts to it. The delay gives
            // the grid time to lay out the new item before scrolling to the bottom.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, scrollView.getBottom());
                }
            }, 500); // 500ms delay
        } else {
            mApp.showSnackBar(getActivity().findViewById(android.R.id.content), getString(R.string.msg_image_already_exists));
        }
    }

    private void dispatchTakePictureIntent() {
        // Without an activity that can handle the capture intent, nothing happens and no message
        // is shown.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = createImageFile();
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera writes the full-size photo to this file; the result then comes back
                // to onActivityResult with REQUEST_CODE_TAKE_PHOTO.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PHOTO);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //save current path from receiving camera
        outState.putString(KEY_FILE_NAME, mCurrentPhotoPath);
        // The selected paths are saved so that onCreateView can rebuild the adapter after
        // recreation.
        outState.putStringArrayList(KEY_ARRAY_LIST, mImageAdapter.getAllMediaPaths());
        super.onSaveInstanceState(outState);
    }

    private File createImageFile(){
        // The name is the folder name, then a timestamp with second resolution, then .jpg. Only
        // the folder is created here; the camera app writes the file itself.
        String imageFileName = FOLDER_NAME + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + FILE_EXTENSION;
        final File folder = new File(Environment.getExternalStorageDirectory() + SLASH + FOLDER_NAME);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        final File image = new File(folder, imageFileName);
        // Set as a side effect so that onActivityResult can find the photo when the camera returns
        // no URI.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            // Only the first grant result is checked. On a grant the add-image flow is re-entered
            // and this time passes the permission check.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onAddImageButton();
            } else {
                mApp.showSnackBar(mActivity, R.string.error_cannot_access_media);
            }
        }
    }
}
