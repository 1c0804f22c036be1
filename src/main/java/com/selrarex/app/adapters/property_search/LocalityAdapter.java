/*
 * Backs a multi-select list of localities with search by title, where a selected group member gets
 * a thicker line under its row. Each row's holder is the click listener on its container. It
 * toggles the locality kept in the name view's tag, repaints that row directly, then passes the
 * locality to the optional callback. getView redraws every row from the locality's selected and
 * group-member flags, so the click path must draw the same look. A construction-time snapshot
 * shares its localities with the displayed list. Filtering and resetAdapter work from that
 * snapshot, and selectGroup swaps in a copy of a given list.
 */
package com.selrarex.app.adapters.property_search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrarex.app.R;
import com.selrarex.app.models.property_search.Locality;

import java.util.ArrayList;
import java.util.List;

public class LocalityAdapter extends BaseAdapter implements Filterable {

    /**
     * Optional; when null, clicks only toggle the locality.
     */
    private OnLocalityClick onLocalityClick;

    public interface OnLocalityClick {
        void onSelectLocality(Locality locality);
    }

    private Activity activity;

    private LayoutInflater layoutInflater;

    /**
     * Displayed list. It starts as the caller's list and is later swapped for filter results or a
     * selectGroup copy.
     */
    private List<Locality> localities;

    /**
     * Full set taken at construction; searches always run over it.
     */
    private List<Locality> localityBackup = new ArrayList<Locality>();


    public LocalityAdapter(Activity activity, List<Locality> localities, OnLocalityClick onLocalityClick) {
        this.activity = activity;
        this.localities = localities;
        this.onLocalityClick = onLocalityClick;

        layoutInflater = activity.getLayoutInflater();
        localityBackup.clear();
        localityBackup.addAll(localities);
    }

    @Override
    public int getCount() {
        return localities.size();
    }

    @Override
    public Locality getItem(int i) {
        return localities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.item_locality, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The line height, in pixels, encodes state: 5 for a selected group member, 2 otherwise.
        // For example, a ticked group member shows 5, and after it is unticked the next bind sets
        // it back to 2.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.view.getLayoutParams();

        if (getItem(position).isSelected()) {

            if (getItem(position).isGroupMember()) {
                params.height = 5;
                viewHolder.view.setLayoutParams(params);

            } else {
                params.height = 2;
                viewHolder.view.setLayoutParams(params);
            }
            viewHolder.ivSelectionTick.setImageResource(R.mipmap.ic_selection_tick);
            viewHolder.ivSelectionTick.setVisibility(View.VISIBLE);
            viewHolder.tvLocalityName.setBackgroundColor(ContextCompat.getColor(activity, R.color.editfield_background));
            convertView.setBackgroundColor(ContextCompat.getColor(activity, R.color.editfield_background));

        } else {

            // The unselected branch resets the height too, because a recycled row may still have 5
            // from a selected group member.
            viewHolder.ivSelectionTick.setVisibility(View.INVISIBLE);
            viewHolder.tvLocalityName.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            convertView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            params.height = 2;
            viewHolder.view.setLayoutParams(params);
        }

        viewHolder.tvLocalityName.setText(getItem(position).getTitle());
        // Binds the row to its locality for onClick. It is refreshed on each bind so a recycled
        // row acts on the right item.
        viewHolder.tvLocalityName.setTag(getItem(position));

        return convertView;
    }

    private class ViewHolder implements View.OnClickListener {

        final TextView tvLocalityName;
        final ImageView ivSelectionTick;
        final ViewGroup vgContainer;
        /**
         * The line under the row; its height marks the selection state.
         */
        final View view;

        public ViewHolder(View view) {
            vgContainer = ButterKnife.findById(view, R.id.main_container);
            tvLocalityName = ButterKnife.findById(view, R.id.locality_name);
            ivSelectionTick = ButterKnife.findById(view, R.id.locality_check_imageview);
            // Registered once per inflated row. The tag, not a captured position, tells onClick
            // which locality to change.
            vgContainer.setOnClickListener(this);
            this.view = ButterKnife.findById(view, R.id.line);
        }

        @Override
        public void onClick(View view) {

            TextView tvLocalityName = ButterKnife.findById(view, R.id.locality_name);
            ImageView tvLocalityTick = ButterKnife.findById(view, R.id.locality_check_imageview);
            // These are the params of the holder's line view, not of the clicked container.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.view.getLayoutParams();
            Locality locality = (Locality) tvLocalityName.getTag();

            // The toggle mirrors getView: deselecting a group member drops the line to 2, and
            // selecting sets 5 for a group member and 2 otherwise. The row's look is set here
            // directly, without a full refresh.
            if (locality.isSelected()) {
                if (locality.isGroupMember()) {
                    params.height = 2;
                    this.view.setLayoutParams(params);
                }
                tvLocalityTick.setImageResource(R.mipmap.ic_deselected_checkbox);
                tvLocalityTick.setVisibility(View.INVISIBLE);
                locality.setIsSelected(false);
                view.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                this.tvLocalityName.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));

            } else {
                tvLocalityTick.setImageResource(R.mipmap.ic_selection_tick);
                tvLocalityTick.setVisibility(View.VISIBLE);
                locality.setIsSelected(true);
                params.height = locality.isGroupMember() ? 5 : 2;
                this.view.setLayoutParams(params);
                view.setBackgroundColor(ContextCompat.getColor(activity, R.color.editfield_background));
                this.tvLocalityName.setBackgroundColor(ContextCompat.getColor(activity, R.color.editfield_background));
            }
            if(onLocalityClick != null)
                onLocalityClick.onSelectLocality(locality);
        }
    }

    /**
     * search adapter
     */
    public Filter getFilter() {

        return new Filter() {

            @SuppressLint("DefaultLocale")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<Locality> filteredList = new ArrayList<Locality>();
                constraint = constraint.toString().toLowerCase();
                for (Locality locality : localityBackup) {
                    // Case-insensitive substring match on the title: the query "NOR" becomes "nor"
                    // and keeps "North Park". An empty query keeps every locality.
                    if (locality.getTitle().toLowerCase().contains(constraint.toString())) {
                        filteredList.add(locality);
                    }
                }
                results.count = filteredList.size();
                results.values = filteredList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Runs on the UI thread and replaces the displayed reference, so a later
                // resetAdapter clears the filtered list rather than the caller's list.
                localities = (ArrayList<Locality>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * reset adapter to previous state
     */
    public void resetAdapter() {

        // Refills the displayed list with every snapshot item in snapshot order, dropping any
        // filter or group view.
        localities.clear();
        localities.addAll(localityBackup);
        notifyDataSetChanged();
    }

    /**
     * Shows only the given localities, in a new list copied from the argument. The snapshot still
     * holds the full set for later searches and resets.
     */
    public void selectGroup(List<Locality> groupMember) {

            localities = new ArrayList<>(groupMember);
            notifyDataSetChanged();
    }
}
