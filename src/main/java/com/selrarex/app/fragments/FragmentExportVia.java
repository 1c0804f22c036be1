/*
 * Handles the export screen's channel choice for the shortlisted projects or properties held by
 * the hosting ActivityExport. Tapping one of the five WhatsApp, SMS or website boxes makes it the
 * only one of those five checked, with plain boolean fields mirroring each box's state; the two
 * Excel boxes are managed separately. On continue, Excel choices are handed to the host with all
 * box states, the website option posts comma-joined project ids to the API, and WhatsApp or SMS
 * builds a text message and opens that app. Opening an app clears the shortlist in the local
 * database, and returning from it leads back to the dashboard after a short delay.
 */
package com.selrarex.app.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.activities.ActivityExport;
import com.selrarex.app.activities.DashboardActivity;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.db.DBHelper;
import com.selrarex.app.dtos.Project;
import com.selrarex.app.dtos.Property;
import com.selrarex.app.dtos.ReraForm;
import com.selrarex.app.dtos.UserDTO;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.ConnectivityHelper;
import com.selrarex.app.helpers.MixPanelHelper;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.Logger;

import java.util.HashMap;
import java.util.List;

/**
 * Every host call casts getActivity() to ActivityExport, so this fragment only works inside that
 * activity; any other host fails with ClassCastException on first use.
 */
public class FragmentExportVia extends Fragment {

    /**
     * Check if team check selected or NOT
     */
    private boolean isTeamSmsCheck = false;
    /**
     * Check if client check selected or NOT
     */
    private boolean isClientSmsCheck = false;
    /**
     * Check if team check selected or NOT
     */
    private boolean isTeamWhatsAppCheck = false;
    /**
     * Check if client check selected or NOT
     */
    private boolean isClientWhatsAppCheck = false;
    /**
     * Check if share on web check selected or NOT
     */
    private boolean isShareOnWebCheck = false;
    /**
     * To get context
     */
    private Activity mActivity;

    /**
     * To get preference info
     */
    private App mApp;

    @BindView(R.id.ll_share_on_website)
    LinearLayout llShareOnWebsite;

    /**
     * The Excel boxes are never touched by setCheckBox, so either can be checked together with one
     * of the other five, and onContinueClicked gives them precedence over every other channel.
     */
    @BindView(R.id.chk_export_as_excel)
    CheckBox chkClientExcel;

    @BindView(R.id.chk_export_via_sms)
    CheckBox chkClientSms;

    @BindView(R.id.chk_export_via_whatsapp)
    CheckBox chkClientWhatsApp;

    @BindView(R.id.chk_share_on_website)
    CheckBox chkShareOnWebsite;

    @BindView(R.id.chk_team_export_as_excel)
    CheckBox chkTeamExcel;

    @BindView(R.id.chk_team_export_via_sms)
    CheckBox chkTeamSms;

    @BindView(R.id.chk_team_export_via_whatsapp)
    CheckBox chkTeamWhatsApp;

    /**
     * To get user info
     */
    UserDTO userDTO;

