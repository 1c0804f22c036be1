/*
 * Supplies building suggestions to an auto-complete field, showing each building's name in the
 * given text view of the given row layout. The constructor keeps the passed list as the displayed
 * list and a separate copy as the source for matching. The filter matches a query against that
 * copy, and publishResults swaps the displayed list for the matches. getCount, getItem and getView
 * all read the displayed list rather than ArrayAdapter's own list, so they reflect the latest
 * published filter.
 */
package com.selrarex.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.selrarex.app.models.property_search.Buildings;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteAdapter extends ArrayAdapter<Buildings> implements Filterable {
    Context context;
    private int itemLayout;
    private ArrayList<Buildings> fullList;
    private ArrayList<Buildings> mOriginalValues;
    private ArrayFilter mFilter;
    int textViewResourceId;


    public AutoCompleteAdapter(Context context, int resource, int textViewResourceId, List<Buildings> objects) {
        super(context, resource, textViewResourceId, objects);
        itemLayout = resource;
        this.textViewResourceId = textViewResourceId;
        this.context = context;
        // The cast requires the caller to pass an ArrayList. Until the first filter is published,
        // this is the same list object the caller holds.
        fullList = (ArrayList<Buildings>) objects;
        // Snapshot of the starting items that every filter matches against, so narrowing the shown
        // list never loses buildings for later, wider queries.
        mOriginalValues = new ArrayList<Buildings>(fullList);
    }

    @Override
    public int getCount() {
        return fullList.size();
    }

    @Override
    public Buildings getItem(int position) {
        return fullList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        }

        TextView lblName = (TextView) convertView
                .findViewById(textViewResourceId);
        lblName.setText(fullList.get(position).getBuilding_name());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // One filter is created on first request and reused afterwards.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    private class ArrayFilter extends Filter {
        private final Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (mOriginalValues == null) {
                synchronized (lock) {
                    mOriginalValues = new ArrayList<Buildings>(fullList);
                }
            }

            // An empty or null query shows a fresh copy of every original building.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    ArrayList<Buildings> list = new ArrayList<Buildings>(
                            mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<Buildings> values = mOriginalValues;
                int count = values.size();

                ArrayList<Buildings> newValues = new ArrayList<Buildings>(count);

                for (int i = 0; i < count; i++) {
                    Buildings item = values.get(i);
                    // The test is a case-insensitive substring match, not a prefix match: typing
                    // "tow" keeps a building named "Sky Tower" because "sky tower" contains "tow".
                    if (item.getBuilding_name().toLowerCase().contains(prefixString)) {
                        newValues.add(item);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            // A null result leaves an empty list, so getCount returns 0 instead of failing.
            if (results.values != null) {
                fullList = (ArrayList<Buildings>) results.values;
            } else {
                fullList = new ArrayList<Buildings>();
            }
            // With no matches the adapter reports itself invalidated rather than changed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }
    }

}
