/*
 * Renders navigation drawer entries with an icon, a name, an optional lock overlay and a
 * notification badge. The entry whose tag equals the selected tag is marked as activated. The
 * selected tag can be changed with setSelectedMenuTag, which redraws all rows. Alternatively,
 * clearPreviousSelection activates a tapped row at once, using the last activated row remembered
 * during binding.
 */
package com.selrarex.app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrarex.app.R;
import com.selrarex.app.models.DrawerMenu;

import java.util.List;

public class DrawerAdapter extends BaseAdapter {

    private List<DrawerMenu> menuList;
    private LayoutInflater layoutInflater;

    private DrawerMenu.Tag selectedMenuTag;
    /**
     * The last row view that was drawn or set as activated, kept so clearPreviousSelection can
     * switch it off.
     */
    private View vPreviousSelected;

    public DrawerAdapter(Activity activity, List<DrawerMenu> menuList, DrawerMenu.Tag selectedMenuTag) {
        this.menuList = menuList;
        this.selectedMenuTag = selectedMenuTag;
        layoutInflater = activity.getLayoutInflater();
    }

    public void setSelectedMenuTag(DrawerMenu.Tag menuTag){
        this.selectedMenuTag = menuTag;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return menuList.size();
    }

    @Override
    public DrawerMenu getItem(int position) {
        return menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            convertView = layoutInflater.inflate(R.layout.item_drawer, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.ivMenuIcon.setImageResource(getItem(position).getIconId());
        holder.tvMenu.setText(getItem(position).getMenuName());

        /*
        If Menus are Lock
         */
        if (menuList.get(position).isLock()) {
            // The overlay and lock icon are shown or removed in both branches so a recycled row
            // never keeps a lock that belonged to another entry.
            holder.vOverlay.setVisibility(View.VISIBLE);
            holder.ivMenuLocked.setVisibility(View.VISIBLE);
        }else{
            holder.vOverlay.setVisibility(View.GONE);
            holder.ivMenuLocked.setVisibility(View.GONE);
        }

        // A count of 0 hides the badge. Any other value makes it visible and shows the number as
        // plain digits.
        if(getItem(position).getNotificationCount() == 0){
            holder.tvNotificationCount.setVisibility(View.GONE);
        }else{
            holder.tvNotificationCount.setVisibility(View.VISIBLE);
            holder.tvNotificationCount.setText(String.valueOf(getItem(position).getNotificationCount()));
        }



        // Tags are compared by reference with ==. Both branches set the activated state because
        // recycled rows keep the state of the entry they showed before.
        if(selectedMenuTag == getItem(position).getTag()){
            convertView.setActivated(true);
            vPreviousSelected = convertView;
        }else {
            convertView.setActivated(false);
        }

        return convertView;
    }

    private class ViewHolder{
        final ImageView ivMenuIcon;
        final TextView tvMenu;
        final ImageView ivMenuLocked;
        final View vOverlay;
        final ViewGroup vgContainer;
        final TextView tvNotificationCount;

        public ViewHolder(View itemView) {
            ivMenuIcon = ButterKnife.findById(itemView, R.id.menu_icon);
            tvMenu = ButterKnife.findById(itemView, R.id.menu_text_view);
            ivMenuLocked = ButterKnife.findById(itemView, R.id.menu_locked_image_view);
            vOverlay = ButterKnife.findById(itemView, R.id.overlay);
            vgContainer = ButterKnife.findById(itemView, R.id.container);
            tvNotificationCount = ButterKnife.findById(itemView, R.id.notificationCount);
        }
    }

    /**
     * Activates the given row and deactivates the one recorded before it, without a full redraw. A
     * null previous row is skipped, and the given row becomes the new previous one.
     */
    public void clearPreviousSelection(View convertView) {
        convertView.setActivated(true);
        if(vPreviousSelected != null)
                vPreviousSelected.setActivated(false);
        vPreviousSelected = convertView;
    }
}
