/*
 * Collects client and team email addresses, asks the server to email an Excel export of either
 * projects or properties, and can then hand a text summary to an SMS or WhatsApp app. The host
 * ActivityExport supplies the export mode and the project or property list, and the fragment reads
 * the mode on each click to pick one of six API calls. Every API success path runs
 * checkForIntentExport, which either launches a share app (whose return leads to the dashboard) or
 * opens the dashboard directly, then logs analytics. Fragment arguments are read at view creation
 * for section visibility and again after export to choose the share channel. onActivityCreated
 * must run before any click, since it sets the activity, app and user fields the handlers use.
 */
package com.selrarex.app.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.activities.ActivityExport;
import com.selrarex.app.activities.ActivitySelectEmailFromContact;
import com.selrarex.app.activities.DashboardActivity;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.db.DBHelper;
import com.selrarex.app.dtos.AdvanceSearchParam;
import com.selrarex.app.dtos.Project;
import com.selrarex.app.dtos.ProjectSearchParam;
import com.selrarex.app.dtos.Property;
import com.selrarex.app.dtos.ReraForm;
import com.selrarex.app.dtos.UserDTO;
import com.selrarex.app.fragments.property_search.AdvanceSearchFlow1;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.ConnectivityHelper;
import com.selrarex.app.helpers.MixPanelHelper;
import com.selrarex.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * The screen that follows the export choice. The host must be an ActivityExport, because every
 * path casts getActivity() to it without a check. Visibility of the two email sections, set from
 * arguments, decides which fields validate inspects.
 */
public class FragmentExportDetails extends Fragment {

    /**
     * Send-me-a-copy box. Project exports turn it into the user's email (or "" when unchecked),
     * while property exports pass the checked state and the user's email as separate arguments.
     */
    @BindView(R.id.chk_send_copy)
    CheckBox chkSendCopy;

    /**
     * Comma-separated client addresses. validate rewrites the text into a lowercased, deduplicated
     * list, and onActivityResult code 100 appends picked contacts to it.
     */
    @BindView(R.id.et_email_id)
    EditText tvEmail;
    /**
     * Logged-in user read from preferences in onActivityCreated. The project exports null-check it
     * field by field, but getProjectShareText dereferences it directly.
     */
    UserDTO userDTO;

    /**
     * Comma-separated team addresses, normalised by validate and extended by onActivityResult code
     * 101 in the same way as the client field.
     */
    @BindView(R.id.et_team_email_id)
    EditText tvTeamEmail;

    /**
     * Rebuilt from scratch on each validate run and used only to join the cleaned addresses back
     * into the field, so nothing from an earlier run carries over.
     */
    private HashSet<String> clientEmailHashSet;
    private HashSet<String> teamEmailHashSet;

    /**
     * Set in onActivityCreated and used as the context for dialogs, snackbars, permission checks
     * and intents throughout the class.
     */
    private Activity mActivity;
    private App mApp;
    /**
     * Records which picker asked for the contacts permission, because both pickers share request
     * code 102 and the permission result must rerun the same one.
     */
    private boolean isClientEmail;
    /**
     * Created lazily on the first showProgressDialog call and reused for every later request, so
     * only one progress dialog exists per fragment.
     */
    private Dialog pDialog;
    /**
     * Section that holds the client email field. It is made visible only from onCreateView
     * arguments, and validate checks the client field only while it is visible.
     */
    @BindView(R.id.ll_export_to_clients)
    View llExportToClient;
    /**
     * Section for team addresses, handled like the client section but keyed on
     * KEY_EXPORT_EXCEL_TEAM.
     */
    @BindView(R.id.ll_export_to_team)
    View llExportToTeam;

    /*To check whether team export with sms and whatsapp*/
    private boolean isTeamMessageCheck=false,isTeamWhatsAppCheck=false;

