/*
 * Backs a pinned-section list of the user's properties. Rows whose header is set render as pinned
 * section headers; all other rows render as property cards with type icons, details and renew,
 * edit and delete actions. getView also drives paging: when the last loaded row is drawn, it asks
 * the OnItemClick callback for the next page. It then waits until the host calls
 * setPageLoadExecuting(false) and updatePageView with the page it delivered. activateEditMode and
 * deactivateEditMode reset every property's shortlist and menu flags, show or hide the selection
 * checkboxes, and clear the id list that checkbox clicks build.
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

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class MyPropertyPinedListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private LayoutInflater layoutInflater;

    private Activity mActivity;

    private ArrayList<Property> properties;
    /**
     * Ids of properties checked in edit mode, in click order; getAllSelectedProperties hands out
     * this same list.
     */
    private ArrayList<String> selectedProperties;

    /**
     * Holder of the row most recently bound in getView; it is reassigned on every call, so it only
     * describes the view being bound at that moment.
     */
    private ViewHolder viewHolder = null;
    private OnItemClick onItemClick;

    private boolean isInEditMode;
    private boolean isPageLoadExecuting;
    /**
     * Page number computed from the loaded row count when the last row is drawn. It is compared
     * with loadedPageNo, which starts at 0 and is set by the host through updatePageView.
     */
    private int currentPageNo;
    private int loadedPageNo;
    private int totalPropertiesFound;

    public MyPropertyPinedListAdapter(final Activity activity, ArrayList<Property> properties, int totalPropertiesFound, OnItemClick onItemClick) {
        this.mActivity = activity;
        this.properties = properties;
        this.selectedProperties = new ArrayList<>();
        this.totalPropertiesFound = totalPropertiesFound;
        this.onItemClick = onItemClick;
        this.layoutInflater = activity.getLayoutInflater();
        this.currentPageNo = 0;
    }

    /**
     * Appends a page of rows and refreshes the list, creating the backing list first if the
     * adapter was built with null. A null propertyList makes ArrayList.addAll throw.
     */
    public void addProperties(List<Property> propertyList) {
        if (null == properties)
            properties = new ArrayList<>();

        this.properties.addAll(propertyList);
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so changes made through it change what the adapter shows;
     * null when no list was ever given.
     */
    public ArrayList<Property> getPropertyList() {
        return properties != null ? properties : null;
    }

    @Override
    public int getCount() {
        // Zero when no list exists, so the list view asks for no rows and getView never touches a
        // null list.
        return properties != null ? properties.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks a header row, which isItemViewTypePinned pins; 0 is an ordinary property
        // row. Both types inflate the same layout and differ only in which container getView
        // shows.
        return getItem(position).getHeader() == null ? 0 : 1;
    }

    public Property getItem(int position) {
        return properties.get(position);
    }


    /**
     * Must cover both values getItemViewType returns, 0 and 1.
     */
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    /**
     * Records the last page the host delivered; getView sends no request for a page number equal
     * to this.
     */
    public void updatePageView(int pageNo) {
        this.loadedPageNo = pageNo;
    }

    /**
     * Clearing this flag lets getView send the next page request when the last row is drawn again.
     */
    public void setPageLoadExecuting(boolean isPageLoadExecuting) {

        this.isPageLoadExecuting = isPageLoadExecuting;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Paging starts only when fewer rows are loaded than the reported total, this is the last
        // loaded row, and no request is in flight.
        if (properties.size() < totalPropertiesFound && position == properties.size() - 1 && !isPageLoadExecuting) {

            // The flag is set only when a request is sent; paging then waits for
            // setPageLoadExecuting(false).
            currentPageNo = properties.size() / 10;

            // The page is the loaded count divided by 10. For example, with 20 of 35 loaded,
            // drawing position 19 gives page 2, which is requested unless loadedPageNo is already
            // 2.
            if (loadedPageNo != currentPageNo) {
                isPageLoadExecuting = true;
                onItemClick.getPropertiesByPage(currentPageNo);
            }
        }

        // Rows are recycled, so the holder is built once per inflated view and kept in its tag.
        // Visibilities below are set in both branches because a reused view keeps the previous
        // row's state.
        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.item_my_property, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (getItem(position).getHeader() == null) {
            viewHolder.vgMainContainer.setVisibility(View.VISIBLE);
            viewHolder.vgHeader.setVisibility(View.GONE);

            if (isInEditMode) {
                viewHolder.chkSelectProperty.setVisibility(View.VISIBLE);
                viewHolder.chkSelectProperty.setChecked(getItem(position).isShortListed());
                // A new listener is attached on every bind and captures this position, so clicks
                // update the property the row currently shows. Checking adds its id; unchecking
                // removes the first matching id.
                viewHolder.chkSelectProperty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean isChecked = ((CheckBox) view).isChecked();
                        getItem(position).setShortListed(isChecked);

                        if (isChecked) {
                            selectedProperties.add(getItem(position).getId());
                        } else {
                            selectedProperties.remove(getItem(position).getId());
                        }
                    }
                });
            } else {
                viewHolder.chkSelectProperty.setVisibility(View.GONE);
            }

            if (Property.PROPERTY_TYPE_RESIDENTIAL == getItem(position).getPropertyType()) {
                viewHolder.ivTypeProperty.setImageResource(R.mipmap.ic_home);
                viewHolder.ivTotalRoom.setImageResource(R.mipmap.ic_bed);
            } else if (Property.PROPERTY_TYPE_COMMERCIAL == getItem(position).getPropertyType()) {
                viewHolder.ivTypeProperty.setImageResource(R.mipmap.ic_commercial);
                viewHolder.ivTotalRoom.setImageResource(R.mipmap.ic_commercial_property_use);
            }

            viewHolder.tvBhk.setText(getItem(position).getTotalRoom());
            viewHolder.tvTitle.setText(getItem(position).getBuildingName());
            viewHolder.tvPrice.setText(getItem(position).getPrice());
            viewHolder.tvArea.setText(getItem(position).getCarpetArea());
            viewHolder.tvAddress.setText(getItem(position).getAddress());
            viewHolder.tvParking.setText(String.valueOf(getItem(position).getId()));

            try {
                // A delete status of 0 puts the "Deleted" label in the expiry field and hides the
                // delete icon. Any other value shows the posted text and the icon.
                if (getItem(position).getDelete_status() == 0) {
                    viewHolder.tvExpiry.setText("Deleted");
                    viewHolder.imgDelete.setVisibility(View.GONE);
                } else {
                    viewHolder.imgDelete.setVisibility(View.VISIBLE);
                    viewHolder.tvExpiry.setText(getItem(position).getPosted());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // activateEditMode sets menuSelected on every row, so the renew button is hidden while
            // editing and reappears after deactivateEditMode.
            if (getItem(position).isMenuSelected()) {
                viewHolder.btnRenew.setVisibility(View.GONE);
            } else {
                viewHolder.btnRenew.setVisibility(View.VISIBLE);
                viewHolder.btnRenew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClick != null) {
                            onItemClick.onClickRenew(getItem(position));
                        }
                    }
                });
            }

            viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClick != null) {
                        onItemClick.onPropertyClick(getItem(position));
                    }
                }
            });

            viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClick != null) {
                        onItemClick.onClickDelete(getItem(position));
                    }
                }
            });
        } else {
            // Header rows hide the property card and show only the header text.
            viewHolder.vgMainContainer.setVisibility(View.GONE);
            viewHolder.vgHeader.setVisibility(View.VISIBLE);
            viewHolder.tvHeader.setText(getItem(position).getHeader());
        }

        return convertView;
    }

    /**
     * Enable edit mode on my property list.
     */
    public void activateEditMode() {
        // Unchecks every property and sets menuSelected, which hides each row's renew button.
        // Earlier selections are then dropped before the list redraws with checkboxes.
        for (Property property : properties) {
            property.setShortListed(false);
            property.setMenuSelected(true);
        }

        selectedProperties.clear();
        isInEditMode = true;
        notifyDataSetChanged();
    }

    /**
     * Disable edit mode on my property list.
     */
    public void deactivateEditMode() {
        // Clears both flags on every property, so renew buttons return and checkboxes hide on the
        // redraw.
        for (Property property : properties) {
            property.setShortListed(false);
            property.setMenuSelected(false);
        }

        selectedProperties.clear();
        isInEditMode = false;
        notifyDataSetChanged();
    }

    /**
     * @return all property ids that are selected in edit mode.
     */
    public ArrayList<String> getAllSelectedProperties() {
        // The list returned is the live field, so a later call to either mode method empties the
        // very list a caller is holding.
        return selectedProperties;
    }

    /**
     * Host callbacks. The row actions receive the Property at the clicked position, and
     * getPropertiesByPage receives the page number computed in getView.
     */
    public interface OnItemClick {
        void onPropertyClick(Property property);
        void onClickDelete(Property property);
        void onClickRenew(Property property);

        void getPropertiesByPage(int pageNo);
    }

    /**
     * Caches a row's views, looked up once per inflated layout.
     */
    private class ViewHolder {

        final CheckBox chkSelectProperty;
        final ViewGroup container;
        final RelativeLayout vgMainContainer;
        final RelativeLayout vgHeader;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvArea;
        TextView tvAddress;
        TextView tvParking;
        TextView tvHeader;
        TextView tvExpiry;
        TextView btnRenew;
        TextView btnEdit;
        ImageView imgDelete;
        ImageView propertyImage;
        ImageView ivHome;
        ImageView ivTypeProperty;
        ImageView ivTotalRoom;
        TextView tvBhk;

        public ViewHolder(View view) {
            propertyImage = ButterKnife.findById(view, R.id.my_property_image);
            tvTitle = ButterKnife.findById(view, R.id.upgrade_title_textview);
            tvPrice = ButterKnife.findById(view, R.id.price_textview);
            tvArea = ButterKnife.findById(view, R.id.square_feet_textview);
            tvAddress = ButterKnife.findById(view, R.id.address_textview);
            tvParking = ButterKnife.findById(view, R.id.parking_textview);
            container = ButterKnife.findById(view, R.id.container);

            ivHome = ButterKnife.findById(view, R.id.home_imageview);
            chkSelectProperty = ButterKnife.findById(view, R.id.select_property_checkbox);

            ivTypeProperty = ButterKnife.findById(view, R.id.home_imageview);
            tvBhk = ButterKnife.findById(view, R.id.property_total_room_textview);
            ivTotalRoom = ButterKnife.findById(view, R.id.property_total_room_imageview);
            vgMainContainer = ButterKnife.findById(view, R.id.vgMainContainer);
            vgHeader = ButterKnife.findById(view, R.id.vgHeader);
            tvHeader = ButterKnife.findById(view, R.id.tvHeader);
            tvExpiry = ButterKnife.findById(view, R.id.expiry_textview);
            btnRenew = ButterKnife.findById(view, R.id.btnRenew);
            btnEdit = ButterKnife.findById(view, R.id.btnEdit);
            imgDelete = ButterKnife.findById(view, R.id.imgDelete);

        }
    }
}
