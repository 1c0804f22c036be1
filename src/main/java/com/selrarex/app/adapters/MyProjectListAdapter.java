/*
 * Binds a list of real-estate projects to recycled row views for a `ListView`-style `BaseAdapter`.
 * `getView` inflates a row once, caches its widgets in a `MyProjectViewHolder` stored as the
 * view's tag, and then fills every field from the `Project` at that position. The fields filled
 * are the joined RERA titles and possession dates, the property-type icons, price, area, rooms and
 * sales rep, how many days ago it was updated, and the first image. Missing text values show "Ask"
 * through `showAskOrRealText`. A tap on the details layer is passed back by position through
 * `OnItemClick`.
 */
package com.selrarex.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.dtos.Project;
import com.selrarex.app.dtos.ReraForm;
import com.selrarex.app.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyProjectListAdapter extends BaseAdapter{

    Context context;
    List<Project> projects;
    private App app;
    private OnItemClick onItemClick;
    private LayoutInflater layoutInflater;

    /**
     * Shared by all rows and overwritten on every `getView` call, so it only refers to the row
     * currently being bound.
     */
    private MyProjectViewHolder viewHolder = null;


    /**
     * The list is kept by reference, so changes the caller makes to it show up on the next
     * `getCount`/`getView`; the inflater comes from the activity while `context` serves resources
     * and Picasso.
     */
    public MyProjectListAdapter(Context context, List<Project> projects, App app, Activity activity, OnItemClick onItemClick) {
        this.context = context;
        this.projects = projects;
        this.app = app;
        this.layoutInflater = activity.getLayoutInflater();
        this.onItemClick = onItemClick;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A null view means no row to recycle: inflate one and attach its holder as the tag;
        // otherwise the recycled row's holder is read back from the tag.
        if(view == null) {
            view = layoutInflater.inflate(R.layout.item_project_new, parent, false);
            viewHolder = new MyProjectViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (MyProjectViewHolder) view.getTag();
        }
        Project myProject = projects.get(position);
        // The button layer is hidden on every bind, so these rows never show it.
        viewHolder.rlLayerButtons.setVisibility(View.GONE);
        viewHolder.tvTitle.setText(myProject.getProjectName());
        viewHolder.txtTitle.setText(myProject.getProjectName());
        viewHolder.txtDesc.setText(myProject.getDescription());
        viewHolder.txtDevelopedby.setText("By "+myProject.getDeveloper());
        // Type 1 gets the home/bedroom icons and type 2 the building/desk icons; other values set
        // no icon here.
        if(1 == myProject.getPropertyType()){
            viewHolder.ivProjectType.setImageResource(R.drawable.ic_project_home);
            viewHolder.ivTotalRoom.setImageResource(R.drawable.ic_project_bhk);
        } else if (2 == myProject.getPropertyType()){
            viewHolder.ivProjectType.setImageResource(R.drawable.ic_project_building);
            viewHolder.ivTotalRoom.setImageResource(R.drawable.ic_project_desk);
        }

        String rera_titles="";
        String possession_dates="";
        // Titles of all RERA entries are joined with ", "; for titles "P1" and "P2" the label
        // reads "ID : P1, P2".
        if(myProject.getRera_numbers()!=null && myProject.getRera_numbers().size()>0) {
            for(ReraForm reraform:myProject.getRera_numbers()){

                // The separator is chosen by whether the accumulated string is still empty, not by
                // loop index.
                if(rera_titles.isEmpty()){
                    rera_titles+= reraform.getTitle();
                }else{
                    rera_titles+=", " + reraform.getTitle();
                }

                // "0000-00-00" marks an unset possession date
                if(possession_dates.isEmpty()){
                    if(reraform.getPossession_date()!=null && !reraform.getPossession_date().isEmpty()) {
                        if (!reraform.getPossession_date().equalsIgnoreCase("0000-00-00")){
                            possession_dates += CommonUtils.getSimpleStringForReraDates(reraform.getPossession_date());
                        }
                    }
                }else{
                    // Because the check is on the accumulated text, a first entry with no usable
                    // date followed by a valid one yields just the second formatted date with no
                    // leading comma.
                    if(reraform.getPossession_date()!=null && !reraform.getPossession_date().isEmpty()) {
                        if (!reraform.getPossession_date().equalsIgnoreCase("0000-00-00")){
                            possession_dates += ", " + CommonUtils.getSimpleStringForReraDates(reraform.getPossession_date());
                        }
                    }
                }
            }

            viewHolder.rera_textview.setText("ID : "+rera_titles);
        }else{
            // Clearing the text keeps a recycled row from showing the previous project's RERA IDs.
            viewHolder.rera_textview.setText("");
        }

        // The project label appears only when no RERA entry contributed a possession date.
        if(possession_dates.isEmpty()) {
            viewHolder.project_label.setVisibility(View.VISIBLE);
        }else{
            viewHolder.project_label.setVisibility(View.GONE);
        }

        if(!possession_dates.isEmpty()) {
            viewHolder.tvDate.setText(possession_dates);
            viewHolder.tvDate.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            // Cleared so a recycled row does not keep another project's dates.
            viewHolder.tvDate.setText("");
        }

        // Each of these four fields shows "Ask" when the value is null or empty.
        showAskOrRealText(context, myProject.getPrice(), viewHolder.tvPrice);
        showAskOrRealText(context, myProject.getSuperArea(), viewHolder.tvArea);
        showAskOrRealText(context, myProject.getTotalRoom(), viewHolder.tvTotalRoom);
        showAskOrRealText(context, myProject.getSalesRepresentative(), viewHolder.tvOwnerName);

        // The listener is rebound on every bind so the captured `position` matches the project
        // currently shown in this recycled row.
        viewHolder.myLayerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onItemClick(position);
            }
        });
        // The row's age is the gap between now and the project's last-updated timestamp, parsed
        // with the pattern "yyyy-MM-dd HH:mm:ss".
        Calendar entryOfDate = Calendar.getInstance();
        final Date dateObject = CommonUtils.getDateFromString("yyyy-MM-dd HH:mm:ss", myProject.getLastUpdated());
        entryOfDate.setTime(dateObject);
        Calendar today = Calendar.getInstance();
        long diff = today.getTimeInMillis() - entryOfDate.getTimeInMillis();
        // Integer division by the milliseconds in a day truncates, so an update 36 hours ago shows
        // "1 days ago" and one under 24 hours shows "0 days ago".
        long diffDays = diff / (24 * 60 * 60 * 1000);
        String dateInString = diffDays + " days ago";
        viewHolder.tvDOE.setText(dateInString);

        // The dial icon is hidden only for a null mobile number; an empty string still shows it.
        viewHolder.ivDial.setVisibility(myProject.getSales_rep_mobile() == null ? View.GONE : View.VISIBLE);

        // Only the first image is loaded; Picasso shows the loading drawable while fetching and
        // the no-image drawable if the load fails, while a null or empty list hides the image
        // view.
        if (myProject.getImages() != null) {
            if (myProject.getImages().size() == 0) {
                viewHolder.ivPropertyImage.setVisibility(View.GONE);
            } else {
                viewHolder.ivPropertyImage.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load(myProject.getImages().get(0))
                        .placeholder(R.drawable.image_loading)
                        .error(R.drawable.noimage)
                        .into(viewHolder.ivPropertyImage);
            }
        } else {
            viewHolder.ivPropertyImage.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * A null list counts as zero rows.
     */
    @Override
    public int getCount() {
        if(projects != null) {
            return projects.size();
        } else {
            return 0;
        }
    }

    @Override
    public Project getItem(int i) {
        return projects.get(i);
    }

    /**
     * The id is simply the position, so ids are not stable across inserts or removals.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Non-empty values also get the dark gray color; "Ask" keeps whatever color the view already
     * has.
     */
    public void showAskOrRealText(Context mContext, String value, TextView textView) {
        if (value == null || value.isEmpty()) {
            textView.setText("Ask");
        } else {
            textView.setText(value);
            textView.setTextColor(mContext.getResources().getColor(R.color.text_dark_gray));
        }
    }

    public interface OnItemClick {
        void onItemClick(int position);
    }

    /**
     * Although it extends `RecyclerView.ViewHolder`, it serves here only as the tag object of a
     * `BaseAdapter` row, looking up each widget once by id at inflation.
     */
    public class MyProjectViewHolder extends RecyclerView.ViewHolder {

        final ViewGroup container;
        final TextView tvTitle, txtTitle, txtDesc, txtDevelopedby, rera_textview, project_label, tvTotalRoom, tvPrice, tvArea, tvOwnerName, tvDOE, tvDate;
        final TextView tvDemoTitle, tvSignUpLock;
        final ViewGroup vgOwner;
        final ImageView ivProjectType, ivPropertyImage, ivTotalRoom, ivEllipsis, ivDial, ivShortlist, ivInfo, ivSaveContact;
        final LinearLayout rlLayerButtons, myLayerLayout, signUpLayout;

        public MyProjectViewHolder(View view) {
            super(view);

            tvTitle = ButterKnife.findById(view, R.id.upgrade_title_textview);
            project_label = ButterKnife.findById(view, R.id.project_label);
            tvDate = ButterKnife.findById(view, R.id.project_date);
            txtDesc = ButterKnife.findById(view, R.id.project_desc);
            txtDevelopedby = ButterKnife.findById(view, R.id.project_developed_by);
            rera_textview = ButterKnife.findById(view, R.id.rera_textview);
            txtTitle = ButterKnife.findById(view, R.id.project_title);
            tvTotalRoom = ButterKnife.findById(view, R.id.property_total_room_textview);
            tvPrice = ButterKnife.findById(view, R.id.price_textview);
            tvArea = ButterKnife.findById(view, R.id.square_feet_textview);

            tvOwnerName = ButterKnife.findById(view, R.id.owner_textview);
            ivProjectType = ButterKnife.findById(view, R.id.home_imageview);
            ivTotalRoom = ButterKnife.findById(view, R.id.property_total_room_imageview);
            ivPropertyImage = ButterKnife.findById(view, R.id.property_image);
            ivEllipsis = ButterKnife.findById(view, R.id.ellipsis_imageview);
            ivDial = ButterKnife.findById(view, R.id.call_imageview);
            ivShortlist = ButterKnife.findById(view, R.id.shortlist_imageview);
            ivInfo = ButterKnife.findById(view, R.id.report);
            ivSaveContact = ButterKnife.findById(view, R.id.save_imageview);
            tvDemoTitle = ButterKnife.findById(view, R.id.demo_property_name);
            tvSignUpLock = ButterKnife.findById(view, R.id.demo_sign_up_lock);
            rlLayerButtons = ButterKnife.findById(view, R.id.layer_seventh);
            myLayerLayout = ButterKnife.findById(view, R.id.my_layer_more_details);
            signUpLayout = ButterKnife.findById(view, R.id.sign_up_layout);
            container = ButterKnife.findById(view, R.id.container);
            vgOwner = ButterKnife.findById(view, R.id.layer_sixth);
            tvDOE = ButterKnife.findById(view, R.id.doe_textview);
        }
    }
}