    /*
    * progress dialog shown while sharing on website
    * */
    Dialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_export_via, container, false);
        // Binding must happen here, before onActivityCreated or any click handler reads the bound
        // views; unbound fields would be null.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The activity, application and user are cached here for later use by the click handlers,
        // the text builders and the API callbacks; userDTO is read once, so later changes to the
        // stored user are not seen by getProjectShareText.
        mActivity = getActivity();
        mApp = (App) mActivity.getApplication();
        userDTO = mApp.getPreferences().getUser();
        ((ActivityExport) mActivity).setTitle(R.string.export_via);
        // Sub-realtors get the same screen name with the sub-realtor string prepended, so the two
        // user kinds are tracked as separate screens.
        if (mApp.getPreferences().getUser().isSubRealtor())
            AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_export_via));
        else
            AnalyticsHelper.sendScreen(R.string.analytics_export_via);

        // The website option only applies to project exports, so its row is hidden for property
        // exports and chkShareOnWebsite cannot be reached there.
        if (((ActivityExport) getActivity()).isProjectExport()) {
            llShareOnWebsite.setVisibility(View.VISIBLE);
        } else {
            llShareOnWebsite.setVisibility(View.GONE);
        }

    }

    /**
     * Each of the five channel handlers follows the same rule: if its flag says the box was off,
     * setCheckBox turns it on and clears the other four, giving radio-button behaviour; if it was
     * on, only this box and flag are cleared, leaving no channel chosen.
     */
    @OnClick(R.id.chk_export_via_whatsapp)
    public void onExportViaWhataAppClient() {
        if (!isClientWhatsAppCheck) {
            setCheckBox(true, false, false, false, false);
        } else {
            chkClientWhatsApp.setChecked(false);
            isClientWhatsAppCheck = false;
        }

    }

    @OnClick(R.id.chk_export_via_sms)
    public void onExportViaSMSClient() {
        if (!isClientSmsCheck) {
            setCheckBox(false, true, false, false, false);
        } else {
            chkClientSms.setChecked(false);
            isClientSmsCheck = false;
        }
    }

    @OnClick(R.id.chk_team_export_via_whatsapp)
    public void onExportViaWhataAppTeam() {
        if (!isTeamWhatsAppCheck) {
            setCheckBox(false, false, true, false, false);
        } else {
            chkTeamWhatsApp.setChecked(false);
            isTeamWhatsAppCheck = false;
        }

    }

    @OnClick(R.id.chk_team_export_via_sms)
    public void onExportViaSMSTeam() {
        if (!isTeamSmsCheck) {
            setCheckBox(false, false, false, true, false);
        } else {
            chkTeamSms.setChecked(false);
            isTeamSmsCheck = false;
        }

    }

    @OnClick(R.id.chk_share_on_website)
    public void onShareOnWebsite() {
        if (!isShareOnWebCheck) {

            setCheckBox(false, false, false, false, true);
        } else {
            chkShareOnWebsite.setChecked(false);
            isShareOnWebCheck = false;
        }

    }

    /**
     * Sets each of the five boxes and its matching flag together so the flags always reflect what
     * setCheckBox last applied; the handlers pass exactly one true value.
     */
    public void setCheckBox(boolean clientWhatsApp, boolean clientSms, boolean teamWhatsApp, boolean teamSms, boolean website) {
        chkClientWhatsApp.setChecked(clientWhatsApp);
        isClientWhatsAppCheck = clientWhatsApp;

        chkClientSms.setChecked(clientSms);
        isClientSmsCheck = clientSms;

        chkTeamWhatsApp.setChecked(teamWhatsApp);
        isTeamWhatsAppCheck = teamWhatsApp;

        chkTeamSms.setChecked(teamSms);
        isTeamSmsCheck = teamSms;

        chkShareOnWebsite.setChecked(website);
        isShareOnWebCheck = website;


    }

    /**
     * This method used for create export text for the project.
     *
     * @return project text to show into message.
     */
    private String getProjectShareText() {
        // Builds one block of "# "-prefixed lines per project: name, developer, description,
        // rooms, area, price, optional registration ids, then a contact section that depends on
        // whether a team or a client channel is chosen.
        String projectSMSText = "";
        List<Project> projects = null;

        // Limits the list by channel: WhatsApp takes the first 25 and SMS the first 4 when the
        // list is at least that long; otherwise the whole list is used. For example, 30 projects
        // with client SMS give 4 blocks, while 10 projects with WhatsApp give all 10. subList
        // returns a view of the host's list, not a copy.
        if ((chkClientWhatsApp.isChecked() || chkTeamWhatsApp.isChecked())
                && ((ActivityExport) getActivity()).getProjects().size() >= 25) {
            projects = ((ActivityExport) getActivity()).getProjects().subList(0, 25);
        } else if ((chkTeamSms.isChecked() || chkClientSms.isChecked())
                && ((ActivityExport) getActivity()).getProjects().size() >= 4) {
            projects = ((ActivityExport) getActivity()).getProjects().subList(0, 4);
        } else {
            projects = ((ActivityExport) getActivity()).getProjects();
        }
        // The count is taken after truncation, so the last-entry check below refers to the last
        // block actually sent, not the last shortlisted project.
        int totalShortlistedCount = projects.size();
        int count = 0;


        for (Project projectDTO : projects) {


            // Analytics fire once per project included in the text, so truncated projects are not
            // reported here, unlike analyticsProjectExported, which walks the full list.
            MixPanelHelper.setProjectMixPanelData(getString(R.string
                            .action_project_export),
                    projectDTO.getProjectName(),
                    projectDTO.getProjectNumber(),
                    projectDTO.getCustomerName());
            /* append project name */
            projectSMSText += "# " + CommonUtils.returnAskIfEmptyOrNull(projectDTO
                    .getProjectName());

            projectSMSText += "\n# By " + CommonUtils.returnAskIfEmptyOrNull
                    (projectDTO.getDeveloper());

            /* append project description*/
            projectSMSText += "\n# " + CommonUtils.returnAskIfEmptyOrNull(
                    projectDTO.getDescription());


            /* append project total rooms*/
            projectSMSText += "\n# " + CommonUtils.returnAskIfEmptyOrNull(
                    projectDTO
                            .getTotalRoom());
            /* append project superArea*/
            projectSMSText += "\n# " + CommonUtils.returnAskIfEmptyOrNull(
                    projectDTO.getSuperArea());
            /* append project price*/
            projectSMSText += "\n# " + CommonUtils.returnAskIfEmptyOrNull(
                    projectDTO.getPrice());
            // Registration titles are joined with ", ", for example titles A and B give "Id : A,
            // B". A non-null but empty list still appends an "Id : " line with nothing after it.
            String rera = "";
            /* append project rera number*/
            if (projectDTO.getRera_numbers() != null) {
                for (ReraForm reraForm : projectDTO.getRera_numbers()) {
                    if (rera.isEmpty())
                        rera += reraForm.getTitle();
                    else
                        rera += ", " + reraForm.getTitle();
                }

                projectSMSText += "\n# Id : " + rera;
            }
            // The temporary value is used only when no registration title was collected, covering
            // both a null list and an empty one.
            if (rera.isEmpty() && projectDTO.getRera_temp() != null && !projectDTO.getRera_temp().isEmpty()) {
                projectSMSText += "\n# " + projectDTO.getRera_temp();
            }


            projectSMSText += "\n----------";
            projectSMSText += "\nFor details call : ";
            // Team recipients get the developer's and sales side's contact details; client
            // recipients instead get the current user's company and personal details, so the
            // client never sees the developer contacts.
            if (isTeamWhatsAppCheck || isTeamSmsCheck) {
                /* append project developer*/
                projectSMSText += "\n# " + CommonUtils.returnAskIfEmptyOrNull(projectDTO
                        .getDeveloper());
                /* append project sale representation*/
                projectSMSText += "\n# " + CommonUtils.returnAskIfEmptyOrNull(projectDTO
                        .getSalesRepresentative());
                /* append project number*/

                String projecctNumber = "";
                // Each non-empty number is added with a leading space, so three numbers give "#
                // 111 222 333" and none gives a bare "#" line.
                if (projectDTO.getSales_rep_mobile() != null && !projectDTO.getSales_rep_mobile().isEmpty())
                    projecctNumber += " " + projectDTO.getSales_rep_mobile();
                if (projectDTO.getCp_head_mobile() != null && !projectDTO.getCp_head_mobile().isEmpty())
                    projecctNumber += " " + projectDTO.getCp_head_mobile();
                if (projectDTO.getLandLine() != null && !projectDTO.getLandLine().isEmpty())
                    projecctNumber += " " + projectDTO.getLandLine();

                projectSMSText += "\n#" + projecctNumber;


                /* append project sales representation email */
                if (totalShortlistedCount == count + 1) {
                    // Only the final block omits the trailing blank lines, so blocks are separated
                    // by one empty line and the message does not end with extra newlines; with 3
                    // projects, blocks 1 and 2 get "\n\n" and block 3 does not.
                    projectSMSText += "\n# " + CommonUtils.returnAskIfEmptyOrNull(
                            projectDTO.getSales_rep_email());
                } else {
                    projectSMSText += "\n# " + CommonUtils.returnAskIfEmptyOrNull(
                            projectDTO.getSales_rep_email()) + "\n\n";
                }
            } else {
                /* add company name*/
                if (userDTO.getCompanyName() != null && !userDTO.getCompanyName().isEmpty())
                    projectSMSText += "\n# " + userDTO.getCompanyName();
                else
                    projectSMSText += "\n# Ask";
                /* append user name */
                if (totalShortlistedCount == count + 1) {
                    // This is the last-block variant of the client contact lines, identical to the
                    // else branch except that it adds no "\n\n" separator.
                    projectSMSText += "\n# " + CommonUtils.returnAskIfEmptyOrNull(userDTO.getName()) +
                            " \n# " + CommonUtils.returnAskIfEmptyOrNull(userDTO.getMobileNo()) +
                            "\n# " + CommonUtils.returnAskIfEmptyOrNull(userDTO.getEmail())
                            +
                            "\n# " + CommonUtils.returnAskIfEmptyOrNull(userDTO.getReraId());


                } else {
                    projectSMSText += "\n# " + CommonUtils.returnAskIfEmptyOrNull(userDTO.getName()) +
                            " \n# " + CommonUtils.returnAskIfEmptyOrNull(userDTO.getMobileNo()) +
                            "\n# " + CommonUtils.returnAskIfEmptyOrNull(userDTO.getEmail()) +
                            "\n# " + CommonUtils.returnAskIfEmptyOrNull(userDTO.getReraId()) + "\n\n";
                }
            }
            // count is the zero-based index of the current block, so count + 1 equals the total
            // exactly on the last iteration.
            count++;
        }
        return projectSMSText;
    }

    /**
     * This method used for create export text for the property.
     *
     * @return property text to show into message.
     */
    private String getPropertyShareText() {
        // Builds the property message in the same per-item, channel-truncated way as
        // getProjectShareText, but values are appended directly rather than through the fallback
        // helper.
        String projectSMSText = "";
        List<Property> properties = null;
        // Same limits as for projects: 25 for WhatsApp and 4 for SMS when the list is at least
        // that long, else the full list.
        if ((chkClientWhatsApp.isChecked() || chkTeamWhatsApp.isChecked())
                && ((ActivityExport) getActivity()).getProperties().size() >= 25) {
            properties = ((ActivityExport) getActivity()).getProperties().subList(0, 25);
        } else if ((chkTeamSms.isChecked() || chkClientSms.isChecked())
                && ((ActivityExport) getActivity()).getProperties().size() >= 4) {
            properties = ((ActivityExport) getActivity()).getProperties().subList(0, 4);
        } else {
            properties = ((ActivityExport) getActivity()).getProperties();
        }


        int totalShortListedProperty = properties.size();
        int count = 0;
        for (Property propertyDTO : properties) {

            MixPanelHelper.setMenuActionMixPanelData(getString(R.string
                            .action_property_export),
                    propertyDTO.getPropertyName(),
                    propertyDTO.getRefNumber());


            // Building name and total rooms are only added for residential or commercial types, so
            // a property of any other type skips those two lines while id, address, carpet area
            // and price always appear.
            projectSMSText += "# " + propertyDTO.getId();
            /* append building name */
            if (Property.PROPERTY_TYPE_RESIDENTIAL == propertyDTO.getPropertyType())
                projectSMSText += "\n# " + propertyDTO.getBuildingName();
            else if (Property.PROPERTY_TYPE_COMMERCIAL == propertyDTO.getPropertyType()) {
                projectSMSText += "\n# " + propertyDTO.getBuildingName();
            }
            /* append property address*/
            projectSMSText += "\n# " + propertyDTO.getAddress();
            /* append total rooms property*/
            if (Property.PROPERTY_TYPE_RESIDENTIAL == propertyDTO.getPropertyType())
                projectSMSText += "\n# " + propertyDTO
                        .getTotalRoom();
            else if (Property.PROPERTY_TYPE_COMMERCIAL == propertyDTO.getPropertyType()) {
                projectSMSText += "\n# " + propertyDTO
                        .getTotalRoom();
            }
            /* append carpet area property*/

            projectSMSText += "\n# " + propertyDTO
                    .getCarpetArea();
            /* append property price*/
            projectSMSText += "\n# " + propertyDTO
                    .getPrice();

            // Unlike the project text, this branch reads the checkboxes rather than the flags; the
            // two agree because setCheckBox keeps them in step.
            if (chkTeamSms.isChecked() || chkTeamWhatsApp.isChecked()) {
                if (totalShortListedProperty == count + 1) {
                    projectSMSText += "\n# " + propertyDTO.getCustomerName() + " "
                            + propertyDTO.getCustomerMobile();
                } else {
                    projectSMSText += "\n# " + propertyDTO.getCustomerName() + " "
                            + propertyDTO.getCustomerMobile() + "\n\n";
                }
            } else {
                // Client messages always append a blank-line separator, including after the last
                // property, so only team messages end without trailing newlines.
                projectSMSText += "\n\n";
            }
            count++;
        }
        return projectSMSText;
    }

    /**
     * This method used for send analytics screen events for exported projects.
     */
    private void analyticsProjectExported() {
        // Walks the full, untruncated project list, so every shortlisted project is reported even
        // when the message carries only the first 4 or 25.
        for (Project projectDTO : ((ActivityExport) getActivity()).getProjects()) {
            if (mApp.getPreferences().getUser().isSubRealtor())
                AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor),
                        projectDTO.getProjectName());
            else
                AnalyticsHelper.setCategoryScreen(getString(R.string.realtor),
                        projectDTO.getProjectName());

        }
    }

    /**
     * This method used for send analytics screen events for exported properties.
     */
    private void analyticsPropertiesExported() {
        for (Property propertyDTO : ((ActivityExport) getActivity()).getProperties()) {
            if (mApp.getPreferences().getUser().isSubRealtor())
                AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor),
                        propertyDTO.getBuildingName());
            else
                AnalyticsHelper.setCategoryScreen(getString(R.string.realtor),
                        propertyDTO.getBuildingName());

        }
    }

    /**
     * get call for on button continue click.
     */
    @OnClick(R.id.btn_continue)
    public void onContinueClicked() {
        // Channels are checked in a fixed order: Excel first, then website, then WhatsApp or SMS.
        // So an Excel choice sends all selections to the detail screen even when a messaging box
        // is also checked.
        if (chkTeamExcel.isChecked() || chkClientExcel.isChecked()) {
            if (((ActivityExport) getActivity()).isProjectExport()) {
                HashMap<String, Object> eventProperties = new HashMap<>();
                eventProperties.put("user_id", mApp.getPreferences().getUser().getUserId());
                eventProperties.put("category", "category_export");
                eventProperties.put("project_name", getProjectNames());

                if (chkClientExcel.isChecked()) {
                    CommonUtils.sendCleverTapEvent(mActivity.getApplicationContext(), "evt_export_client_excel", eventProperties);
                }
                if (chkTeamExcel.isChecked()) {
                    CommonUtils.sendCleverTapEvent(mActivity.getApplicationContext(), "evt_export_team_excel", eventProperties);

                }
            }

            // All six box states are forwarded so the host's detail screen can act on the
            // messaging choices as well as the Excel ones.
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_EXPORT_EXCEL_TEAM", chkTeamExcel.isChecked());
            bundle.putBoolean("KEY_EXPORT_EXCEL_CLIENT", chkClientExcel.isChecked());
            bundle.putBoolean("KEY_EXPORT_VIA_WHATS_APP_TEAM", chkTeamWhatsApp.isChecked());
            bundle.putBoolean("KEY_EXPORT_VIA_WHATS_APP_CLIENT ", chkClientWhatsApp.isChecked());
            bundle.putBoolean("KEY_EXPORT_VIA_SMS_TEAM", chkTeamSms.isChecked());
            bundle.putBoolean("KEY_EXPORT_VIA_SMS_CLIENT", chkClientSms.isChecked());
            ((ActivityExport) mActivity).showExportDetail(bundle);
        } else if (chkShareOnWebsite.isChecked()) {

            // Only project exports can share on the website; for a property export this branch
            // does nothing, which is unreachable in practice because the row is hidden.
            if (((ActivityExport) getActivity()).isProjectExport()) {
                HashMap<String, Object> eventProperties = new HashMap<>();
                eventProperties.put("user_id", mApp.getPreferences().getUser().getUserId());
                eventProperties.put("category", "category_export");
                eventProperties.put("project_name", getProjectNames());
                CommonUtils.sendCleverTapEvent(mActivity.getApplicationContext(), "evt_share_on_website", eventProperties);
                share_on_website(getBuildingIdList());


            }
            return;

        } else {
            // The message text is built before the channel-specific steps because both WhatsApp
            // and SMS send the same string.
            String shareText = "";
            if (((ActivityExport) getActivity()).isProjectExport()) {
                shareText = getProjectShareText();
                analyticsProjectExported();

            } else {
                shareText = getPropertyShareText();
                analyticsPropertiesExported();

            }


            // WhatsApp wins over SMS here, but the radio behaviour of the five boxes means only
            // one of the two can be checked.
            if (chkTeamWhatsApp.isChecked() || chkClientWhatsApp.isChecked()) {
                if (((ActivityExport) getActivity()).isProjectExport()) {
                // Index 1 of the user-type array is used for sub-realtors and index 0 for everyone
                // else, so the array must keep that order.
                if (mApp.getPreferences().getUser().isSubRealtor())
                    MixPanelHelper.setUserAction(getString(R.string.action_exported_project_via_whats_app),
                            getResources().getStringArray(R.array.mix_panel_user)[1]);
                else
                    MixPanelHelper.setUserAction(getString(R.string.action_exported_project_via_whats_app),
                            getResources().getStringArray(R.array.mix_panel_user)[0]);
                } else {
                if (mApp.getPreferences().getUser().isSubRealtor())
                    MixPanelHelper.setUserAction(getString(R.string.action_exported_property_via_whats_app),
                            getResources().getStringArray(R.array.mix_panel_user)[1]);
                else
                    MixPanelHelper.setUserAction(getString(R.string.action_exported_property_via_whats_app),
                            getResources().getStringArray(R.array.mix_panel_user)[0]);
                }

                // Either the regular or the business WhatsApp package is accepted; if neither is
                // installed, the user only sees a snackbar and the shortlist is left intact.
                if (CommonUtils.appInstalledOrNot("com.whatsapp", mActivity) ||
                        CommonUtils.appInstalledOrNot("com.whatsapp.w4b", mActivity)) {

                    if (((ActivityExport) getActivity()).isProjectExport()) {
                        HashMap<String, Object> eventProperties = new HashMap<>();
                        eventProperties.put("user_id", mApp.getPreferences().getUser().getUserId());
                        eventProperties.put("category", "category_export");
                        eventProperties.put("project_name", getProjectNames());

                        if (chkClientWhatsApp.isChecked()) {
                            CommonUtils.sendCleverTapEvent(mActivity.getApplicationContext(), "evt_export_client_whatsapp", eventProperties);
                        } else {
                            CommonUtils.sendCleverTapEvent(mActivity.getApplicationContext(), "evt_export_team_whatsapp", eventProperties);
                        }


                    }
                    // An ACTION_SEND with the message as EXTRA_TEXT, limited to a single package,
                    // opens WhatsApp directly instead of a chooser.
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_TEXT, shareText);
                    i.setType("text/*");
                    // When both packages are installed, the regular one is preferred.
                    if (CommonUtils.appInstalledOrNot("com.whatsapp", mActivity)) {
                        i.setPackage("com.whatsapp");

                    } else {
                        i.setPackage("com.whatsapp.w4b");

                    }
                    // The request code 60001 is matched in onActivityResult to return to the
                    // dashboard once WhatsApp hands control back.
                    startActivityForResult(i, 60001);

                    // The shortlist is cleared right after launching, without waiting for a
                    // result, so it is emptied even if the user backs out of WhatsApp without
                    // sending.
                    if (((ActivityExport) getActivity()).isProjectExport()) {
                        DBHelper.init(getContext()).removeAllShortlistedProject();
                    } else {
                        DBHelper.init(getContext()).removeAllShortlistedProperty();
                    }


                } else {
                    mApp.showSnackBar(mActivity, R.string.error_whats_app_not_installed);
                }


            } else if (chkTeamSms.isChecked() || chkClientSms.isChecked()) {
                if (((ActivityExport) getActivity()).isProjectExport()) {
                    if (mApp.getPreferences().getUser().isSubRealtor())
                        MixPanelHelper.setUserAction(getString(R.string.action_exported_project_via_sms),
                                getResources().getStringArray(R.array.mix_panel_user)[1]);
                    else
                        MixPanelHelper.setUserAction(getString(R.string.action_exported_project_via_sms),
                                getResources().getStringArray(R.array.mix_panel_user)[0]);
                } else {
                    if (mApp.getPreferences().getUser().isSubRealtor())
                        MixPanelHelper.setUserAction(getString(R.string.action_exported_property_via_sms),
                                getResources().getStringArray(R.array.mix_panel_user)[1]);
                    else
                        MixPanelHelper.setUserAction(getString(R.string.action_exported_property_via_sms),
                                getResources().getStringArray(R.array.mix_panel_user)[0]);
                }
                // Telephony.Sms.getDefaultSmsPackage exists only from KitKat on, so older devices
                // skip it and fall through to the "mms" match below.
                String defaultSmsPackageName = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // At least KitKat
                    defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(mActivity);
                }

                // The value is later used as a substring of package names, so "mms" matches any
                // handler whose package contains it.
                if (defaultSmsPackageName == null) { // On some device the util method return NULL
                    defaultSmsPackageName = "mms";// so we fall back to matching "mms"
                }


                if (((ActivityExport) getActivity()).isProjectExport()) {
                    HashMap<String, Object> eventProperties = new HashMap<>();
                    eventProperties.put("user_id", mApp.getPreferences().getUser().getUserId());
                    eventProperties.put("category", "category_export");
                    eventProperties.put("project_name", getProjectNames());

                    if (chkClientSms.isChecked()) {
                        CommonUtils.sendCleverTapEvent(mActivity.getApplicationContext(), "evt_export_client_sms", eventProperties);
                    } else {
                        CommonUtils.sendCleverTapEvent(mActivity.getApplicationContext(), "evt_export_team_sms", eventProperties);

                    }


                }
                // This template intent is only used to list the apps that accept plain-text sends;
                // a separate explicit intent is built for the match.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                // The first handler whose package name contains the default SMS package is
                // launched explicitly by component, so the user is not shown a chooser.
                List<ResolveInfo> activities = mActivity.getPackageManager()
                        .queryIntentActivities(shareIntent, 0);
                for (ResolveInfo info : activities) {
                    String packageName = info.activityInfo.packageName;
                    // The loop stops at the first match. If no handler matches, no activity
                    // starts, so onActivityResult never runs, but the shortlist below is still
                    // cleared.
                    if (packageName.contains(defaultSmsPackageName)) {
                        Intent i = new Intent();
                        i.setComponent(new ComponentName(packageName, info.activityInfo.name));
                        i.setAction(Intent.ACTION_SEND);
                        i.putExtra(Intent.EXTRA_TEXT, shareText);
                        i.setPackage(packageName);
                        i.setType("text/plain");
                        startActivityForResult(i, 60002);
                        break;
                    }
                }
                // As with WhatsApp, clearing happens immediately after the launch attempt rather
                // than when the SMS app returns.
                if (((ActivityExport) getActivity()).isProjectExport()) {
                    DBHelper.init(getContext()).removeAllShortlistedProject();
                } else {
                    DBHelper.init(getContext()).removeAllShortlistedProperty();
                }
            } else {
                // Reached when no channel box is checked at all: the user is asked to choose an
                // option and nothing is built or cleared.
                mApp.showSnackBar(mActivity, R.string.error_select_export_option);
            }

        }
    }

    /**
     * Joins the ids of every shortlisted project, untruncated, with commas and no trailing comma;
     * ids 12, 15 and 20 give "12,15,20", and an empty list gives an empty string.
     */
    public String getBuildingIdList() {
        StringBuilder builder = new StringBuilder();
        List<Project> buildings = ((ActivityExport) getActivity()).getProjects();

        for (int i = 0; i < buildings.size(); i++) {
            builder.append("");
            builder.append(buildings.get(i).getId());

            // A comma follows every id except the last, which is why the loop uses an index
            // instead of a for-each.
            if (i != buildings.size() - 1) {
                builder.append(',');
            }
        }


        return builder.toString();

    }

    /**
     * Sends the shared ids and the current user's name, email, phone and registration id to the
     * API; success closes the whole export activity, while failure keeps the screen open so the
     * user can retry.
     */
    public void share_on_website(String buildingId) {
        // Without a connection nothing happens, no dialog and no message, and the user stays on
        // this screen.
        if (ConnectivityHelper.isConnected()) {
            // The dialog is kept in a field so the asynchronous callbacks below can dismiss it;
            // each call replaces the previous reference.
            pDialog = CommonUtils.getCircularProgressDialog(mActivity,
                    R.string.progress_loading, true);
            pDialog.show();
            UserDTO userInfo = mApp.getPreferences().getUser();

            String name = userInfo.getName();
            String email = userInfo.getEmail();
            String phoneNumber = userInfo.getMobileNo();
            String reraId = userInfo.getReraId();


            mApp.getAPIHelper().share_on_website(buildingId, name, email, phoneNumber, reraId,
                    new APIHelper.OnRequestComplete<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // The dialog is dismissed in both callbacks so it never stays on
                            // screen after the request ends either way.
                            pDialog.dismiss();
                            Toast.makeText(mActivity.getApplicationContext(), "Share request sent", Toast.LENGTH_LONG).show();
                            // Finishing the host activity ends the export flow, so success does
                            // not go through showDashBoard.
                            mActivity.finish();
                        }

                        @Override
                        public void onFailure(APIResponse.Error error) {
                            // On failure the server's message is shown and logged, and the
                            // activity stays open.
                            pDialog.dismiss();

                            Toast.makeText(mActivity.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                            Logger.error(error.getMessage());
                        }
                    });
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The two request codes come from the WhatsApp and SMS launches; either one returns to the
        // dashboard whatever resultCode the other app reports, including a cancel.
        if (60002 == requestCode) {
            showDashBoard();
        } else if (60001 == requestCode) {
            showDashBoard();
        }

    }

    public void showDashBoard() {
        // The Handler is created on the thread that calls this, the main thread when reached from
        // onActivityResult, so the delayed task runs on the UI thread about 500 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mActivity, DashboardActivity.class);
                // Together these flags reuse a DashboardActivity already in the task and close the
                // activities above it, instead of stacking a second dashboard.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivity(intent);

            }
        }, 500);
    }
    /**
     * Every name is followed by a comma, including the last, so names A and B give "A,B,"; it
     * covers the full project list and is only used as an analytics event property.
     */
    private String getProjectNames() {
        StringBuilder stringBuilder = new StringBuilder();

        for (Project project : ((ActivityExport) getActivity()).getProjects()) {
            stringBuilder.append(project.getProjectName());
            stringBuilder.append(',');
        }
        return stringBuilder.toString();
    }
}
