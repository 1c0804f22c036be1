/*
 * Lets the user pick localities of the selected city for a property search, either one at a time
 * from a filterable list or in bulk through three group toggles whose members are fixed lists of
 * locality ids. onCreate starts an asynchronous load of the city's localities. When the load
 * succeeds, earlier picks from DataCache are flagged again and the adapter and
 * originalLocalityList are set; until then the search box and the group toggles do nothing. Each
 * picked locality is kept in selectedLocalities, shown as a chip in a horizontal strip and indexed
 * by title in viewsMap. Group toggles also add a per-locality group entry, so turning a group off
 * does not drop a locality that another group still holds. Group on/off flags are saved to
 * preferences on every toggle, while the picked list goes to DataCache only through the toolbar up
 * or done items, or at once when parent_call is 1.
 */
package com.selrarex.app.activities.property_search;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.adapters.property_search.LocalityAdapter;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.events.KeyBoardDown;
import com.selrarex.app.fragments.PostProperty;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.ConnectivityHelper;
import com.selrarex.app.models.LocalityCluster;
import com.selrarex.app.models.property_search.Locality;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.DataCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySelectLocality extends AppCompatActivity {

    /**
     * Key of a boolean intent extra. When it is true, setGroupText hides the three group toggles
     * and onEvent closes the screen on any keyboard event.
     */
    public static final String EXTRA_PROJECT = "project";

    /**
     * Filled from the int extra parent_call and defaults to 0. A value of 1 turns the list into a
     * single pick: the first list item click caches that locality alone and finishes the activity.
     */
    int parent_call = 0;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.actionbar_title_textview)
    TextView tvToolbarTitle;
    @BindView(R.id.search_edit_text)
    EditText etSearch;
    @BindView(R.id.locality_list_view)
    ListView lvLocality;
    @BindView(R.id.selected_locality_container)
    ViewGroup vgSelectedLocalityContainer;
    @BindView(R.id.localities_scroll_view)
    HorizontalScrollView horizontalScrollView;
    @BindView(R.id.group_check_one)
    ViewGroup vgGroupOne;
    @BindView(R.id.locality_check_image_view_one)
    ImageView ivGroupOne;
    @BindView(R.id.group_check_three)
    ViewGroup vgGroupThree;
    @BindView(R.id.locality_check_image_view_three)
    ImageView ivGroupThree;
    @BindView(R.id.group_check_two)
    ViewGroup vgGroupTwo;
    @BindView(R.id.locality_check_image_view_two)
    ImageView ivGroupTwo;
    @BindView(R.id.locality_name_one)
    TextView tvLocalityNameOne;
    @BindView(R.id.locality_name_two)
    TextView tvLocalityNameTwo;
    @BindView(R.id.locality_name_three)
    TextView tvLocalityNameThree;
    @BindView(R.id.locality_divider)
    View localityDivider;
    @BindView(R.id.divider)
    View divider;
    /**
     * This activity itself, used as the context for the progress dialog, colour lookups, layout of
     * chips and the event bus registration.
     */
    private Activity mActivity;
    private App mApp;
    private Dialog pDialog;
    /**
     * The list object from the last successful load, the same one passed to the adapter
     * constructor. It is null until then, which makes onClickGroupButton return early. The group
     * methods change its elements in place and then hand it to localityAdapter.selectGroup.
     */
    private List<Locality> originalLocalityList;
    /**
     * Localities currently picked, in the order they were added; the strip of chips mirrors this
     * list. This is the list object that cacheSelectedLocalities passes to DataCache.
     */
    private List<Locality> selectedLocalities;
    private LocalityAdapter localityAdapter;
    /**
     * Chip view for each picked locality, keyed by title. Two localities that share a title share
     * one entry. The list click handler uses the presence of a key here to decide between add and
     * remove.
     */
    private Map<String, View> viewsMap;
    /**
     * Parsed from DataCache's selected city id in onCreate. It stays null when the city is missing
     * or its id is not numeric. It is compared with 147 and 150 to choose the group labels and the
     * group sets.
     */
    private Long cityId;
    /**
     * Three on/off flags, one per toggle row. They are saved to preferences after every toggle and
     * read back by checkClusterSelection.
     */
    private LocalityCluster localityCluster;
    boolean isProject = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_locality);
        ButterKnife.bind(this);
        mApp = (App) getApplication();
        mActivity = this;

        if (getIntent() != null) {
            // The extras are read before setGroupText and onEvent use isProject and parent_call.
            parent_call = getIntent().getIntExtra("parent_call", 0);
            isProject = getIntent().getBooleanExtra(EXTRA_PROJECT, false);
        }


        // A free user gets this demo screen event in addition to one of the two below, so two
        // screen events are sent.
        if (mApp.getPreferences().getUser().isFreeUser()) {
            AnalyticsHelper.sendScreen(R.string.analytics_demo_select_locality);
        }

        // Sub-realtors get the same screen name with the sub_realtor string in front of it.
        if (mApp.getPreferences().getUser().isSubRealtor()) {
            AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_advanced_search_select_locality));
        } else {
            AnalyticsHelper.sendScreen(R.string.analytics_advanced_search_select_locality);
        }

        localityCluster = new LocalityCluster();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvToolbarTitle.setText(getString(R.string.search_locality));
        selectedLocalities = new ArrayList<>();
        viewsMap = new HashMap<>();
        // A missing city or a non-numeric id throws here. The exception is printed and cityId
        // stays null, which the click handlers treat like any city other than 147 and 150.
        try {
            cityId = Long.parseLong(DataCache.getSelectedCity().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only starts the request. The adapter does not exist yet when the text watcher and the
        // group setup below run.
        getLocalities();
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text typed before the load finishes is ignored.
                if (localityAdapter == null) {
                    return;
                }
                // Filtering starts at two characters. Typing "Ba" filters the list; deleting back
                // to "B" or to nothing restores the full list through resetAdapter.
                if (s != null && s.length() >= 2) {
                    localityAdapter.getFilter().filter(s);
                } else if (s == null || s.length() < 2) {
                    localityAdapter.resetAdapter();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Labels are set before checkClusterSelection ticks any stored selection.
        setGroupText();
        checkClusterSelection();
        // Subscribes this activity to the app event bus so that onEvent receives KeyBoardDown
        // events. onDestroy removes the subscription.
        mApp.getEventBus().register(mActivity);
    }


    /**
     * changing name of group members according to city
     */
    public void setGroupText() {


        // Comparing the Long cityId with an int literal unboxes it. When this is not a project and
        // cityId is null, the unboxing throws NullPointerException, the catch prints it, and the
        // rows keep the text from their layout.
        try {

            // Project searches and city 147 hide all three toggles and localityDivider. The
            // toggles of city 147 still get selection state from checkClusterSelection, but they
            // are not shown.
            if (isProject) {

                vgGroupOne.setVisibility(View.GONE);
                vgGroupTwo.setVisibility(View.GONE);
                vgGroupThree.setVisibility(View.GONE);
                localityDivider.setVisibility(View.GONE);

            } else if (cityId == 147) {

                vgGroupOne.setVisibility(View.GONE);
                vgGroupTwo.setVisibility(View.GONE);
                vgGroupThree.setVisibility(View.GONE);
                localityDivider.setVisibility(View.GONE);

            } else if (cityId == 150) {

                // City 150 gets the labels of the three groups that the click handlers choose for
                // cities 147 and 150.
                tvLocalityNameOne.setText(getString(R.string.golden_triangle));
                tvLocalityNameTwo.setText(getString(R.string.colaba_to_chowpatty));
                tvLocalityNameThree.setText(getString(R.string.colaba_to_haji_ali));

            } else {
                // Any other non-null city id gets the labels of the three BANDRA groups that the
                // click handlers choose in that case.
                tvLocalityNameOne.setText(getString(R.string.bandra_santacruz_west));
                tvLocalityNameTwo.setText(getString(R.string.bandra_santacruz_east_wes));
                tvLocalityNameThree.setText(getString(R.string.bandra_juhu));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * user selected or deselected group is set when user again visit locality screen
     */
    public void checkClusterSelection() {

        // Reads the stored flags into a local that shadows the field. When flags are stored, the
        // localityCluster field used by onClickGroupButton takes them over.
        LocalityCluster localityCluster = mApp.getPreferences().getLocalityCluster();
        // Only the view state is restored here. The picked localities and their group entries come
        // back from DataCache in the onSuccess callback of getLocalities.
        if (null != localityCluster) {
            this.localityCluster = localityCluster;
        }

        if (null != localityCluster) {
            // Nothing is ticked unless at least one flag is set; otherwise the toggles keep their
            // unselected state from the layout.
            if (localityCluster.isFirstGroupSelected() || localityCluster.isSecondGroupSelected() || localityCluster.isThiredGroupSelectd()) {


                // The combined blocks and the single-flag blocks below make the same setSelected
                // and selectView calls, and repeating them leaves the same state. So each group
                // whose flag is set ends up ticked. Example: first and third set, second clear
                // runs the first-and-third block plus the first and third single checks, ticking
                // rows one and three and leaving row two alone.
                if (localityCluster.isFirstGroupSelected() && localityCluster.isSecondGroupSelected() && localityCluster.isThiredGroupSelectd()) {

                    vgGroupOne.setSelected(true);
                    selectView(ivGroupOne, tvLocalityNameOne);

                    vgGroupTwo.setSelected(true);
                    selectView(ivGroupTwo, tvLocalityNameTwo);

                    vgGroupThree.setSelected(true);
                    selectView(ivGroupThree, tvLocalityNameThree);
                }

                if (localityCluster.isFirstGroupSelected() && localityCluster.isSecondGroupSelected()) {

                    vgGroupOne.setSelected(true);
                    selectView(ivGroupOne, tvLocalityNameOne);

                    vgGroupTwo.setSelected(true);
                    selectView(ivGroupTwo, tvLocalityNameTwo);
                }

                if (localityCluster.isFirstGroupSelected() && localityCluster.isThiredGroupSelectd())

                {
                    vgGroupOne.setSelected(true);
                    selectView(ivGroupOne, tvLocalityNameOne);

                    vgGroupThree.setSelected(true);
                    selectView(ivGroupThree, tvLocalityNameThree);
                }

                if (localityCluster.isSecondGroupSelected() && localityCluster.isThiredGroupSelectd()) {
                    vgGroupTwo.setSelected(true);
                    selectView(ivGroupTwo, tvLocalityNameTwo);

                    vgGroupThree.setSelected(true);
                    selectView(ivGroupThree, tvLocalityNameThree);
                }

                if (localityCluster.isFirstGroupSelected()) {
                    vgGroupOne.setSelected(true);
                    selectView(ivGroupOne, tvLocalityNameOne);
                }
                if (localityCluster.isSecondGroupSelected()) {
                    vgGroupTwo.setSelected(true);
                    selectView(ivGroupTwo, tvLocalityNameTwo);
                }
                if (localityCluster.isThiredGroupSelectd()) {
                    vgGroupThree.setSelected(true);
                    selectView(ivGroupThree, tvLocalityNameThree);
                }
            }
        }
    }


    /**
     * hides group members when the search edittext gains focus
     *
     * @param hasFocus
     */
    @OnFocusChange(R.id.search_edit_text)
    public void onFousChange(boolean hasFocus) {
        // Focus on the search box hides the toggles and their divider. onEvent shows them again
        // when the keyboard goes down with an empty box.
        if (hasFocus) {
            setGroupViewVisiblityFalse();
        }
    }


    @OnClick(R.id.group_check_one)
    public void OnClickSelectGroupOne() {
        // City 147 or 150 maps row one to GOLDEN_TRIANGLE; any other value, including null, maps
        // it to BANDRA_SANTACRUZ_WEST. The null check comes first because comparing a null Long
        // with an int literal would throw.
        if (cityId != null && (cityId == 147 || cityId == 150)) {
            onClickGroupButton(LocalityGroup.GOLDEN_TRIANGLE);
        } else {
            onClickGroupButton(LocalityGroup.BANDRA_SANTACRUZ_WEST);

        }

    }

    @OnClick(R.id.group_check_two)
    public void OnClickSelectGroupTwo() {

        // Same city test as row one: COLABA_TO_CHOWPATTY for 147 or 150,
        // BANDRA_SANTACRUZ_EAST_WEST for anything else, null included.
        if (cityId != null && (cityId == 147 || cityId == 150)) {
            onClickGroupButton(LocalityGroup.COLABA_TO_CHOWPATTY);
        } else {
            onClickGroupButton(LocalityGroup.BANDRA_SANTACRUZ_EAST_WEST);

        }


    }

    @OnClick(R.id.group_check_three)
    public void OnClickSelectGroupThree() {
        // Same city test again: COLABA_TO_HAJI_ALI for 147 or 150, BANDRA_JUHU otherwise.
        if (cityId != null && (cityId == 147 || cityId == 150)) {
            onClickGroupButton(LocalityGroup.COLABA_TO_HAJI_ALI);
        } else {
            onClickGroupButton(LocalityGroup.BANDRA_JUHU);

        }


    }


    /**
     * on click of group button groups are added in selected localities and
     * group selectd items cluster is cashed
     *
     * @param localityGroup here we can get which group is clicked
     */
    public void onClickGroupButton(LocalityGroup localityGroup) {

        // Toggles do nothing before the list has loaded, because the select and reset methods walk
        // originalLocalityList and call localityAdapter.
        if (originalLocalityList == null) {
            return;
        }

        // Each case reads the row's selected state before setGroupOneBackground flips it. The same
        // click therefore first chooses between select and reset and then toggles the look.
        // Example: row one unselected means the select method runs, the first flag becomes true,
        // and the row becomes selected with its tick shown.
        switch (localityGroup) {

            case GOLDEN_TRIANGLE:
                if (!vgGroupOne.isSelected()) {
                    SelectGoldenTringle(LocalityGroup.GOLDEN_TRIANGLE);
                    localityCluster.setIsFirstGroupSelected(true);
                } else {
                    resetGroup(LocalityGroup.GOLDEN_TRIANGLE);
                    localityCluster.setIsFirstGroupSelected(false);
                }
                setGroupOneBackground(vgGroupOne, ivGroupOne, tvLocalityNameOne);
                break;
            case COLABA_TO_CHOWPATTY:
                if (!vgGroupTwo.isSelected()) {
                    ColabaToChowpatty(LocalityGroup.COLABA_TO_CHOWPATTY);
                    localityCluster.setIsSecondGroupSelected(true);

                } else {
                    resetGroup(LocalityGroup.COLABA_TO_CHOWPATTY);
                    localityCluster.setIsSecondGroupSelected(false);
                }
                setGroupOneBackground(vgGroupTwo, ivGroupTwo, tvLocalityNameTwo);
                break;
            case COLABA_TO_HAJI_ALI:
                if (!vgGroupThree.isSelected()) {
                    ColabaToHaji(LocalityGroup.COLABA_TO_HAJI_ALI);
                    localityCluster.setIsThiredGroupSelectd(true);
                } else {
                    resetGroup(LocalityGroup.COLABA_TO_HAJI_ALI);
                    localityCluster.setIsThiredGroupSelectd(false);
                }
                setGroupOneBackground(vgGroupThree, ivGroupThree, tvLocalityNameThree);
                break;

            case BANDRA_SANTACRUZ_WEST:
                if (!vgGroupOne.isSelected()) {
                    SelectBandraSantacruzWestProp(LocalityGroup.BANDRA_SANTACRUZ_WEST);
                    localityCluster.setIsFirstGroupSelected(true);
                } else {
                    resetGroup(LocalityGroup.BANDRA_SANTACRUZ_WEST);
                    localityCluster.setIsFirstGroupSelected(false);
                }
                setGroupOneBackground(vgGroupOne, ivGroupOne, tvLocalityNameOne);
                break;
            case BANDRA_SANTACRUZ_EAST_WEST:
                if (!vgGroupTwo.isSelected()) {
                    SelectBandraSantacruzEastWest(LocalityGroup.BANDRA_SANTACRUZ_EAST_WEST);
                    localityCluster.setIsSecondGroupSelected(true);
                } else {
                    resetGroup(LocalityGroup.BANDRA_SANTACRUZ_EAST_WEST);
                    localityCluster.setIsSecondGroupSelected(false);
                }
                setGroupOneBackground(vgGroupTwo, ivGroupTwo, tvLocalityNameTwo);
                break;
            case BANDRA_JUHU:
                if (!vgGroupThree.isSelected()) {
                    SelectBAndraJuhu(LocalityGroup.BANDRA_JUHU);
                    localityCluster.setIsThiredGroupSelectd(true);
                } else {
                    resetGroup(LocalityGroup.BANDRA_JUHU);
                    localityCluster.setIsThiredGroupSelectd(false);
                }
                setGroupOneBackground(vgGroupThree, ivGroupThree, tvLocalityNameThree);
                break;

        }
        // The flags are saved on every toggle, whether or not the picked list is later cached by a
        // toolbar action.
        mApp.getPreferences().setLocalityCluster(localityCluster);
    }

    /**
     * reset the group user unselcted group
     *
     * @param localityGroup
     */
    public void resetGroup(LocalityGroup localityGroup) {


        // Only localities that are picked, marked as group members and holding an entry for this
        // group are changed. A locality picked singly without the group flag stays as it is.
        for (int i = 0; i < originalLocalityList.size(); i++) {
            if (selectedLocalities.contains(originalLocalityList.get(i))) {
                if (originalLocalityList.get(i).isGroupMember()) {
                    if (originalLocalityList.get(i).getGroups().contains(localityGroup)) {
                        // If other groups are still listed, only this group's entry is removed and
                        // the locality stays picked. Example: groups GOLDEN_TRIANGLE and
                        // COLABA_TO_HAJI_ALI; resetting GOLDEN_TRIANGLE leaves one entry, and a
                        // later COLABA_TO_HAJI_ALI reset takes the branch below.
                        if (originalLocalityList.get(i).getGroups().size() != 1) {
                            originalLocalityList.get(i).getGroups().remove(localityGroup);
                        } else {
                            // This was the last group entry, so the locality loses both flags and
                            // its chip, its selectedLocalities entry and its viewsMap key.
                            // removeLocality changes selectedLocalities, not originalLocalityList,
                            // so the index loop stays valid.
                            originalLocalityList.get(i).getGroups().remove(localityGroup);
                            originalLocalityList.get(i).setIsSelected(false);
                            originalLocalityList.get(i).setIsGroupMamber(false);
                            removeLocality(originalLocalityList.get(i));
                        }


                    }
                }
            }
        }
        // The adapter is refreshed with the changed flags. The strip is not rebuilt, because the
        // chips were already removed one at a time above.
        localityAdapter.selectGroup(originalLocalityList);

    }


    /**
     * Flips one toggle row: it reads isSelected, then applies the opposite state and the matching
     * look. The parameters shadow the row-one fields, and all three rows use this method.
     */
    public void setGroupOneBackground(ViewGroup vgGroupOne, ImageView ivGroupOne, TextView tvLocalityNameOne) {

        if (!vgGroupOne.isSelected()) {
            selectView(ivGroupOne, tvLocalityNameOne);
            vgGroupOne.setSelected(true);
        } else {
            deselectView(ivGroupOne, tvLocalityNameOne);
            vgGroupOne.setSelected(false);
        }
    }

    /**
     * The ticked look: the tick icon is shown and the label background gets the edit-field colour.
     */
    public void selectView(ImageView imageView, TextView textView) {
        imageView.setImageResource(R.mipmap.ic_selection_tick);
        imageView.setVisibility(View.VISIBLE);
        textView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.editfield_background));

    }

    /**
     * INVISIBLE rather than GONE, so the label keeps its place when the tick is hidden.
     */
    public void deselectView(ImageView imageView, TextView textView) {
        imageView.setVisibility(View.INVISIBLE);
        textView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
    }


    /**
     * Here Golden triangle members are marked selected in the original localities
     * and added in selected Localities, then the adapter and the text views showing selected localities are updated.
     * <p>
     * The localityGroup value is stored on each member so the group can be reset later.
     */
    private void SelectGoldenTringle(LocalityGroup localityGroup) {

        // Visits every loaded locality. Ids are parsed with Integer.valueOf, so each must be a
        // decimal int string, or a NumberFormatException is thrown.
        for (int i = 0; i < originalLocalityList.size(); i++) {
            // Ids listed in this switch get the given group. Any other id is left unchanged
            // because there is no default work.
            switch (Integer.valueOf(originalLocalityList.get(i).getId())) {

                case 95:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 227:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 142:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 126:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 6:
                    setAttribute(i, true, true, localityGroup);

                    break;
                case 38:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 201:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7805:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7742:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7835:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 167:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7137:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7136:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7135:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7138:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7734:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7735:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7738:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7736:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7737:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 315:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 316:
                    setAttribute(i, true, true, localityGroup);
                    break;


            }

            /**
             * a locality that is already selected is only marked as group member,
             * otherwise it is added to the selected localities
             */

            if (originalLocalityList.get(i).isSelected()) {

                // This check covers every picked locality, not only this group's members. A member
                // just tagged is a group member, so it is either re-flagged if it is already
                // picked or added below. A locality picked singly outside the group fails both
                // tests and is left alone.
                if (!selectedLocalities.contains(originalLocalityList.get(i)) || originalLocalityList.get(i).isGroupMember()) {
                    if (selectedLocalities.contains(originalLocalityList.get(i))) {
                        int index = selectedLocalities.indexOf(originalLocalityList.get(i));
                        selectedLocalities.get(index).setIsGroupMamber(true);

                    } else {

                        // selectLocality adds a chip and a viewsMap entry at once, but
                        // selectGroupLocality rebuilds the whole strip after the loop anyway.
                        selectLocality(originalLocalityList.get(i));
                    }

                }
            }

        }
        // The adapter gets the changed list so its rows show the new checks. Then the strip is
        // rebuilt from selectedLocalities.
        localityAdapter.selectGroup(originalLocalityList);
        selectGroupLocality();
    }


    /**
     * Here Colaba To chowpatty members are marked selected in the original localities
     * and added in selected Localities, then the adapter and the text views showing selected localities are updated.
     * <p>
     * The localityGroup value is stored on each member so the group can be reset later.
     */
    public void ColabaToChowpatty(LocalityGroup localityGroup) {

        // Same walk as SelectGoldenTringle, over this group's eight ids.
        for (int i = 0; i < originalLocalityList.size(); i++) {
            switch (Integer.valueOf(originalLocalityList.get(i).getId())) {
                case 59:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 52:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 175:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7740:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7744:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7745:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 54:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 55:
                    setAttribute(i, true, true, localityGroup);
                    break;
                default:
                    break;

            }

            if (originalLocalityList.get(i).isSelected()) {

                /**
                 * a locality that is already selected is only marked as group member,
                 * otherwise it is added to the selected localities
                 */

                if (!selectedLocalities.contains(originalLocalityList.get(i)) || (!originalLocalityList.get(i).isGroupMember())) {

                    // New picks are appended to selectedLocalities without a chip. Their chips
                    // appear when selectGroupLocality rebuilds the strip after the loop.
                    if (selectedLocalities.contains(originalLocalityList.get(i))) {
                        int index = selectedLocalities.indexOf(originalLocalityList.get(i));
                        selectedLocalities.get(index).setIsGroupMamber(true);
                    } else {
                        selectedLocalities.add(originalLocalityList.get(i));
                    }
                }
            }

        }
        // Adapter refresh first, then a full rebuild of the strip, as in the other group methods.
        localityAdapter.selectGroup(originalLocalityList);
        selectGroupLocality();
    }


    /**
     * Here Colaba To Haji members are marked selected in the original localities
     * and added in selected Localities, then the adapter and the text views showing selected localities are updated.
     * <p>
     * The localityGroup value is stored on each member so the group can be reset later.
     */
    public void ColabaToHaji(LocalityGroup localityGroup) {

        for (int i = 0; i < originalLocalityList.size(); i++) {
            // This set holds every id of the GOLDEN_TRIANGLE and COLABA_TO_CHOWPATTY sets plus
            // 270. With all three groups on, most members carry two entries in getGroups().
            switch (Integer.valueOf(originalLocalityList.get(i).getId())) {
                case 7745:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 54:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 55:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 315:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 316:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 175:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 270:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7740:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 59:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 52:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7744:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 95:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 142:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 126:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 6:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 38:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 201:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7805:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7742:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7835:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 167:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7137:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7136:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7135:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7138:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7734:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7735:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7738:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7736:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7737:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 227:
                    setAttribute(i, true, true, localityGroup);
                    break;
                default:
                    break;

            }

            // Same rule as in the other group methods for localities that are already picked.
            if (originalLocalityList.get(i).isSelected()) {

                /**
                 * a locality that is already selected is only marked as group member,
                 * otherwise it is added to the selected localities
                 */

                if (!selectedLocalities.contains(originalLocalityList.get(i)) || (originalLocalityList.get(i).isGroupMember())) {

                    if (selectedLocalities.contains(originalLocalityList.get(i))) {
                        int index = selectedLocalities.indexOf(originalLocalityList.get(i));
                        selectedLocalities.get(index).setIsGroupMamber(true);
                    } else {
                        // Appended without a chip; the rebuild after the loop adds one.
                        selectedLocalities.add(originalLocalityList.get(i));
                    }
                }
            }

        }
        // Example: with GOLDEN_TRIANGLE already on, the locality with id 95 gets a second group
        // entry here. Turning GOLDEN_TRIANGLE off later then keeps it picked.
        localityAdapter.selectGroup(originalLocalityList);
        selectGroupLocality();
    }


    /**
     * Here Bandra Santacruz West members are marked selected in the original localities
     * and added in selected Localities, then the adapter and the text views showing selected localities are updated.
     * <p>
     * The localityGroup value is stored on each member so the group can be reset later.
     */
    private void SelectBandraSantacruzWestProp(LocalityGroup localityGroup) {

        // The five ids here also appear in both other BANDRA sets. With all three BANDRA toggles
        // on, each of them holds three group entries and is dropped only by the third reset.
        for (int i = 0; i < originalLocalityList.size(); i++) {
            switch (Integer.valueOf(originalLocalityList.get(i).getId())) {
                case 130:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 21:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 221:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7841:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 250:
                    setAttribute(i, true, true, localityGroup);
                    break;

                default:
                    break;

            }

            if (originalLocalityList.get(i).isSelected()) {

                /**
                 * a locality that is already selected is only marked as group member,
                 * otherwise it is added to the selected localities
                 */

                if (!selectedLocalities.contains(originalLocalityList.get(i)) || (originalLocalityList.get(i).isGroupMember())) {

                    // An already picked member is only re-flagged as a group member. A new one is
                    // appended and gets its chip in the rebuild below.
                    if (selectedLocalities.contains(originalLocalityList.get(i))) {
                        int index = selectedLocalities.indexOf(originalLocalityList.get(i));
                        selectedLocalities.get(index).setIsGroupMamber(true);
                    } else {
                        selectedLocalities.add(originalLocalityList.get(i));
                    }
                }
            }

        }
        localityAdapter.selectGroup(originalLocalityList);
        selectGroupLocality();
    }


    /**
     * Here Bandra Santacruz East West members are marked selected in the original localities
     * and added in selected Localities, then the adapter and the text views showing selected localities are updated.
     * <p>
     * The localityGroup value is stored on each member so the group can be reset later.
     */
    private void SelectBandraSantacruzEastWest(LocalityGroup localityGroup) {
        // Ten ids: the five of BANDRA_SANTACRUZ_WEST plus five more, so turning this group off
        // after BANDRA_SANTACRUZ_WEST keeps those five picked.
        for (int i = 0; i < originalLocalityList.size(); i++) {
            switch (Integer.valueOf(originalLocalityList.get(i).getId())) {
                case 22:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 221:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7841:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 290:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 250:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 249:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 130:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 129:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 20:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 21:
                    setAttribute(i, true, true, localityGroup);
                    break;

                default:
                    break;

            }

            if (originalLocalityList.get(i).isSelected()) {

                /**
                 * a locality that is already selected is only marked as group member,
                 * otherwise it is added to the selected localities
                 */

                if (!selectedLocalities.contains(originalLocalityList.get(i)) || (originalLocalityList.get(i).isGroupMember())) {

                    // Same re-flag-or-append step as in the other group methods.
                    if (selectedLocalities.contains(originalLocalityList.get(i))) {
                        int index = selectedLocalities.indexOf(originalLocalityList.get(i));
                        selectedLocalities.get(index).setIsGroupMamber(true);
                    } else {
                        selectedLocalities.add(originalLocalityList.get(i));
                    }
                }
            }

        }
        // Refreshes the adapter rows before the chip strip is rebuilt.
        localityAdapter.selectGroup(originalLocalityList);

        selectGroupLocality();
    }


    /**
     * Here Bandra Juhu members are marked selected in the original localities
     * and added in selected Localities, then the adapter and the text views showing selected localities are updated.
     * <p>
     * The localityGroup value is stored on each member so the group can be reset later.
     */
    private void SelectBAndraJuhu(LocalityGroup localityGroup) {
        // Seven ids: the five of BANDRA_SANTACRUZ_WEST plus two more.
        for (int i = 0; i < originalLocalityList.size(); i++) {
            switch (Integer.valueOf(originalLocalityList.get(i).getId())) {
                case 130:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 21:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 221:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 7841:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 250:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 307:
                    setAttribute(i, true, true, localityGroup);
                    break;
                case 103:
                    setAttribute(i, true, true, localityGroup);
                    break;

                default:
                    break;

            }

            if (originalLocalityList.get(i).isSelected()) {

                /**
                 * a locality that is already selected is only marked as group member,
                 * otherwise it is added to the selected localities
                 */

                if (!selectedLocalities.contains(originalLocalityList.get(i)) || (originalLocalityList.get(i).isGroupMember())) {

                    // Same re-flag-or-append step; the chip comes from the rebuild after the loop.
                    if (selectedLocalities.contains(originalLocalityList.get(i))) {
                        int index = selectedLocalities.indexOf(originalLocalityList.get(i));
                        selectedLocalities.get(index).setIsGroupMamber(true);
                    } else {
                        selectedLocalities.add(originalLocalityList.get(i));
                    }
                }
            }

        }
        localityAdapter.selectGroup(originalLocalityList);
        selectGroupLocality();
    }


    /**
     * here set boolean attribute of selected and goupMember and add localitygroup value to original
     * localities
     *
     * @param index
     * @param isSelect
     * @param isGroupMember
     * @param localityGroup
     */
    private void setAttribute(int index, boolean isSelect, boolean isGroupMember, LocalityGroup localityGroup) {
        // getGroups() collects one entry per group that selected this locality. Each call
        // appends one, and resetGroup deselects the locality only when a single entry is left.
        originalLocalityList.get(index).setIsSelected(isSelect);
        // Every caller passes true for both flags. index must be a valid position in
        // originalLocalityList.
        originalLocalityList.get(index).setIsGroupMamber(isGroupMember);
        originalLocalityList.get(index).getGroups().add(localityGroup);
    }

    private void getLocalities() {
        // The request is sent only when connectivity is reported.
        if (ConnectivityHelper.isConnected()) {
            // Without a selected city or city id, no request is sent and no dialog is shown.
            if (DataCache.getSelectedCity() == null || DataCache.getSelectedCity().getId() == null) {
                return;
            }
            // A non-empty PostProperty.paramCityId overrides the selected city's id for the
            // request.
            String cityID = PostProperty.paramCityId;
            if (cityID.length() == 0) {
                cityID = DataCache.getSelectedCity().getId();
            }

            // The dialog is dismissed in both callbacks, and in onDestroy if it is still showing.
            pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_loading, true);
            pDialog.show();
            mApp.getAPIHelper().getDsLocalitiesByCity(cityID, new APIHelper.OnRequestComplete<ArrayList<Locality>>() {
                @Override
                public void onSuccess(ArrayList<Locality> localities) {
                    // So that the list item checks keep
                    // list item selection same while activity gets recreated
                    if (DataCache.selectedLocalities != null) {
                        for (int i = 0; i < localities.size(); i++) {
                            for (int j = 0; j < DataCache.selectedLocalities.size(); j++) {
                                // A cached locality counts as a match only when both id and title
                                // agree, ignoring case. Matches are flagged, keep their groups so
                                // that resetGroup finds them, and are given chips before the
                                // adapter exists, so the list opens with them checked.
                                if (DataCache.selectedLocalities.get(j).getId()
                                        .equalsIgnoreCase(localities.get(i).getId()) && DataCache
                                        .selectedLocalities.get(j).getTitle()
                                        .equalsIgnoreCase(localities.get(i).getTitle())) {
                                    localities.get(i).setIsSelected(true);
                                    localities.get(i).setIsGroupMamber(DataCache.selectedLocalities.get(j).isGroupMember());
                                    // The cached group entries are appended, so resetGroup can
                                    // later remove them one group at a time.
                                    localities.get(i).getGroups().addAll(DataCache.selectedLocalities.get(j).getGroups());
                                    selectLocality(localities.get(i));
                                }
                            }
                        }
                    }
                    // The dialog is dismissed only after the cached picks have been matched and
                    // given chips.
                    pDialog.dismiss();
                    // The adapter is built from the same list object that is then stored as
                    // originalLocalityList.
                    localityAdapter = new LocalityAdapter(
                            mActivity, localities, new LocalityAdapter.OnLocalityClick() {
                        @Override
                        public void onSelectLocality(Locality locality) {
                            // A chip stored under the title means the locality is picked, so the
                            // click removes it; otherwise it is added. removeLocality only updates
                            // the chip, selectedLocalities and viewsMap, not the locality's group
                            // entries.
                            if (viewsMap.get(locality.getTitle()) != null) {
                                removeLocality(locality);
                            } else {
                                selectLocality(locality);
                            }
                            // Single-pick mode: DataCache receives a one-element list holding the
                            // clicked locality, the cached buildings are cleared and the screen
                            // closes, without going through cacheSelectedLocalities.
                            if (parent_call == 1) {
                                List<Locality> dummy = new ArrayList<>();
                                dummy.add(locality);
                                DataCache.setSelectedLocalities(dummy);
                                DataCache.setSelectedBuildings(null);
                                finish();
                            }

                        }
                    });
                    // originalLocalityList is set after the adapter, and group toggles start
                    // working only once it is non-null.
                    lvLocality.setAdapter(localityAdapter);
                    originalLocalityList = localities;
                }

                @Override
                public void onFailure(APIResponse.Error error) {
                    // On failure the screen closes after a toast with the error message.
                    pDialog.dismiss();
                    mApp.showToast(error.getMessage());
                    finish();
                }
            });
        } else {
            // Offline, only a snackbar is shown. No request is sent, the adapter and
            // originalLocalityList stay null, and the search box and toggles do nothing.
            mApp.showSnackBar(getWindow().getDecorView().getRootView(), R.string.error_internet);
        }
    }

    private void selectLocality(Locality locality) {
        // Inflates a chip whose root must be a TextView for the cast below, tags it with the
        // locality and adds it at the end of the strip.
        View item = getLayoutInflater().inflate(
                R.layout.item_selected_city, vgSelectedLocalityContainer, false);
        item.setTag(locality);
        ((TextView) item).setText(locality.getTitle());
        vgSelectedLocalityContainer.addView(item);
        // The list and the map are updated together, so the list click handler and removeLocality
        // can find the chip by title.
        selectedLocalities.add(locality);
        viewsMap.put(locality.getTitle(), item);

        // Scroll to the end once the newly added view has been laid out.
        horizontalScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100);
    }

    private void removeLocality(Locality locality) {
        // Looks the chip up by title, so it removes whichever chip was last stored under that
        // title.
        vgSelectedLocalityContainer.removeView(viewsMap.get(locality.getTitle()));
        // List.remove uses equals, the same test that contains uses in the group methods.
        selectedLocalities.remove(locality);
        viewsMap.remove(locality.getTitle());
    }


    private void selectGroupLocality() {
        // Rebuilds the strip from nothing: every chip is removed, then one chip is added per
        // selectedLocalities entry in list order. Each title's viewsMap entry is replaced with the
        // new view.
        vgSelectedLocalityContainer.removeAllViews();
        for (int i = 0; i < selectedLocalities.size(); i++) {
            View item = getLayoutInflater().inflate(
                    R.layout.item_selected_city, vgSelectedLocalityContainer, false);
            item.setTag(selectedLocalities.get(i));
            ((TextView) item).setText(selectedLocalities.get(i).getTitle());
            vgSelectedLocalityContainer.addView(item);
            viewsMap.put(selectedLocalities.get(i).getTitle(), item);
        }
        // Scroll to the end once the newly added views have been laid out.
        horizontalScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100);

    }


    public void cacheSelectedLocalities() {

        // Passes selectedLocalities to DataCache and clears the cached buildings. Both toolbar
        // actions call this before finishing.
        DataCache.setSelectedLocalities(selectedLocalities);
        DataCache.setSelectedBuildings(null);
    }


    private void setGroupViewVisiblityTrue() {
        // Shows the three toggles and divider. localityDivider, which setGroupText hides, is not
        // changed here.
        vgGroupOne.setVisibility(View.VISIBLE);
        vgGroupTwo.setVisibility(View.VISIBLE);
        vgGroupThree.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);

    }

    private void setGroupViewVisiblityFalse() {
        // Hides the toggles and divider when the search box gains focus.
        vgGroupOne.setVisibility(View.GONE);
        vgGroupTwo.setVisibility(View.GONE);
        vgGroupThree.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the done item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_action_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Group keys stored in each locality's getGroups() and switched on in onClickGroupButton. The
     * first three serve cities 147 and 150, the last three every other city.
     */
    public enum LocalityGroup {
        GOLDEN_TRIANGLE,
        COLABA_TO_CHOWPATTY,
        COLABA_TO_HAJI_ALI,
        BANDRA_SANTACRUZ_EAST_WEST,
        BANDRA_SANTACRUZ_WEST,
        BANDRA_JUHU

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

// back button on actionbar

            case android.R.id.home:
                // Up and done behave the same way: the current picks are cached, then the screen
                // finishes.
                cacheSelectedLocalities();
                finish();
                return true;

// Done action

            case R.id.action_done:
                cacheSelectedLocalities();
                finish();
                return true;
            default:
                // Any other item goes to the default handling.
                return super.onOptionsItemSelected(item);
        }

    }


    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed, for example while loading, is
        // dismissed so its window is not leaked.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        super.onDestroy();
        // Removes the bus subscription made at the end of onCreate.
        mApp.getEventBus().unregister(mActivity);
    }

    /**
     * when the keyboard goes down it is hidden and, if the search edittext is empty,
     * cluster members are shown again; for projects and city 147 the screen goes back instead
     *
     * @param keyBoardDown
     */
    public void onEvent(KeyBoardDown keyBoardDown) {
        // Projects close the screen on any KeyBoardDown event, whatever its keyboard flag says.
        if (!isProject) {
            // City 147 is handled like a project. A null cityId takes the normal path, and
            // checking for null first keeps the Long from being unboxed while null.
            if (cityId == null || cityId != 147) {
                String editText = etSearch.getText().toString();
                // Only a keyboard-down event with an empty search box brings the toggles back. On
                // this path the keyboard is hidden in every case.
                if (keyBoardDown.isKeyboardDown()) {
                    if (TextUtils.isEmpty(editText)) {
                        setGroupViewVisiblityTrue();
                        // Turning focusable off takes focus away from the box, and
                        // focusable-in-touch-mode makes it focusable again. The next tap focuses
                        // it, and onFousChange hides the toggles once more.
                        etSearch.setFocusable(false);
                        etSearch.setFocusableInTouchMode(true);
                    }
                }
                CommonUtils.hideKeyboard(mActivity, etSearch);
            } else {
                // This path does not call cacheSelectedLocalities, unlike the toolbar actions.
                onBackPressed();
            }
        } else {
            onBackPressed();
        }

    }
}
