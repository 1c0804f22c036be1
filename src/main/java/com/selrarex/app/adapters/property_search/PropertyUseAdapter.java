/*
 * Shows a selectable list of property uses, one row per PropertyUse, with a tick and a tinted
 * background on selected rows. The selected flag lives on each PropertyUse itself. getView reads
 * the flag to draw a row, and the row's click listener flips it and repaints that row in place.
 * newListByPropertyType refills the same list object, and getSelectedPropertyUse hands that list
 * back so the selections can be read off the items.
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
import com.selrarex.app.models.property_search.PropertyUse;

import java.util.ArrayList;
import java.util.List;

public class PropertyUseAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater layoutInflater;


    /**
     * The adapter keeps this same list object for its whole lifetime, because
     * newListByPropertyType refills it rather than replacing it.
     */
    private ArrayList<PropertyUse> propertyUses;

    public PropertyUseAdapter(Activity activity, ArrayList<PropertyUse> propertyUses) {
        this.activity = activity;
        this.propertyUses = propertyUses;
        this.layoutInflater = activity.getLayoutInflater();
    }

    /**
     * Empties and refills the existing list, then notifyDataSetChanged makes the list view call
     * getCount and getView again. The new items bring their own selected flags.
     */
    public void newListByPropertyType(ArrayList<PropertyUse> propertyUses) {
        this.propertyUses.clear();
        this.propertyUses.addAll(propertyUses);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return propertyUses.size();
    }

    @Override
    public PropertyUse getItem(int position) {
        return propertyUses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an item once the list is refilled.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View itemView = convertView;
        // A row view is inflated only when there is none to recycle. Its ViewHolder is stored as
        // the tag so that a recycled view skips the findById lookups.
        if (itemView == null) {
            itemView = layoutInflater.inflate(R.layout.item_property_use, parent, false);
            viewHolder = new ViewHolder(itemView);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) itemView.getTag();
        }


        viewHolder.tvName.setText(getItem(position).getPropertyType());

        // Both branches set the image, the visibility and both backgrounds, so a recycled row
        // never keeps the look of the item it showed before.
        if (getItem(position).isSelected()) {
            viewHolder.ivCheck.setImageResource(R.mipmap.ic_orange_tick);
            viewHolder.ivCheck.setVisibility(ViewGroup.VISIBLE);
            viewHolder.tvName.setBackgroundColor(ContextCompat.getColor(activity, R.color.editfield_background));
            itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.editfield_background));
        } else {
            viewHolder.ivCheck.setImageResource(R.mipmap.ic_gray_check);
            viewHolder.ivCheck.setVisibility(ViewGroup.GONE);
            viewHolder.tvName.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        }


        // A new listener is set on every bind, so a recycled row always toggles the item at its
        // current position.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ImageView ivCheck = ButterKnife.findById(v, R.id.property_use_check_imageview);
                TextView tvName = ButterKnife.findById(v, R.id.property_use_textview);


                // Flips the model flag and repaints only the clicked row, without calling
                // notifyDataSetChanged. The result matches what getView would draw for the new
                // flag.
                if (!getItem(position).isSelected()) {
                    getItem(position).setSelected(true);

                    ivCheck.setImageResource(R.mipmap.ic_orange_tick);
                    ivCheck.setVisibility(ViewGroup.VISIBLE);
                    v.setBackgroundColor(ContextCompat.getColor(activity, R.color.editfield_background));
                    tvName.setBackgroundColor(ContextCompat.getColor(activity, R.color.editfield_background));
                } else {
                    getItem(position).setSelected(false);

                    ivCheck.setImageResource(R.mipmap.ic_gray_check);
                    ivCheck.setVisibility(ViewGroup.GONE);
                    v.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                    tvName.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                }


            }
        });


        return itemView;
    }

    // Returns the whole list; each item carries its own selected flag
    public List<PropertyUse> getSelectedPropertyUse() {
        // Returns the adapter's own list, not a copy, so changes made through it also change what
        // the adapter shows.
        return propertyUses;
    }

    private class ViewHolder {
        final ImageView ivCheck;
        final TextView tvName;

        public ViewHolder(View view) {
            tvName = ButterKnife.findById(view, R.id.property_use_textview);
            ivCheck = ButterKnife.findById(view, R.id.property_use_check_imageview);
        }
    }
}
