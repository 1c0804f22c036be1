/*
 * Binds the project detail activity's views and click handlers, and releases them again in unbind.
 * The constructor resolves every view by id under a root view, stores each one in the activity's
 * fields, and attaches click listeners that call methods on the activity. The seven View fields
 * keep the clickable views so that unbind can detach their listeners after the activity fields are
 * nulled. Construction must happen after the layout is in place, and unbind may run at most once.
 */
package com.selrarex.app.activities.project_search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;

import me.relex.circleindicator.CircleIndicator;

public class ActivityProjectDetail_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. Its null state is what lets unbind reject a second
     * call.
     */
    private ActivityProjectDetail target;

    /**
     * Each of these fields holds one clickable view so that unbind can clear its listener. For the
     * save image view, the field is the only reference this class keeps, because the activity has
     * no field for it.
     */
    private View view2131296481;
    private View view2131296777;
    private View view2131296708;
    private View view2131296927;
    private View view2131296928;
    private View view2131296356;
    private View view2131296887;

    @UiThread
    public ActivityProjectDetail_ViewBinding(ActivityProjectDetail target) {
        // Uses the window's decor view as the lookup root, so every id is searched across the
        // whole window. The activity must already have set its content view, or the required
        // lookups below throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActivityProjectDetail_ViewBinding(final ActivityProjectDetail target, View source) {
        this.target = target;

        View view;
        // A missing id or a view of the wrong class throws IllegalStateException with this
        // description in the message. A layout without any one of these ids therefore fails at
        // bind time, not later as a null field.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_title_textview, "field 'tvToolbarTitle'", TextView.class);
        target.tvIndicatorLayout = Utils.findRequiredViewAsType(source, R.id.indicator_layout, "field 'tvIndicatorLayout'", RelativeLayout.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.detail_container, "field 'container'", LinearLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        target.mCircleIndicator = Utils.findRequiredViewAsType(source, R.id.pager_indicator, "field 'mCircleIndicator'", CircleIndicator.class);
        // Clickable views follow a fixed pattern: find the raw view once, cast it into the
        // activity field, keep the raw view for unbind, then attach the listener. The description
        // names both the field and the handler, so a lookup error points at both.
        view = Utils.findRequiredView(source, R.id.ellipsis_imageview, "field 'ivEllipsis' and method 'onClickEllipses'");
        target.ivEllipsis = Utils.castView(view, R.id.ellipsis_imageview, "field 'ivEllipsis'", ImageView.class);
        view2131296481 = view;
        // The listener captures the final target parameter rather than this.target, so it keeps
        // calling the same activity until unbind removes it. DebouncingOnClickListener drops rapid
        // repeat clicks and forwards the others through doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEllipses();
            }
        });
        // Plain display fields need no listener and are only looked up and cast.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.property_name_textview, "field 'tvName'", TextView.class);
        target.tvDemoPropertyName = Utils.findRequiredViewAsType(source, R.id.demo_property_name, "field 'tvDemoPropertyName'", TextView.class);
        target.tvLocation = Utils.findRequiredViewAsType(source, R.id.property_location_textview, "field 'tvLocation'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.property_status_textview, "field 'tvStatus'", TextView.class);
        target.tvPossession = Utils.findRequiredViewAsType(source, R.id.property_possession_textview, "field 'tvPossession'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.property_description_textview, "field 'tvDesc'", TextView.class);
        target.tvAmenities = Utils.findRequiredViewAsType(source, R.id.property_amenities_textview, "field 'tvAmenities'", TextView.class);
        target.tvDeveloper = Utils.findRequiredViewAsType(source, R.id.property_developer_textview, "field 'tvDeveloper'", TextView.class);
        target.lblSalesRep = Utils.findRequiredViewAsType(source, R.id.property_sales_rep, "field 'lblSalesRep'", TextView.class);
        target.tvSalesRep = Utils.findRequiredViewAsType(source, R.id.property_sales_rep_textview, "field 'tvSalesRep'", TextView.class);
        target.tvReferenceNumber = Utils.findRequiredViewAsType(source, R.id.reference_number_textview, "field 'tvReferenceNumber'", TextView.class);
        view = Utils.findRequiredView(source, R.id.previous_button, "field 'ivPrevious' and method 'onPreviousPropertyClick'");
        target.ivPrevious = Utils.castView(view, R.id.previous_button, "field 'ivPrevious'", ImageView.class);
        view2131296777 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPreviousPropertyClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.next_button, "field 'ivNext' and method 'onNextPropertyClick'");
        target.ivNext = Utils.castView(view, R.id.next_button, "field 'ivNext'", ImageView.class);
        view2131296708 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextPropertyClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.shortlist_button, "field 'btnShortlist' and method 'onShortlistClicked'");
        target.btnShortlist = Utils.castView(view, R.id.shortlist_button, "field 'btnShortlist'", Button.class);
        view2131296927 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShortlistClicked();
            }
        });
        target.rlLayerButton = Utils.findRequiredViewAsType(source, R.id.layer_buttons, "field 'rlLayerButton'", RelativeLayout.class);
        target.tvSignUpLock = Utils.findRequiredViewAsType(source, R.id.demo_sign_up_lock, "field 'tvSignUpLock'", TextView.class);
        view = Utils.findRequiredView(source, R.id.shortlist_imageview, "field 'ivShortList' and method 'onClickShortList'");
        target.ivShortList = Utils.castView(view, R.id.shortlist_imageview, "field 'ivShortList'", ImageView.class);
        view2131296928 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickShortList();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_imageview, "field 'ivDial' and method 'onClickCall'");
        target.ivDial = Utils.castView(view, R.id.call_imageview, "field 'ivDial'", ImageView.class);
        view2131296356 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCall();
            }
        });
        target.tvLastUpdate = Utils.findRequiredViewAsType(source, R.id.property_last_updated, "field 'tvLastUpdate'", TextView.class);
        // The save view is bound only for its click handler, so no activity field is assigned and
        // only view2131296887 refers to it.
        view = Utils.findRequiredView(source, R.id.save_imageview, "method 'onClickContactSave'");
        view2131296887 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickContactSave();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ActivityProjectDetail target = this.target;
        // A second unbind throws, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the views are touched, which makes any later unbind fail fast
        // even though the local copy is still used below.
        this.target = null;

        // After this block, activity code that reads these fields sees null instead of views from
        // the released layout.
        target.toolbar = null;
        target.tvToolbarTitle = null;
        target.tvIndicatorLayout = null;
        target.container = null;
        target.viewPager = null;
        target.mCircleIndicator = null;
        target.ivEllipsis = null;
        target.tvName = null;
        target.tvDemoPropertyName = null;
        target.tvLocation = null;
        target.tvStatus = null;
        target.tvPossession = null;
        target.tvDesc = null;
        target.tvAmenities = null;
        target.tvDeveloper = null;
        target.lblSalesRep = null;
        target.tvSalesRep = null;
        target.tvReferenceNumber = null;
        target.ivPrevious = null;
        target.ivNext = null;
        target.btnShortlist = null;
        target.rlLayerButton = null;
        target.tvSignUpLock = null;
        target.ivShortList = null;
        target.ivDial = null;
        target.tvLastUpdate = null;

        // Each anonymous listener holds the activity, so removing it breaks the reference path
        // from the view back to the activity. The field is then nulled so this binding drops the
        // view as well.
        view2131296481.setOnClickListener(null);
        view2131296481 = null;
        view2131296777.setOnClickListener(null);
        view2131296777 = null;
        view2131296708.setOnClickListener(null);
        view2131296708 = null;
        view2131296927.setOnClickListener(null);
        view2131296927 = null;
        view2131296928.setOnClickListener(null);
        view2131296928 = null;
        view2131296356.setOnClickListener(null);
        view2131296356 = null;
        view2131296887.setOnClickListener(null);
        view2131296887 = null;
    }
}
