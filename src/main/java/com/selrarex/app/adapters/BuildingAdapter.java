/*
 * Lists buildings as toggleable rows, each showing a name and a tick, and reports every toggle to
 * an OnBuildingClick callback. Selection is kept on the Buildings objects themselves, so a tick
 * survives filtering and view recycling. The constructor copies the passed buildings into a
 * backup. The filter searches that backup and replaces the shown list with the matches, and
 * resetBuildingAdapter refills the shown list from the backup.
 */
package com.selrarex.app.adapters;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrarex.app.R;
import com.selrarex.app.models.property_search.Buildings;

import java.util.ArrayList;
import java.util.List;

public class BuildingAdapter extends BaseAdapter implements Filterable {

    private OnBuildingClick onBuildingClick;
    private Activity activity;
    private List<Buildings> buildings;
    private LayoutInflater layoutInflater;
    /**
     * Holds every building given at construction. Filtering never changes it, so it is the source
     * for both search and reset.
     */
    private List<Buildings> buildingsBackup = new ArrayList<>();

    public interface OnBuildingClick{
        public void onSelectedBuilding(Buildings building);
    }

    public BuildingAdapter(Activity activity, List<Buildings> buildings, OnBuildingClick onBuildingClick) {
        this.activity = activity;
        this.buildings = buildings;
        this.onBuildingClick =onBuildingClick;
        layoutInflater = activity.getLayoutInflater();
        buildingsBackup.clear();
        // addAll copies references, so the backup and the shown list share the same Buildings
        // objects and therefore the same selected flags.
        buildingsBackup.addAll(buildings);
    }

    @Override
    public int getCount() {
        return buildings.size();
    }

    @Override
    public Buildings getItem(int position) {
        return buildings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null){
            convertView = layoutInflater.inflate(R.layout.item_building, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Each look property is set in both branches because a recycled row may still carry the
        // look of a different building.
        if (getItem(position).isSelected()) {
            holder.ivSelectionTick.setImageResource(R.mipmap.ic_selection_tick);
            holder.ivSelectionTick.setVisibility(View.VISIBLE);
            holder.tvBuildingName.setBackgroundColor(ContextCompat.getColor(activity, R.color.editfield_background));
            convertView.setBackgroundColor(ContextCompat.getColor(activity, R.color.editfield_background));
        } else {
            holder.ivSelectionTick.setImageResource(R.mipmap.ic_deselected_checkbox);
            holder.ivSelectionTick.setVisibility(View.INVISIBLE);
            holder.tvBuildingName.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            convertView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        }

        // A new listener is attached on each bind so that it captures this row's position. It
        // flips the selected flag and repaints the tapped row directly instead of calling
        // notifyDataSetChanged. It then passes the building, already in its new state, to the
        // callback.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView ivSeletionTick = ButterKnife.findById(v, R.id.building_check_imageview);
                TextView tvBuildingNmae = ButterKnife.findById(v, R.id.building_name);

                if (getItem(position).isSelected()) {
                    ivSeletionTick.setImageResource(R.mipmap.ic_deselected_checkbox);
                    ivSeletionTick.setVisibility(View.INVISIBLE);
                    getItem(position).setSelected(false);
                    v.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                    tvBuildingNmae.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                } else {
                    ivSeletionTick.setImageResource(R.mipmap.ic_selection_tick);
                    ivSeletionTick.setVisibility(View.VISIBLE);
                    getItem(position).setSelected(true);
                    v.setBackgroundColor(ContextCompat.getColor(activity, R.color.editfield_background));
                    tvBuildingNmae.setBackgroundColor(ContextCompat.getColor(activity, R.color.editfield_background));
                }

                if(onBuildingClick != null){
                    onBuildingClick.onSelectedBuilding(getItem(position));
                }
            }
        });
        holder.tvBuildingName.setText(getItem(position).getBuilding_name());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results=new FilterResults();
                List<Buildings> buildingsList = new ArrayList<>();

                // Both sides are lowercased and any building whose name contains the text is kept,
                // so "park" keeps a building named "North Park".
                CharSequence chartString = constraint.toString().toLowerCase();

                for(Buildings buildings: buildingsBackup) {
                    if(buildings.getBuilding_name().toLowerCase().contains(chartString.toString())) {
                        buildingsList.add(buildings);
                    }
                }

                results.count = buildingsList.size();
                results.values = buildingsList;

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // The shown list becomes the new list of matches. After the first published
                // filter, the list the caller passed is no longer referenced here.
                buildings = (ArrayList<Buildings>) results.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    /*
    Clearing Building adapter , reload all building
     */
    public void resetBuildingAdapter(){
        // Before any filter is published, this clears and refills the very list the caller passed
        // in. Afterwards it refills the latest match list.
        buildings.clear();
        buildings.addAll(buildingsBackup);
        notifyDataSetChanged();
    }

    /**
     * Caches the name and tick views, which are looked up once per inflated row.
     */
    private class ViewHolder{
        final TextView tvBuildingName;
        final ImageView ivSelectionTick;

        public ViewHolder(View itemView) {
            tvBuildingName = ButterKnife.findById(itemView, R.id.building_name);
            ivSelectionTick = ButterKnife.findById(itemView, R.id.building_check_imageview);
        }
    }
}
