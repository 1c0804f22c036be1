/*
 * Backs a list of plans in which any number can be ticked, with text search over the plan names.
 * Each row's holder listens for clicks on the row container. It toggles the plan stored in the
 * name view's tag, so the listener set once per holder still acts on whatever plan the recycled
 * row now shows. Selection changes are written straight into the plan objects, which the displayed
 * list and the construction-time snapshot share. After each toggle the callback, if set, receives
 * the plan. Filtering, resetAdapter and selectGroup each decide which plans are shown.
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
import com.selrarex.app.models.property_search.DefultPlan;

import java.util.ArrayList;
import java.util.List;

public class DefultPlanMultiSelectAdapter extends BaseAdapter implements Filterable {

    /**
     * May be null; clicks then only change the plan and the row.
     */
    private OnLocalityClick onLocalityClick;

    public interface OnLocalityClick {
        void onSelectLocality(DefultPlan locality);
    }

    private Activity activity;

    private LayoutInflater layoutInflater;

    /**
     * Displayed list. Filter results and selectGroup replace this reference, while resetAdapter
     * clears and refills the list it currently refers to.
     */
    private List<DefultPlan> localities;

    /**
     * Shallow copy of the items at construction. Searches and resetAdapter read it, so it keeps
     * the full set even after selectGroup.
     */
    private List<DefultPlan> localityBackup = new ArrayList<DefultPlan>();

    public DefultPlanMultiSelectAdapter(Activity activity, List<DefultPlan> localities, OnLocalityClick onLocalityClick) {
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
    public DefultPlan getItem(int i) {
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

        // The line view's params are read here so the unselected branch can set its height, which
        // is in pixels, to 2.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.view.getLayoutParams();

        // Tick, name background and row background are set in both branches, because recycled rows
        // carry the previous item's look.
        if (getItem(position).isSelected()) {

            viewHolder.ivSelectionTick.setImageResource(R.mipmap.ic_selection_tick);
            viewHolder.ivSelectionTick.setVisibility(View.VISIBLE);
            viewHolder.tvLocalityName.setBackgroundColor(ContextCompat.getColor(activity, R.color.editfield_background));
            convertView.setBackgroundColor(ContextCompat.getColor(activity, R.color.editfield_background));

        } else {

            viewHolder.ivSelectionTick.setVisibility(View.INVISIBLE);
            viewHolder.tvLocalityName.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            convertView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            params.height = 2;
            viewHolder.view.setLayoutParams(params);
        }

        viewHolder.tvLocalityName.setText(getItem(position).getPlanName());
        // The tag links the row to its plan for the holder's click handler. It is refreshed on
        // every bind, so a recycled row never acts on an old plan.
        viewHolder.tvLocalityName.setTag(getItem(position));

        return convertView;
    }

    /**
     * Holds a row's views and also acts as its click listener, registered once when the row is
     * inflated.
     */
    private class ViewHolder implements View.OnClickListener {

        final TextView tvLocalityName;
        final ImageView ivSelectionTick;
        final ViewGroup vgContainer;
        final View view;

        public ViewHolder(View view) {
            vgContainer = ButterKnife.findById(view, R.id.main_container);
            tvLocalityName = ButterKnife.findById(view, R.id.locality_name);
            ivSelectionTick = ButterKnife.findById(view, R.id.locality_check_imageview);
            // Clicks are taken on the container, so onClick receives the container and its lookups
            // search inside it.
            vgContainer.setOnClickListener(this);
            this.view = ButterKnife.findById(view, R.id.line);
        }

        @Override
        public void onClick(View view) {

            // The tag on this name view gives the plan currently bound to the row.
            TextView tvLocalityName = ButterKnife.findById(view, R.id.locality_name);
            ImageView tvLocalityTick = ButterKnife.findById(view, R.id.locality_check_imageview);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.view.getLayoutParams();
            DefultPlan locality = (DefultPlan) tvLocalityName.getTag();

            // Flips the plan's flag and repaints only this row directly, without calling
            // notifyDataSetChanged.
            if (locality.isSelected()) {
                tvLocalityTick.setImageResource(R.mipmap.ic_deselected_checkbox);
                tvLocalityTick.setVisibility(View.INVISIBLE);
                locality.setSelected(false);
                view.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                this.tvLocalityName.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));

            } else {
                tvLocalityTick.setImageResource(R.mipmap.ic_selection_tick);
                tvLocalityTick.setVisibility(View.VISIBLE);
                locality.setSelected(true);
                params.height = 2;
                this.view.setLayoutParams(params);
                view.setBackgroundColor(ContextCompat.getColor(activity, R.color.editfield_background));
                this.tvLocalityName.setBackgroundColor(ContextCompat.getColor(activity, R.color.editfield_background));
            }
            if (onLocalityClick != null)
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
                List<DefultPlan> filteredList = new ArrayList<DefultPlan>();
                constraint = constraint.toString().toLowerCase();
                for (DefultPlan locality : localityBackup) {
                    if (locality.getPlanName().toLowerCase().contains(constraint.toString())) {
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
                // The displayed list becomes the filtered list built from the snapshot. Plans keep
                // their flags, because they are the same objects.
                localities = (ArrayList<DefultPlan>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * reset adapter to previous state
     */
    public void resetAdapter() {

        // Clears the list displayed now and refills it from the snapshot, so a group or filtered
        // view returns to all items.
        localities.clear();
        localities.addAll(localityBackup);
        notifyDataSetChanged();
    }

    /**
     * Shows only the given plans, in a new list copied from the argument, so later changes to the
     * argument don't alter the rows. The snapshot is left untouched.
     */
    public void selectGroup(List<DefultPlan> groupMember) {

        localities = new ArrayList<DefultPlan>(groupMember);
        notifyDataSetChanged();
    }
}
