/*
 * Backs a list of plans in which only one can be ticked at a time, with text search over the plan
 * names. The adapter shows the caller's list and also keeps a shallow snapshot taken at
 * construction. Filtering builds a new list from the snapshot and swaps it in; resetAdapter
 * refills the displayed list from the snapshot. Both lists hold the same plan objects, so a
 * selection flag set through one is seen through the other. Each row click clears every flag, sets
 * the clicked plan's flag, refreshes the rows and reports the plan to the listener.
 */
package com.selrarex.app.adapters.property_search;

import android.annotation.SuppressLint;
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
import com.selrarex.app.models.property_search.DefultPlan;

import java.util.ArrayList;
import java.util.List;

public class DefultPlanAdapter extends BaseAdapter implements Filterable {

    /**
     * Receives the plan after each row click. It is called without a null check, so it must be
     * non-null.
     */
    private OnCityClick onCityClick;

    public interface OnCityClick{

        public void onCitySelected(DefultPlan model);
    }

    private Activity activity;

    private LayoutInflater layoutInflater;

    /**
     * Displayed list. It starts as the caller's own list, so clear and addAll in updateCityList
     * and resetAdapter change that list too, until a filter result replaces the reference.
     */
    private List<DefultPlan> cityList;

    /**
     * Snapshot of the items at construction. The filter always searches this snapshot and not the
     * displayed list, so widening a query after narrowing it brings items back.
     */
    private List<DefultPlan> cityBackup = new ArrayList<DefultPlan>();

    private List<DefultPlan> selectedCities;

    public DefultPlanAdapter(Activity activity, List<DefultPlan> cityList, OnCityClick onCityClick){

        this.activity = activity;
        this.cityList = cityList;
        this.onCityClick = onCityClick;
        selectedCities = new ArrayList<DefultPlan>();
        layoutInflater = activity.getLayoutInflater();
        cityBackup.clear();
        cityBackup.addAll(cityList);
    }

    @Override
    public int getCount() {
        return cityList.size();
    }

    @Override
    public DefultPlan getItem(int position) {
        return cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when a filter removes rows before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A row is inflated only when no recycled view is offered; a recycled row already carries
        // its holder in the tag.
        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.item_city, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvName.setText(getItem(position).getPlanName());

        // Both branches set the icon and its visibility, since a recycled row may still show the
        // previous item's tick.
        if (getItem(position).isSelected()) {

            viewHolder.ivCheck.setImageResource(R.mipmap.ic_selection_tick);
            viewHolder.ivCheck.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.ivCheck.setImageResource(R.mipmap.ic_deselected_checkbox);
            viewHolder.ivCheck.setVisibility(View.INVISIBLE);
        }

        // A new listener is set on every bind, so the captured position always matches the item
        // this row now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView imgCityCheck = ButterKnife.findById(view, R.id.city_check_imageview);


                // Single choice: every plan in the snapshot and in the current list is deselected
                // before the clicked one is marked. notifyDataSetChanged then redraws the other
                // visible rows without their tick.
                for (DefultPlan ct : cityBackup) {
                    ct.setSelected(false);
                    imgCityCheck.setImageResource(R.mipmap.ic_deselected_checkbox);
                    imgCityCheck.setVisibility(View.INVISIBLE);
                }
                for (DefultPlan ct : cityList) {
                    ct.setSelected(false);
                }
                getItem(position).setSelected(true);
                imgCityCheck.setImageResource(R.mipmap.ic_selection_tick);
                imgCityCheck.setVisibility(View.VISIBLE);
                notifyDataSetChanged();
                // The listener is called after the redraw is requested, and the plan it gets is
                // already marked selected.
                onCityClick.onCitySelected(getItem(position));
            }
        });

        return convertView;
    }

    private class ViewHolder {

        final TextView tvName;
        final ImageView ivCheck;

        public ViewHolder(View view) {
            tvName = ButterKnife.findById(view, R.id.cityname_textview);
            ivCheck = ButterKnife.findById(view, R.id.city_check_imageview);
        }

    }

    public List<DefultPlan> getSelectedCities(){

        return selectedCities;
    }

    /**
     * Only the displayed list is searched, and no other plan's flag is touched.
     */
    public void updateCityListByCity(DefultPlan city){

        for(DefultPlan ct : cityList){

            // Matched by equal plan name. Only the first match is deselected.
            if(ct.getPlanName().equals(city.getPlanName())){
                ct.setSelected(false);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * update city list
     */
    public void updateCityList(List<DefultPlan> cityList){

        // The items are copied before clear runs, so passing the adapter's own list here keeps
        // them.
        List<DefultPlan> newList = new ArrayList<DefultPlan>(cityList);
        this.cityList.clear();
        this.cityList.addAll(newList);
        notifyDataSetChanged();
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
                // Lower-casing both sides makes the match case-insensitive: the query "Go" becomes
                // "go" and keeps "Gold Plan". An empty query matches every name.
                constraint=constraint.toString().toLowerCase();
                for(DefultPlan city : cityBackup){
                    if(city.getPlanName().toLowerCase().contains(constraint.toString())){
                        filteredList.add(city);
                    }
                }
                results.count = filteredList.size();
                results.values = filteredList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Runs on the UI thread after performFiltering. From here on the displayed list is
                // the new filtered list, no longer the caller's list.
                cityList = (ArrayList<DefultPlan>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * reset adapter to previous state
     */
    public void resetAdapter() {

        // Refills whichever list is displayed now (after a filter, the filtered list) with every
        // snapshot item, in snapshot order.
        cityList.clear();
        cityList.addAll(cityBackup);
        notifyDataSetChanged();
    }
}
