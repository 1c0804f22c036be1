/*
 * Third step of the advance search: it sets three options, opens the locality and building
 * pickers, and starts the search. Export, matching alert and online-properties toggles are kept in
 * fields and written into DataCache.getAdvanceSearchParam() on every tap. onResume rebuilds the
 * locality and building labels and parameters from the selections held in DataCache. For a free
 * user, onActivityCreated locks the three option rows and sends their taps to sign-up. The search
 * button clears the earlier search results, logs analytics and calls onClickNext, so
 * setOnClickNext must be called first. getInstance hands back one shared instance, so the toggle
 * fields carry over when its view is created again.
 */
package com.selrarex.app.fragments.property_search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.activities.property_search.ActivitySelectBuilding;
import com.selrarex.app.activities.property_search.ActivitySelectLocality;
import com.selrarex.app.activities.property_search.advance_search.AdvanceSearchHome;
import com.selrarex.app.activities.sign_up.RegisterProfileActivity;
import com.selrarex.app.dtos.PropertyDTO;
import com.selrarex.app.dtos.QuickSearchParam;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.MixPanelHelper;
import com.selrarex.app.interfaces.OnClickNext;
import com.selrarex.app.models.property_search.Buildings;
import com.selrarex.app.models.property_search.Locality;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.DataCache;
import com.selrarex.app.utils.Logger;

import java.util.Iterator;