    /**
     * Inflates the layout and sets section visibility and team share flags from the arguments.
     * Nothing here depends on the activity being attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_export_details, container, false);
        // Binding must come before the visibility calls below, since the @BindView fields stay
        // null until ButterKnife fills them.
        ButterKnife.bind(this, rootView);

        // With no arguments neither section is made visible here and both team flags stay false,
        // so validate checks no address at all.
        if (getArguments() != null) {
            // Both flags true shows both sections. Otherwise the else-if chain shows at most one,
            // and with neither flag nothing is shown.
            if (getArguments().getBoolean("KEY_EXPORT_EXCEL_TEAM") && getArguments().getBoolean("KEY_EXPORT_EXCEL_CLIENT")) {
                llExportToTeam.setVisibility(View.VISIBLE);
                llExportToClient.setVisibility(View.VISIBLE);
            } else if (getArguments().getBoolean("KEY_EXPORT_EXCEL_TEAM")) {
                llExportToTeam.setVisibility(View.VISIBLE);
            }else if (getArguments().getBoolean("KEY_EXPORT_EXCEL_CLIENT")){
                llExportToClient.setVisibility(View.VISIBLE);
            }

            // These flags change only the property share text: when either is true, each entry
            // gains the owner's name and mobile.
            if(getArguments().getBoolean("KEY_EXPORT_VIA_SMS_TEAM")){
                isTeamMessageCheck=true;
            }
            if (getArguments().getBoolean("KEY_EXPORT_VIA_WHATS_APP_TEAM")){
                isTeamWhatsAppCheck=true;
            }
        }

        return rootView;
    }

    /**
     * Second phase of setup, run once the activity exists. The fields set here back every later
     * handler, API callback and share builder.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // The application object is cast to App for its preferences, API helper and snackbar
        // helpers, which the whole class relies on.
        mApp = (App) mActivity.getApplication();
        userDTO = mApp.getPreferences().getUser();
        ((ActivityExport) mActivity).setTitle(R.string.export_details);
        // Sub-realtor screens are logged under a name with the sub-realtor prefix. Other users get
        // the plain export detail screen.
        if (mApp.getPreferences().getUser().isSubRealtor()) {
            AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_export_detail));
        } else {
            AnalyticsHelper.sendScreen(R.string.analytics_export_detail);
        }
    }

    /**
     * Opens the contact email picker for the client field. If contacts access is already granted
     * the picker starts at once with request code 100, otherwise the permission is requested
     * first.
     */
    @OnClick(R.id.iv_client)
    public void onSearchFromContact() {
        int hasContactPermission = ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.READ_CONTACTS);
        // Granted means the picker can read contacts now. Its result, under code 100, is merged
        // into the client field by onActivityResult.
        if (PackageManager.PERMISSION_GRANTED == hasContactPermission) {
            Intent intent = new Intent(getContext(), ActivitySelectEmailFromContact.class);
            startActivityForResult(intent, 100);
        } else {
            // Remembering the client side before the request lets onRequestPermissionsResult call
            // this same method again once access is granted.
            isClientEmail = true;
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 102);
        }
    }

    /**
     * Team version of the contact picker. It uses request code 101 so onActivityResult merges the
     * chosen addresses into the team field instead.
     */
    @OnClick(R.id.iv_team)
    public void onSearchFromContactTeam() {
        int hasContactPermission = ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.READ_CONTACTS);
        if (PackageManager.PERMISSION_GRANTED == hasContactPermission) {
            Intent intent = new Intent(getContext(), ActivitySelectEmailFromContact.class);
            startActivityForResult(intent, 101);
        } else {
            // False routes the shared permission result (code 102) back to the team picker.
            isClientEmail = false;
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                    102);
        }
    }

    /**
     * Export button. It sends nothing unless validate passes, then branches on the activity's mode
     * flags: for projects, search parameters, keyword or an explicit list; for properties,
     * advanced search, keyword or an explicit list.
     */
    @OnClick(R.id.btt_export)
    public void onExportClicked() {
        // validate runs first because it also rewrites both email fields into their cleaned form,
        // and the export calls read those fields afterwards.
        if (validate()) {
            if (getActivity() == null) return;
            ActivityExport activityExport = (ActivityExport) getActivity();
            // Projects and properties use separate server calls and separate shortlist tables, so
            // the mode flag is checked before anything else.
            if (activityExport.isProjectExport()) {
                // "Export all" with search parameters sends the filters rather than ids, so the
                // server exports every match and not only the loaded list.
                if (activityExport.isParamExport() && activityExport.isExportAll()) {
                    ProjectSearchParam projectSearchParam = activityExport.getProjectSearchParam();
                    exportAllProjects(projectSearchParam);
                } else if (activityExport.isKeywordExport() && activityExport.isExportAll()) {
                    String keyword = activityExport.getSearchKeyword();
                    exportAllProjectsKeywordSearch(keyword);
                } else {
                    // Explicit export: each project id is wrapped in single quotes and
                    // comma-joined. For ids 7 and 9 the builder holds "'7','9',", and deleteCharAt
                    // removes the final comma to give "'7','9'". This needs at least one project,
                    // so that there is a comma to remove.
                    List<Project> mProjects = ((ActivityExport) getActivity()).getProjects();
                    StringBuilder projectIds = new StringBuilder("");
                    for (Project d : mProjects) {
                        projectIds.append("'");
                        projectIds.append(d.getId());
                        projectIds.append("',");
                    }
                    projectIds.deleteCharAt(projectIds.length() - 1);
                    exportProjects(projectIds.toString());
                }

            } else {
                // Property branch with the same three-way split. Here the parameter mode is tested
                // with isAdvanceSearch rather than isParamExport.
                if (activityExport.isAdvanceSearch() && activityExport.isExportAll()) {
                    AdvanceSearchParam param = activityExport.getAdvanceSearchParam();
                    exportPropertiesUsingAdvanceSearch(param);
                } else if (activityExport.isKeywordExport() && activityExport.isExportAll()) {
                    String keyword = activityExport.getSearchKeyword();
                    exportPropertiesAsExcelAttachmentSearchKeyword(keyword);
                } else {
                    // Same quoted id list as for projects. For ids 3 and 4 the text sent is
                    // "'3','4'".
                    List<Property> mProperties = ((ActivityExport) getActivity()).getProperties();
                    StringBuilder properties = new StringBuilder("");
                    for (Property d : mProperties) {
                        properties.append("'").append(d.getId()).append("',");
                    }
                    properties.deleteCharAt(properties.length() - 1);
                    exportProperties(properties.toString());
                }

            }
        }

    }

    /**
     * Exports the listed projects by id. The user's profile fields are copied into locals with ""
     * in place of null, the request is sent, and on success the shortlisted projects are cleared
     * before the share step.
     */
    public void exportProjects(String propertyIds) {
        showProgressDialog();
        String emailMeCopy = "";
        // A copy is requested only when the box is ticked and the user has an email. Otherwise an
        // empty string is sent.
        if (chkSendCopy.isChecked() && userDTO != null && userDTO.getEmail() != null) {
            emailMeCopy = userDTO.getEmail();
        }
        String companyName = "";
        String reraId = "";
        String mName = "";
        String mMobile = "";
        String mEmail = "";
        String mWebsite = "";
        // Each profile field falls back to "" so that a missing user or field still gives non-null
        // strings to the API call.
        if (userDTO != null) {
            if (userDTO.getCompanyName() != null) {
                companyName = userDTO.getCompanyName();
            }
            if (userDTO.getReraId() != null) {
                reraId = userDTO.getReraId();
            }
            if (userDTO.getName() != null) {
                mName = userDTO.getName();
            }
            if (userDTO.getMobileNo() != null) {
                mMobile = userDTO.getMobileNo();
            }
            if (userDTO.getEmail() != null) {
                mEmail = userDTO.getEmail();
            }
            if (userDTO.getWebsite() != null) {
                mWebsite = userDTO.getWebsite();
            }
        }
        // Both email fields are read as they are now, after validate has rewritten them, so the
        // server gets the deduplicated lists.
        mApp.getAPIHelper().exportProjectsAsExcelAttachment(
                propertyIds,
                tvEmail.getText().toString(),
                tvTeamEmail.getText().toString(),
                emailMeCopy,
                companyName,
                reraId,
                mName,
                mMobile,
                mEmail,
                mWebsite,
                new APIHelper.OnRequestComplete<String>() {
                    @Override
                    public void onSuccess(String res) {
                        // The dialog is dismissed first, so it closes even if a later step in this
                        // callback goes to another screen.
                        dismissProgressDialog();
                        // The stored shortlist is cleared only after the server accepts the
                        // export. On failure the user keeps the selection and can try again.
                        DBHelper.init(getContext()).removeAllShortlistedProject();
                        mApp.showSnackBar(mActivity, R.string.msg_success_export_excel);
                        analyticsProjectExported();
                        // Either launches the chosen share app or schedules the return to the
                        // dashboard.
                        checkForIntentExport();
                    }

                    @Override
                    public void onFailure(APIResponse.Error mError) {
                        // On failure the server's message is shown and the user stays on this
                        // screen with the fields intact.
                        dismissProgressDialog();
                        mApp.showSnackBar(mActivity, mError.getMessage());
                    }
                }
        );
    }

    /**
     * Exports every project matching the quick-search filters in ProjectSearchParam. Profile
     * fields get the same null-to-empty treatment, but unlike the other project exports the
     * success path leaves the stored shortlist in place.
     */
    public void exportAllProjects(ProjectSearchParam projectSearchParam) {
        showProgressDialog();
        String emailMeCopy = "";
        if (chkSendCopy.isChecked() && userDTO != null && userDTO.getEmail() != null) {
            emailMeCopy = userDTO.getEmail();
        }
        String companyName = "";
        String reraId = "";
        String mName = "";
        String mMobile = "";
        String mEmail = "";
        String mWebsite = "";
        if (userDTO != null) {
            if (userDTO.getCompanyName() != null) {
                companyName = userDTO.getCompanyName();
            }
            if (userDTO.getReraId() != null) {
                reraId = userDTO.getReraId();
            }
            if (userDTO.getName() != null) {
                mName = userDTO.getName();
            }
            if (userDTO.getMobileNo() != null) {
                mMobile = userDTO.getMobileNo();
            }
            if (userDTO.getEmail() != null) {
                mEmail = userDTO.getEmail();
            }
            if (userDTO.getWebsite() != null) {
                mWebsite = userDTO.getWebsite();
            }
        }
        // The ten filter values are passed as the parameter object holds them. Only the user
        // fields and the copy address were defaulted above.
        mApp.getAPIHelper().exportAllProjectsAsExcelAttachment(
                projectSearchParam.getPropertyType_text(),
                projectSearchParam.getPropertyUse(),
                projectSearchParam.getCityId(),
                projectSearchParam.getLocalityId(),
                projectSearchParam.getExpectedPriceFrom(),
                projectSearchParam.getExpectedPriceTo(),
                projectSearchParam.getBuiltAreaFrom(),
                projectSearchParam.getBuiltAreaTo(),
                projectSearchParam.getAreaType(),
                projectSearchParam.getPossessionYear(),
                tvEmail.getText().toString(),
                tvTeamEmail.getText().toString(),
                emailMeCopy,
                companyName,
                reraId,
                mName,
                mMobile,
                mEmail,
                mWebsite,

                new APIHelper.OnRequestComplete<String>() {
                    @Override
                    public void onSuccess(String res) {
                        dismissProgressDialog();
                        mApp.showSnackBar(mActivity, R.string.msg_success_export_excel);
                        // Here the share step runs before the project analytics, the reverse of
                        // the order in exportProjects.
                        checkForIntentExport();
                        analyticsProjectExported();
                    }

                    @Override
                    public void onFailure(APIResponse.Error mError) {
                        dismissProgressDialog();
                        mApp.showSnackBar(mActivity, mError.getMessage());
                    }
                }
        );
    }

    /**
     * Exports every project matching a keyword. Profile handling matches exportProjects, and on
     * success it clears the project shortlist and logs a keyword export event for the user's role.
     */
    public void exportAllProjectsKeywordSearch(String keyword) {
        showProgressDialog();
        String emailMeCopy = "";
        if (chkSendCopy.isChecked() && userDTO != null && userDTO.getEmail() != null) {
            emailMeCopy = userDTO.getEmail();
        }
        String companyName = "";
        String reraId = "";
        String mName = "";
        String mMobile = "";
        String mEmail = "";
        String mWebsite = "";
        if (userDTO != null) {
            if (userDTO.getCompanyName() != null) {
                companyName = userDTO.getCompanyName();
            }
            if (userDTO.getReraId() != null) {
                reraId = userDTO.getReraId();
            }
            if (userDTO.getName() != null) {
                mName = userDTO.getName();
            }
            if (userDTO.getMobileNo() != null) {
                mMobile = userDTO.getMobileNo();
            }
            if (userDTO.getEmail() != null) {
                mEmail = userDTO.getEmail();
            }
            if (userDTO.getWebsite() != null) {
                mWebsite = userDTO.getWebsite();
            }
        }
        mApp.getAPIHelper().exportProjectsAsExcelAttachmentKeywordSearch(
                keyword,
                tvEmail.getText().toString(),
                tvTeamEmail.getText().toString(),
                emailMeCopy,
                companyName,
                reraId,
                mName,
                mMobile,
                mEmail,
                mWebsite,
                new APIHelper.OnRequestComplete<String>() {
                    @Override
                    public void onSuccess(String res) {
                        dismissProgressDialog();
                        DBHelper.init(getContext()).removeAllShortlistedProject();
                        mApp.showSnackBar(mActivity, R.string.msg_success_export_excel);
                        analyticsProjectExported();
                        checkForIntentExport();
                        // The event category is the sub-realtor or realtor label, chosen by the
                        // role of the current user.
                        if (mApp.getPreferences().getUser().isSubRealtor()) {
                            AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor), getString(R.string.analytics_action_project_search_excel_export));
                        } else {
                            AnalyticsHelper.setCategoryScreen(getString(R.string.realtor), getString(R.string.analytics_action_project_search_excel_export));
                        }
                    }

                    @Override
                    public void onFailure(APIResponse.Error mError) {
                        dismissProgressDialog();
                        mApp.showSnackBar(mActivity, mError.getMessage());
                    }
                }
        );
    }

    /**
     * Exports the listed properties by id. Unlike the project calls, the profile values are read
     * straight from preferences with no "" defaults, and the copy choice goes as a boolean beside
     * the user's email.
     */
    public void exportProperties(String propertyIds) {
        showProgressDialog();
        // The user's email appears twice in this call, once next to the copy flag and once among
        // the contact fields. The team field is turned into a String by concatenating "".
        mApp.getAPIHelper().exportPropertiesShort(
                propertyIds,
                tvEmail.getText().toString(),
                chkSendCopy.isChecked(),
                mApp.getPreferences().getUser().getEmail(),
                mApp.getPreferences().getUser().getCompanyName(),
                mApp.getPreferences().getUser().getName(),
                mApp.getPreferences().getUser().getMobileNo(),
                mApp.getPreferences().getUser().getEmail(),
                mApp.getPreferences().getUser().getWebsite(),
                mApp.getPreferences().getUser().getReraId(),
                tvTeamEmail.getText() + "",
                new APIHelper.OnRequestComplete<String>() {
                    @Override
                    public void onSuccess(String res) {
                        dismissProgressDialog();
                        // On success the property shortlist table is cleared, the counterpart of
                        // removeAllShortlistedProject in the project paths.
                        DBHelper.init(getContext()).removeAllShortlistedProperty();
                        mApp.showSnackBar(mActivity, R.string.msg_success_export_excel);
                        checkForIntentExport();
                        analyticsPropertiesExported();
                        if (mApp.getPreferences().getUser().isSubRealtor()) {
                            AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor), getString(R.string.analytics_action_advance_search_excel_export));
                        } else {
                            AnalyticsHelper.setCategoryScreen(getString(R.string.realtor), getString(R.string.analytics_action_advance_search_excel_export));
                        }
                    }

                    @Override
                    public void onFailure(APIResponse.Error mError) {
                        dismissProgressDialog();
                        mApp.showSnackBar(mActivity, mError.getMessage());
                    }
                }
        );
    }

    /**
     * Exports every property matching the advanced search. The numeric codes for property type and
     * posted-by are turned into lowercase words, and the remaining filter values go through
     * unchanged.
     */
    public void exportPropertiesUsingAdvanceSearch(AdvanceSearchParam advanceSearchParam) {

        showProgressDialog();

        String mPropertyType = "";
        // Only "1" counts as residential. Any other value, including "2", is sent as commercial.
        // After toLowerCase the request carries "residential" or "commercial".
        if (advanceSearchParam.getPropertyType().equalsIgnoreCase("1")) {
            mPropertyType = "Residential";
        } else {
            mPropertyType = "Commercial";
        }

        String mPostedBy = "";
        String mString = "";
        // Posted-by codes are turned into names and unknown codes are skipped. For example, "1,3"
        // builds ",owner,developer", and substring(1) drops the leading comma to give
        // "owner,developer". With no known code it stays empty.
        String[] posted = advanceSearchParam.getPostedBy().split(",");
        for (int i = 0; i < posted.length; i++) {
            if (posted[i].equalsIgnoreCase("1")) {
                mString = mString + "," + "owner";
            } else if (posted[i].equalsIgnoreCase("2")) {
                mString = mString + "," + "realtor";
            } else if (posted[i].equalsIgnoreCase("3")) {
                mString = mString + "," + "developer";
            }
        }
        mPostedBy = mString.length() > 0 ? mString.substring(1, mString.length()) : mString;

        // The property use value is read from the static AdvanceSearchFlow1.paramPropertyUse and
        // not from advanceSearchParam, so it reflects whatever that screen last stored.
        mApp.getAPIHelper().exportPropertiesAsExcelAttachmentAdvanceSearch(
                mPropertyType.toLowerCase(),
                advanceSearchParam.getDealType(),
                advanceSearchParam.getExpectedPriceFrom(),
                advanceSearchParam.getExpectedPriceTo(),
                advanceSearchParam.getBuiltAreaFrom(),
                advanceSearchParam.getBuiltAreaTo(),
                advanceSearchParam.getCityId(),
                advanceSearchParam.getLocalityId(),
                tvEmail.getText().toString(),
                chkSendCopy.isChecked(),
                mApp.getPreferences().getUser().getEmail(),
                mPostedBy.toLowerCase(),
                advanceSearchParam.getProperty_id(),
                AdvanceSearchFlow1.paramPropertyUse,
                "",
                mApp.getPreferences().getUser().getCompanyName(),
                mApp.getPreferences().getUser().getName(),
                mApp.getPreferences().getUser().getMobileNo(),
                mApp.getPreferences().getUser().getEmail(),
                mApp.getPreferences().getUser().getWebsite(),
                mApp.getPreferences().getUser().getReraId(),
                tvTeamEmail.getText() + "",
                new APIHelper.OnRequestComplete<String>() {
                    @Override
                    public void onSuccess(String res) {

                        dismissProgressDialog();
                        // Success handling matches exportProperties: clear the property shortlist,
                        // confirm, share or return, then log analytics.
                        DBHelper.init(getContext()).removeAllShortlistedProperty();
                        mApp.showSnackBar(mActivity, R.string.msg_success_export_excel);
                        checkForIntentExport();
                        analyticsPropertiesExported();
                        if (mApp.getPreferences().getUser().isSubRealtor()) {
                            AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor), getString(R.string.analytics_action_advance_search_excel_export));
                        } else {
                            AnalyticsHelper.setCategoryScreen(getString(R.string.realtor), getString(R.string.analytics_action_advance_search_excel_export));
                        }
                    }

                    @Override
                    public void onFailure(APIResponse.Error mError) {
                        dismissProgressDialog();
                        mApp.showSnackBar(mActivity, mError.getMessage());
                    }
                }
        );
    }

    /**
     * Exports every property matching a keyword. The arguments follow the pattern of the other
     * property calls, with the keyword placed after the copy fields.
     */
    public void exportPropertiesAsExcelAttachmentSearchKeyword(String keyword) {
        showProgressDialog();
        mApp.getAPIHelper().exportPropertiesAsExcelAttachmentSearchKeyword(
                tvEmail.getText().toString(),
                chkSendCopy.isChecked(),
                mApp.getPreferences().getUser().getEmail(),
                keyword,
                mApp.getPreferences().getUser().getCompanyName(),
                mApp.getPreferences().getUser().getName(),
                mApp.getPreferences().getUser().getMobileNo(),
                mApp.getPreferences().getUser().getEmail(),
                mApp.getPreferences().getUser().getWebsite(),
                mApp.getPreferences().getUser().getReraId(),
                tvTeamEmail.getText() + "",
                new APIHelper.OnRequestComplete<String>() {
                    @Override
                    public void onSuccess(String res) {

                        dismissProgressDialog();
                        DBHelper.init(getContext()).removeAllShortlistedProperty();
                        mApp.showSnackBar(mActivity, R.string.msg_success_export_excel);
                        checkForIntentExport();
                        analyticsPropertiesExported();
                        if (mApp.getPreferences().getUser().isSubRealtor()) {
                            AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor), getString(R.string.analytics_action_advance_search_excel_export));
                        } else {
                            AnalyticsHelper.setCategoryScreen(getString(R.string.realtor), getString(R.string.analytics_action_advance_search_excel_export));
                        }
                    }

                    @Override
                    public void onFailure(APIResponse.Error mError) {
                        dismissProgressDialog();
                        mApp.showSnackBar(mActivity, mError.getMessage());
                    }
                }
        );
    }

    /**
     * Runs after a successful export. It builds the share body for the current mode, then opens
     * the SMS app if an SMS flag is set, otherwise WhatsApp if a WhatsApp flag is set, otherwise
     * the dashboard. Export analytics are logged afterwards in every case.
     */
    private void checkForIntentExport() {
        // With no arguments there is no share and no dashboard navigation here; only the analytics
        // call below runs.
        if (getArguments() != null) {
            String body;
            // The body is built before the channel is known, but the builders read the same
            // arguments and apply the SMS or WhatsApp cap themselves.
            if (((ActivityExport) getActivity()).isProjectExport()) {
                body = getProjectShareText();
            } else {
                body = getPropertyShareText();
            }

            // SMS is tested first, so when SMS and WhatsApp flags are both set only SMS is
            // offered.
            if (getArguments().getBoolean("KEY_EXPORT_VIA_SMS_CLIENT") || getArguments().getBoolean("KEY_EXPORT_VIA_SMS_TEAM")) {

                if (((ActivityExport) getActivity()).isProjectExport()) {
                    // Index 1 of mix_panel_user labels sub-realtors and index 0 labels other
                    // users. The same indexing is used for every MixPanel call in this class.
                    if (mApp.getPreferences().getUser().isSubRealtor()) {
                        MixPanelHelper.setUserAction(getString(R.string.action_exported_project_via_sms), getResources().getStringArray(R.array.mix_panel_user)[1]);
                    } else {
                        MixPanelHelper.setUserAction(getString(R.string.action_exported_project_via_sms), getResources().getStringArray(R.array.mix_panel_user)[0]);
                    }
                } else {
                    if (mApp.getPreferences().getUser().isSubRealtor()) {
                        MixPanelHelper.setUserAction(getString(R.string.action_exported_property_via_sms), getResources().getStringArray(R.array.mix_panel_user)[1]);
                    } else {
                        MixPanelHelper.setUserAction(getString(R.string.action_exported_property_via_sms), getResources().getStringArray(R.array.mix_panel_user)[0]);
                    }
                }
                // From KitKat on the system reports the default SMS package. Earlier versions, or
                // a null answer, fall back to matching package names that contain "mms".
                String defaultApplication = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    defaultApplication = Telephony.Sms.getDefaultSmsPackage(mActivity);
                }
                if (defaultApplication == null) {
                    defaultApplication = "mms";
                }

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                // Lists every activity that accepts plain-text ACTION_SEND, so the default SMS app
                // can be found among them by package name.
                PackageManager pm = mActivity.getPackageManager();
                List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);

                for (ResolveInfo resolveInfo : resInfo) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    // contains() is a substring match, so the first listed package whose name
                    // includes the default package string is used.
                    if (packageName.contains(defaultApplication)) {
                        Intent intent = new Intent();
                        // An explicit component and package make the text go straight to that SMS
                        // activity instead of showing a chooser.
                        intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, body);
                        intent.setPackage(packageName);
                        intent.setType("text/plain");

                        // Request code 60002 makes onActivityResult go to the dashboard when the
                        // user comes back. If no package matched, nothing is launched and the user
                        // stays here.
                        startActivityForResult(intent, 60002);
                        break;
                    }
                }

            } else if (getArguments().getBoolean("KEY_EXPORT_VIA_WHATS_APP_CLIENT ") || getArguments().getBoolean("KEY_EXPORT_VIA_WHATS_APP_TEAM")) {

                if (mApp.getPreferences().getUser().isSubRealtor()) {
                    MixPanelHelper.setUserAction(getString(R.string.action_exported_property_via_whats_app), getResources().getStringArray(R.array.mix_panel_user)[1]);
                } else {
                    MixPanelHelper.setUserAction(getString(R.string.action_exported_property_via_whats_app), getResources().getStringArray(R.array.mix_panel_user)[0]);
                }
                // Either the standard or the business WhatsApp package qualifies. When both are
                // installed, the standard one is used.
                if (CommonUtils.appInstalledOrNot("com.whatsapp", mActivity) || CommonUtils.appInstalledOrNot("com.whatsapp.w4b", mActivity)) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                    sendIntent.setType("text/*");

                    if (CommonUtils.appInstalledOrNot("com.whatsapp", mActivity)) {
                        sendIntent.setPackage("com.whatsapp");
                    } else {
                        sendIntent.setPackage("com.whatsapp.w4b");
                    }
                    // Request code 60001 is handled like 60002 in onActivityResult, returning to
                    // the dashboard afterwards.
                    startActivityForResult(sendIntent, 60001);
                } else {
                    // Without WhatsApp only a message is shown, and there is no dashboard
                    // navigation, so the user stays on this screen.
                    mApp.showSnackBar(mActivity, R.string.error_whats_app_not_installed);
                }
            } else {
                // Without a share channel the dashboard opens after the one-second delay in
                // showDashBoard.
                showDashBoard();
            }
        }
        analyticsExportedToClintOrTeam();
    }

    /**
     * Logs where the export went and how the items were chosen. The client flag takes precedence
     * over the team flag, and the mode tests follow the ones in onExportClicked.
     */
    private void analyticsExportedToClintOrTeam() {

        ActivityExport activityExport;

        if (getArguments().getBoolean("KEY_EXPORT_EXCEL_CLIENT")) {
            if (mApp.getPreferences().getUser().isSubRealtor()) {
                AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor), getString(R.string.analytics_action_excel_export_to_client));
                MixPanelHelper.setUserAction(getString(R.string.action_export_to_client), getResources().getStringArray(R.array.mix_panel_user)[1]);
            } else {
                AnalyticsHelper.setCategoryScreen(getString(R.string.realtor), getString(R.string.analytics_action_excel_export_to_client));
                MixPanelHelper.setUserAction(getString(R.string.action_export_to_client), getResources().getStringArray(R.array.mix_panel_user)[0]);
            }

        } else if(getArguments().getBoolean("KEY_EXPORT_EXCEL_TEAM")) {
            if (mApp.getPreferences().getUser().isSubRealtor()) {
                MixPanelHelper.setUserAction(getString(R.string.action_export_to_members), getResources().getStringArray(R.array.mix_panel_user)[1]);
                AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor), getString(R.string.analytics_action_excel_export_to_team));
            } else {
                MixPanelHelper.setUserAction(getString(R.string.action_export_to_members), getResources().getStringArray(R.array.mix_panel_user)[0]);
                AnalyticsHelper.setCategoryScreen(getString(R.string.realtor), getString(R.string.analytics_action_excel_export_to_team));
            }
        }
        // The activity can already be detached when this runs from an API callback, so the mode
        // analytics are skipped in that case.
        if (getActivity() != null) {
            activityExport = (ActivityExport) getActivity();
            if (activityExport.isProjectExport()) {
                // For projects the parameter and keyword modes are tested without isExportAll,
                // unlike the property branch below.
                if (activityExport.isParamExport()) {
                    if (mApp.getPreferences().getUser().isSubRealtor()) {
                        MixPanelHelper.setUserAction(getString(R.string.action_export_all_project_quick_search), getResources().getStringArray(R.array.mix_panel_user)[1]);
                    } else {
                        MixPanelHelper.setUserAction(getString(R.string.action_export_all_project_quick_search), getResources().getStringArray(R.array.mix_panel_user)[0]);
                    }
                } else if (activityExport.isKeywordExport()) {
                    if (mApp.getPreferences().getUser().isSubRealtor()) {
                        MixPanelHelper.setUserAction(getString(R.string.action_export_all_project_keyword_search), getResources().getStringArray(R.array.mix_panel_user)[1]);
                    } else {
                        MixPanelHelper.setUserAction(getString(R.string.action_export_all_project_keyword_search), getResources().getStringArray(R.array.mix_panel_user)[0]);
                    }
                } else {
                    // An explicit list logs one event per project whose search type matches. Three
                    // quick-search projects give three identical events.
                    List<Project> projects = ((ActivityExport) getActivity()).getProjects();
                    for (Project project : projects) {

                        if ("QUICK_SEARCH".equalsIgnoreCase(project.getTypeOfSearch())) {
                            if (mApp.getPreferences().getUser().isSubRealtor()) {
                                MixPanelHelper.setUserAction(getString(R.string.action_export_project_quick_search), getResources().getStringArray(R.array.mix_panel_user)[1]);
                            } else {
                                MixPanelHelper.setUserAction(getString(R.string.action_export_project_quick_search), getResources().getStringArray(R.array.mix_panel_user)[0]);
                            }
                        } else if ("KEYWORD_SEARCH ".equalsIgnoreCase(project.getTypeOfSearch())) {
                            if (mApp.getPreferences().getUser().isSubRealtor()) {
                                MixPanelHelper.setUserAction(getString(R.string.action_export_project_keyword_search), getResources().getStringArray(R.array.mix_panel_user)[1]);
                            } else {
                                MixPanelHelper.setUserAction(getString(R.string.action_export_project_keyword_search), getResources().getStringArray(R.array.mix_panel_user)[0]);
                            }
                        }
                    }
                }
            } else {
                // Property modes need isExportAll together with the search kind. Anything else
                // falls to the per-item loop.
                if (activityExport.isQuickSearch() && activityExport.isExportAll()) {

                    if (mApp.getPreferences().getUser().isSubRealtor()) {
                        MixPanelHelper.setUserAction(getString(R.string.action_export_all_quick_search), getResources().getStringArray(R.array.mix_panel_user)[1]);
                    } else {
                        MixPanelHelper.setUserAction(getString(R.string.action_export_all_quick_search), getResources().getStringArray(R.array.mix_panel_user)[0]);
                    }
                } else if (activityExport.isAdvanceSearch() && activityExport.isExportAll()) {
                    if (mApp.getPreferences().getUser().isSubRealtor()) {
                        MixPanelHelper.setUserAction(getString(R.string.action_export_all_advance_search), getResources().getStringArray(R.array.mix_panel_user)[1]);
                    } else {
                        MixPanelHelper.setUserAction(getString(R.string.action_export_all_advance_search), getResources().getStringArray(R.array.mix_panel_user)[0]);
                    }
                } else if (activityExport.isKeywordExport() && activityExport.isExportAll()) {
                    if (mApp.getPreferences().getUser().isSubRealtor()) {
                        MixPanelHelper.setUserAction(getString(R.string.action_export_all_keyword_search), getResources().getStringArray(R.array.mix_panel_user)[1]);
                    } else {
                        MixPanelHelper.setUserAction(getString(R.string.action_export_all_keyword_search), getResources().getStringArray(R.array.mix_panel_user)[0]);
                    }
                } else {
                    // Each shortlisted property logs an event for the search that found it.
                    // Properties with any other search type log nothing.
                    List<Property> shortlistedPropertyList = ((ActivityExport) getActivity()).getProperties();

                    for (Property property : shortlistedPropertyList) {

                        if ("QUICK_SEARCH".equalsIgnoreCase(property.getTypeOfSearch())) {
                            if (mApp.getPreferences().getUser().isSubRealtor()) {
                                MixPanelHelper.setUserAction(getString(R.string.action_export_quick_search), getResources().getStringArray(R.array.mix_panel_user)[1]);
                            } else {
                                MixPanelHelper.setUserAction(getString(R.string.action_export_quick_search), getResources().getStringArray(R.array.mix_panel_user)[0]);
                            }
                        } else if ("ADVANCE_SEARCH".equalsIgnoreCase(property.getTypeOfSearch())) {
                            if (mApp.getPreferences().getUser().isSubRealtor()) {
                                MixPanelHelper.setUserAction(getString(R.string.action_export_advance_search), getResources().getStringArray(R.array.mix_panel_user)[1]);
                            } else {
                                MixPanelHelper.setUserAction(getString(R.string.action_export_advance_search), getResources().getStringArray(R.array.mix_panel_user)[0]);
                            }
                        } else if ("KEYWORD_SEARCH ".equalsIgnoreCase(property.getTypeOfSearch())) {
                            if (mApp.getPreferences().getUser().isSubRealtor()) {
                                MixPanelHelper.setUserAction(getString(R.string.action_export_keyword_search), getResources().getStringArray(R.array.mix_panel_user)[1]);
                            } else {
                                MixPanelHelper.setUserAction(getString(R.string.action_export_keyword_search), getResources().getStringArray(R.array.mix_panel_user)[0]);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Records one MixPanel export entry with the project's name, number and customer, plus one
     * category screen, for every project in the activity's list.
     */
    private void analyticsProjectExported() {
        for (Project mProject : ((ActivityExport) getActivity()).getProjects()) {
            MixPanelHelper.setProjectMixPanelData(getString(R.string.action_project_export), mProject.getProjectName(), mProject.getProjectNumber(), mProject.getCustomerName());
            if (mApp.getPreferences().getUser().isSubRealtor()) {
                AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor), mProject.getProjectName());
            } else {
                AnalyticsHelper.setCategoryScreen(getString(R.string.realtor), mProject.getProjectName());
            }
        }
    }

    /**
     * Logs one category screen per property, labelled with its building name, in the user's role
     * category.
     */
    private void analyticsPropertiesExported() {
        for (Property property : ((ActivityExport) getActivity()).getProperties()) {
            if (mApp.getPreferences().getUser().isSubRealtor()) {
                AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor), property.getBuildingName());
            } else {
                AnalyticsHelper.setCategoryScreen(getString(R.string.realtor), property.getBuildingName());
            }
        }
    }

    /**
     * Builds the share text for projects. The list is capped: WhatsApp sends at most the first 25
     * and SMS at most the first 4. For example, 30 projects by WhatsApp send 25, 10 by SMS send 4
     * and 3 by SMS send 3. Otherwise every project is included. subList returns a view backed by
     * the activity's list, not a copy.
     */
    private String getProjectShareText() {
        String body = "";
        List<Project> projectList;
        if ((getArguments().getBoolean("KEY_EXPORT_VIA_WHATS_APP_CLIENT ") || getArguments().getBoolean("KEY_EXPORT_VIA_WHATS_APP_TEAM")) && ((ActivityExport) getActivity()).getProjects().size() >= 25) {
            projectList = ((ActivityExport) getActivity()).getProjects().subList(0, 25);

        } else {
            if ((getArguments().getBoolean("KEY_EXPORT_VIA_SMS_CLIENT") || getArguments().getBoolean("KEY_EXPORT_VIA_SMS_TEAM")) && ((ActivityExport) getActivity()).getProjects().size() >= 4) {
                projectList = ((ActivityExport) getActivity()).getProjects().subList(0, 4);

            } else {
                projectList = ((ActivityExport) getActivity()).getProjects();
            }
        }
        // Index of the last entry. Every entry except the last ends with a blank line. With 3
        // projects this is 2, so entries 0 and 1 get "\n\n" and entry 2 does not.
        int propertyListSize = projectList.size() - 1;
        int counter = 0;
        for (Project project : projectList) {
            // Each field goes through CommonUtils.returnAskIfEmptyOrNull and is placed on its own
            // "# " line, in the order name, developer, description, rooms, area, price.
            String propertyId = "# " + CommonUtils.returnAskIfEmptyOrNull(project.getProjectName());
            propertyId = propertyId + "\n# By " + CommonUtils.returnAskIfEmptyOrNull(project.getDeveloper());
            propertyId = propertyId + "\n# " + CommonUtils.returnAskIfEmptyOrNull(project.getDescription());
            propertyId = propertyId + "\n# " + CommonUtils.returnAskIfEmptyOrNull(project.getTotalRoom());
            propertyId = propertyId + "\n# " + CommonUtils.returnAskIfEmptyOrNull(project.getSuperArea());
            propertyId = propertyId + "\n# " + CommonUtils.returnAskIfEmptyOrNull(project.getPrice());

            String reraId = "";
            // The RERA titles are joined with ", ". Titles "A" and "B" give "A, B". A non-null but
            // empty list still adds an "Id : " line with nothing after it.
            if (project.getRera_numbers() != null) {
                for (ReraForm form : project.getRera_numbers()) {
                    if (reraId.isEmpty()){
                        reraId = reraId + form.getTitle();
                    }else {
                        reraId = reraId + ", " + form.getTitle();
                    }
                }

                propertyId = propertyId + "\n# Id : " + reraId;
            }
            // The temporary RERA text is used only when no titled numbers were collected, so a
            // project never shows both.
            if (reraId.isEmpty() && project.getRera_temp() != null && !project.getRera_temp().isEmpty())
                propertyId = propertyId + "\n# " + project.getRera_temp();

            propertyId = propertyId + "\n----------";
            propertyId = propertyId + "\nFor details call : ";
            // The company line appears only when the user has a non-empty company name.
            if (userDTO.getCompanyName()!=null && !userDTO.getCompanyName().isEmpty())
                propertyId = propertyId + "\n# " + CommonUtils.returnAskIfEmptyOrNull(userDTO.getCompanyName());
            // The last entry prints the user's name as returned, while earlier entries pass it
            // through returnAskIfEmptyOrNull. The mobile number is concatenated directly in both
            // branches.
            if (counter == propertyListSize)
                propertyId = propertyId + "\n# " + userDTO.getName() + " " +"\n# "+ userDTO.getMobileNo() + "\n# " + CommonUtils.returnAskIfEmptyOrNull(userDTO.getEmail()) + "\n# " + CommonUtils.returnAskIfEmptyOrNull(userDTO.getReraId());
            else
                propertyId = propertyId + "\n# " + CommonUtils.returnAskIfEmptyOrNull(userDTO.getName())  + " " +"\n# "+ userDTO.getMobileNo() + "\n# " + CommonUtils.returnAskIfEmptyOrNull(userDTO.getEmail()) + "\n# " + CommonUtils.returnAskIfEmptyOrNull(userDTO.getReraId()) + "\n\n";
            counter++;
            body = body + propertyId;
        }
        return body;
    }

    /**
     * Builds the share text for properties, with the same caps as the project text: 25 for
     * WhatsApp, 4 for SMS, otherwise all. Commercial entries (type 2) start with an extra
     * newline. A type other than 1 or 2 gets no building line.
     */
    private String getPropertyShareText() {
        List<Property> propertyList;
        if ((getArguments().getBoolean("KEY_EXPORT_VIA_WHATS_APP_CLIENT ")|| getArguments().getBoolean("KEY_EXPORT_VIA_WHATS_APP_TEAM")) && ((ActivityExport) getActivity()).getProperties().size() >= 25) {
            propertyList = ((ActivityExport) getActivity()).getProperties().subList(0, 25);
        } else {
            if ((getArguments().getBoolean("KEY_EXPORT_VIA_SMS_CLIENT")|| getArguments().getBoolean("KEY_EXPORT_VIA_SMS_TEAM")) && ((ActivityExport) getActivity()).getProperties().size() >= 4) {
                propertyList = ((ActivityExport) getActivity()).getProperties().subList(0, 4);
            } else {
                propertyList = ((ActivityExport) getActivity()).getProperties();
            }
        }
        // Unlike the project text, this is compared with 0, so only a single-property body leaves
        // out the trailing "\n\n". With two or more properties, every entry in the team format
        // ends with a blank line.
        int propertyListSize = propertyList.size() - 1;
        String body = "";
        for (Property property : propertyList) {

            String propertyId = "";
            // 1 = residential, 2 = commercial
            if (Property.PROPERTY_TYPE_RESIDENTIAL == property.getPropertyType()) {

                propertyId = "# " + property.getBuildingName();
            } else if (Property.PROPERTY_TYPE_COMMERCIAL == property.getPropertyType()) {

                propertyId = "\n# " + property.getBuildingName();
            }
            // These values are concatenated without checks, so a null field appears as the text
            // "null".
            propertyId = propertyId + "\n# " + property.getAddress();
            // Both known types add the same room line, and any other type adds none.
            if (Property.PROPERTY_TYPE_RESIDENTIAL == property.getPropertyType()) {
                propertyId = propertyId + "\n# " + property.getTotalRoom();
            } else if (Property.PROPERTY_TYPE_COMMERCIAL == property.getPropertyType()) {
                propertyId = propertyId + "\n# " + property.getTotalRoom();
            }
            propertyId = propertyId + "\n# " + property.getCarpetArea();
            propertyId = propertyId + "\n# " + property.getPrice();

            // Team sharing adds the owner's name and mobile to each entry. Client sharing leaves
            // them out and always separates entries with a blank line.
            if (isTeamMessageCheck || isTeamWhatsAppCheck) {
                if (propertyListSize == 0)
                    propertyId = propertyId + "\n# " + property.getCustomerName() + " " + property.getCustomerMobile();
                else
                    propertyId = propertyId + "\n# " + property.getCustomerName() + " " + property.getCustomerMobile() + "\n\n";
                body = body + propertyId;
            } else {
                body = body + propertyId + "\n\n";
            }
        }
        return body;
    }

    /**
     * Returns to an existing dashboard after a one-second delay posted on this thread's looper,
     * and starts it from the stored activity.
     */
    public void showDashBoard() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mActivity, DashboardActivity.class);
                // reuse the existing dashboard and clear the activities above it
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivity(intent);
            }
        }, 1000);
    }

    /**
     * Creates the dialog on first use and shows it. Later calls show the same instance again.
     */
    public void showProgressDialog() {
        if (null == pDialog) {
            pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_please_wait, true);
        }
        pDialog.show();
    }

    /**
     * Checks for null and isShowing so that an extra call, or one made before any request, does
     * nothing.
     */
    public void dismissProgressDialog() {
        if (null != pDialog && pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Dismisses a dialog still showing while a request is in flight, so that it does not outlive
     * the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    /**
     * Checks connectivity, then each visible email section. Each address must pass
     * CommonUtils.validateEmail. Valid lists are lowercased, deduplicated and written back to the
     * field, and the first bad address stops validation and is named in a snackbar.
     */
    public boolean validate() {
        // Connectivity is checked before any field, so offline users see only the network message.
        if (!ConnectivityHelper.isConnected()) {
            mApp.showSnackBar(mActivity, R.string.error_internet);
            return false;
        }
        // A hidden section is not checked, and its field may still hold any text.
        if (llExportToClient.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(tvEmail.getText())) {
                mApp.showSnackBar(mActivity, R.string.msg_enter_email_client);
                return false;
            } else {
                clientEmailHashSet = new HashSet<>();
                String[] emailArray = tvEmail.getText().toString().split(",");
                int counter;
                boolean isValid = true;
                for (counter = 0; counter < emailArray.length; counter++) {
                    String emailId = emailArray[counter].trim();
                    if (!CommonUtils.validateEmail(emailId)) {
                        isValid = false;
                        break;
                    }
                    clientEmailHashSet.add(emailId.toLowerCase());
                }
                if (!isValid) {
                    mApp.showSnackBar(mActivity, getString(R.string.error_invalid_email, emailArray[counter]));
                    return false;
                }
                // HashSet keeps no insertion order, so the rewritten field can list the addresses
                // in a different order than the user typed.
                tvEmail.setText(TextUtils.join(",", clientEmailHashSet));
                // Places the cursor after the rewritten text, which may be shorter than what was
                // typed.
                tvEmail.setSelection(tvEmail.getText().toString().length());
            }
        }
        // Team validation repeats the client steps on the team field and set.
        if (llExportToTeam.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(tvTeamEmail.getText())) {
                mApp.showSnackBar(mActivity, R.string.msg_enter_email_team);
                return false;
            } else if (!TextUtils.isEmpty(tvTeamEmail.getText().toString())) {
                teamEmailHashSet = new HashSet<>();
                String[] emailArray = tvTeamEmail.getText().toString().split(",");
                int counter;
                boolean isValid = true;
                for (counter = 0; counter < emailArray.length; counter++) {
                    String emailId = emailArray[counter].trim();
                    if (!CommonUtils.validateEmail(emailId)) {
                        isValid = false;
                        break;
                    }
                    teamEmailHashSet.add(emailId.toLowerCase());
                }
                if (!isValid) {
                    mApp.showSnackBar(mActivity, getString(R.string.error_invalid_email, emailArray[counter]));
                    return false;
                }
                tvTeamEmail.setText(TextUtils.join(",", teamEmailHashSet));
                tvTeamEmail.setSelection(tvTeamEmail.getText().toString().length());
            }
        }
        // Reached only when every visible section holds at least one valid address.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (100 == requestCode && Activity.RESULT_OK == resultCode) {
            // Only the client branch checks the returned intent and extra for null before reading
            // the selected list.
            if(data!=null && data.getSerializableExtra("SELECTED_EMAILS")!=null){
                ArrayList<String> emailList = (ArrayList<String>) data.getSerializableExtra("SELECTED_EMAILS");
                String existingEmail = tvEmail.getText().toString();
                HashSet<String> existingEmailSet = new HashSet<>();
                for (String existing : existingEmail.split(",")) {
                    existingEmailSet.add(existing.trim());
                }
                Iterator<String> emailIterator = emailList.iterator();
                // Picked addresses already in the field are removed from the returned list in
                // place through its iterator.
                while (emailIterator.hasNext()) {
                    if (existingEmailSet.contains(emailIterator.next())) {
                        emailIterator.remove();
                    }
                }
                StringBuilder strBuilder = new StringBuilder(TextUtils.join(",", emailList));
                if (!TextUtils.isEmpty(existingEmail) && !existingEmail.endsWith(",") && emailList.size() > 0) {
                    strBuilder.insert(0, ",");
                }
                strBuilder.insert(0, tvEmail.getText().toString());
                tvEmail.setText(strBuilder);
                tvEmail.setSelection(strBuilder.length());
            }
        } else if (101 == requestCode && Activity.RESULT_OK == resultCode) {
            // Team branch, the same merge applied to the team field for the picker started with
            // code 101.
            ArrayList<String> emailList = (ArrayList<String>) data.getSerializableExtra("SELECTED_EMAILS");
            String existingEmail = tvTeamEmail.getText().toString();
            HashSet<String> existingEmailSet = new HashSet<>();
            for (String existing : existingEmail.split(",")) {
                existingEmailSet.add(existing.trim());
            }
            Iterator<String> emailIterator = emailList.iterator();
            while (emailIterator.hasNext()) {
                if (existingEmailSet.contains(emailIterator.next())) {
                    emailIterator.remove();
                }
            }
            StringBuilder strBuilder = new StringBuilder(TextUtils.join(",", emailList));
            if (!TextUtils.isEmpty(existingEmail) && !existingEmail.endsWith(",") && emailList.size() > 0) {
                strBuilder.insert(0, ",");
            }
            strBuilder.insert(0, tvTeamEmail.getText().toString());
            tvTeamEmail.setText(strBuilder);
            tvTeamEmail.setSelection(strBuilder.length());
        } else if (60002 == requestCode || 60001 == requestCode) {
            showDashBoard();
        }
    }

    /**
     * Handles the shared contacts request. On a grant it calls the picker method recorded in
     * isClientEmail again, which now finds the permission granted. A denial, or an empty result
     * array, shows an error.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 102) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                if (isClientEmail) {
                    onSearchFromContact();
                } else {
                    onSearchFromContactTeam();
                }
            } else {
                mApp.showSnackBar(mActivity, R.string.error_cannot_access_contacts);
            }
        }
    }
}
