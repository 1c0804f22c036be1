/*
 * Shows languages with a check mark and lets the user pick one by tapping. The index of the chosen
 * row is kept in selectedLanguage. The selected flag on each Language object is updated while rows
 * are drawn, and getLanguage returns the language at the stored index.
 */
package com.selrarex.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrarex.app.R;
import com.selrarex.app.models.Language;

import java.util.List;

public class LanguageAdapter extends BaseAdapter {

    private List<Language> languages;
    private LayoutInflater layoutInflater;
    /**
     * Starts at 0, so getLanguage returns the first language until a row is tapped.
     */
    private int selectedLanguage;
    private Context context;

    public LanguageAdapter(Activity activity, List<Language> languages) {
        this.languages = languages;
        layoutInflater = activity.getLayoutInflater();
        this.context = activity.getApplicationContext();
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public Language getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            convertView = layoutInflater.inflate(R.layout.item_language, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        /*
        unselect every language other than the selected one
         */
        if (selectedLanguage != position) {
            getItem(position).setSelected(false);
        }

        holder.tvLanguageName.setText(getItem(position).getLanguageName());
        // The check image follows the flag as it stands after the clearing above.
        if (getItem(position).isSelected())
            holder.ivCheck.setImageResource(R.mipmap.ic_selected_checkbox);
        else holder.ivCheck.setImageResource(R.mipmap.ic_gray_check);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the tapped language and records its index, then redraws so that the other
                // visible rows clear their flags in getView.
                getItem(position).setSelected(true);
                selectedLanguage = position;
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public Language getLanguage(){
        return languages.get(selectedLanguage);
    }

    private class ViewHolder{
        final TextView tvLanguageName;
        final ImageView ivCheck;

        public ViewHolder(View itemView) {
            ivCheck = ButterKnife.findById(itemView, R.id.language_check_image_view);
            tvLanguageName = ButterKnife.findById(itemView, R.id.language_title);
        }
    }
}
