/*
 * Supplies list rows for shortlisted projects, one inflated item_shortlisted_project view per
 * Project in the list given to the constructor. getView reuses recycled rows through a ViewHolder
 * stored in each row's tag. It fills in the text, the property-type icons and the first image, and
 * hides the owner block when the adapter is built for the client view. A tap on a row's delete
 * icon is passed to the OnClickListener as that row's position. The remove methods change the list
 * without refreshing the view.
 */
package com.selrarex.app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrarex.app.R;
import com.selrarex.app.dtos.Project;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ShortlistedProjectAdapter extends BaseAdapter {


    /**
     * Receives delete taps; when it is null, taps on the delete icon do nothing.
     */
    private OnClickListener mClickListener;

    /**
     * Callback for the delete icon; the position is the adapter index the row had when it was last
     * bound.
     */
    public interface OnClickListener {

        public void onDeleteClicked(int position);

    }

    private Activity activity;
    private ArrayList<Project> projects;
    /**
     * Shared by every getView call and overwritten on each one, so it only refers to the row being
     * bound at that moment.
     */
    private ViewHolder viewHolder = null;
    /**
     * True hides the owner row in every item.
     */
    private boolean isClientView;
    private LayoutInflater layoutInflater;

    public ShortlistedProjectAdapter(Activity activity, boolean isClientView, ArrayList<Project> list, OnClickListener listener) {
        this.activity = activity;
        this.projects = list;
        mClickListener = listener;
        this.isClientView = isClientView;
        this.layoutInflater = activity.getLayoutInflater();
    }

    /**
     * Returns the backing list itself rather than a copy, so changes made through it appear after
     * the next notifyDataSetChanged; null when the constructor was given null.
     */
    public ArrayList<Project> getProjectList() {
        if (projects != null) {
            return projects;
        }
        return null;
    }

    /**
     * Removes by index without notifying, so the caller must call notifyDataSetChanged before the
     * list view reads the new count.
     */
    public void remove(int position) {
        projects.remove(position);
    }

    /**
     * Removes the first element equal to the project, again without notifying the list view.
     */
    public void remove(Project project) {
        projects.remove(project);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so an adapter created without data shows no rows.
        return projects != null ? projects.size() : 0;
    }

    @Override
    public Project getItem(int i) {
        return projects.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift down by one for every item after a removed
        // one.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates a new row only when no recycled view is offered; otherwise the holder in the
        // tag avoids repeating the findById lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_shortlisted_project, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set again on every bind so that a recycled row reports its current position, not the one
        // it was first created for.
        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mClickListener != null) {
                    mClickListener.onDeleteClicked(position);
                }

            }
        });


        viewHolder.tvTitle.setText(getItem(position).getProjectName());


        // Type 1 gets the home and bed icons, and type 2 gets the commercial ones; any other value
        // leaves whatever icons the recycled row already showed.
        if (1 == getItem(position).getPropertyType()) {
            viewHolder.ivPropertyType.setImageResource(R.mipmap.ic_home);
            viewHolder.ivTotalRoom.setImageResource(R.mipmap.ic_bed);
        } else if (2 == getItem(position).getPropertyType()) {
            viewHolder.ivPropertyType.setImageResource(R.mipmap.ic_commercial);
            viewHolder.ivTotalRoom.setImageResource(R.mipmap.ic_commercial_property_use);
        }

        viewHolder.tvPrice.setText(getItem(position).getPrice());
        viewHolder.tvArea.setText(getItem(position).getSuperArea());
        viewHolder.tvAddress.setText(getItem(position).getAddress());
        viewHolder.tvTotalRoom.setText(getItem(position).getTotalRoom());
        viewHolder.tvOwnerName.setText(getItem(position).getCustomerName());
        viewHolder.tvDOE.setText(getItem(position).getLastUpdated());

        // Both branches set the visibility because a recycled row may still carry the value from
        // its previous item.
        if (isClientView) {
            // Hide Owner field on client view
            viewHolder.rlOwner.setVisibility(View.GONE);
        } else {
            viewHolder.rlOwner.setVisibility(View.VISIBLE);
        }

        // A null or empty image list hides the picture. Otherwise only the first image is loaded,
        // showing image_loading while it is fetched and noimage if loading fails.
        if (getItem(position).getImages() != null) {

            if (getItem(position).getImages().size() == 0) {
                viewHolder.ivPropertyImage.setVisibility(View.GONE);
            } else {
                viewHolder.ivPropertyImage.setVisibility(View.VISIBLE);

                Picasso.with(activity).load(getItem(position).getImages().get(0)).placeholder(R.drawable.image_loading)
                        .error(R.drawable.noimage).into(viewHolder.ivPropertyImage);
            }


        } else {
            viewHolder.ivPropertyImage.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Caches the row's child views, looked up once by id when the row is inflated.
     */
    private class ViewHolder {

        final TextView tvTitle;

        final RelativeLayout rlOwner;

        final ImageView ivPropertyType;
        final ImageView ivPropertyImage;
        final ImageView ivDelete;

        final ImageView ivTotalRoom;
        final TextView tvPrice;
        final TextView tvArea;
        final TextView tvOwnerName;
        final TextView tvAddress;
        final TextView tvTotalRoom;
        final TextView tvDOE;

        public ViewHolder(View view) {
            tvTitle = (TextView) ButterKnife.findById(view, R.id.upgrade_title_textview);

            ivPropertyType = (ImageView) ButterKnife.findById(view, R.id.home_imageview);
            ivPropertyImage = (ImageView) ButterKnife.findById(view, R.id.property_image);
            tvTotalRoom = (TextView) ButterKnife.findById(view, R.id.property_total_room_textview);
            tvPrice = (TextView) ButterKnife.findById(view, R.id.price_textview);
            tvArea = (TextView) ButterKnife.findById(view, R.id.square_feet_textview);
            tvAddress = (TextView) ButterKnife.findById(view, R.id.address_textview);
            tvOwnerName = (TextView) ButterKnife.findById(view, R.id.owner_textview);
            ivDelete = (ImageView) ButterKnife.findById(view, R.id.delete_imageview);
            rlOwner = (RelativeLayout) ButterKnife.findById(view, R.id.layer_sixth);

            ivTotalRoom = (ImageView) ButterKnife.findById(view, R.id.property_total_room_imageview);

            tvDOE = (TextView) ButterKnife.findById(view, R.id.doe_textview);

        }
    }


}
