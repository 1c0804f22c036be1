/*
 * Shows possession years as a list in which any number of rows can be ticked. Each row shows the
 * year text and, when its PossessionYear is selected, a visible tick on an
 * editfield_background-coloured background; otherwise it shows a hidden gray check on white.
 * Tapping a row flips that item's selected flag and restyles the tapped row directly, without
 * notifying the adapter. getView applies the same styling from the flag whenever a row is drawn,
 * so the two paths must stay in step. newListByPropertyType swaps the list contents in place.
 */
package com.selrarex.app.adapters;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrarex.app.R;
import com.selrarex.app.models.PossessionYear;

import java.util.ArrayList;

public class PossessionYearAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private Activity activity;
    /**
     * This is the same list object the caller passed in, so changes made here reach the caller and
     * changes the caller makes reach the adapter.
     */
    private ArrayList<PossessionYear> possessionYears;


    public PossessionYearAdapter(Activity activity, ArrayList<PossessionYear> possessionYears) {
        this.activity = activity;
        this.possessionYears = possessionYears;
        layoutInflater = activity.getLayoutInflater();
    }

    /**
     * Refills the held list in place rather than replacing the reference, so the caller's original
     * list receives the new items. Passing that same list object would empty it, because it is
     * cleared before addAll reads it.
     */
    public void newListByPropertyType(ArrayList<PossessionYear> Properties){
        possessionYears.clear();
        possessionYears.addAll(Properties);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return possessionYears.size();
    }

    @Override
    public PossessionYear getItem(int position) {
        return possessionYears.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_property_use, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvName.setText(getItem(position).getPossessionYear());
        // Both branches set the icon, visibility and both backgrounds, because recycled rows keep
        // whatever style their last item left.
        if (getItem(position).isSelected()) {
            viewHolder.ivCheck.setImageResource(R.mipmap.ic_selection_tick);
            viewHolder.ivCheck.setVisibility(View.VISIBLE);
            viewHolder.tvName.setBackgroundColor(ContextCompat.getColor(activity,R.color.editfield_background));
            convertView.setBackgroundColor(ContextCompat.getColor(activity,R.color.editfield_background));

        } else {
            viewHolder.ivCheck.setImageResource(R.mipmap.ic_gray_check);
            viewHolder.ivCheck.setVisibility(View.GONE);
            viewHolder.tvName.setBackgroundColor(ContextCompat.getColor(activity,R.color.white));
            convertView.setBackgroundColor(ContextCompat.getColor(activity,R.color.white));
        }


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView checkImageView = (ImageView) ButterKnife.findById(view, R.id.property_use_check_imageview);
                TextView tvName =(TextView)ButterKnife.findById(view, R.id.property_use_textview);
                // The view passed to onClick is this row, so the lookups find this row's own
                // children; the flag and the styling change together here instead of through
                // notifyDataSetChanged.
                if (!getItem(position).isSelected()) {

                    getItem(position).setSelected(true);
                    checkImageView.setImageResource(R.mipmap.ic_selection_tick);
                    checkImageView.setVisibility(View.VISIBLE);
                    view.setBackgroundColor(ContextCompat.getColor(activity,R.color.editfield_background));
                    tvName.setBackgroundColor(ContextCompat.getColor(activity,R.color.editfield_background));
                } else {
                    getItem(position).setSelected(false);
                    checkImageView.setImageResource(R.mipmap.ic_gray_check);
                    checkImageView.setVisibility(View.GONE);
                    view.setBackgroundColor(ContextCompat.getColor(activity,R.color.white));
                    tvName.setBackgroundColor(ContextCompat.getColor(activity,R.color.white));
                }


            }
        });

        return convertView;
    }

    /**
     * Caches the row's text and check views so that recycled rows skip the lookups.
     */
    private class ViewHolder {
        final TextView tvName;
        final ImageView ivCheck;

        public ViewHolder(View view) {
            tvName = (TextView) ButterKnife.findById(view, R.id.property_use_textview);
            ivCheck = (ImageView) ButterKnife.findById(view, R.id.property_use_check_imageview);
        }
    }
}
