/*
 * Shows the locally stored push notifications as a list where items can be swiped away. After the
 * activity is created, all rows are read from the database on a background task and handed to a
 * new adapter, or the empty view is shown instead. A left swipe removes the item from the adapter
 * at once and offers undo in a snackbar, and the database row is deleted only if the snackbar
 * closes without undo. Messages posted on the event bus are added to the live list. The adapter's
 * delete and renew callbacks call the listing API, then record the action and read state in the
 * database.
 */
package com.selrarex.app.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.adapters.NotificationListAdapter;
import com.selrarex.app.adapters.NotificationListItemDecoration;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.db.DBHelper;
import com.selrarex.app.dtos.GeneralGcmMessage;
import com.selrarex.app.dtos.RenewalGcmMessage;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.GcmNotificationHelper;
import com.selrarex.app.utils.CommonUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Registers itself as the adapter's click listener, so the row buttons call back into
 * onDeleteClick and onRenewClick here.
 */
public class NotificationFragment extends Fragment implements NotificationListAdapter.ClickListener {

    @BindView(R.id.notification_list_view)
    RecyclerView lvNotification;
    @BindView(R.id.ll_empty_notification)
    View emptyNotificationView;
    /**
     * Same view as lvNotification, looked up again by id; it is used only for layout setup, while
     * lvNotification gets the adapter and visibility changes.
     */
    private RecyclerView mRecyclerView;
    private App mApp;
    private Activity mActivity;
    private Dialog pDialog;
    /**
     * Kept so that a new load can cancel one still running and onDestroy can cancel it.
     */
    private LoadNotifications mLoadNotifications;
    /**
     * Stays null until a non-empty load or the first event-bus message creates it; the swipe and
     * action callbacks dereference it without a check.
     */
    private NotificationListAdapter mNotificationListAdapter;
    /**
     * Static, so it is shared by every instance and reflects whichever instance last ran onStart
     * or onStop.
     */
    private static boolean isVisible;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Cleared when a snackbar is shown and set when its undo is tapped; onDismissed reads it to
     * decide whether the row is deleted from the database.
     */
    private boolean isClickDismiss;

