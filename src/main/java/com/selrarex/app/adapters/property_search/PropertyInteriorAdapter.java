/*
 * Shows interior options as a multi-select list in which each row click flips that option's
 * selected flag and repaints the row at once. The adapter keeps the caller's list by reference and
 * writes flags into its items, so the caller sees each choice in those objects. getView draws each
 * row from the flag, and the click listener repeats that look so both paths agree.
 * getSelectedPropertyInterior hands back that same list.
 */
package com.selrarex.app.adapters.property_search;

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
import com.selrarex.app.models.property_search.PropertyInterior;

import java.util.List;

public class PropertyInteriorAdapter extends BaseAdapter {

    private Activity activity;

    private LayoutInflater layoutInflater;

    /**
     * The caller's list, kept without copying; row clicks change the flags of its items.
     */
    private List<PropertyInterior> propertyInterior;

    public PropertyInteriorAdapter(Activity activity, List<PropertyInterior> propertyUse){

        this.activity = activity;
        this.propertyInterior = propertyUse;
        layoutInflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return propertyInterior.size();
    }

    @Override
    public PropertyInterior getItem(int position) {
        return propertyInterior.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.item_property_use, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvName.setText(getItem(position).getTitle());

        // Both branches reset icon, visibility and backgrounds, because a recycled row may carry
        // another item's look.
        if (getItem(position).isSelected()) {

            viewHolder.ivCheck.setImageResource(R.mipmap.ic_selection_tick);
            viewHolder.ivCheck.setVisibility(View.VISIBLE);
            viewHolder.tvName.setBackgroundColor(ContextCompat.getColor(activity, R.color.editfield_background));
            convertView.setBackgroundColor(ContextCompat.getColor(activity, R.color.editfield_background));

        }
        else {
            viewHolder.ivCheck.setImageResource(R.mipmap.ic_gray_check);
            // Unlike INVISIBLE, GONE frees the icon's space, so an unselected row lays out without
            // it.
            viewHolder.ivCheck.setVisibility(View.GONE);
            viewHolder.tvName.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            convertView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        }


        // Set again on every bind, so the captured position is the one this row now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                ImageView imgPropertyUseCheck = ButterKnife.findById(view, R.id.property_use_check_imageview);
                TextView tvPropertyUse = ButterKnife.findById(view, R.id.property_use_textview);

                // Flips the flag and repaints this row directly. notifyDataSetChanged is not
                // called, because only this row changes.
                if (!getItem(position).isSelected()) {

                    getItem(position).setSelected(true);
                    imgPropertyUseCheck.setImageResource(R.mipmap.ic_selection_tick);
                    imgPropertyUseCheck.setVisibility(View.VISIBLE);
                    view.setBackgroundColor(ContextCompat.getColor(activity, R.color.editfield_background));
                    tvPropertyUse.setBackgroundColor(ContextCompat.getColor(activity, R.color.editfield_background));

                } else {

                    getItem(position).setSelected(false);
                    imgPropertyUseCheck.setImageResource(R.mipmap.ic_gray_check);
                    imgPropertyUseCheck.setVisibility(View.GONE);
                    view.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                    tvPropertyUse.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {

        final TextView tvName;
        final ImageView ivCheck;

        public ViewHolder(View view) {
            tvName = ButterKnife.findById(view, R.id.property_use_textview);
            ivCheck = ButterKnife.findById(view, R.id.property_use_check_imageview);
        }

    }

    /**
     * Returns the whole list, ticked and unticked items alike; callers pick out the selected ones
     * by their flag.
     */
    public List<PropertyInterior> getSelectedPropertyInterior(){

        return propertyInterior;
    }
}
