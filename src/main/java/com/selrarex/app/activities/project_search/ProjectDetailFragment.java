/*
 * Builds the first page of the project pager: a vertical list of labelled rows about one project,
 * plus a map launch when the adapter reports a location tap. newInstance stores the form list,
 * project DTO, id, position and ownership flag in the arguments and also in static fields.
 * onActivityCreated reads them back from the arguments, assembles the rows in a fixed order and
 * hands them to ProjectDetailAdapter. Each row carries a type string of local, rera, progress or
 * server. The form at index 0 gives no row, because index 0 is this page in
 * ReraNumberPagerAdapter.
 */
package com.selrarex.app.activities.project_search;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.dtos.ProjectAgent;
import com.selrarex.app.dtos.ProjectDetail;
import com.selrarex.app.dtos.ProjectDetailDTO;
import com.selrarex.app.dtos.ReraForm;
import com.selrarex.app.dtos.UserDTO;
import com.selrarex.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * First pager page: a list of project facts built from the form list and DTO that newInstance
 * puts into the arguments.
 */
public class ProjectDetailFragment extends Fragment {

    ProjectDetailAdapter projectDetailAdapter;

    private Activity mActivity;
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_MY_PROJECT = "my_project";
    public static final String EXTRA_FORMS = "forms";
    public static final String EXTRA_DETAIL = "detail";


    private App mApp;
    /**
     * Static and shared by all instances. The value seen is the one from the latest newInstance
     * call or page created since.
     */
    public static ProjectDetailDTO lcoalProjectDetailDTO;
    int position;
    String project_id;
    @BindView(R.id.actProject_recyclerview)
    RecyclerView recyclerView;
    List<ProjectDetail> projectDetails;
    public static List<ReraForm> reraForms;
    boolean myProject;

