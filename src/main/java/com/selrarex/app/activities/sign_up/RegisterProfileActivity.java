/*
 * First sign-up step. It collects salutation, name, phone, email, reraNo and password, checks them
 * in a fixed order, and passes a UserDTO to RegisterPlanActivity under the "USER" extra. Nothing
 * is sent to a server here: validate shows a snack bar and returns null at the first failing
 * field, and only a non-null result starts the next screen. Two flags track whether each password
 * field currently shows plain text, and the eye icons flip them.
 */
package com.selrarex.app.activities.sign_up;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.dtos.UserDTO;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.utils.CommonUtils;

public class RegisterProfileActivity extends AppCompatActivity {

    @BindView(R.id.container)
    ViewGroup container;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.password_visible_imageview)
    ImageView ivPasswordEye;
    @BindView(R.id.salutation_spinner)
    Spinner spinnerSalutation;
    @BindView(R.id.name_edittext)
    EditText etName;
    @BindView(R.id.phone_number_edittext)
    EditText etPhoneNumber;
    @BindView(R.id.email_edittext)
    EditText etEmail;
    @BindView(R.id.rerano_edittext)
    EditText etReraNo;
    @BindView(R.id.password_edittext)
    EditText etPassword;
    @BindView(R.id.confirm_password_visible_imageview)
    ImageView ivConfirmPasswordEye;
    @BindView(R.id.confirm_password_edittext)
    EditText etConfirmPassword;

    TextView actionbarTitle;

    private App mApp;
    private Activity mActivity;

    /**
     * flag belongs to the password field and flag2 to the confirmation field; false, the starting
     * value, is treated as masked, so the first tap shows the text.
     */
    private boolean flag = false, flag2 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_profile);
        ButterKnife.bind(this);

        mApp = (App) getApplication();
        mActivity = this;

        AnalyticsHelper.sendScreen(R.string.analytics_upgrade_profile);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        actionbarTitle = ButterKnife.findById(toolbar, R.id.actionbar_title_textview);

        actionbarTitle.setText(getString(R.string.sign_up));

        // Salutation choices come from a string-array resource, and the same item layout is used
        // for the closed spinner and its drop-down.
        ArrayAdapter<CharSequence> salutationAdapter = ArrayAdapter.createFromResource(mActivity, R.array.salutation, R.layout.item_spinner_textview);
        salutationAdapter.setDropDownViewResource(R.layout.item_spinner_textview);

        spinnerSalutation.setAdapter(salutationAdapter);

    }
    /**
     * The layout around the Next button forwards to the same handler, so either tap target runs
     * validation.
     */
    @OnClick(R.id.next_button_layout)
    public void onNextButtonLayoutClick(){

        onNextButtonClick();

    }

    @OnClick(R.id.next_button)
    public void onNextButtonClick(){

        UserDTO userDTO = validate();

        if(userDTO != null){
            registerUser(userDTO);

        }

    }

    /**
     * Reads every field first, then checks them in order and stops at the first failure, so only
     * one error is shown per tap. For example, a 9-digit phone number combined with a bad email
     * reports only the phone error.
     */
    private UserDTO validate(){

        String salutation = spinnerSalutation.getSelectedItem().toString();
        String name = etName.getText().toString();
        String phoneNumber = etPhoneNumber.getText().toString();
        String email = etEmail.getText().toString();
        String reraNo = etReraNo.getText().toString();
        String password = etPassword.getText().toString();
        String confirmPassword = etConfirmPassword.getText().toString();

        if(TextUtils.isEmpty(salutation)){

            mApp.showSnackBar(container, R.string.error_salutation);

            return null;

        }else if(TextUtils.isEmpty(name)){

            mApp.showSnackBar(container, R.string.error_enter_name);

            return null;

        }else if(TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 10){

            mApp.showSnackBar(container, R.string.error_feedback_enter_valid_contact);

            return null;

        }else if(TextUtils.isEmpty(email) || !CommonUtils.validateEmail(email)){

            mApp.showSnackBar(container, R.string.error_enter_valid_email);

            return null;

        }else if(TextUtils.isEmpty(reraNo) || reraNo.length() != 12){

            mApp.showSnackBar(container, R.string.error_enter_valid_rerano);

            return null;

        }else if(TextUtils.isEmpty(password)){

            mApp.showSnackBar(container, R.string.error_password);

            return null;

        }else if(!password.equals(confirmPassword)){

            mApp.showSnackBar(container, R.string.error_password_mismatch);

            return null;

        }

        UserDTO userDTO = new UserDTO();
        // The chosen salutation is stored as the gender.
        userDTO.setGender(salutation);
        userDTO.setName(name);
        userDTO.setMobileNo(phoneNumber);
        userDTO.setEmail(email);
        userDTO.setReraId(reraNo);
        userDTO.setPassword(password);

        return userDTO;

    }

    /**
     * Only opens the plan screen with the DTO, and the server call is made there. This screen
     * stays on the back stack, so up on the plan screen returns here with the fields intact.
     */
    private void registerUser(final UserDTO userDTO){

        Intent intent = new Intent(mActivity, RegisterPlanActivity.class);
        intent.putExtra("USER", userDTO);
        startActivity(intent);

    }


    @OnClick(R.id.password_visible_imageview)
    public void onEyeIconClick(){
        // When the text is shown (flag true), this restores masking; otherwise it switches to
        // plain text.
        if(flag){
            flag=false;
            ivPasswordEye.setImageResource(R.mipmap.ic_eye);
            // The web-password variation combined with the text class masks the characters.
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);
            // Changing the input type can switch the field to a monospace typeface, so the regular
            // font is applied again in both branches.
            etPassword.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
            // Resetting the input type moves the cursor, so it is placed back at the end of the
            // text.
            etPassword.setSelection(etPassword.getText().length());
        }else {
            flag=true;
            ivPasswordEye.setImageResource(R.mipmap.ic_eye_cross);
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            etPassword.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
            etPassword.setSelection(etPassword.getText().length());

        }
    }
    /**
     * Same toggle as onEyeIconClick, applied to the confirmation field using flag2.
     */
    @OnClick(R.id.confirm_password_visible_imageview)
    public void onConfirmPasswordEyeIconClick(){
        if(flag2){
            flag2=false;
            ivConfirmPasswordEye.setImageResource(R.mipmap.ic_eye);
            etConfirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);
            etConfirmPassword.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
            etConfirmPassword.setSelection(etConfirmPassword.getText().length());
        }else {
            flag2 = true;
            ivConfirmPasswordEye.setImageResource(R.mipmap.ic_eye_cross);
            etConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            etConfirmPassword.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
            etConfirmPassword.setSelection(etConfirmPassword.getText().length());

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up closes only this screen; other items fall through to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
