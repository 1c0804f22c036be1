/*
 * Feeds a sort menu built from five string resources, where the first row is a heading with a
 * divider and the rest are tappable sort options. Tapping an option converts its row position into
 * one of the SortClickListener constants. That constant is handed to the listener, if one was
 * given.
 */
package com.selrarex.app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrarex.app.R;

import java.util.ArrayList;
import java.util.List;

public class FilterPopupAdapter extends BaseAdapter {

    private List<String> list = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private SortClickListener listener;

    /**
     * These are the integer codes the listener receives for each sort choice.
     */
    public interface SortClickListener {
        int SORT_TYPE_RELEVANCE = 1;
        int SORT_TYPE_PRICE_MIN_MAX = 2;
        int SORT_TYPE_PRICE_MAX_MIN = 3;
        int SORT_TYPE_LATEST = 4;
        int SORT_TYPE_OLDEST = 5;

        void onSortSelected(int sortType);
    }

    public FilterPopupAdapter(Activity activity, SortClickListener listener) {
        // Row order matters: getSortType maps positions to constants by index, so inserting or
        // reordering strings here changes which sort each row reports.
        list.add(activity.getApplicationContext().getString(R.string.sort_by));
        list.add(activity.getApplicationContext().getString(R.string.price_min_first));   // Low to High
        list.add(activity.getApplicationContext().getString(R.string.price_max_first));
        list.add(activity.getApplicationContext().getString(R.string.latest_first));
        list.add(activity.getApplicationContext().getString(R.string.oldest_first));
        layoutInflater = activity.getLayoutInflater();
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_filter_textview, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener sits on the content text, which is GONE for the heading row, so only the
        // option rows 1 to 4 receive taps.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSortSelected(getSortType(position));
            }
        });

        // Row 0 shows the heading text and divider. Every other row hides both and shows its label
        // as a tappable option. Visibility is set in both branches so recycled rows display
        // correctly.
        if (position == 0) {
            holder.title.setVisibility(View.VISIBLE);
            holder.content.setVisibility(View.GONE);
            holder.title.setText(getItem(position));
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(getItem(position));
            holder.line.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Each option's constant is its position plus one. For example, position 3 (latest first)
     * gives SORT_TYPE_LATEST, which is 4. Any other position yields -1.
     */
    private int getSortType(int position) {
        switch (position) {
            case 1:
                return SortClickListener.SORT_TYPE_PRICE_MIN_MAX;
            case 2:
                return SortClickListener.SORT_TYPE_PRICE_MAX_MIN;
            case 3:
                return SortClickListener.SORT_TYPE_LATEST;
            case 4:
                return SortClickListener.SORT_TYPE_OLDEST;
            default:
                return -1;
        }
    }

    private class ViewHolder{
        final TextView title;
        final View line;
        final TextView content;

        public ViewHolder(View itemView) {
            title = ButterKnife.findById(itemView, R.id.filter_title);
            line = ButterKnife.findById(itemView, R.id.line);
            content = ButterKnife.findById(itemView, R.id.filter_text);
        }
    }
}