    public static boolean isFragmentVisible() {
        return isVisible;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unregistered in onDestroy, so events arrive for the fragment's whole life, including
        // while its view is being recreated.
        EventBus.getDefault().register(this);
        // The callback is a field initializer, so it already exists here; the helper is attached
        // to the list once the view is inflated.
        itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notifications,
                container, false);
        // Fills lvNotification and emptyNotificationView from the inflated layout.
        ButterKnife.bind(this, rootView);
        mRecyclerView = ButterKnife.findById(rootView, R.id.notification_list_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new NotificationListItemDecoration(getContext()));
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        mApp = (App) mActivity.getApplication();
        // Sub-realtor users are reported under a screen name with the sub-realtor prefix, and
        // everyone else under the plain notification screen name.
        if (mApp.getPreferences().getUser().isSubRealtor()) {
            AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_notification));
        } else {
            AnalyticsHelper.sendScreen(R.string.analytics_notification);
        }
        loadNotificationData();
        // Clear the pending system notifications now that the list is shown
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(GcmNotificationHelper.GENERAL_NOTIFICATION_PENDING_INTENT_ID);
        notificationManager.cancel(502);
    }

    //region Load Notification Data
    public void loadNotificationData() {
        // A load that is still running is cancelled, so its onPostExecute never runs and cannot
        // overwrite the newer result; a finished task is simply replaced.
        if (mLoadNotifications != null
                && AsyncTask.Status.RUNNING == mLoadNotifications.getStatus()) {
            mLoadNotifications.cancel(true);
        }
        mLoadNotifications = new LoadNotifications(this, getActivity());
        // Uses the parallel pool rather than the default serial executor, so this load does not
        // queue behind other AsyncTasks.
        mLoadNotifications.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Drag flags 0 and swipe flag LEFT: items cannot be moved and can be swiped only to the left.
     */
    ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
            synchronized (mApp) {
                // Position and item are captured before removal, so undo can reinsert the same
                // message at the same index.
                final int position = viewHolder.getAdapterPosition();
                final GeneralGcmMessage gcmMessage = mNotificationListAdapter.getItem(position);
                mNotificationListAdapter.remove(position);
                // A full data-set refresh redraws every row rather than animating one removal.
                mNotificationListAdapter.notifyDataSetChanged();
                Snackbar snackbar = Snackbar.make(mActivity.findViewById(android.R.id.content), R.string.notification_deleted, Snackbar.LENGTH_LONG)
                        .setAction(R.string.undo, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                isClickDismiss = true;
                                mNotificationListAdapter.addItem(position, gcmMessage);
                                // Marks the reinserted item so the adapter can animate it back in.
                                mNotificationListAdapter.getItem(position).setShowAnimation(true);
                                mNotificationListAdapter.notifyDataSetChanged();
                                // Restores the list in case the swipe had emptied it and the empty
                                // view had already been shown.
                                if (mNotificationListAdapter.getItemCount() > 0) {
                                    lvNotification.setVisibility(View.VISIBLE);
                                    emptyNotificationView.setVisibility(View.GONE);
                                }
                            }
                        });
                snackbar.setCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        synchronized (mApp) {
                            // Only delete from the database if the user did not undo
                            if (!isClickDismiss) {
                                // Deletes by the message's database row id, not by its property or
                                // project id.
                                removeNotification(gcmMessage.getDbId());
                                // Switches to the empty view when the last item is gone.
                                if (mNotificationListAdapter.getItemCount() <= 0) {
                                    lvNotification.setVisibility(View.GONE);
                                    emptyNotificationView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {
                        // Reset on every show, so an undo from an earlier snackbar does not stop
                        // this one's deletion.
                        isClickDismiss = false;
                    }
                });
                snackbar.show();
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // The delete background is drawn only while swiping, and super is called only in this
            // branch.
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                // Draw the delete background and icon behind the swiped item
                View itemView = viewHolder.itemView;
                Paint p = new Paint();
                p.setColor(ContextCompat.getColor(getContext(), R.color.light_gray));
                Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_notification_background_delete);
                // dX is negative for a left swipe, so the rectangle spans the uncovered strip; for
                // example, right 1080 and dX -120 fill x from 960 to 1080.
                c.drawRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom(), p);
                // Centres the icon on the item: with width 1080 and a 96-pixel icon, x = 492; with
                // top 200, bottom 400 and icon height 96, y = 52 + 200 = 252.
                c.drawBitmap(icon, (itemView.getRight() - itemView.getLeft() - icon.getWidth()) / 2.0F, ((float) itemView.getBottom() - (float) itemView.getTop() - icon.getHeight()) / 2 + (float) itemView.getTop(), p);
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }
    };

    /**
     * Static and holding the fragment only weakly, so a slow query does not keep a destroyed
     * fragment alive.
     */
    private static class LoadNotifications extends
            AsyncTask<Void, Void, ArrayList<GeneralGcmMessage>> {

        Context mContext;
        WeakReference<NotificationFragment> mClient;

        LoadNotifications(NotificationFragment fragment, Context context) {
            mClient = new WeakReference<>(fragment);
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress dialog is shown on the main thread before the query starts, if the
            // fragment is still reachable.
            if (mClient != null && mClient.get() != null) {
                mClient.get().showProgressDialog();
            }
        }

        @Override
        protected ArrayList<GeneralGcmMessage> doInBackground(Void... params) {
            // Runs on a pool thread; the database helper is initialised with the stored context.
            return DBHelper.init(mContext).getAllNotifications();
        }

        @Override
        protected void onPostExecute(ArrayList<GeneralGcmMessage> result) {
            super.onPostExecute(result);
            // Runs on the main thread; the result is dropped if the fragment has been collected.
            if (mClient != null && mClient.get() != null) {
                mClient.get().setData(result);
                mClient.get().dismissProgressDialog();
            }
        }
    }
    //endregion

    @Override
    public void onStart() {
        super.onStart();
        // Lets other code ask through isFragmentVisible whether this screen is between onStart and
        // onStop.
        isVisible = true;

    }

    @Override
    public void onStop() {
        super.onStop();
        isVisible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Closes any open dialog so it does not outlive the fragment's activity.
        dismissProgressDialog();
        if (mLoadNotifications != null) {
            // Cancelling stops onPostExecute from touching a destroyed fragment.
            mLoadNotifications.cancel(true);
        }
    }

    public void showProgressDialog() {
        // Created lazily once and reused for every later request.
        if (pDialog == null) {
            pDialog = CommonUtils.getCircularProgressDialog(mActivity,
                    R.string.progress_please_wait, true);
        }
        pDialog.show();
    }


    public void dismissProgressDialog() {
        // Safe to call when no dialog exists or it is already hidden.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    private void setData(ArrayList<GeneralGcmMessage> data) {
        // For a null or empty result no adapter is created, and any earlier adapter stays attached
        // while the empty view is shown.
        if (data != null && data.size() > 0) {
            // Each non-empty load builds a fresh adapter that replaces the old one.
            mNotificationListAdapter = new NotificationListAdapter(mApp, getActivity(), data, this);
            lvNotification.setAdapter(mNotificationListAdapter);
        } else {
            emptyNotificationView.setVisibility(View.VISIBLE);
            lvNotification.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread for each posted
     * GeneralGcmMessage, so views can be changed directly.
     */
    public void onEventMainThread(final GeneralGcmMessage gcmMessage) {
        if (mNotificationListAdapter != null) {
            mNotificationListAdapter.addItem(gcmMessage);
            mNotificationListAdapter.notifyDataSetChanged();
            emptyNotificationView.setVisibility(View.GONE);
            lvNotification.setVisibility(View.VISIBLE);
        } else {
            // The first message after an empty load creates the adapter around an empty list, then
            // adds the message to it.
            mNotificationListAdapter = new NotificationListAdapter(mApp, getActivity(), new ArrayList<GeneralGcmMessage>(), this);
            mNotificationListAdapter.addItem(gcmMessage);
            lvNotification.setAdapter(mNotificationListAdapter);
            emptyNotificationView.setVisibility(View.GONE);
            lvNotification.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Row clicks do nothing here.
     */
    @Override
    public void onItemClick(GeneralGcmMessage gcmMessage) {

    }

    @Override
    public void onDeleteClick(final GeneralGcmMessage gcmMessage) {
        // Only renewal messages carry listing ids; any other message type is ignored.
        if (gcmMessage instanceof RenewalGcmMessage) {
            // A true notification type selects the property id and a false one selects the project
            // id, wrapped in double quotes; for example, id 42 becomes "42" with the quote
            // characters.
            final String propertyIdOrProjectId = "\"" + (gcmMessage.getNotificationType()
                    ? ((RenewalGcmMessage) gcmMessage).getPropertyId()
                    : ((RenewalGcmMessage) gcmMessage).getProjectId()) + "\"";
            if (gcmMessage.getNotificationType()) {
                showProgressDialog();
                mApp.getAPIHelper().deleteMyListedProperty(
                        propertyIdOrProjectId, true,
                        new APIHelper.OnRequestComplete<String>() {
                            @Override
                            public void onSuccess(String data) {
                                mApp.showToast(data);
                                // Delete callbacks record action 1, while renew callbacks record
                                // 2; the database is keyed by the unquoted id.
                                gcmMessage.setAction(1);
                                gcmMessage.setIsRead(true);
                                DBHelper.init(getActivity()).setNotificationAction( gcmMessage.getNotificationType()
                                        ? ((RenewalGcmMessage) gcmMessage).getPropertyId()
                                        : ((RenewalGcmMessage) gcmMessage).getProjectId(), 1);
                                DBHelper.init(getActivity()).setNotificationRead( gcmMessage.getNotificationType()
                                        ? ((RenewalGcmMessage) gcmMessage).getPropertyId()
                                        : ((RenewalGcmMessage) gcmMessage).getProjectId());
                                // Redraws the rows so the changed action and read state show.
                                mNotificationListAdapter.notifyDataSetChanged();
                                dismissProgressDialog();
                            }

                            @Override
                            public void onFailure(APIResponse.Error error) {
                                mApp.showToast(error.getMessage());
                                dismissProgressDialog();
                            }
                        });
            } else {
                showProgressDialog();
                // Project notifications go through the project edit call instead of a delete.
                mApp.getAPIHelper().editMyListedProject(propertyIdOrProjectId, new APIHelper.OnRequestComplete<String>() {
                    @Override
                    public void onSuccess(String data) {
                        mApp.showToast(data);
                        gcmMessage.setAction(1);
                        gcmMessage.setIsRead(true);
                        // Inside this branch the notification type is false, so the ternary always
                        // yields the project id.
                        DBHelper.init(getActivity()).setNotificationAction( gcmMessage.getNotificationType()
                                ? ((RenewalGcmMessage) gcmMessage).getPropertyId()
                                : ((RenewalGcmMessage) gcmMessage).getProjectId(), 1);
                        DBHelper.init(getActivity()).setNotificationRead( gcmMessage.getNotificationType()
                                ? ((RenewalGcmMessage) gcmMessage).getPropertyId()
                                : ((RenewalGcmMessage) gcmMessage).getProjectId());
                        mNotificationListAdapter.notifyDataSetChanged();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(APIResponse.Error error) {
                        mApp.showToast(error.getMessage());
                        dismissProgressDialog();
                    }
                });
            }
        }
    }

    @Override
    public void onRenewClick(final GeneralGcmMessage gcmMessage) {
        if (gcmMessage instanceof RenewalGcmMessage) {
            final String propertyIdOrProjectId = "\"" + (gcmMessage.getNotificationType()
                    ? ((RenewalGcmMessage) gcmMessage).getPropertyId()
                    : ((RenewalGcmMessage) gcmMessage).getProjectId()) + "\"";
            if (gcmMessage.getNotificationType()) {
                showProgressDialog();
                mApp.getAPIHelper().renewMyListedProperty(propertyIdOrProjectId, true,
                        new APIHelper.OnRequestComplete<String>() {
                            @Override
                            public void onSuccess(String data) {
                                mApp.showToast(data);
                                // Here the dialog is dismissed before the database writes, not
                                // after them.
                                dismissProgressDialog();
                                gcmMessage.setAction(2);
                                gcmMessage.setIsRead(true);
                                DBHelper.init(getActivity()).setNotificationAction(gcmMessage.getNotificationType()
                                        ? ((RenewalGcmMessage) gcmMessage).getPropertyId()
                                        : ((RenewalGcmMessage) gcmMessage).getProjectId(), 2);
                                DBHelper.init(getActivity()).setNotificationRead( gcmMessage.getNotificationType()
                                        ? ((RenewalGcmMessage) gcmMessage).getPropertyId()
                                        : ((RenewalGcmMessage) gcmMessage).getProjectId());
                                mNotificationListAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(APIResponse.Error error) {
                                mApp.showToast(error.getMessage());
                                dismissProgressDialog();
                            }
                        });
            } else {
                // Unlike the property branch, no progress dialog is shown before this request; the
                // dismiss calls below act only if one is already showing.
                mApp.getAPIHelper().renewMyListedProject(propertyIdOrProjectId,
                        new APIHelper.OnRequestComplete<String>() {
                            @Override
                            public void onSuccess(String data) {
                                mApp.showToast(data);
                                dismissProgressDialog();
                                gcmMessage.setAction(2);
                                gcmMessage.setIsRead(true);
                                // This branch handles only project notifications, so the project
                                // id is used directly.
                                DBHelper.init(getActivity()).setNotificationAction( ((RenewalGcmMessage) gcmMessage).getProjectId(), 2);
                                DBHelper.init(getActivity()).setNotificationRead( ((RenewalGcmMessage) gcmMessage).getProjectId());
                                mNotificationListAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(APIResponse.Error error) {
                                mApp.showToast(error.getMessage());
                                dismissProgressDialog();
                            }
                        });
            }
        }
    }

    /**
     * Removes only the database row; the adapter was already updated when the item was swiped.
     */
    private void removeNotification(long dbId) {
        DBHelper.init(getContext()).removeNotification(dbId);
    }
}
