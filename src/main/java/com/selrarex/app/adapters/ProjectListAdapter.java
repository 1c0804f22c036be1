/*
 * Binds a paged list of real-estate projects to list rows, shows "Ask" in place of missing fields,
 * and handles the row buttons for sharing, saving contacts, reporting, calling, shortlisting and
 * registering. The hosting screen supplies data through the constructor and addProjects, and
 * receives callbacks through OnItemClick. When the last loaded row is drawn, getView asks
 * OnItemClick for the next page. The host must then report back through updatePageView and
 * setPageLoadExecuting. Free users get locked rows that only lead to sign-up, while other users
 * get clickable buttons whose row position is stored in each view's tag.
 */
package com.selrarex.app.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.activities.sign_up.RegisterProfileActivity;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.db.DBHelper;
import com.selrarex.app.dtos.Project;
import com.selrarex.app.dtos.ProjectAgent;
import com.selrarex.app.dtos.ReraForm;
import com.selrarex.app.dtos.UserDTO;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.ConnectivityHelper;
import com.selrarex.app.helpers.MixPanelHelper;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.Logger;
import com.selrarex.app.views.TypefacedTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Rows use a ViewHolder kept in each row view's tag, and clicks resolve their project through
 * getItem(position), so positions stay valid only while the projects list is not reordered between
 * binding and clicking.
 */
public class ProjectListAdapter extends BaseAdapter {

    /**
     * Captured once in the constructor; the "Ask" listeners read this copy, while most other paths
     * re-read the user from preferences on each call.
     */
    UserDTO userDTO;
    /**
     * One shared listener instance, attached to the locked sign-up views of every free-user row.
     */
    private SignUpListener mSignUpListener;
    private App app;
    private Activity activity;
    /**
     * Backing list; addProjects appends to it in place, so the caller's list object grows as well
     * when it is the one passed to the constructor.
     */
    private List<Project> projects;
    /**
     * Host callback; getView and the row click handler call it, some paths without a null check,
     * so the adapter expects a non-null instance.
     */
    private OnItemClick onItemClick;
    /**
     * Server-side total used by getView to decide whether more pages remain; a row count equal to
     * or above it stops paging.
     */
    private int totalProjectsFound;
    private LayoutInflater layoutInflater;
    /**
     * One popup for the whole list; each ellipsis click re-anchors it and replaces its item
     * listener before showing it.
     */
    private ListPopupWindow popupWindow;
    /**
     * Menu entries come from a string-array resource, and the click handler in ViewHolder maps
     * their indices 0 to 3 to share and SMS actions.
     */
    private ArrayAdapter<CharSequence> typeAdapter;
    /**
     * Holds whichever holder getView bound most recently; getView reassigns it before each use.
     */
    private ViewHolder viewHolder = null;
    /**
     * Project ids that the local database marks as shortlisted, recomputed by the constructor and
     * addProjects and read by getView to set each Project's shortlist flag.
     */
    private ArrayList<String> shortListedId;
    /**
     * Position of the row whose save-contact tap was stopped for lack of READ_CONTACTS;
     * saveContact reads it afterwards.
     */
    private int permissionRequiredProjectIndex;
    /**
     * Last page number the host confirmed through updatePageView; getView skips a request for a
     * page equal to it.
     */
    private int loadedPageNo;
    /**
     * Page index getView derived from the current row count at its latest lazy-load check.
     */
    private int currentPageNo;
    /**
     * Set by getView when it requests a page, and cleared only by the host through
     * setPageLoadExecuting, which blocks duplicate requests while one is in flight.
     */
    private boolean isPageLoadExecuting;

    /**
     * Builds the popup and its adapter eagerly, reads the shortlist from the database for the
     * initial projects and caches the current user, so it must run on a live Activity whose
     * Application is an App.
     */
    public ProjectListAdapter(Activity activity, List<Project> projects, int totalProjectsFound, OnItemClick onItemClick) {

        this.activity = activity;
        this.app = (App) activity.getApplication();
        this.projects = projects;
        this.totalProjectsFound = totalProjectsFound;
        this.mSignUpListener = new SignUpListener();
        this.onItemClick = onItemClick;
        this.layoutInflater = activity.getLayoutInflater();
        this.popupWindow = new ListPopupWindow(activity);
        // The popup rows are inflated with item_spinner_textview, and their labels come from
        // popup_items_project.
        this.typeAdapter = ArrayAdapter.createFromResource(activity, R.array.popup_items_project, R.layout.item_spinner_textview);
        this.currentPageNo = 0;
        // Database lookup on the calling thread for the first batch; addProjects repeats it over
        // the full list.
        this.shortListedId = DBHelper.init(activity).getShortListedIdForProjects(projects);
        // Cached user used by the "Ask" click paths and the ellipsis/report text builders.
        this.userDTO = app.getPreferences().getUser();
    }

