/*
 * Shows a paged list of the user's properties in a `BaseAdapter`, mixing header rows with property
 * rows and supporting a checkbox edit mode. Binding the last loaded item triggers
 * `OnItemClick.getPropertiesByPage` for the next page of ten items. The caller then appends
 * results with `addProperties`, records the page with `updatePageView`, and clears the in-flight
 * flag with `setPageLoadExecuting(false)`. `activateEditMode` and `deactivateEditMode` both reset
 * every shortlisted flag and the selected-id list before redrawing. In edit mode, checkbox taps
 * keep each item's flag and `selectedProperties` in step.
 */
package com.selrarex.app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrarex.app.R;
import com.selrarex.app.dtos.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * Marked deprecated, but still usable by any caller.
 */
@Deprecated
public class MyPropertyListAdapter extends BaseAdapter {
    private Activity mActivity;
    private ArrayList<Property> properties;
    private LayoutInflater layoutInflater;
    private ViewHolder viewHolder = null;
    private OnItemClick onItemClick;
    private boolean isInEditMode;
    /**
     * Holds the ids of checked properties in the order they were checked.
     */
    private ArrayList<String> selectedProperties;
    /**
     * The server-side total; paging stops once the loaded list reaches this size.
     */
    private int totalPropertiesFound;
    /**
     * Set before a page request and cleared only by the caller, so repeated binds of the last row
     * cannot fire the same request twice.
     */
    private boolean isPageLoadExecuting;
    private int currentPageNo;
    /**
     * The page the caller last reported as loaded; a request is skipped when the computed page
     * equals it.
     */
    private int loadedPageNo;

    /**
     * `getPropertiesByPage` receives a zero-based page number computed as loaded size divided by
     * ten.
     */
    public interface OnItemClick {
        void onPropertyClick(Property property);
        void onClickRenew(Property property);
        void getPropertiesByPage(int pageNo);
    }

    public MyPropertyListAdapter(Activity activity, ArrayList<Property> properties,int totalPropertiesFound,
                                 OnItemClick onItemClick) {
        this.mActivity = activity;
        this.properties = properties;
        this.selectedProperties = new ArrayList<>();
        this.totalPropertiesFound = totalPropertiesFound;
        this.onItemClick = onItemClick;
        layoutInflater = activity.getLayoutInflater();
        this.currentPageNo = 0;
    }

    /**
     * Creates the backing list if it is missing, appends the new page and redraws; `listItems`
     * itself must not be null.
     */
    public void addProperties(List<Property> listItems) {

        if (properties == null) {
            properties = new ArrayList<>();
        }
        properties.addAll(listItems);
        notifyDataSetChanged();

    }


    /**
     * Returns the live backing list, or null if none was ever set.
     */
    public ArrayList<Property> getPropertyList(){
        return properties!=null?properties:null;
    }

    @Override
    public int getCount() {
        if (properties != null) {
            return properties.size();
        } else {
            return 0;
        }
    }

