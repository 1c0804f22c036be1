/*
 * Shows shortlisted properties as rows with title, room count, price, area, address, last-updated
 * date, parking, an owner-type icon and the first photo. The list may be null until addProperties
 * creates it, and getCount reports zero in that case. The delete icon on each row reports its
 * position through OnClickListener, and the adapter removes nothing by itself. The remove methods
 * change the list without notifying, so notifyDataSetChanged has to follow them. isClientView is
 * fixed at construction and hides the owner section in every row.
 */
package com.selrarex.app.adapters.property_search;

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
import com.selrarex.app.dtos.Property;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ShortlistedPropertyAdapter extends BaseAdapter {

    /**
     * Shared by all getView calls and overwritten on each one, so it only ever refers to the row
     * currently being bound.
     */
    private ViewHolder viewHolder = null;
    private Activity activity;
    private LayoutInflater layoutInflater;
    private ArrayList<Property> properties;
    private OnClickListener mClickListener;
    private boolean isClientView = false;

    public interface OnClickListener {
        void onDeleteClicked(int pos);
    }

    public ShortlistedPropertyAdapter(Activity activity, boolean isClientView, ArrayList<Property> properties, OnClickListener clickListener) {
        this.activity = activity;
        this.properties = properties;
        this.mClickListener = clickListener;
        this.isClientView = isClientView;
        this.layoutInflater = activity.getLayoutInflater();
    }

    /**
     * Creates the list on first use when the constructor got null, then appends to it. Existing
     * items are kept, and duplicates are not filtered.
     */
    public void addProperties(List<Property> properties) {

        if (this.properties == null)
            this.properties = new ArrayList<Property>();

        this.properties.addAll(properties);
        notifyDataSetChanged();
    }

    public ArrayList<Property> getPropertyList() {
        if (properties != null)
            return properties;
        else
            return null;
    }

    /**
     * Removes by index and shifts later items down by one; for example, removing 1 from [A, B, C]
     * leaves C at position 1. Nothing here notifies the list view, so rows stay as drawn until
     * notifyDataSetChanged is called.
     */
    public void remove(int pos) {
        this.properties.remove(pos);
    }

    /**
     * Removes the first element equal to the given property, as ArrayList.remove(Object) does. If
     * none matches, nothing changes.
     */
    public void remove(Property mProperty) {
        this.properties.remove(mProperty);
    }

    @Override
    public int getCount() {
        if (properties != null)
            return properties.size();
        else
            return 0;
    }

    @Override
    public Property getItem(int position) {
        return properties.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // Inflates only when there is no recycled row, and keeps the holder in the tag to skip
        // repeated lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_shortlisted_property, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // SETTING UP THE CLICK EVENT
        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when this row was bound. The listener is replaced
                // on every bind, so a recycled row reports its current position.
                if (mClickListener != null) {
                    mClickListener.onDeleteClicked(position);
                }
            }
        });
        //SETTING UP THE CLICK EVENT END

        viewHolder.tvOwnerName.setText(getItem(position).getCustomerName());
        viewHolder.tvTitle.setText(getItem(position).getBuildingName());

        viewHolder.tvBhk.setText(getItem(position).getTotalRoom());

        // The literal is the receiver, so a null source name matches none of the three and clears
        // the icon.
        if ("direct".equalsIgnoreCase(getItem(position).getSourceName())) {
            viewHolder.ivOwnerType.setImageResource(R.mipmap.ic_owner);
        } else if ("builder".equalsIgnoreCase(getItem(position).getSourceName())) {
            viewHolder.ivOwnerType.setImageResource(R.mipmap.ic_builder);
        } else if ("Agent".equalsIgnoreCase(getItem(position).getSourceName())) {
            viewHolder.ivOwnerType.setImageResource(R.mipmap.ic_realtor);
        } else {
            viewHolder.ivOwnerType.setImageDrawable(null);
        }

        // Residential and commercial rows get different type icons and room icons.
        if (Property.PROPERTY_TYPE_RESIDENTIAL == getItem(position).getPropertyType()) {
            viewHolder.ivPropertyType.setImageResource(R.mipmap.ic_home);
            viewHolder.ivTotalRoom.setImageResource(R.mipmap.ic_bed);
        } else if (Property.PROPERTY_TYPE_COMMERCIAL == getItem(position).getPropertyType()) {
            viewHolder.ivPropertyType.setImageResource(R.mipmap.ic_commercial);
            viewHolder.ivTotalRoom.setImageResource(R.mipmap.ic_commercial_property_use);

        }
        viewHolder.tvPrice.setText(getItem(position).getPrice());
        viewHolder.tvArea.setText(getItem(position).getBuiltArea());

        viewHolder.tvAddress.setText(getItem(position).getAddress());
        
        viewHolder.tvDOE.setText(getItem(position).getLastUpdated());

        // A null parking value shows as empty text; any other value is shown through
        // String.valueOf.
        if (getItem(position).getParking() != null) {
            viewHolder.tvParking.setText(String.valueOf(getItem(position).getParking()));
        } else {
            viewHolder.tvParking.setText("");
        }

        // Visibility is set on every bind in both directions, so a recycled row never keeps the
        // visibility of another item.
        if (isClientView) {
            viewHolder.rlOwner.setVisibility(RelativeLayout.GONE);
        } else {
            viewHolder.rlOwner.setVisibility(RelativeLayout.VISIBLE);
        }

        // A null or empty image list hides the photo. Otherwise Picasso loads the first image,
        // showing a loading drawable meanwhile and a fallback drawable if the load fails.
        if ( getItem(position).getImages() != null) {
            if(getItem(position).getImages().size() == 0){
                viewHolder.ivPropertyImage.setVisibility(ImageView.GONE);
            }
            else{
                viewHolder.ivPropertyImage.setVisibility(ImageView.VISIBLE);
                // Exceptions thrown while setting up the load are printed, and the row is still
                // returned.
                try {
                    Picasso.with(activity)
                            .load(getItem(position).getImages().get(0))
                            .placeholder(R.drawable.image_loading)
                            .error(R.drawable.noimage)
                            .into(viewHolder.ivPropertyImage);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        } else {
            viewHolder.ivPropertyImage.setVisibility(ImageView.GONE);
        }


        return convertView;
    }

    private class ViewHolder {
        final ImageView ivPropertyType, ivTotalRoom, ivPropertyImage, ivDelete, ivOwnerType;
        final TextView tvBhk, tvPrice, tvTitle, tvAddress, tvArea, tvParking, tvDOE, tvOwnerName;
        final RelativeLayout rlOwner;
        private final ViewGroup container;

        public ViewHolder(View view) {
            this.tvTitle = ButterKnife.findById(view, R.id.upgrade_title_textview);
            this.ivPropertyType = ButterKnife.findById(view, R.id.home_imageview);
            this.ivPropertyImage = ButterKnife.findById(view, R.id.property_image);
            this.ivDelete = ButterKnife.findById(view, R.id.delete_imageview);
            this.ivOwnerType = ButterKnife.findById(view, R.id.owner_imageview);
            this.tvPrice = ButterKnife.findById(view, R.id.price_textview);
            this.tvArea = ButterKnife.findById(view, R.id.square_feet_textview);
            this.tvAddress = ButterKnife.findById(view, R.id.address_textview);
            this.tvParking = ButterKnife.findById(view, R.id.parking_textview);
            this.tvOwnerName = ButterKnife.findById(view, R.id.owner_textview);
            this.rlOwner = ButterKnife.findById(view, R.id.layer_fifth);
            this.container = ButterKnife.findById(view, R.id.container);
            this.tvBhk = ButterKnife.findById(view, R.id.property_total_room_textview);
            this.ivTotalRoom = ButterKnife.findById(view, R.id.property_total_room_imageview);
            this.tvDOE = ButterKnife.findById(view, R.id.doe_textview);
        }
    }


}
