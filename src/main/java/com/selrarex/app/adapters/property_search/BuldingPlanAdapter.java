/*
 * Backs a single-choice list of building plans shown in item_city rows, with a text filter over
 * each plan's BHK value. The constructor keeps the caller's list for display and copies its
 * elements into cityBackup, which the filter searches and resetAdapter restores from. Tapping a
 * row clears the selected flag on every plan in both lists, marks the tapped plan, redraws the
 * list and reports the plan through OnCityClick. The label format depends on the static
 * PostProperty.paramPropertyType, which must be set before rows are bound.
 */
package com.selrarex.app.adapters.property_search;

import android.app.Activity;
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
import com.selrarex.app.fragments.PostProperty;
import com.selrarex.app.models.property_search.BuldingPlan;

import java.util.ArrayList;
import java.util.List;

public class BuldingPlanAdapter extends BaseAdapter implements Filterable {

    /**
     * The list currently shown; it starts as the caller's list and is replaced by the filtered
     * list whenever a filter publishes.
     */
    private List<BuldingPlan> cityList;
    private List<BuldingPlan> selectedCities;
    /**
     * Snapshot of the initial plans. The filter always searches this list, not the shown one, so
     * each new query starts from all plans.
     */
    private List<BuldingPlan> cityBackup = new ArrayList<>();
    private Activity activity;
    private LayoutInflater layoutInflater;
    private OnCityClick onCityClick;

    public BuldingPlanAdapter(Activity activity, List<BuldingPlan> cityList, OnCityClick onCityClick) {
        this.activity = activity;
        this.cityList = cityList;
        this.onCityClick = onCityClick;
        selectedCities = new ArrayList<>();
        layoutInflater = activity.getLayoutInflater();
        cityBackup.clear();
        cityBackup.addAll(cityList);
    }

    @Override
    public int getCount() {
        return cityList.size();
    }

    @Override
    public BuldingPlan getItem(int i) {
        return cityList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_city, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Residential plans get a BHK suffix: bhk_type 2 with carpet_area 850 shows as "2 BHK, 850
        // sq. ft.", and otherwise as "2, 850 sq. ft.".
        if(PostProperty.paramPropertyType.equalsIgnoreCase("Residential")){
            viewHolder.tvName.setText(getItem(position).getBhk_type() + " BHK" + ", " + getItem(position).getCarpet_area() + " sq. ft.");
        }else{
            viewHolder.tvName.setText(getItem(position).getBhk_type() + ", " + getItem(position).getCarpet_area() + " sq. ft.");
        }

        // The unselected icon is set but kept invisible, so only the selected plan shows a mark.
        if (getItem(position).isSelected()) {
            viewHolder.ivCheck.setImageResource(R.mipmap.ic_selection_tick);
            viewHolder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivCheck.setImageResource(R.mipmap.ic_deselected_checkbox);
            viewHolder.ivCheck.setVisibility(View.INVISIBLE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The image is updated at once for immediate feedback; the notifyDataSetChanged
                // below redraws every row from the flags anyway.
                ImageView checkImage = ButterKnife.findById(v, R.id.city_check_imageview);

                // Both lists are cleared because, after filtering, the shown list is a separate
                // list from the backup, and only one plan may stay selected across both.
                for (BuldingPlan cityModel : cityBackup) {
                    cityModel.setSelected(false);
                    checkImage.setImageResource(R.mipmap.ic_deselected_checkbox);
                    checkImage.setVisibility(View.INVISIBLE);
                }
                for (BuldingPlan cityModel : cityList) {
                    cityModel.setSelected(false);
                }

                getItem(position).setSelected(true);
                checkImage.setImageResource(R.mipmap.ic_selection_tick);
                checkImage.setVisibility(View.VISIBLE);
                notifyDataSetChanged();
                onCityClick.onCitySelected(getItem(position));
            }
        });

        return convertView;
    }

    private class ViewHolder {

        final TextView tvName;
        final ImageView ivCheck;

        public ViewHolder(View view) {
            tvName = (TextView) ButterKnife.findById(view, R.id.cityname_textview);
            ivCheck = (ImageView) ButterKnife.findById(view, R.id.city_check_imageview);
        }
    }

    public List<BuldingPlan> getSelectedCities() {
        return selectedCities;
    }

    public interface OnCityClick {
        void onCitySelected(BuldingPlan city);
    }

    /**
     * Deselects the first shown plan whose BHK ends with the given plan's BHK, so "3" matches "23"
     * as well as "3"; the loop stops after that one match.
     */
    public void updateCityListByCity(BuldingPlan city) {

        for (BuldingPlan buldingPlan : cityList) {
            if (buldingPlan.getBhk().endsWith(city.getBhk())) {
                buldingPlan.setSelected(false);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void updateCityList(List<BuldingPlan> cityList) {
        // The copy is taken first so that passing in the shown list itself does not empty it when
        // it is cleared below.
        List<BuldingPlan> items = new ArrayList<>(cityList);
        // Clears and refills the shown list in place; before any filtering, that is the list the
        // caller gave the constructor.
        this.cityList.clear();
        this.cityList.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // performFiltering runs off the main thread and only reads cityBackup; publishResults runs
        // on the main thread and swaps the shown list there.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence buldingName) {
                FilterResults results = new FilterResults();

                ArrayList<BuldingPlan> FilteredBuldingNames = new ArrayList<BuldingPlan>();

                // Matching is a case-insensitive substring test, so an empty query keeps every
                // plan.
                buldingName = buldingName.toString().toLowerCase();
                for (int i = 0; i < cityBackup.size(); i++) {
                    BuldingPlan dataNames = cityBackup.get(i);
                    if (dataNames.getBhk().toLowerCase().contains(buldingName.toString())) {
                        FilteredBuldingNames.add(dataNames);
                    }
                }
                results.count = FilteredBuldingNames.size();
                results.values = FilteredBuldingNames;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                cityList = (ArrayList<BuldingPlan>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Copies every backup plan into the shown list; after a filter, this fills the filtered list
     * rather than the caller's list.
     */
    public void resetAdapter() {
        this.cityList.clear();
        this.cityList.addAll(cityBackup);
        notifyDataSetChanged();
    }

}
