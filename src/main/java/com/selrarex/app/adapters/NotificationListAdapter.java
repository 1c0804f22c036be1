/*
 * Shows push notification messages in a RecyclerView, each with title, description, relative age,
 * read dot and action buttons whose labels follow the message's action state. Binding a row has
 * side effects. An unread RenewalGcmMessage sends a status report to the server, which marks it
 * read locally on success. Any other unread message is marked read in the local database at once.
 * Holder click listeners are set once and read the bound message from view tags written by
 * onBindViewHolder, then forward it to ClickListener.
 */
package com.selrarex.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.db.DBHelper;
import com.selrarex.app.dtos.GeneralGcmMessage;
import com.selrarex.app.dtos.RenewalGcmMessage;

import java.util.Date;
import java.util.List;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.NotificationViewHolder> {

    public static final int NOTIFICATION_VIEW = 101;

    private List<GeneralGcmMessage> list;
    private LayoutInflater inflater = null;
    private Context mContext;
    private App mApp;
    private ClickListener mClickListener;
    /**
     * Static, so all adapter instances share one animation and each constructor replaces it. It is
     * loaded from R.anim.right with its duration forced to 500 ms.
     */
    public static Animation animation;


    public NotificationListAdapter(App app, Activity activity, List<GeneralGcmMessage> messageList, ClickListener listener) {
        this.list = messageList;
        this.inflater = activity.getLayoutInflater();
        this.mApp = app;
        this.mContext = activity.getApplicationContext();
        this.mClickListener = listener;
        animation = AnimationUtils.loadAnimation(mContext, R.anim.right);
        animation.setDuration(500);

    }


    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only NOTIFICATION_VIEW, the type each message reports through getViewType, gets a holder
        // here.
        NotificationViewHolder holder = null;
        switch (viewType) {
            case NOTIFICATION_VIEW:
                holder = new NotificationViewHolder(inflater.inflate(R.layout.notiification_list, parent, false));

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        GeneralGcmMessage notification = list.get(position);
        // These tags let the listeners fixed in NotificationViewHolder find whichever message is
        // bound at click time.
        holder.btnDelete.setTag(notification);
        holder.btnRenew.setTag(notification);
        // Delete shows only for action 0. Per the switch below, action 1 is deleted or edited, 2
        // is renewed and anything else is pending.
        holder.btnDelete.setVisibility(notification.getAction() == 0 ? View.VISIBLE : View.GONE);
        // Without a pushId neither button applies; INVISIBLE rather than GONE keeps their space in
        // the row.
        if (notification.getPushId() != null && !notification.getPushId().isEmpty()) {
            holder.btnRenew.setVisibility(View.VISIBLE);
            switch (notification.getAction()) {
                default://pending
                    holder.btnRenew.setText(App.getAppContext().getString(R.string.renew_property));
                    holder.btnRenew.setTextColor(ContextCompat.getColor(App.getAppContext(), R.color.primary_dark));
                    // Notification type true labels the action delete and false labels it edit,
                    // matching the deleted/edited wording of action 1.
                    holder.btnDelete.setText(notification.getNotificationType() ? R.string.lbl_action_delete : R.string.lbl_action_edit);
                    holder.btnDelete.setTextColor(ContextCompat.getColor(App.getAppContext(), R.color.primary_dark));
                    break;
                case 1://deleted/Edited
                    holder.btnRenew.setText(notification.getNotificationType() ? App.getAppContext().getString(R.string.deleted) : App.getAppContext().getString(R.string.edited));
                    holder.btnRenew.setTextColor(ContextCompat.getColor(App.getAppContext(), R.color.inactive_text));

                    break;
                case 2://renewed
                    holder.btnRenew.setText(App.getAppContext().getString(R.string.renewed));
                    holder.btnRenew.setTextColor(ContextCompat.getColor(App.getAppContext(), R.color.inactive_text));
                    break;
            }

        } else {
            holder.btnDelete.setVisibility(View.INVISIBLE);
            holder.btnRenew.setVisibility(View.INVISIBLE);
        }


        // Every bind of a still-unread renewal message sends the report again. Type true sends the
        // property id with "property"; false sends the project id with "project".
        if (!notification.isRead() && notification instanceof RenewalGcmMessage) {
            holder.ivReadStatus.setBackgroundResource(R.drawable.bg_circle_green);
            shareNotificationStatus(notification.getPushId(), notification.getNotificationType() ? ((RenewalGcmMessage) notification).getPropertyId() : ((RenewalGcmMessage) notification).getProjectId(), notification.getNotificationType() ? "property" : "project");

        } else {
            // A general message is read once the list shows it, by its local key.
            if (!notification.isRead()) {
                DBHelper.init(mContext).setNotificationRead(notification.getDbId());
            }
            holder.ivReadStatus.setBackgroundResource(R.drawable.bg_circle_gray);
        }
        holder.title.setText(notification.getTitle());
        holder.subTitle.setText(notification.getDescription());
        // Age is now minus the stored timestamp, so the timestamp must be in epoch milliseconds.
        holder.timeStamp.setText(getDateString((new Date()).getTime() - notification.getTimestamp()));
        if (notification.isShowAnimation()) {
            holder.vgNotification.startAnimation(animation);//animation is shown only once per message
            notification.setShowAnimation(false);
        }
        holder.vgNotification.setTag(notification);
    }

    @Override
    public int getItemViewType(int position) {
        // Each message chooses its own view type, which onCreateViewHolder has to recognise.
        return list.get(position).getViewType();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (list == null) {
            itemCount = 0;
        } else {
            itemCount = list.size();
        }
        return itemCount;
    }

    /**
     * Puts the message first so the newest is on top; the empty-list branch gives the same result.
     * No notify call is made here, so the caller must notify the RecyclerView.
     */
    public void addItem(GeneralGcmMessage message) {
        if (list.size() == 0) {
            list.add(message);
        } else {
            list.add(0, message);
        }
    }

    public void addItem(int position, GeneralGcmMessage message) {
        list.add(position, message);
    }

    /**
     * Like addItem, leaves notifying the RecyclerView to the caller.
     */
    public void remove(int position) {
        list.remove(position);
    }


    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        final TextView subTitle;
        final TextView timeStamp;
        final TextView title;
        final TextView ivReadStatus;
        final TextView btnDelete;
        final TextView btnRenew;
        final View vgNotification;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            subTitle = (TextView) ButterKnife.findById(itemView, R.id.notification_subtitle);
            timeStamp = (TextView) ButterKnife.findById(itemView, R.id.notification_time);
            title = (TextView) ButterKnife.findById(itemView, R.id.notification_title);
            ivReadStatus = (TextView) ButterKnife.findById(itemView, R.id.notification_symbol);
            btnDelete = (TextView) ButterKnife.findById(itemView, R.id.btnDelete);
            btnRenew = (TextView) ButterKnife.findById(itemView, R.id.btnRenew);
            vgNotification = ButterKnife.findById(itemView, R.id.vgNotification);
            // Only renewal messages react to a row click; other message types are ignored.
            vgNotification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null && (v.getTag() instanceof RenewalGcmMessage)) {
                        mClickListener.onItemClick((RenewalGcmMessage) v.getTag());
                    }
                }
            });
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons act only while the message is pending (action 0), so rows
                    // showing renewed, deleted or edited ignore clicks.
                    if (mClickListener != null && ((GeneralGcmMessage) v.getTag()).getAction() == 0) {
                        mClickListener.onDeleteClick((GeneralGcmMessage) v.getTag());
                    }
                }
            });
            btnRenew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null && ((GeneralGcmMessage) v.getTag()).getAction() == 0) {
                        mClickListener.onRenewClick((GeneralGcmMessage) v.getTag());
                    }
                }
            });
        }
    }

    /**
     * Uses integer division throughout. For example, 7,200,000 ms is 120 minutes, which is over
     * 60, so it reads as 2 hours. Exactly 60 minutes gives the hour label, 5 to 59 give a minute
     * count, and under 5 reads as just now. From 1440 minutes the label counts days, with 1440 to
     * 2879 reading as one day. From 43200 minutes, which is 30 days, it counts whole months,
     * passed as a string.
     */
    private String getDateString(long offset) {
        long totalSecs = offset / 1000;
        long mins = totalSecs / 60;

        if (mins < 5) {
            return mContext.getString(R.string.lbl_just_now);
        }

        if (mins < 1440) {
            if (mins > 60) {
                return mContext.getString(R.string.lbl_hours_ago, mins / 60);
            } else if (60 == mins) {
                return mContext.getString(R.string.lbl_an_hour_ago);
            } else {
                return mContext.getString(R.string.lbl_mins_ago, mins);
            }
        }

        if (mins < 43200) {
            long days = mins / 1440;
            if (days > 1) {
                return mContext.getString(R.string.lbl_days_ago, days);
            }

            return mContext.getString(R.string.lbl_a_day_ago);
        }

        return mContext.getString(R.string.lbl_month_ago, String.valueOf(mins / 43200));
    }

    public GeneralGcmMessage getItem(int position) {
        return list.get(position);
    }

    /**
     * The item is marked read locally only after the server succeeds, and the record is keyed by
     * the property or project id, not pushId. A failure is ignored and leaves it unread.
     */
    private void shareNotificationStatus(String pushId, final String propertyId, String type) {

        mApp.getAPIHelper().shareNotificationStatus(pushId, type, new APIHelper.OnRequestComplete<String>() {
            @Override
            public void onSuccess(String response) {
                DBHelper.init(mContext).setNotificationRead(propertyId);
            }

            @Override
            public void onFailure(APIResponse.Error error) {
            }
        });
    }

    public interface ClickListener {
        void onItemClick(GeneralGcmMessage message);

        void onDeleteClick(GeneralGcmMessage message);

        void onRenewClick(GeneralGcmMessage message);
    }

}