    /**
     * Appends a page of results, creating the backing list if there was none, then refreshes the
     * shortlist from the database for every project now held and redraws.
     */
    public void addProjects(List<Project> projects) {

        if (this.projects == null)
            this.projects = new ArrayList<>();
        this.projects.addAll(projects);
        // Queries with the whole accumulated list rather than only the new page, so ids from
        // earlier pages remain in shortListedId.
        this.shortListedId = DBHelper.init(activity).getShortListedIdForProjects(this.projects);
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself (null when none), not a copy, so callers that change it also
     * change the adapter's data.
     */
    public List<Project> getProjectList() {
        return (projects != null ? projects : null);
    }

    /**
     * Drops one id from the cached shortlist; getView only sets Project flags to true from this
     * list, so the flag on a Project already marked stays as it is.
     */
    public void removeShortlistedDbCached(String projectId) {

        if (shortListedId != null && shortListedId.size() > 0) {
            for (String id : shortListedId) {
                if (id.equals(projectId)) {
                    // Removing inside a for-each is only tolerated because of the immediate break;
                    // continuing the loop would make the iterator throw
                    // ConcurrentModificationException.
                    shortListedId.remove(id);
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        // Zero rows when no list was ever given, so the list view draws nothing instead of
        // failing.
        return (projects != null ? projects.size() : 0);
    }

    @Override
    public Project getItem(int position) {
        return projects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across inserts.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //Implement lazy loading mechanism
        if (projects.size() < totalProjectsFound) {
            // Fires only when the very last loaded row is drawn and the list is still shorter than
            // totalProjectsFound.
            if (position == projects.size() - 1) {
                if (!isPageLoadExecuting) {
                    // Assumes ten projects per page, e.g. 20 loaded rows give page 2 and 25 give
                    // page 2 as well, so a short page does not advance the number.
                    currentPageNo = projects.size() / 10;
                    // Skips the request when that page is already recorded as loaded, e.g. after a
                    // short final page left the count unchanged.
                    if (this.loadedPageNo != currentPageNo) {
                        // Set before the callback so that a redraw of the same last row while the
                        // load runs does not request the page again.
                        isPageLoadExecuting = true;
                        onItemClick.getProjectsByPage(currentPageNo);
                    }
                }
            }
        }

        // Standard view recycling: inflate and attach a holder only for fresh rows, otherwise
        // reuse the holder stored in the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_project_new, parent, false);
            // The holder constructor also registers itself as click listener on the row buttons,
            // so recycled rows keep those listeners.
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        /**
         * Set project title
         */
        viewHolder.tvTitle.setText(getItem(position).getProjectName());
        // The same project name goes to both tvTitle and txtTitle; free-user rows hide tvTitle and
        // show tvDemoTitle instead.
        viewHolder.txtTitle.setText(getItem(position).getProjectName());
        viewHolder.txtDesc.setText(getItem(position).getDescription());
        // A null developer shows as "By null", because string concatenation turns null into that
        // text.
        viewHolder.txtDevelopedby.setText("By " + getItem(position).getDeveloper());

        // Property type 1 picks the home/BHK icons; every other value, including 0, picks the
        // building/desk icons.
        if (1 == getItem(position).getPropertyType()) {
            viewHolder.ivProjectType.setImageResource(R.drawable.ic_project_home);
            viewHolder.ivTotalRoom.setImageResource(R.drawable.ic_project_bhk);
        } else {
            viewHolder.ivProjectType.setImageResource(R.drawable.ic_project_building);
            viewHolder.ivTotalRoom.setImageResource(R.drawable.ic_project_desk);
        }
        String possesion = "";
        // Builds two comma-joined strings from the RERA entries: all titles, and the formatted
        // possession dates that are present and not "0000-00-00". For titles P1, P2, P3 where only
        // P2 has the zero date, rera becomes "P1, P2, P3" and possession holds the formatted dates
        // of P1 and P3.
        if (getItem(position).getRera_numbers() != null && getItem(position).getRera_numbers().size() > 0) {
            String rera = "";
            for (ReraForm form : getItem(position).getRera_numbers()) {
                if (rera.isEmpty()) {
                    rera = rera + form.getTitle();
                } else {
                    rera = rera + ", " + form.getTitle();
                }
                // The first branch adds the first valid date without a separator; the second adds
                // each later one with ", ", which keeps the list free of a leading comma even when
                // earlier forms had no date.
                if (possesion.isEmpty() && form.getPossession_date() != null && !form.getPossession_date().isEmpty() && !form.getPossession_date().equalsIgnoreCase("0000-00-00")) {
                    possesion += CommonUtils.getSimpleStringForReraDates(form.getPossession_date());
                } else if (form.getPossession_date() != null && !form.getPossession_date().isEmpty() && !form.getPossession_date().equalsIgnoreCase("0000-00-00")) {
                    possesion += ", " + CommonUtils.getSimpleStringForReraDates(form.getPossession_date());
                }
            }
            // Restores the colour captured when the holder was built, because a recycled row may
            // still carry the blue "Ask" colour from another project.
            viewHolder.rera_textview.setText("ID : " + rera);
            // Recycled rows keep any "Ask" click listener they had before; that listener acts only
            // while the text still reads "Ask", so the "ID :" text set here makes it inert.
            viewHolder.rera_textview.setTextColor(viewHolder.reraDefaultColors);
        } else {
            // No RERA entries: the field becomes a tap target that asks the developer directly,
            // without the free-user check used by the other "Ask" fields.
            viewHolder.rera_textview.setText("Ask");
            viewHolder.rera_textview.setTextColor(activity.getResources().getColor(R.color.text_blue));
            // The position is captured by the closure, so the listener targets the project bound
            // at this moment even if the view is later recycled with new text.
            viewHolder.rera_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time because the text changes to "Asked" after a successful
                    // request, which stops repeat sends from the same label.
                    if (((TextView) v).getText().toString().equalsIgnoreCase("Ask")) {
                        sendSmsToDeveloper(activity, getItem(position), (TypefacedTextView) v, false);
                    }
                }
            });
        }
        // The project label appears only when no possession date could be found.
        if (possesion.isEmpty()) {
            viewHolder.project_label.setVisibility(View.VISIBLE);
        } else {
            viewHolder.project_label.setVisibility(View.GONE);
        }
        /**
         * Updating the ui elements
         */
        if (!possesion.isEmpty()) {
            viewHolder.tvDate.setText(possesion);
            viewHolder.tvDate.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            viewHolder.tvDate.setText("Ask");
            viewHolder.tvDate.setTextColor(activity.getResources().getColor(R.color.text_blue));
            // Unlike the RERA "Ask", this path routes free users to sign-up and logs the tap with
            // MixPanelHelper before sending.
            viewHolder.tvDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((TextView) v).getText().toString().equalsIgnoreCase("Ask")) {
                        // Uses the userDTO cached in the constructor, so a change of plan after
                        // the adapter was built is not seen here.
                        if (!userDTO.isFreeUser()) {
                            MixPanelHelper.setProjectAskMixPanelData("Ask button clicked", getItem(position).getProjectName(), getItem(position).getId(), getItem(position).getCustomerName(), "Possession Date", userDTO.getName());
                            sendSmsToDeveloper(activity, getItem(position), (TypefacedTextView) v, true);
                        } else
                            onItemClick.onSignUpClicked();
                    }
                }
            });

        }
        // Each call either shows the value in dark grey or turns the field into an "Ask" button
        // tagged with the field name for tracking.
        showAskOrRealText(getItem(position), activity, getItem(position).getPrice(), viewHolder.tvPrice, false, "Price range");
        showAskOrRealText(getItem(position), activity, getItem(position).getSuperArea(), viewHolder.tvArea, false, "Area range");
        showAskOrRealText(getItem(position), activity, getItem(position).getTotalRoom(), viewHolder.tvTotalRoom, false, "Total rooms");
        showAskOrRealText(getItem(position), activity, getItem(position).getSalesRepresentative(), viewHolder.tvOwnerName, false, "Sales representative");
        Calendar calendar = Calendar.getInstance();
        // Parses the last-updated timestamp with the "yyyy-MM-dd HH:mm:ss" pattern into a Calendar
        // for the age calculation below.
        calendar.setTime(CommonUtils.getDateFromString("yyyy-MM-dd HH:mm:ss", getItem(position).getLastUpdated()));
        Calendar now = Calendar.getInstance();
        long diffInMillis = now.getTimeInMillis() - calendar.getTimeInMillis();
        long diffInSeconds = diffInMillis / 1000;
        long diffInMinutes = diffInSeconds / 60;
        long diffInHours = diffInMinutes / 60;
        // Integer division truncates at each step, e.g. 47 hours gives 1 day, and anything under
        // 24 hours shows "0 days ago".
        long diffInDays = diffInHours / 24;
        String doe = diffInDays + " days ago";
        viewHolder.tvDOE.setText(doe);

        // The dial icon is hidden only when the sales number is null; an empty string still shows
        // it.
        viewHolder.ivDial.setVisibility(getItem(position).getSales_rep_mobile() != null ? View.VISIBLE : View.GONE);

        // A null image list and an empty one both hide the picture; otherwise only the first URL
        // is loaded, with Picasso showing a placeholder while loading and a fallback image on
        // error.
        if (getItem(position).getImages() != null) {
            if (getItem(position).getImages().size() == 0) {
                viewHolder.ivPropertyImage.setVisibility(View.GONE);
            } else {
                viewHolder.ivPropertyImage.setVisibility(View.VISIBLE);
                //Load project image
                Picasso.with(activity)
                        .load(getItem(position).getImages().get(0))
                        .placeholder(R.drawable.image_loading)
                        .error(R.drawable.noimage)
                        .into(viewHolder.ivPropertyImage);
            }
        } else
            viewHolder.ivPropertyImage.setVisibility(View.GONE);

        // The availability must be a numeric string; parseFloat throws NumberFormatException for
        // text and NullPointerException for null.
        float percent = Float.parseFloat(getItem(position).getTotal_availability());
        int Total = Math.round(percent);
        // Rounds to the nearest whole percent, e.g. "0.4" becomes 0 and hides the bar and label,
        // while "49.6" shows "50% Availability".
        if (Total != 0) {
            viewHolder.booked_percentage.setVisibility(View.VISIBLE);
            viewHolder.list_progress.setVisibility(View.VISIBLE);
            viewHolder.booked_percentage.setText(Total + "% Availability");
            viewHolder.list_progress.setProgress(Total);
        } else {
            viewHolder.booked_percentage.setVisibility(View.GONE);
            viewHolder.list_progress.setVisibility(View.GONE);
        }


        // A local App and user fetched fresh from preferences shadow the fields for the
        // registration check below.
        App app = (App) this.activity.getApplication();
        UserDTO user = app.getPreferences().getUser();
        List<ProjectAgent> agents = getItem(position).getBuilding_agents();
        // Starts as "no", which selects the "Register Now" branch unless an agent entry matching
        // the user's RERA id says otherwise.
        String status = "no";
        if (agents != null) {
            for (ProjectAgent agent : agents) {
                // Users without a RERA id never match any agent, so they always see "Register
                // Now".
                if (user.getReraId() != null) {
                    if (user.getReraId().equals(agent.getReraNo())) {
                        String agentStatus = agent.getStatus();
                        // A matching agent with a null status counts as registered; any status
                        // other than "registered" or "request_sent" leaves the loop running to
                        // look for another match.
                        if (agentStatus == null || agentStatus.equalsIgnoreCase("registered")) {
                            status = "registered";
                            break;
                        } else if (agentStatus.equalsIgnoreCase("request_sent")) {
                            status = "request_sent";
                            break;
                        }
                    }
                }
            }
        }
        // The registered and request-sent branches put back the text size and typeface captured in
        // the holder, undoing the 16sp default typeface a recycled "Register Now" row may carry.
        if (status.equalsIgnoreCase("registered")) {
            viewHolder.tvRegistered.setText("Registered to Market");
            viewHolder.tvRegistered.setTextColor(viewHolder.registeredDefaultColors);
            // getTextSize returns pixels, so the size is restored in COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            viewHolder.tvRegistered.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.registeredDefaultTextSize);
            viewHolder.tvRegistered.setTypeface(viewHolder.registeredDefaultTypeface);
        } else if (status.equalsIgnoreCase("request_sent")) {
            viewHolder.tvRegistered.setText("Request sent to developer");
            viewHolder.tvRegistered.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.registeredDefaultTextSize);
            viewHolder.tvRegistered.setTypeface(viewHolder.registeredDefaultTypeface);
            viewHolder.tvRegistered.setTextColor(activity.getResources().getColor(R.color.black));
        } else {
            // Local final copy so the anonymous listener can reference this row's view.
            final TextView tvRegistered = viewHolder.tvRegistered;
            // The one-argument setTextSize uses sp units, unlike the pixel restore in the other
            // branches.
            tvRegistered.setTextSize(16);
            tvRegistered.setText("Register Now");
            tvRegistered.setTextColor(activity.getResources().getColor(R.color.app_theme_color));
            tvRegistered.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After a successful request the label reads "Request sent to developer", so
                    // further taps on this view do nothing.
                    if (tvRegistered.getText().toString().equalsIgnoreCase("Register Now")) {
                        register_for_project(getItem(position), "request_sent", tvRegistered);
                    }
                }
            });
            tvRegistered.setTypeface(Typeface.DEFAULT);
        }

        // Paid users get a live row; the else branch locks every action behind sign-up.
        if (!app.getPreferences().getUser().isFreeUser()) {
            // In client view the owner section is hidden, so sales details are not shown.
            if (app.getPreferences().getIsClientView()) {
                viewHolder.vgOwner.setVisibility(View.GONE);
            } else {
                viewHolder.vgOwner.setVisibility(View.VISIBLE);
            }

            // Only ever sets the flag to true; a project already flagged stays starred even if its
            // id is absent from shortListedId.
            if (shortListedId != null && shortListedId.contains(getItem(position).getId()))
                getItem(position).setShortListed(true);

            if (getItem(position).isShortListed()) {
                viewHolder.ivShortlist.setImageResource(R.drawable.ic_star_filled);
            } else {
                viewHolder.ivShortlist.setImageResource(R.drawable.ic_project_star);
            }

            // The holder's click handler reads the row position back from these tags, so every
            // clickable view must be tagged here before it can be tapped.
            viewHolder.ivDial.setTag(position);
            viewHolder.ivShortlist.setTag(position);
            viewHolder.ivSaveContact.setTag(position);
            viewHolder.ivEllipsis.setTag(position);
            viewHolder.ivInfo.setTag(position);
            viewHolder.myLayerLayout.setTag(position);

            viewHolder.tvSignUpLock.setTag(position);
            // INVISIBLE rather than GONE keeps the layout space of the sign-up overlay.
            viewHolder.signUpLayout.setVisibility(View.INVISIBLE);

        } else {

            // Builds "(  " and then swaps its last character for the lock icon, followed by the
            // sign-up string and " )".
            SpannableStringBuilder textContent = new SpannableStringBuilder();
            textContent.append("( ").append(" ");
            // After "( " and " " the length is 3, so from = 2 and to = 3 cover exactly the final
            // space that the image replaces.
            int from = textContent.length() - 1;
            int to = textContent.length();
            // ALIGN_BASELINE places the lock icon on the text baseline.
            textContent.setSpan(new ImageSpan(activity, R.mipmap.ic_lock_disabled, ImageSpan.ALIGN_BASELINE), from, to, 0);
            textContent.append(" ");
            textContent.append(activity.getString(R.string.sign_up_to_unlock));
            textContent.append(" )");

            viewHolder.tvTitle.setVisibility(View.INVISIBLE);
            viewHolder.tvDemoTitle.setVisibility(View.VISIBLE);
            viewHolder.tvDemoTitle.setText(textContent);

            // Still tagged so that the more-details area, which has the holder as listener, can
            // open the project.
            viewHolder.myLayerLayout.setTag(position);

            // Marks these buttons as not clickable for free users.
            viewHolder.ivDial.setClickable(false);
            viewHolder.ivSaveContact.setClickable(false);
            viewHolder.ivEllipsis.setClickable(false);
            viewHolder.ivShortlist.setClickable(false);
            viewHolder.ivInfo.setClickable(false);
            viewHolder.tvSignUpLock.setVisibility(View.VISIBLE);
            viewHolder.signUpLayout.setVisibility(View.VISIBLE);
            viewHolder.rlLayerButtons.setClickable(true);

            // All three sign-up targets share one listener that forwards to onSignUpClicked.
            viewHolder.tvDemoTitle.setOnClickListener(mSignUpListener);
            viewHolder.rlLayerButtons.setOnClickListener(mSignUpListener);
            viewHolder.tvSignUpLock.setOnClickListener(mSignUpListener);
        }
        return convertView;
    }

    /**
     * Sends the user's profile to the server as a request for this project; when offline it does
     * nothing, with no message to the user.
     */
    public void register_for_project(final Project project, final String status, final TextView tvRegistered) {
        // Checked before anything else so no request is built without a connection.
        if (ConnectivityHelper.isConnected()) {
            UserDTO userDTO = app.getPreferences().getUser();
            String project_id = project.getId();
            String user_name = userDTO.getName();
            String rera_id = userDTO.getReraId();
            String company_name = userDTO.getCompanyName();
            String mobile_no = userDTO.getMobileNo();
            String email_id = userDTO.getEmail();
            // The status passed in is sent to the server and, on success, also recorded locally
            // through updateProjectAgentStatus.
            app.getAPIHelper().register_for_project(project_id, user_name, rera_id, company_name, mobile_no, email_id, status, new APIHelper.OnRequestComplete<String>() {
                @Override
                public void onSuccess(String response) {
                    // Updates the tapped view directly; updateProjectAgentStatus then redraws the
                    // list so rebinding reaches the same text from the new agent entry.
                    tvRegistered.setText("Request sent to developer");
                    tvRegistered.setTextColor(activity.getResources().getColor(R.color.black));
                    Toast.makeText(activity, "Request sent to developer.", Toast.LENGTH_LONG).show();
                    updateProjectAgentStatus(project, status);
                }

                @Override
                public void onFailure(APIResponse.Error error) {
                    Logger.error(error.getMessage());
                }
            });
        }
    }

    /**
     * Appends a new agent entry carrying the current user's RERA id and the given status, so
     * getView's agent scan finds a match on the next bind.
     */
    public void updateProjectAgentStatus(Project project, String status) {
        List<ProjectAgent> agents = project.getBuilding_agents();
        if (agents == null)
            agents = new ArrayList<>();
        UserDTO userDTO = app.getPreferences().getUser();
        // A fresh entry is added even if one for this user already exists; getView stops at the
        // first match, so an older entry earlier in the list wins.
        ProjectAgent agent = new ProjectAgent();
        agent.setStatus(status);
        agent.setReraNo(userDTO.getReraId());
        // When the project had no agent list, the new list created above is stored back on the
        // project by the next call.
        agents.add(agent);
        project.setBuilding_agents(agents);
        // Redraws so every visible row reflects the changed registration status.
        notifyDataSetChanged();
    }

    /**
     * Called by the host after a page arrives; getView compares against this value to skip a
     * request for the same page.
     */
    public void updatePageView(int pageNo) {

        loadedPageNo = pageNo;
    }

    /**
     * The host must clear this after each page load, success or failure, or getView never requests
     * another page.
     */
    public void setPageLoadExecuting(boolean isExecuting) {
        this.isPageLoadExecuting = isExecuting;
    }

    /**
     * Runs the save-contact flow for the row recorded in permissionRequiredProjectIndex: it logs
     * the event, then opens the contacts insert screen prefilled with the sales representative's
     * name, phone and email, or shows a snackbar if the number is already saved.
     */
    public void saveContact() {

        HashMap<String, Object> propertyContext = new HashMap<>();

        propertyContext.put("user_id", app.getPreferences().getUser().getUserId());
        // The index comes from a save-contact tap made while READ_CONTACTS was not granted; it is
        // not range-checked here.
        propertyContext.put("project_name", getItem(permissionRequiredProjectIndex).getProjectName());
        propertyContext.put("category", "category_contact");
        CommonUtils.sendCleverTapEvent(activity.getApplicationContext(), "evt_project_list_save_contact", propertyContext);

        // isContactExist is given the sales number, which is expected to be non-null, as the click
        // path checks before recording the index.
        if (!CommonUtils.isContactExist(activity,
                getItem(permissionRequiredProjectIndex).getSales_rep_mobile())) {
            Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            intent.putExtra(ContactsContract.Intents.Insert.NAME, getItem(permissionRequiredProjectIndex).getSalesRepresentative());
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, getItem(permissionRequiredProjectIndex).getSales_rep_mobile());
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, getItem(permissionRequiredProjectIndex).getSales_rep_email());
            activity.startActivity(intent);
        } else {
            // A number already in the address book gets a snackbar instead of a duplicate entry.
            app.showSnackBar(activity, R.string.error_contact_exists);
        }
    }

    /**
     * Shows the value when it is non-empty; otherwise turns the view into an "Ask" button that
     * paid users can tap to text the developer, while free users are sent to sign-up. The darkBlue
     * flag is passed through to sendSmsToRealtor to pick the final label colour.
     */
    public void showAskOrRealText(final Project project, final Context context, String content, final TextView textView, final boolean darkBlue, final String askedFor) {
        // Null and empty content are treated alike, both ending in "Ask".
        if (content != null && !content.isEmpty()) {
            textView.setText(content);
            textView.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        } else {
            textView.setText("Ask");
            textView.setTextColor(context.getResources().getColor(R.color.text_blue));
            // Set only in the "Ask" branch; a recycled view that now shows real content keeps any
            // older listener, and the text check below is what keeps it from firing.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the label at tap time so that "Asked" or real content never triggers a
                    // request.
                    if (textView.getText().toString().equalsIgnoreCase("Ask")) {
                        if (!userDTO.isFreeUser()) {
                            MixPanelHelper.setProjectAskMixPanelData("Ask button clicked", project.getProjectName(), project.getId(), project.getCustomerName(), askedFor, userDTO.getName());
                            sendSmsToDeveloper(context, project, (TypefacedTextView) textView, darkBlue);
                        } else
                            onItemClick.onSignUpClicked();
                    }
                }
            });
        }
    }

    /**
     * First step of a two-message chain: texts the project's sales number through the app's SMS
     * API, and on success calls sendSmsToRealtor to confirm to the user.
     */
    public void sendSmsToDeveloper(final Context context, final Project project, final TypefacedTextView contentTextView, final boolean darkBlue) {
        UserDTO userDTO = app.getPreferences().getUser();
        // A missing user ends the flow without any message or event.
        if (userDTO != null) {

            HashMap<String, Object> propertyContext = new HashMap<>();

            propertyContext.put("user_id", app.getPreferences().getUser().getUserId());
            propertyContext.put("project_name", project.getProjectName());
            propertyContext.put("category", "category_contact");
            CommonUtils.sendCleverTapEvent(activity.getApplicationContext(), "evt_project_list_ask", propertyContext);

            // Location text for the message, e.g. locality "North" and zone "East" give "North,
            // East".
            String zone = project.getLocality() + ", " + project.getZone();
            // Premium value 1 selects the premium message template; every other value uses the
            // standard template with the same arguments.
            String smsContent = (project.getPremium() == 1) ? CommonUtils.smsToPremiumDeveloperForInfo(project.getSalesRepresentative(), userDTO.getName(), userDTO.getMobileNo(), project.getProjectName(), zone) : CommonUtils.smsToDeveloperForInfo(project.getSalesRepresentative(), userDTO.getName(), userDTO.getMobileNo(), project.getProjectName(), zone);
            // The API checks an MD5 hash over the account fields, sender tag, full recipient
            // number and message, so any change to the number or text must also be made here in
            // the same order.
            String hashkey = CommonUtils.md5("sms-account@mail.example" + "YOUR_SMS_API_PASSWORD" + "YOUR_SMS_ACCOUNT_ID" + "APPSMS" + "91" + project.getSales_rep_mobile() + smsContent);
            // The recipient is the sales number with "91" prepended, and it must match the number
            // used in the hash above.
            app.getAPIHelper().sendSmsToDeveloper("sms-account@mail.example", "YOUR_SMS_ACCOUNT_ID", "91" + project.getSales_rep_mobile(), "APPSMS", hashkey, smsContent, new APIHelper.OnRequestComplete<String>() {
                @Override
                public void onSuccess(String status) {
                    // The label stays "Ask" until the follow-up message succeeds, which keeps the
                    // tap active if either step fails.
                    sendSmsToRealtor(context, project, contentTextView, darkBlue);
                }

                @Override
                public void onFailure(APIResponse.Error error) {
                    Logger.error(error.getMessage());
                    Toast.makeText(context, "Could not send request. Please try again.", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Second step of the chain: texts the current user a summary naming the project and sales
     * representative, then marks the tapped field "Asked".
     */
    public void sendSmsToRealtor(final Context context, final Project project, final TypefacedTextView contentTextView, final boolean darkBlue) {
        UserDTO userDTO = app.getPreferences().getUser();
        if (userDTO != null) {
            // The message names the user, the project and its sales representative.
            String smsContent = CommonUtils.smsToRealtor(userDTO.getName(), project.getProjectName(), project.getSalesRepresentative());
            // Same hash scheme as sendSmsToDeveloper, but over the user's own number.
            String hashkey = CommonUtils.md5("sms-account@mail.example" + "YOUR_SMS_API_PASSWORD" + "YOUR_SMS_ACCOUNT_ID" + "APPSMS" + "91" + userDTO.getMobileNo() + smsContent);
            app.getAPIHelper().sendSmsToDeveloper("sms-account@mail.example", "YOUR_SMS_ACCOUNT_ID", "91" + userDTO.getMobileNo(), "APPSMS", hashkey, smsContent, new APIHelper.OnRequestComplete<String>() {
                @Override
                public void onSuccess(String status) {
                    // Changing the text to "Asked" disables the "Ask" listener, whose guard
                    // compares the label text.
                    contentTextView.setText("Asked");
                    // darkBlue picks the darker blue; the calls in this class pass true for the
                    // possession date and false for the other fields.
                    if (darkBlue) {
                        contentTextView.setTextColor(context.getResources().getColor(R.color.text_blue));
                    } else
                        contentTextView.setTextColor(context.getResources().getColor(R.color.text_blue_light));
                    Toast.makeText(context, "Request sent to the developer.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(APIResponse.Error error) {
                    Logger.error(error.getMessage());
                    Toast.makeText(context, "Could not send request. Please try again.", Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    /**
     * Opens RegisterProfileActivity on top of the adapter's activity.
     */
    private void showSignUpActivity() {

        Intent intent = new Intent(activity, RegisterProfileActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Callbacks the host implements; the adapter relies on them for navigation, paging, permission
     * requests and server-side actions it does not perform itself.
     */
    public interface OnItemClick {

        /**
         * Receives the project whose dial icon was tapped.
         */
        void onCallAction(Project project);

        /**
         * Called after the adapter has already flipped the project's shortlist flag and star icon,
         * so the host sees the new state.
         */
        void onShortlistClicked(Project project);

        /**
         * Receives the adapter position of the tapped details area, not a Project.
         */
        void onItemClick(int position);

        /**
         * Must load the page and later call updatePageView and setPageLoadExecuting(false) to let
         * paging continue.
         */
        void getProjectsByPage(int pageNo);

        /**
         * Raised by free-user taps on locked rows and on "Ask" fields.
         */
        void onSignUpClicked();

        /**
         * The host should obtain READ_CONTACTS and then call saveContact, which uses the stored
         * row index.
         */
        void onContactPermissionRequired();

        /**
         * Also receives the share-style text summary of the project and the current user built by
         * the report click.
         */
        void onReportProject(Project project, String content);
    }

    /**
     * Forwards locked-row taps to the host when a callback is set; the adapter never opens sign-up
     * itself here.
     */
    private class SignUpListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (onItemClick != null) {
                onItemClick.onSignUpClicked();
            }
        }
    }

    /**
     * Caches a row's views and handles taps on the row's buttons, reading each view's tag to find
     * the project.
     */
    private class ViewHolder implements View.OnClickListener {
        final ImageView ivProjectType;
        final TextView tvTitle;
        final TextView tvDate;
        final TextView txtDesc;
        final TextView txtDevelopedby;
        final TextView txtTitle;
        final TextView rera_textview;
        final TextView tvTotalRoom;
        final TextView tvPrice;
        final TextView tvArea;
        final TextView tvOwnerName;

        final ImageView ivTotalRoom;
        final ImageView ivPropertyImage;
        final ImageView ivEllipsis;
        final ImageView ivDial;
        final ImageView ivShortlist;
        final ImageView ivInfo;
        final ImageView ivSaveContact;

        final TextView tvDemoTitle;
        final TextView tvSignUpLock;

        final LinearLayout rlLayerButtons;
        final LinearLayout myLayerLayout;
        final LinearLayout signUpLayout;
        final ViewGroup container;
        final ViewGroup vgOwner;
        final TextView tvDOE;
        final ProgressBar list_progress;
        final TextView booked_percentage;
        final TextView booked_text;
        final TextView project_label;

        final ImageView ivMarketing;
        final TextView tvRegistered;
        /**
         * Text colours captured from the layout before any binding, used by getView to undo the
         * blue "Ask" colour on recycled rows.
         */
        final ColorStateList reraDefaultColors;
        final ColorStateList registeredDefaultColors;
        /**
         * Size in pixels and typeface of tvRegistered as inflated, restored when a row leaves the
         * "Register Now" style.
         */
        final float registeredDefaultTextSize;
        final Typeface registeredDefaultTypeface;

        /**
         * Looks up every view by id and attaches itself as click listener to the action icons and
         * the details area; other views get listeners from getView.
         */
        public ViewHolder(View convertView) {
            this.tvTitle = ButterKnife.findById(convertView, R.id.upgrade_title_textview);
            this.project_label = ButterKnife.findById(convertView, R.id.project_label);
            this.tvDate = ButterKnife.findById(convertView, R.id.project_date);
            this.txtDesc = ButterKnife.findById(convertView, R.id.project_desc);
            this.txtDevelopedby = ButterKnife.findById(convertView, R.id.project_developed_by);
            this.rera_textview = ButterKnife.findById(convertView, R.id.rera_textview);
            this.txtTitle = ButterKnife.findById(convertView, R.id.project_title);
            this.tvTotalRoom = ButterKnife.findById(convertView, R.id.property_total_room_textview);
            this.tvPrice = ButterKnife.findById(convertView, R.id.price_textview);
            this.tvArea = ButterKnife.findById(convertView, R.id.square_feet_textview);
            this.tvOwnerName = ButterKnife.findById(convertView, R.id.owner_textview);

            this.ivProjectType = ButterKnife.findById(convertView, R.id.home_imageview);
            this.ivTotalRoom = ButterKnife.findById(convertView, R.id.property_total_room_imageview);
            this.ivPropertyImage = ButterKnife.findById(convertView, R.id.property_image);

            this.ivEllipsis = ButterKnife.findById(convertView, R.id.ellipsis_imageview);
            // Five icons and the details area share this one listener; onClick tells them apart by
            // view id.
            this.ivEllipsis.setOnClickListener(this);

            this.ivDial = ButterKnife.findById(convertView, R.id.call_imageview);
            this.ivDial.setOnClickListener(this);

            this.ivShortlist = ButterKnife.findById(convertView, R.id.shortlist_imageview);
            this.ivShortlist.setOnClickListener(this);

            this.ivInfo = ButterKnife.findById(convertView, R.id.report);
            this.ivInfo.setOnClickListener(this);

            this.ivSaveContact = ButterKnife.findById(convertView, R.id.save_imageview);
            this.ivSaveContact.setOnClickListener(this);

            this.tvDemoTitle = ButterKnife.findById(convertView, R.id.demo_property_name);
            this.tvSignUpLock = ButterKnife.findById(convertView, R.id.demo_sign_up_lock);

            this.rlLayerButtons = ButterKnife.findById(convertView, R.id.layer_seventh);
            this.myLayerLayout = ButterKnife.findById(convertView, R.id.my_layer_more_details);
            this.signUpLayout = ButterKnife.findById(convertView, R.id.sign_up_layout);

            this.myLayerLayout.setOnClickListener(this);
            this.container = ButterKnife.findById(convertView, R.id.container);

            this.vgOwner = ButterKnife.findById(convertView, R.id.layer_sixth);
            this.tvDOE = ButterKnife.findById(convertView, R.id.doe_textview);

            this.list_progress = ButterKnife.findById(convertView, R.id.list_progress);
            this.booked_percentage = ButterKnife.findById(convertView, R.id.booked_percentage);
            this.booked_text = ButterKnife.findById(convertView, R.id.booked_text);

            this.ivMarketing = ButterKnife.findById(convertView, R.id.marketing_icon);
            this.tvRegistered = ButterKnife.findById(convertView, R.id.registered_textview);
            // Read right after inflation so the values are the layout defaults rather than
            // anything getView sets later.
            this.reraDefaultColors = this.rera_textview.getTextColors();
            this.registeredDefaultColors = this.tvRegistered.getTextColors();
            this.registeredDefaultTextSize = this.tvRegistered.getTextSize();
            this.registeredDefaultTypeface = this.tvRegistered.getTypeface();
        }

        @Override
        public void onClick(View view) {
            // The tag is the row position set in getView; an untagged view would throw
            // NullPointerException on the unboxing cast.
            int position = (int) view.getTag();

            switch (view.getId()) {
                // Save contact: needs a sales number, then READ_CONTACTS, then a check that the
                // number is not already saved.
                case R.id.save_imageview:

                    // Without a sales number only a snackbar is shown.
                    if (getItem(position).getSales_rep_mobile() != null) {
                        // Without the permission the row index is stored and the host is asked to
                        // request it; saveContact resumes later from that index.
                        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)) {

                            if (onItemClick != null) {
                                // Stored before the callback so the host can call saveContact at
                                // once.
                                permissionRequiredProjectIndex = position;
                                onItemClick.onContactPermissionRequired();
                            }
                        } else if (!CommonUtils.isContactExist(activity, getItem(position).getSales_rep_mobile())) {
                            // The try covers devices with no app that handles the contacts insert
                            // intent.
                            try {

                                HashMap<String, Object> propertyContext = new HashMap<>();

                                propertyContext.put("user_id", app.getPreferences().getUser().getUserId());
                                propertyContext.put("project_name", getItem(position).getProjectName());
                                propertyContext.put("category", "category_contact");
                                CommonUtils.sendCleverTapEvent(activity.getApplicationContext(), "evt_project_list_save_contact", propertyContext);

                                Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                                intent.putExtra(ContactsContract.Intents.Insert.NAME, getItem(position).getSalesRepresentative());
                                intent.putExtra(ContactsContract.Intents.Insert.PHONE, getItem(position).getSales_rep_mobile());
                                intent.putExtra(ContactsContract.Intents.Insert.EMAIL, getItem(position).getSales_rep_email());
                                activity.startActivity(intent);

                            } catch (ActivityNotFoundException e) {
                                // ActivityNotFoundException means no app can handle the contacts
                                // insert intent.
                                app.showSnackBar(activity, R.string.error_contacts_app_not_found);
                            }
                        } else {
                            // This snackbar is anchored on the tapped view, while saveContact
                            // anchors it on the activity.
                            app.showSnackBar(view, R.string.error_contact_exists);
                        }
                    } else {
                        app.showSnackBar(view, R.string.error_contact_not_available);
                    }
                    break;

                // Opens the share/SMS popup anchored on the ellipsis icon; the listener is rebuilt
                // on every open so it captures this row's position.
                case R.id.ellipsis_imageview:
                    // findById on the clicked view itself returns that same ellipsis image, or
                    // null if the id belonged to another view.
                    ImageView menuView = ButterKnife.findById(view, R.id.ellipsis_imageview);
                    popupWindow.setAnchorView(menuView);
                    popupWindow.setAdapter(typeAdapter);
                    // The popup width comes from a dimension resource, converted to whole pixels
                    // by the cast.
                    int popupWidth = (int) activity.getResources().getDimension(R.dimen.pop_up_window_width);
                    popupWindow.setContentWidth(popupWidth);
                    // Modal, so taps outside close the popup instead of reaching the list.
                    popupWindow.setModal(true);
                    // Every menu choice first builds the full text summary below, even the entries
                    // that do not send it.
                    popupWindow.setOnItemClickListener(
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> a, View v, int which, long rowId) {

                                    // Builds the share text as chained "# " lines: name, "By"
                                    // developer, description, rooms, area, price, RERA ids, a
                                    // divider, then the user's company, name with phone, email and
                                    // RERA id, with "Ask" for missing values.
                                    String rera = "";
                                    String project_name = "# " + CommonUtils.returnAskIfEmptyOrNull(getItem(position).getProjectName());
                                    String developer = project_name + "\n# By " + CommonUtils.returnAskIfEmptyOrNull(getItem(position).getDeveloper());
                                    String desc = developer + "\n# " + CommonUtils.returnAskIfEmptyOrNull(getItem(position).getDescription());
                                    String total_rooms = desc + "\n# " + CommonUtils.returnAskIfEmptyOrNull(getItem(position).getTotalRoom());
                                    String area = total_rooms + "\n# " + CommonUtils.returnAskIfEmptyOrNull(getItem(position).getSuperArea());
                                    String price = area + "\n# " + CommonUtils.returnAskIfEmptyOrNull(getItem(position).getPrice());
                                    if (getItem(position).getRera_numbers() != null) {
                                        for (ReraForm form : getItem(position).getRera_numbers()) {
                                            if (rera.isEmpty()) {
                                                rera = rera + form.getTitle();
                                            } else {
                                                rera = rera + ", " + form.getTitle();
                                            }
                                        }
                                    }
                                    // When the project has no RERA entries this line reads "# Id :
                                    // " with nothing after it.
                                    String id = price + "\n# Id : " + rera;
                                    String line = id + "\n----------";
                                    String details_call = line + "\nFor details call : ";
                                    String company_name = "";
                                    if (userDTO.getCompanyName() != null && !userDTO.getCompanyName().isEmpty()) {
                                        company_name = details_call + "\n# " + userDTO.getCompanyName();
                                    } else {
                                        company_name = details_call + "\n# Ask";
                                    }
                                    // Name and phone are joined with " \n# ", so that line ends in
                                    // a trailing space.
                                    String name_user = company_name + "\n# " + CommonUtils.returnAskIfEmptyOrNull(userDTO.getName())
                                            + " \n# " + CommonUtils.returnAskIfEmptyOrNull(userDTO.getMobileNo());
                                    String email = "";
                                    if (userDTO.getEmail() != null && !userDTO.getEmail().isEmpty()) {
                                        email = name_user + "\n# " + userDTO.getEmail();
                                    } else {
                                        email = name_user + "\n# Ask";
                                    }
                                    String Rera_id = "";
                                    if (userDTO.getReraId() != null && !userDTO.getReraId().isEmpty()) {
                                        Rera_id = email + "\n# " + userDTO.getReraId();
                                    } else {
                                        Rera_id = email + "\n# Ask";
                                    }
                                    // The indices follow the order of popup_items_project: 0 and 3
                                    // use the messaging app, 1 and 2 the default SMS app.
                                    switch (which) {
                                        // WhatsApp
                                        case 3: {
                                            // Works with either of the two messaging package
                                            // names; the first one is preferred when both are
                                            // installed.
                                            if (CommonUtils.appInstalledOrNot("com.whatsapp",activity) ||
                                                    CommonUtils.appInstalledOrNot("com.whatsapp.w4b",activity)) {
                                                HashMap<String, Object> propertyContext = new HashMap<>();

                                                propertyContext.put("user_id", app.getPreferences().getUser().getUserId());
                                                propertyContext.put("project_name", getItem(position).getProjectName());
                                                propertyContext.put("category", "category_interaction");
                                                CommonUtils.sendCleverTapEvent(activity.getApplicationContext(), "evt_project_list_share_contact_whatsapp", propertyContext);

                                                Intent waIntent = new Intent();
                                                waIntent.setAction(Intent.ACTION_SEND);
                                                waIntent.putExtra(Intent.EXTRA_TEXT, " ");
                                                waIntent.setType("text/plain");
                                                // The intent is restricted to the installed package
                                                // so no chooser appears.
                                                if (CommonUtils.appInstalledOrNot("com.whatsapp",activity)){
                                                    waIntent.setPackage("com.whatsapp");
                                                }else{
                                                    waIntent.setPackage("com.whatsapp.w4b");
                                                }

                                                // This option sends a single space instead of the
                                                // summary, so the user types their own message.
                                                activity.startActivity(waIntent);
                                                popupWindow.dismiss();


                                                MixPanelHelper.setMenuActionMixPanelData(activity.getString(R.string.action_project_whats_app), getItem(position).getProjectName(), getItem(position).getProjectNumber());

                                                if (app.getPreferences().getUser().isSubRealtor())
                                                    AnalyticsHelper.setCategoryScreen(activity.getString(R.string.sub_realtor), getItem(position).getProjectName() + activity.getString(R.string.analytics_action_call));
                                                else
                                                    AnalyticsHelper.setCategoryScreen(activity.getString(R.string.realtor), getItem(position).getProjectName() + activity.getString(R.string.analytics_action_call));

                                            } else {
                                                // Without either package the popup closes and a
                                                // snackbar explains why.
                                                popupWindow.dismiss();
                                                app.showSnackBar(activity, R.string.error_whats_app_not_installed);
                                            }

                                            break;
                                        }
                                        //Share details through whatsapp
                                        case 0: {
                                            // Same package choice as index 3, but this entry sends
                                            // the full summary text.
                                            if (CommonUtils.appInstalledOrNot("com.whatsapp",activity)||
                                                    CommonUtils.appInstalledOrNot("com.whatsapp.w4b",activity)) {
                                                HashMap<String, Object> propertyContext = new HashMap<>();

                                                propertyContext.put("user_id", app.getPreferences().getUser().getUserId());
                                                propertyContext.put("project_name", getItem(position).getProjectName());
                                                propertyContext.put("category", "category_share");
                                                CommonUtils.sendCleverTapEvent(activity.getApplicationContext(), "evt_project_list_share_details_whatsapp", propertyContext);

                                                Intent waIntent = new Intent();
                                                waIntent.setAction(Intent.ACTION_SEND);
                                                // Rera_id holds the complete summary, because each
                                                // string above was built by appending to the one
                                                // before.
                                                waIntent.putExtra(Intent.EXTRA_TEXT, Rera_id);
                                                waIntent.setType("text/plain");
                                                if (CommonUtils.appInstalledOrNot("com.whatsapp",activity)){
                                                    waIntent.setPackage("com.whatsapp");
                                                }else{
                                                    waIntent.setPackage("com.whatsapp.w4b");
                                                }
                                                activity.startActivity(waIntent);

                                                popupWindow.dismiss();

                                                MixPanelHelper.setMenuActionMixPanelData(activity.getString(R.string.action_project_sent_as_whats_app), getItem(position).getProjectName(), getItem(position).getProjectNumber());
                                            } else {
                                                popupWindow.dismiss();
                                                app.showSnackBar(activity, R.string.error_whats_app_not_installed);
                                            }
                                            break;
                                        }
                                        //SMS
                                        case 1: {
                                            // Falls back to the substring "mms" when the platform
                                            // gives no default SMS app or runs below KitKat.
                                            String defaultSmsPackageName = null;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(activity);
                                            }
                                            // The fallback is matched as a substring against
                                            // package names of text senders below.
                                            if (defaultSmsPackageName == null) {
                                                defaultSmsPackageName = "mms";
                                            }
                                            Intent msg = new Intent(Intent.ACTION_SEND);
                                            msg.setType("text/plain");
                                            PackageManager pm = activity.getPackageManager();
                                            // Lists every activity that accepts a plain-text send,
                                            // then launches the first whose package contains the
                                            // chosen name.
                                            List<ResolveInfo> resInfo = pm.queryIntentActivities(msg, 0);
                                            for (ResolveInfo resolveInfo : resInfo) {
                                                String packageName = resolveInfo.activityInfo.packageName;
                                                // Substring matching can pick a different app whose
                                                // package name merely contains the default's name.
                                                if (packageName.contains(defaultSmsPackageName)) {

                                                    HashMap<String, Object> propertyContext = new HashMap<>();

                                                    propertyContext.put("user_id", app.getPreferences().getUser().getUserId());
                                                    propertyContext.put("project_name", getItem(position).getProjectName());
                                                    propertyContext.put("category", "category_share");
                                                    CommonUtils.sendCleverTapEvent(activity.getApplicationContext(), "evt_project_list_share_details_sms", propertyContext);

                                                    Intent intent = new Intent();
                                                    // Targets that exact activity so the share goes
                                                    // straight to it without a chooser.
                                                    intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                                                    intent.setAction(Intent.ACTION_SEND);
                                                    intent.putExtra(Intent.EXTRA_TEXT, Rera_id);
                                                    intent.setPackage(packageName);
                                                    intent.setType("text/plain");
                                                    activity.startActivity(intent);

                                                    MixPanelHelper.setMenuActionMixPanelData(activity.getString(R.string.action_project_sent_as_sms), getItem(position).getProjectName(), getItem(position).getProjectNumber());
                                                    // Stops after the first matching app; if none match,
                                                    // nothing is sent and the popup still closes below.
                                                    break;
                                                }
                                            }
                                            // Dismissed whether or not an SMS app was found.
                                            popupWindow.dismiss();

                                            break;
                                        }
                                        // Opens the default SMS app addressed to the sales number
                                        // with a blank body, using the same app lookup as index 1.
                                        case 2: {
                                            String defaultSmsPackageName = null;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(activity);
                                            }
                                            if (defaultSmsPackageName == null) {
                                                defaultSmsPackageName = "mms";
                                            }
                                            Intent msg = new Intent(Intent.ACTION_SEND);
                                            msg.setType("text/plain");
                                            PackageManager pm = activity.getPackageManager();
                                            List<ResolveInfo> resInfo = pm.queryIntentActivities(msg, 0);
                                            for (ResolveInfo resolveInfo : resInfo) {
                                                String packageName = resolveInfo.activityInfo.packageName;
                                                if (packageName.contains(defaultSmsPackageName)) {

                                                    HashMap<String, Object> propertyContext = new HashMap<>();

                                                    propertyContext.put("user_id", app.getPreferences().getUser().getUserId());
                                                    propertyContext.put("project_name", getItem(position).getProjectName());
                                                    propertyContext.put("category", "category_interaction");
                                                    CommonUtils.sendCleverTapEvent(activity.getApplicationContext(), "evt_project_list_share_contact_sms", propertyContext);

                                                    Intent intent = new Intent();
                                                    intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                                                    intent.setAction(Intent.ACTION_SEND);
                                                    intent.setPackage(packageName);
                                                    // setDataAndType replaces the type set earlier with
                                                    // the SMS directory type and adds the "smsto:" data.
                                                    intent.setDataAndType(Uri.parse("smsto:"), "vnd.android-dir/mms-sms");
                                                    // A null sales number is passed through unchanged as
                                                    // the address extra.
                                                    intent.putExtra("address", getItem(position).getSales_rep_mobile());
                                                    intent.putExtra("sms_body", " ");
                                                    activity.startActivity(intent);

                                                    MixPanelHelper.setMenuActionMixPanelData(activity.getString(R.string.action_project_sms), getItem(position).getProjectName(), getItem(position).getProjectNumber());

                                                    if (app.getPreferences().getUser().isSubRealtor())
                                                        AnalyticsHelper.setCategoryScreen(activity.getString(R.string.sub_realtor), getItem(position).getProjectName() + activity.getString(R.string.analytics_action_call));
                                                    else
                                                        AnalyticsHelper.setCategoryScreen(activity.getString(R.string.realtor), getItem(position).getProjectName() + activity.getString(R.string.analytics_action_call));
                                                    break;
                                                }
                                            }
                                            // Closes the popup whether or not a matching app was
                                            // launched.
                                            popupWindow.dismiss();
                                            break;
                                        }
                                        // Any other index just closes the popup.
                                        default:
                                            popupWindow.dismiss();
                                    }
                                }
                            });
                    popupWindow.show();
                    break;

                // Forwards the row position to the host with no null check on the callback.
                case R.id.my_layer_more_details:
                    onItemClick.onItemClick(position);
                    break;

                // Builds the same summary text as the share menu and hands it with the project to
                // the host, after logging the report event.
                case R.id.report:
                    if (onItemClick != null) {
                        String rera = "";
                        String project_name = "# " + CommonUtils.returnAskIfEmptyOrNull(getItem(position).getProjectName());
                        String developer = project_name + "\n# By " + CommonUtils.returnAskIfEmptyOrNull(getItem(position).getDeveloper());
                        String desc = developer + "\n# " + CommonUtils.returnAskIfEmptyOrNull(getItem(position).getDescription());
                        String total_rooms = desc + "\n# " + CommonUtils.returnAskIfEmptyOrNull(getItem(position).getTotalRoom());
                        String area = total_rooms + "\n# " + CommonUtils.returnAskIfEmptyOrNull(getItem(position).getSuperArea());
                        String price = area + "\n# " + CommonUtils.returnAskIfEmptyOrNull(getItem(position).getPrice());
                        if (getItem(position).getRera_numbers() != null) {
                            for (ReraForm form : getItem(position).getRera_numbers()) {
                                if (rera.isEmpty()) {
                                    rera = rera + form.getTitle();
                                } else {
                                    rera = rera + ", " + form.getTitle();
                                }
                            }
                        }
                        String id = price + "\n# Id : " + rera;
                        String line = id + "\n----------";
                        String details_call = line + "\nFor details call : ";
                        String company_name = "";
                        if (userDTO.getCompanyName() != null && !userDTO.getCompanyName().isEmpty()) {
                            company_name = details_call + "\n# " + userDTO.getCompanyName();
                        } else {
                            company_name = details_call + "\n# Ask";
                        }
                        String name_user = company_name + "\n# " + CommonUtils.returnAskIfEmptyOrNull(userDTO.getName())
                                + " \n# " + CommonUtils.returnAskIfEmptyOrNull(userDTO.getMobileNo());
                        String email = "";
                        if (userDTO.getEmail() != null && !userDTO.getEmail().isEmpty()) {
                            email = name_user + "\n# " + userDTO.getEmail();
                        } else {
                            email = name_user + "\n# Ask";
                        }
                        String Rera_id = "";
                        if (userDTO.getReraId() != null && !userDTO.getReraId().isEmpty()) {
                            Rera_id = email + "\n# " + userDTO.getReraId();
                        } else {
                            Rera_id = email + "\n# Ask";
                        }
                        HashMap<String, Object> propertyContext = new HashMap<>();

                        propertyContext.put("user_id", app.getPreferences().getUser().getUserId());
                        propertyContext.put("project_name", getItem(position).getProjectName());
                        propertyContext.put("category", "category_interaction");
                        CommonUtils.sendCleverTapEvent(activity.getApplicationContext(), "evt_project_list_report", propertyContext);

                        // The host receives the full summary as the report content.
                        onItemClick.onReportProject(getItem(position), Rera_id);

                    }
                    break;

                // Delegates calling to the host without checking that a sales number exists.
                case R.id.call_imageview:

                    onItemClick.onCallAction(getItem(position));
                    break;

                // Toggles the shortlist: the flag and star icon change locally first, then the
                // host is told, passing the project with its new state.
                case R.id.shortlist_imageview:
                    if (onItemClick != null) {
                        // Reads the Project's flag, which getView may have set from the database
                        // shortlist.
                        if (!getItem(position).isShortListed()) {
                            getItem(position).setShortListed(true);
                            ((ImageView) view).setImageResource(R.drawable.ic_star_filled);
                            // Both branches make the same call, and the host tells add from remove
                            // by the project's flag.
                            onItemClick.onShortlistClicked(getItem(position));
                        } else {
                            getItem(position).setShortListed(false);
                            ((ImageView) view).setImageResource(R.drawable.ic_project_star);
                            onItemClick.onShortlistClicked(getItem(position));
                        }
                    }
                    break;
            }
        }
    }
}