    @Override
    public Property getItem(int i) {
        return properties.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The caller should report the page it just loaded so `getView` stops requesting it again.
     */
    public void updatePageView(int mPageNumber){
        loadedPageNo = mPageNumber;
    }

    /**
     * Must be reset to false after a page request completes, or no further pages are requested.
     */
    public void setPageLoadExecuting(boolean value){
        isPageLoadExecuting = value;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        // Request the next page (10 items per page) when the last loaded item is shown
        if(properties.size()<totalPropertiesFound) {
            // For example, with 45 found and 20 loaded, binding position 19 with no request
            // running computes page 2 and requests it unless page 2 is already recorded as loaded.
            if (position == properties.size() - 1 && !isPageLoadExecuting) {
                // Pages are counted from zero: 20 loaded items give page 2, and so do 25.
                currentPageNo = properties.size() / 10;
                if (loadedPageNo != currentPageNo) {
                    isPageLoadExecuting = true;
                    onItemClick.getPropertiesByPage(currentPageNo);
                }
            }
        }
        if (v == null) {
            v = layoutInflater.inflate(R.layout.item_my_property, parent, false);
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        // A property with a non-null header becomes a section header row: the main content is
        // hidden and only the header text is shown.
        if (getItem(position).getHeader() == null) {

            viewHolder.vgMainContainer.setVisibility(View.VISIBLE);
            viewHolder.vgHeader.setVisibility(View.GONE);

            // The checkbox mirrors the item's shortlisted flag, which the edit-mode switches reset
            // to false.
            if (isInEditMode) {
                viewHolder.chkSelectProperty.setVisibility(View.VISIBLE);
                viewHolder.chkSelectProperty.setChecked(getItem(position).isShortListed());
                viewHolder.chkSelectProperty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The `position` captured at bind time decides which item is updated, so
                        // the listener is re-set on each bind of a recycled row.
                        final boolean isSelected = ((CheckBox) view).isChecked();
                        getItem(position).setShortListed(isSelected);
                        if (isSelected) {
                            selectedProperties.add(getItem(position).getId());
                        } else {
                            // `remove` on a `String` removes the first matching id from the list.
                            selectedProperties.remove(getItem(position).getId());
                        }
                    }
                });
            } else {
                viewHolder.chkSelectProperty.setVisibility(View.GONE);
            }

            // Residential and commercial types pick their own icon pair; other types set no icon
            // here.
            if(Property.PROPERTY_TYPE_RESIDENTIAL==getItem(position).getPropertyType()){
                viewHolder.ivTypeProperty.setImageResource(R.mipmap.ic_home);
                viewHolder.ivTotalRoom.setImageResource(R.mipmap.ic_bed);
            } else if(Property.PROPERTY_TYPE_COMMERCIAL==getItem(position).getPropertyType()){
                viewHolder.ivTypeProperty.setImageResource(R.mipmap.ic_commercial);
                viewHolder.ivTotalRoom.setImageResource(R.mipmap.ic_commercial_property_use);
            }

            viewHolder.tvBhk.setText(getItem(position).getTotalRoom());
            viewHolder.tvTitle.setText(getItem(position).getBuildingName());
            viewHolder.tvPrice.setText(getItem(position).getPrice());
            viewHolder.tvArea.setText(getItem(position).getBuiltArea());
            viewHolder.tvAddress.setText(getItem(position).getAddress());
            // A null parking value clears the text, so a reused row shows no stale value.
            if (getItem(position).getParking() != null) {
                viewHolder.tvParking.setText(String.valueOf(getItem(position).getParking()));
            } else {
                viewHolder.tvParking.setText("");
            }

            // The renew tap hands back the bound property and is ignored when no listener was
            // supplied.
            viewHolder.btnRenew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClick != null) {
                        onItemClick.onClickRenew(getItem(position));
                    }
                }
            });
        } else {
            viewHolder.vgMainContainer.setVisibility(View.GONE);
            viewHolder.vgHeader.setVisibility(View.VISIBLE);
            viewHolder.tvHeader.setText(getItem(position).getHeader());
        }


        return v;
    }

    /**
     * Caches the row's widgets once at inflation; `ivHome` and `ivTypeProperty` look up the same
     * view id.
     */
    private class ViewHolder {
        final TextView tvTitle, tvPrice, tvArea,tvAddress, tvParking,tvBhk;
        final ViewGroup container;
        final RelativeLayout vgHeader, vgMainContainer;
        final ImageView ivHome,ivTypeProperty,ivTotalRoom;
        final CheckBox chkSelectProperty;
        final TextView tvHeader,btnRenew;

        public ViewHolder(View view) {
            tvTitle = ButterKnife.findById(view, R.id.upgrade_title_textview);
            tvPrice = ButterKnife.findById(view, R.id.price_textview);
            tvArea = ButterKnife.findById(view, R.id.square_feet_textview);
            tvAddress = ButterKnife.findById(view, R.id.address_textview);
            tvParking = ButterKnife.findById(view, R.id.parking_textview);
            container = ButterKnife.findById(view, R.id.container);
            ivHome = ButterKnife.findById(view, R.id.home_imageview);
            chkSelectProperty = ButterKnife.findById(view, R.id.select_property_checkbox);
            ivTypeProperty  = ButterKnife.findById(view, R.id.home_imageview);
            tvBhk = ButterKnife.findById(view,R.id.property_total_room_textview);
            ivTotalRoom = ButterKnife.findById(view,R.id.property_total_room_imageview);
            vgMainContainer = ButterKnife.findById(view, R.id.vgMainContainer);
            vgHeader = ButterKnife.findById(view,R.id.vgHeader);
            tvHeader = ButterKnife.findById(view, R.id.tvHeader);
            btnRenew = ButterKnife.findById(view,R.id.btnRenew);
        }
    }

    /**
     * Clears all shortlisted flags and the selection before showing the checkboxes, so edit mode
     * always starts with nothing checked.
     */
    public void activateEditMode() {
        for (Property property : properties) {
            property.setShortListed(false);
        }
        selectedProperties.clear();
        isInEditMode = true;
        notifyDataSetChanged();
    }

    /**
     * Leaves edit mode with the same reset, so the selection made while editing is discarded.
     */
    public void deactivateEditMode() {
        for (Property property : properties) {
            property.setShortListed(false);
        }
        selectedProperties.clear();
        isInEditMode = false;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so the caller sees later changes and the next
     * mode switch clears it.
     */
    public ArrayList<String> getAllSelectedProperties() {
        return selectedProperties;
    }

}
