/*
 * Binds each Plan from the caller's list to an inflated card, showing its amount, name and a fixed
 * subtitle, and colours the card by the plan's selected flag. A plan marked activated is forced to
 * selected whenever its card is drawn. Tapping a visible card clears the selected and activated
 * flags of every plan, marks the tapped plan selected, restyles the tapped card at once and passes
 * that plan to the OnClickOfPlanCard listener. Selection lives in the Plan objects themselves, so
 * it lasts across redraws and is visible to whoever owns the list.
 */
package com.selrarex.app.adapters;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrarex.app.R;
import com.selrarex.app.models.Plan;

import java.util.List;

public class PlanCardViewAdapter extends BaseAdapter {


    private LayoutInflater layoutInflater;
    private Activity activity;
    private List<Plan> plans;
    /**
     * Receives the tapped plan; onClick calls it without a null check, so the constructor must be
     * given a listener.
     */
    private PlanCardViewAdapter.OnClickOfPlanCard onClickOfPlanCard;

    /**
     * The plans list is kept by reference, so flags set here change the caller's Plan objects, and
     * a change in the list's size must be followed by notifyDataSetChanged.
     */
    public PlanCardViewAdapter(Activity activity, List<Plan> plans,OnClickOfPlanCard onClickOfProperty) {
        this.activity = activity;
        this.plans = plans;
        onClickOfPlanCard = onClickOfProperty;
        layoutInflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return plans.size();
    }

    @Override
    public Plan getItem(int position) {
        return plans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so ids follow positions and shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled convertView already carries its ViewHolder in its tag, so the findById
        // lookups run once per inflated card.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_plan_cardview, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String planAmount;

        // A null amount is formatted as 0 through the same plan_amount string rather than being
        // passed in as null.
        if(getItem(position).getAmount() != null){
            planAmount = activity.getResources().getString(R.string.plan_amount,  getItem(position).getAmount());

        }else{
            planAmount = activity.getResources().getString(R.string.plan_amount,  0);
        }
        viewHolder.tvPlanAmount.setText(planAmount);

        viewHolder.tvPlanName.setText(getItem(position).getPlanName());
        viewHolder.tvSubTitle.setText(activity.getString(R.string.application_access_only));

        // An activated plan is turned selected on every draw; once a tap clears isActivated on all
        // plans, only the tapped plan stays selected.
        if(getItem(position).isActivated()){
            getItem(position).setSelected(true);
        }
        // Selected cards get the theme colour on the per-month label and amount, plus the selected
        // checkbox; unselected cards get active_text on all four text views and the gray check.
        if (getItem(position).isSelected()) {
            viewHolder.tvPerMonthLabel.setTextColor(ContextCompat.getColor(activity,R.color.app_theme_color));
            viewHolder.tvPlanAmount.setTextColor(ContextCompat.getColor(activity,R.color.app_theme_color));

            viewHolder.ivCheck.setImageResource(R.mipmap.ic_selected_checkbox);

        } else {
            viewHolder.tvPerMonthLabel.setTextColor(ContextCompat.getColor(activity,R.color.active_text));
            viewHolder.tvPlanAmount.setTextColor(ContextCompat.getColor(activity,R.color.active_text));
            viewHolder.tvSubTitle.setTextColor(ContextCompat.getColor(activity,R.color.active_text));
            viewHolder.tvPlanName.setTextColor(ContextCompat.getColor(activity,R.color.active_text));
            viewHolder.ivCheck.setImageResource(R.mipmap.ic_gray_check);
        }


        // A new listener is set on each bind so that it captures this bind's position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // planTitle is the same view the holder calls tvPerMonthLabel, and planPackName is
                // the one it calls tvPlanName; all lookups search only the tapped card.
                ImageView checkImageView = (ImageView) view.findViewById(R.id.plan_check_imageview);
                TextView planTitle=(TextView)view.findViewById(R.id.plan_title);
                TextView planAmount=(TextView)view.findViewById(R.id.plan_amount);
                TextView planSubTitle=(TextView)view.findViewById(R.id.plan_subtitle);
                TextView planPackName=(TextView)view.findViewById(R.id.plan_pack_name);

               // Taps are handled only while the card and all of its ancestors are visible.
               if(view.isShown()){
                    // Clearing both flags on every plan leaves the tapped plan as the only
                    // selected one afterwards; the recolouring inside the loop touches only the
                    // tapped card's views, resetting that card to the unselected look.
                    for (Plan plan : plans) {
                        plan.setSelected(false);
                        plan.setIsActivated(false);
                        planTitle.setTextColor(ContextCompat.getColor(activity, R.color.active_text));
                        planAmount.setTextColor(ContextCompat.getColor(activity, R.color.active_text));
                        planSubTitle.setTextColor(ContextCompat.getColor(activity, R.color.active_text));
                        planPackName.setTextColor(ContextCompat.getColor(activity, R.color.active_text));
                        checkImageView.setImageResource(R.mipmap.ic_gray_check);


                    }
                    // notifyDataSetChanged makes the list rebind its cards on a later layout pass,
                    // so those binds already see the selected flag set below.
                    notifyDataSetChanged();


                    // The tapped card is restyled directly so it shows the selection at once, and
                    // the listener gets the same Plan object that the list holds.
                    getItem(position).setSelected(true);
                    planTitle.setTextColor(ContextCompat.getColor(activity, R.color.app_theme_color));
                    planAmount.setTextColor(ContextCompat.getColor(activity, R.color.app_theme_color));
                    checkImageView.setImageResource(R.mipmap.ic_selected_checkbox);
                    onClickOfPlanCard.onSelectCard(getItem(position));
                }


            }

        });

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);
    }

    /**
     * Holds the card's child views, looked up once when the card is inflated and reused on every
     * rebind.
     */
    private class ViewHolder {
        final CardView cvPlan;
        final ImageView ivCheck;
        final TextView tvPerMonthLabel;
        final TextView tvPlanName;
        final TextView tvPlanAmount;
        final TextView tvSubTitle;


                public ViewHolder(View view) {
            cvPlan = (CardView) ButterKnife.findById(view, R.id.plan_card_view);
            ivCheck = (ImageView) ButterKnife.findById(view, R.id.plan_check_imageview);
            tvPerMonthLabel=(TextView)ButterKnife.findById(view, R.id.plan_title);
            tvPlanName=(TextView)ButterKnife.findById(view, R.id.plan_pack_name);
            tvPlanAmount=(TextView)ButterKnife.findById(view, R.id.plan_amount);
            tvSubTitle=(TextView)ButterKnife.findById(view, R.id.plan_subtitle);

        }
    }



    public interface  OnClickOfPlanCard{
        void onSelectCard(Plan plan);
    }
}