public class AdvanceSearchFlow3 extends Fragment {
    /**
     * Created lazily by getInstance and never reset, so every caller shares the same fragment and
     * its toggle state.
     */
    private static AdvanceSearchFlow3 instance;
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.export_textview)
    TextView tvExportCheck;
    @BindView(R.id.notification_textview)
    TextView tvNotificationCheck;
    @BindView(R.id.online_properties_textview)
    TextView tvOnlinePropertiesCheck;
    @BindView(R.id.demo_sign_up_lock1)
    TextView tvExportCheckDemoSignUpLock;
    @BindView(R.id.demo_sign_up_lock2)
    TextView tvNotificationCheckDemoSignUpLock;
    @BindView(R.id.demo_sign_up_lock3)
    TextView tvOnlinePropertiesCheckDemoSignUpLock;

    @BindView(R.id.export_layout)
    RelativeLayout rlExportCheck;
    @BindView(R.id.notification_layout)
    RelativeLayout rlNotificationCheck;
    @BindView(R.id.online_properties_layout)
    RelativeLayout rlOnlinePropertiesCheck;

    @BindView(R.id.export_icon_check)
    ImageView ivExportCheck;
    @BindView(R.id.notification_icon_check)
    ImageView ivNotificationCheck;
    @BindView(R.id.online_properties_icon_check)
    ImageView ivOnlineProperties;

    @BindView(R.id.advance_search_button)
    TextView tvNext;
    @BindView(R.id.locality_textview)
    TextView tvLocality;
    @BindView(R.id.building_textview)
    TextView tvBuildings;
    /**
     * Toggle flags live on the instance, not in the views, so onActivityCreated can redraw the
     * checkboxes after the view is recreated.
     */
    private boolean isExport = false, isNotification = false, isOnlineProperties = false;
    /**
     * Comma-separated locality ids, rebuilt from scratch on every onResume.
     */
    private String paramLocalities = "";

    private App mApp;
    /**
     * Called at the end of onSearchButtonClick; it stays null until setOnClickNext is called.
     */
    private OnClickNext onClickNext;

    public static AdvanceSearchFlow3 getInstance() {
        if (instance == null) {
            instance = new AdvanceSearchFlow3();
        }
        return instance;
    }

    public void setOnClickNext(OnClickNext onClickNext) {
        this.onClickNext = onClickNext;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advance_search3, container, false);
        // Binding here, before onActivityCreated, lets the free-user listeners installed there
        // replace the toggle handlers bound by @OnClick.
        ButterKnife.bind(this, view);
        // mApp is needed in onActivityCreated and the click handlers, so it must be set before
        // either runs.
        mApp = (App) getActivity().getApplication();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tvNext.setText(getString(R.string.search));
        tvNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // The lock only applies when a user is stored and is a free user; a missing user leaves
        // the rows as normal toggles.
        if (mApp.getPreferences().getUser() != null && mApp.getPreferences().getUser().isFreeUser()) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSignUpActivity();
                }
            };
            // Builds a label of the form "( [lock] text )". After "( " plus " " the length is 3,
            // and the span covers index 2 to 3, so the lock icon replaces the last space.
            SpannableStringBuilder lockInformation = new SpannableStringBuilder();
            lockInformation.append("( ").append(" ");
            lockInformation.setSpan(
                    new ImageSpan(getActivity(), R.mipmap.ic_lock_disabled, DynamicDrawableSpan.ALIGN_BASELINE),
                    lockInformation.length() - 1, lockInformation.length(), 0);
            lockInformation.append(" ");
            lockInformation.append(getString(R.string.sign_up_to_unlock));
            lockInformation.append(" )");
            final float scale = getResources().getDisplayMetrics().density;
            // Converts 12 dp to pixels, rounding to the nearest whole number; for example, density
            // 2.0 gives 24.5, which becomes 24 pixels.
            int startPadding = (int) (12 * scale + 0.5f);
            // setOnClickListener below makes the row clickable again, so in effect taps only ever
            // reach the sign-up listener.
            rlExportCheck.setClickable(false);
            tvExportCheck.setTextColor(ContextCompat.getColor(getContext(), R.color.inactive_text));
            tvExportCheck.setPadding(startPadding, 0, 0, 0);
            tvExportCheckDemoSignUpLock.setPadding(startPadding, 0, 0, 0);
            tvExportCheckDemoSignUpLock.setText(lockInformation);
            tvExportCheckDemoSignUpLock.setVisibility(View.VISIBLE);
            rlNotificationCheck.setClickable(false);
            tvNotificationCheck.setTextColor(ContextCompat.getColor(getContext(), R.color.inactive_text));
            tvNotificationCheck.setPadding(startPadding, 0, 0, 0);
            tvNotificationCheckDemoSignUpLock.setPadding(startPadding, 0, 0, 0);
            tvNotificationCheckDemoSignUpLock.setText(lockInformation);
            tvNotificationCheckDemoSignUpLock.setVisibility(View.VISIBLE);
            rlOnlinePropertiesCheck.setClickable(false);
            tvOnlinePropertiesCheck.setTextColor(ContextCompat.getColor(getContext(), R.color.inactive_text));
            tvOnlinePropertiesCheck.setPadding(startPadding, 0, 0, 0);
            tvOnlinePropertiesCheckDemoSignUpLock.setPadding(startPadding, 0, 0, 0);
            tvOnlinePropertiesCheckDemoSignUpLock.setText(lockInformation);
            tvOnlinePropertiesCheckDemoSignUpLock.setVisibility(View.VISIBLE);
            // These listeners replace the @OnClick toggles on the same rows, so a free user can
            // never change the three options.
            rlNotificationCheck.setOnClickListener(onClickListener);
            rlOnlinePropertiesCheck.setOnClickListener(onClickListener);
            rlExportCheck.setOnClickListener(onClickListener);
        }
        // With ADJUST_PAN, the window pans to keep the focused field in view instead of resizing
        // the layout when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Redraws each checkbox from the retained flags, because a newly inflated view starts with
        // its layout default image.
        if (isExport) {
            ivExportCheck.setImageResource(R.mipmap.ic_selected_checkbox);
        } else {
            ivExportCheck.setImageResource(R.mipmap.ic_deselected_checkbox);
        }
        if (isNotification) {
            ivNotificationCheck.setImageResource(R.mipmap.ic_selected_checkbox);
        } else {
            ivNotificationCheck.setImageResource(R.mipmap.ic_deselected_checkbox);
        }
        if (isOnlineProperties) {
            ivOnlineProperties.setImageResource(R.mipmap.ic_selected_checkbox);
        } else {
            ivOnlineProperties.setImageResource(R.mipmap.ic_deselected_checkbox);
        }
    }

    @OnClick(R.id.export_layout)
    public void onExportLayoutClick() {
        if (isExport) {
            isExport = false;
            ivExportCheck.setImageResource(R.mipmap.ic_deselected_checkbox);
        } else {
            isExport = true;
            ivExportCheck.setImageResource(R.mipmap.ic_selected_checkbox);
        }
        // Each tap writes the new value into the shared search parameters straight away; no
        // separate save step is needed.
        DataCache.getAdvanceSearchParam().setExport(isExport);
    }

    @OnClick(R.id.notification_layout)
    public void onNotificationLayoutClick() {
        if (isNotification) {
            isNotification = false;
            ivNotificationCheck.setImageResource(R.mipmap.ic_deselected_checkbox);
        } else {
            isNotification = true;
            ivNotificationCheck.setImageResource(R.mipmap.ic_selected_checkbox);
        }
        DataCache.getAdvanceSearchParam().setMatchingAlert(isNotification);
    }

    @OnClick(R.id.locality_textview)
    public void onLocalityClick() {
        // Localities depend on the chosen city, so without one the picker is not opened and a
        // snackbar explains why.
        if (DataCache.getSelectedCity() != null) {
            Intent intent = new Intent(getActivity(), ActivitySelectLocality.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, an existing locality picker in the task is brought
            // forward and the activities above it are cleared, instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            mApp.showSnackBar(container, R.string.error_please_select_city_first);
        }
    }

    @OnClick(R.id.building_textview)
    public void onBuildingClick() {
        // A null list means no locality was ever chosen; an empty list means all were deselected.
        // Each case shows its own message.
        if (DataCache.getSelectedLocalities() != null) {
            if (DataCache.getSelectedLocalities().size() != 0)
                startActivity(new Intent(getActivity(), ActivitySelectBuilding.class));
            else
                mApp.showSnackBar(container, R.string.error_please_select_atleast_one_locality);
        } else {
            mApp.showSnackBar(container, R.string.error_please_select_locality);
        }
    }

    @OnClick(R.id.online_properties_layout)
    public void onClickOnlineProperties() {
        if (isOnlineProperties) {
            isOnlineProperties = false;
            ivOnlineProperties.setImageResource(R.mipmap.ic_deselected_checkbox);
        } else {
            isOnlineProperties = true;
            ivOnlineProperties.setImageResource(R.mipmap.ic_selected_checkbox);
        }
        DataCache.getAdvanceSearchParam().setSearchOnlineProperty(isOnlineProperties);
    }

    private void showSignUpActivity() {
        Intent intent = new Intent(getContext(), RegisterProfileActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.advance_search_button)
    public void onSearchButtonClick() {
        try {
            // Resets the results held in AdvanceSearchHome's static lists and the quick-search
            // parameters, so the new search does not reuse data from an earlier search.
            AdvanceSearchHome.searchList = new PropertyDTO();
            AdvanceSearchHome.budgetList = new PropertyDTO();
            AdvanceSearchHome.configList = new PropertyDTO();
            AdvanceSearchHome.locationList = new PropertyDTO();
            DataCache.setQuickSearchParam(new QuickSearchParam());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Matching-alert usage is logged only when that option is on. Index 1 of mix_panel_user
        // marks a sub-realtor and index 0 marks a realtor.
        if (isNotification) {
            if (mApp.getPreferences().getUser().isSubRealtor()) {
                AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor), getString(R.string.analytics_action_matching_alert));
                MixPanelHelper.setUserAction(getString(R.string.action_matching_alert), getResources().getStringArray(R.array.mix_panel_user)[1]);
            } else {
                AnalyticsHelper.setCategoryScreen(getString(R.string.realtor), getString(R.string.analytics_action_matching_alert));
                MixPanelHelper.setUserAction(getString(R.string.action_matching_alert), getResources().getStringArray(R.array.mix_panel_user)[0]);
            }
        }
        // Property type "1" is logged as a residential search and "2" as a commercial search, each
        // with the deal type; any other value logs no search event.
        if("1".equals(DataCache.getAdvanceSearchParam().getPropertyType())){
            if (mApp.getPreferences().getUser().isSubRealtor()) {
                AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor), getString(R.string.analytics_action_residential_search));
                MixPanelHelper.setSearchTypeMixPanel(getString(R.string.action_advance_search), getResources().getStringArray(R.array.mix_panel_user)[1],
                        getResources().getStringArray(R.array.mix_panel_property_type)[0], DataCache.getAdvanceSearchParam().getDealType());
            } else {
                AnalyticsHelper.setCategoryScreen(getString(R.string.realtor), getString(R.string.analytics_action_residential_search));
                MixPanelHelper.setSearchTypeMixPanel(getString(R.string.action_advance_search), getResources().getStringArray(R.array.mix_panel_user)[0],
                        getResources().getStringArray(R.array.mix_panel_property_type)[0], DataCache.getAdvanceSearchParam().getDealType());
            }
        }else if("2".equals(DataCache.getAdvanceSearchParam().getPropertyType())){
            if (mApp.getPreferences().getUser().isSubRealtor()) {
                AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor), getString(R.string.analytics_action_commercial_search));
                MixPanelHelper.setSearchTypeMixPanel(getString(R.string.action_advance_search), getResources().getStringArray(R.array.mix_panel_user)[1],
                        getResources().getStringArray(R.array.mix_panel_property_type)[1], DataCache.getAdvanceSearchParam().getDealType());
            } else {
                AnalyticsHelper.setCategoryScreen(getString(R.string.realtor), getString(R.string.analytics_action_commercial_search));
                MixPanelHelper.setSearchTypeMixPanel(getString(R.string.action_advance_search), getResources().getStringArray(R.array.mix_panel_user)[0],
                        getResources().getStringArray(R.array.mix_panel_property_type)[1], DataCache.getAdvanceSearchParam().getDealType());
            }
        }
        // Runs whether or not any analytics branch matched.
        onClickNext.onClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        String localityName = "";
        String buildingName = "";
        // Reset first, so a locality removed in the picker does not stay in the parameter.
        paramLocalities = "";
        if (DataCache.selectedLocalities != null && DataCache.selectedLocalities.size() != 0) {
            for (Locality selectedLocality : DataCache.selectedLocalities) {
                // Each title and id is followed by ", ". For example, titles A and B with ids 5
                // and 7 give "A, B, " and "5, 7, ".
                localityName = localityName + selectedLocality.getTitle() + ", ";
                paramLocalities = paramLocalities + selectedLocality.getId() + ", ";
            }

            // Drop the trailing separator
            try {
                // Trimming drops the trailing space and substring drops the comma, so "A, B, "
                // becomes "A, B" and the ids become "5, 7".
                localityName = localityName.trim();
                localityName = localityName.substring(0, localityName.length() - 1);
                paramLocalities = paramLocalities.trim();
                paramLocalities = paramLocalities.substring(0, paramLocalities.length() - 1);
            }catch (Exception e){
                Logger.error(e.getMessage());
            }
            DataCache.getAdvanceSearchParam().setLocalityId(paramLocalities);
        } else {
            // No selection sends an empty locality id, and the label falls back to the
            // select-locality prompt.
            DataCache.getAdvanceSearchParam().setLocalityId(paramLocalities);
            localityName = CommonUtils.getString(getActivity(), R.string.select_locality);
        }
        tvLocality.setText(localityName);
        if (DataCache.getSelectedBuildings() != null && DataCache.getSelectedBuildings().size() != 0) {
            Iterator iterator = DataCache.getSelectedBuildings().iterator();
            while (iterator.hasNext()) {
                // Building names are joined with "," and no space. For example, X and Y give
                // "X,Y,", which is then cut to "X,Y".
                buildingName = buildingName + ((Buildings) iterator.next()).getBuilding_name() + ",";
            }
            try{
                buildingName = buildingName.trim();
                buildingName = buildingName.substring(0, buildingName.length() - 1);
                tvBuildings.setText(buildingName);
            }catch (Exception e){
                // If trimming fails, the prompt text is used as the label and is also stored as
                // the building-name parameter just below.
                buildingName = CommonUtils.getString(getActivity(), R.string.select_building);
            }
            // The search parameter receives the same joined string that is shown in the label.
            DataCache.getAdvanceSearchParam().setBuildingName(buildingName);
        } else {
            // With no buildings selected, the parameter is cleared to an empty string, and only
            // the label shows the prompt.
            DataCache.getAdvanceSearchParam().setBuildingName("");
            buildingName = CommonUtils.getString(getActivity(), R.string.select_building);
        }
        tvBuildings.setText(buildingName);
    }
}
