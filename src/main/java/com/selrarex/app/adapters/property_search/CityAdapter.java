/*
 * Backs a single-choice list of cities in item_city rows, labelled by title and filtered by title.
 * The constructor keeps the caller's list for display and copies its elements into cityBackup,
 * which the filter searches and resetAdapter restores from. Tapping a row clears the selected flag
 * on every city in the backup, marks the tapped one, redraws the list and passes the city to
 * OnCityClick.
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
import com.selrarex.app.models.property_search.City;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter implements Filterable {

    /**
     * The list currently shown; it starts as the caller's list and is replaced by the filtered
     * list whenever a filter publishes.
     */
    private List<City> cityList;
    private List<City> selectedCities;
    /**
     * Snapshot of the initial cities, searched by the filter and used by resetAdapter.
     */
    private List<City> cityBackup = new ArrayList<>();
    private Activity activity;
    private LayoutInflater layoutInflater;
    private OnCityClick onCityClick;

    public CityAdapter(Activity activity, List<City> cityList, OnCityClick onCityClick) {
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
    public City getItem(int i) {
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
            convertView = layoutInflater.inflate(R.layout.item_city,parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvName.setText(getItem(position).getTitle());

        // The unselected icon is set but kept invisible, so only the selected city shows a mark.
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

                ImageView checkImage = ButterKnife.findById(v, R.id.city_check_imageview);

                // Only the backup copy is cleared; it holds the same objects as the constructor's
                // list, so rows built from those objects lose their marks too.
                for (City cityModel : cityBackup) {
                    cityModel.setSelected(false);
                    checkImage.setImageResource(R.mipmap.ic_deselected_checkbox);
                    checkImage.setVisibility(View.INVISIBLE);
                }

                getItem(position).setSelected(true);
                checkImage.setImageResource(R.mipmap.ic_selection_tick);
                checkImage.setVisibility(View.VISIBLE);
                // Redraws every row from the flags, which replaces the immediate icon change made
                // on the tapped view.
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

    public List<City> getSelectedCities() {
        return selectedCities;
    }

    public interface OnCityClick {
        void onCitySelected(City city);
    }

    /**
     * Deselects the first shown city whose title ends with the given title, so "Mumbai" matches
     * "Navi Mumbai"; the loop stops after that one match.
     */
    public void updateCityListByCity(City city) {

        for (City cityModel : cityList) {
            if (cityModel.getTitle().endsWith(city.getTitle())) {
                cityModel.setSelected(false);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the shown list in place; before any filtering, that is the list the
     * caller gave the constructor.
     */
    public void updateCityList(List<City> cityList) {
        this.cityList.clear();
        this.cityList.addAll(cityList);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence cityName) {
                FilterResults results = new FilterResults();

                ArrayList<City> filteredCityNames = new ArrayList<City>();

                // Case-insensitive substring test on titles in the backup, so an empty query keeps
                // every city.
                cityName = cityName.toString().toLowerCase();
                for (int i = 0; i < cityBackup.size(); i++) {
                    City dataNames = cityBackup.get(i);
                    if (dataNames.getTitle().toLowerCase().contains(cityName.toString())) {
                        filteredCityNames.add(dataNames);
                    }
                }
                results.count = filteredCityNames.size();
                results.values = filteredCityNames;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread; later calls to updateCityList and resetAdapter then
                // refill this filtered list.
                cityList = (ArrayList<City>) results.values;
                notifyDataSetChanged();
            }
        };
    }
    /**
     * Copies every backup city back into the shown list and redraws it.
     */
    public void resetAdapter(){
        this.cityList.clear();
        this.cityList.addAll(cityBackup);
        notifyDataSetChanged();
    }

}