    /**
     * The forms and DTO go into static fields, and each call overwrites them. They also go into
     * the arguments, so a page that the system restores reads them back. A null form list throws
     * NullPointerException on addAll.
     */
    public static ProjectDetailFragment newInstance(List<ReraForm> reraForms, String id, int position, ProjectDetailDTO projectDetailDTO, boolean myProject) {
        Bundle args = new Bundle();
        args.putString(EXTRA_ID, id);
        args.putInt(EXTRA_POSITION, position);
        args.putBoolean(EXTRA_MY_PROJECT, myProject);
        // The forms are wrapped in a new ArrayList so the list can be stored as Serializable
        // whatever list type the caller passed.
        args.putSerializable(EXTRA_FORMS, new ArrayList<>(reraForms));
        args.putSerializable(EXTRA_DETAIL, projectDetailDTO);
        ProjectDetailFragment fragment = new ProjectDetailFragment();
        fragment.setArguments(args);
        ProjectDetailFragment.reraForms = new ArrayList<>();
        ProjectDetailFragment.reraForms.addAll(reraForms);
        lcoalProjectDetailDTO = projectDetailDTO;
        return fragment;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_detail, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reading the arguments here overwrites the static fields, so this page uses its own forms
        // and DTO even if another newInstance call ran in between.
        project_id = getArguments().getString(EXTRA_ID);
        position = getArguments().getInt(EXTRA_POSITION);
        myProject = getArguments().getBoolean(EXTRA_MY_PROJECT);
        reraForms = (List<ReraForm>) getArguments().getSerializable(EXTRA_FORMS);
        lcoalProjectDetailDTO = (ProjectDetailDTO) getArguments().getSerializable(EXTRA_DETAIL);
        mApp = (App) getActivity().getApplication();
        mActivity = getActivity();

        projectDetails = new ArrayList<>();
        ProjectDetail updatedAt = new ProjectDetail();
        updatedAt.setType("local");
        updatedAt.setTitle("Updated : ");
        // The subtitle is the number of whole days since the last update, as computed by
        // getTimeString.
        updatedAt.setSub_title(getTimeString(lcoalProjectDetailDTO.getLast_updated()));

        ProjectDetail salesRepName = new ProjectDetail();
        salesRepName.setType("local");
        salesRepName.setTitle("Sales Rep : ");
        salesRepName.setSub_title(lcoalProjectDetailDTO.getSales_rep_name());


        ProjectDetail deOriginalDate = new ProjectDetail();
        deOriginalDate.setType("local");
        deOriginalDate.setTitle("Project Created : ");
        deOriginalDate.setSub_title(getTimeString(lcoalProjectDetailDTO.getBuilding_published()));

        // Row order is update age, registration status, one row per extra form, booking progress,
        // the server's general details, sales rep, and then creation age.
        projectDetails.add(updatedAt);
        UserDTO mUserDTO = mApp.getPreferences().getUser();
        List<ProjectAgent> lcoalProjectDetailDTOList = lcoalProjectDetailDTO.getBuilding_agents();
        String agentStatus;
        ProjectDetail registered = new ProjectDetail();
        // Without an agent list, the registration row goes straight to No.
        if (lcoalProjectDetailDTOList != null) {
            agentStatus = "no";
            for (int i = 0; i < lcoalProjectDetailDTOList.size(); ++i) {
                ProjectAgent mProjectAgent = lcoalProjectDetailDTOList.get(i);
                // An agent matches only when the user's RERA id equals its RERA number, so a user
                // without a RERA id matches nothing and sees No.
                if (mUserDTO.getReraId() != null) {
                    if (mUserDTO.getReraId().equals(mProjectAgent.getReraNo())) {
                        String status = mProjectAgent.getStatus();
                        // The scan stops at the first matching agent whose status is null or
                        // registered, which gives Registered, or request_sent, which gives the
                        // request-sent text; case is ignored. A match with any other status is
                        // passed over, so later agents can still decide.
                        if (status != null) {
                            if (status.equalsIgnoreCase("registered")) {
                                agentStatus = "registered";
                                break;
                            } else if (status.equalsIgnoreCase("request_sent")) {
                                agentStatus = "request_sent";
                                break;
                            }
                        } else {
                            agentStatus = "registered";
                            break;
                        }
                    }
                }
            }
            if (agentStatus.equalsIgnoreCase("registered")) {
                registered.setType("local");
                registered.setTitle("Registered to Market : ");
                registered.setSub_title("Registered");
            } else if (agentStatus.equalsIgnoreCase("request_sent")) {
                registered.setType("local");
                registered.setTitle("Registered to Market : ");
                registered.setSub_title("Request sent to developer");
            } else {
                registered.setType("local");
                registered.setTitle("Registered to Market : ");
                registered.setSub_title("No");
            }


        } else {
            registered.setType("local");
            registered.setTitle("Registered to Market : ");
            registered.setSub_title("No");

        }
        projectDetails.add(registered);

        int temp = 0;
        // temp counts forms from 0 and the first form is skipped. With forms A, B and C, the rows
        // read ID 1 for B and ID 2 for C, which are their pager positions.
        for (ReraForm reraForm1 : reraForms) {
            if (temp > 0) {
                ProjectDetail reraUrls = new ProjectDetail();
                reraUrls.setType("rera");
                reraUrls.setTitle("ID " + (temp) + " : ");
                String description = "";
                if (reraForm1.getTitle() != null && !reraForm1.getTitle().isEmpty()) {
                    description += reraForm1.getTitle();


                }

                // The literal 0000-00-00 is skipped in the same way as a missing or empty date.
                if (reraForm1.getPossession_date() != null && !reraForm1.getPossession_date().isEmpty() && !reraForm1.getPossession_date().equalsIgnoreCase("0000-00-00")) {
                    // Parts join as title, then " | " and the date, then the remarks on a new
                    // line; a form without a title gives a row that starts with " | ".
                    description += " | " + CommonUtils.getSimpleStandardDayAndMonth(reraForm1.getPossession_date());
                }
                if (reraForm1.getRemarks() != null && !reraForm1.getRemarks().isEmpty()) {
                    description += "\n" + reraForm1.getRemarks();
                }
                reraUrls.setSub_title(description);
                projectDetails.add(reraUrls);
            }
            temp++;
        }

        ProjectDetail totalBooking = new ProjectDetail();
        totalBooking.setTitle("Booked : ");
        totalBooking.setSub_title(lcoalProjectDetailDTO.getTotal_availability());
        totalBooking.setType("progress");
        projectDetails.add(totalBooking);

        for (ProjectDetail projectDetail : lcoalProjectDetailDTO.getGeneral_details()) {
            // The server's detail objects are retyped in place, so the DTO's own general-details
            // list also ends up holding type server.
            projectDetail.setType("server");
            projectDetails.add(projectDetail);
        }
        projectDetails.add(salesRepName);
        projectDetails.add(deOriginalDate);
        projectDetailAdapter = new ProjectDetailAdapter(getContext(), projectDetails, position, lcoalProjectDetailDTO.getBuilding_plans(), lcoalProjectDetailDTO.getLatitude(), lcoalProjectDetailDTO.getLongitude(), myProject, new ProjectDetailAdapter.onItemClick() {
            @Override
            public void itemClick(double lat, double longi) {


                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);

                // A geo URI is tried first. If no installed app handles it, a web map URL with the
                // same coordinates is tried, and if neither resolves, the tap does nothing.
                Uri mapUri = Uri.parse("geo:" + lat + "," + longi);
                intent.setData(mapUri);

                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    getActivity().startActivity(intent);

                } else {

                    Intent intent1 = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?q=loc:" + lat + "," + longi));
                    if (intent1.resolveActivity(getActivity().getPackageManager()) != null) {
                        getActivity().startActivity(intent1);
                    }
                }
            }
        });
        recyclerView.setAdapter(projectDetailAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss string and returns the whole days from then until now,
     * truncated. For example, 36 hours ago gives "1 days ago", and 10 hours in the future gives "0
     * days ago" because long division truncates toward zero.
     */
    private String getTimeString(String dateString) {
        Calendar cal1 = Calendar.getInstance();
        Date date = CommonUtils.getDateFromString("yyyy-MM-dd HH:mm:ss", dateString);
        cal1.setTime(date);

        Calendar cal2 = Calendar.getInstance();

        long milis1 = cal1.getTimeInMillis();
        long milis2 = cal2.getTimeInMillis();

        long diff = milis2 - milis1;
        long totalDays = diff / 1000 / 60 / 60 / 24;
        return totalDays + " days ago";
    }
}
