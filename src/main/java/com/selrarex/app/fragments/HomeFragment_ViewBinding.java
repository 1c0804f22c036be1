/*
 * Connects HomeFragment's annotated fields and click handlers to the inflated layout. The
 * constructor finds each required view, stores it in the fragment, and attaches a debouncing
 * listener that forwards clicks to the matching handler. It also keeps its own references to the
 * nine clickable views so that unbind can detach those listeners and clear the fragment's fields.
 * The constructor must run before the fragment touches its views, and unbind may run only once.
 */
package com.selrarex.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, and that is how a second unbind is detected.
   */
  private HomeFragment target;

  /**
   * The nine view fields below hold the clickable views found in the constructor and exist only so
   * unbind can remove their listeners.
   */
  private View view2131296542;

  private View view2131296544;

  private View view2131296545;

  private View view2131296543;

  private View view2131296541;

  private View view2131296547;

  private View view2131296538;

  private View view2131296540;

  private View view2131296546;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, when the id is missing from the layout or
    // the view has the wrong type, so a layout mismatch shows up at bind time.
    target.imgMyListing = Utils.findRequiredViewAsType(source, R.id.fragHome_imgMyListing, "field 'imgMyListing'", ImageView.class);
    target.imgUpdateProfile = Utils.findRequiredViewAsType(source, R.id.fragHome_imgUpdateProfile, "field 'imgUpdateProfile'", ImageView.class);
    target.imgSearchProperty = Utils.findRequiredViewAsType(source, R.id.fragHome_imgProperties, "field 'imgSearchProperty'", ImageView.class);
    target.projectTitle = Utils.findRequiredViewAsType(source, R.id.fragHome_txtProjectTitle, "field 'projectTitle'", TextView.class);
    target.projectImage = Utils.findRequiredViewAsType(source, R.id.fragHome_imgProject, "field 'projectImage'", ImageView.class);
    target.projectDesc = Utils.findRequiredViewAsType(source, R.id.fragHome_txtProjectDesc, "field 'projectDesc'", TextView.class);
    target.projectType = Utils.findRequiredViewAsType(source, R.id.fragHome_txtProjectType, "field 'projectType'", TextView.class);
    target.projectAddress = Utils.findRequiredViewAsType(source, R.id.fragHome_txtProjectAddress, "field 'projectAddress'", TextView.class);
    // The My Projects row is both a bound field and a click target, so it is looked up once and
    // then cast; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.fragHome_linearMyProjects, "field 'linearMyProjects' and method 'myProjects'");
    target.linearMyProjects = Utils.castView(view, R.id.fragHome_linearMyProjects, "field 'linearMyProjects'", LinearLayout.class);
    view2131296542 = view;
    // The debouncing listener filters out rapid repeat clicks before the fragment's handler is
    // called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myProjects();
      }
    });
    // The remaining rows are click targets only, so they are found without a cast and no fragment
    // field is set.
    view = Utils.findRequiredView(source, R.id.fragHome_linearSearchProjects, "method 'projects'");
    view2131296544 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.projects();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragHome_linearSearchProperties, "method 'properties'");
    view2131296545 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.properties();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragHome_linearPostProperty, "method 'postProperty'");
    view2131296543 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.postProperty();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragHome_linearMyListing, "method 'myListing'");
    view2131296541 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myListing();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragHome_linearUpdateProfile, "method 'updateProfile'");
    view2131296547 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateProfile();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragHome_linearCallSupport, "method 'callSupport'");
    view2131296538 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callSupport();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragHome_linearFeedback, "method 'feedback'");
    view2131296540 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.feedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragHome_linearSms, "method 'sms'");
    view2131296546 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sms();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are nulled so it no longer holds the old view tree.
    target.imgMyListing = null;
    target.imgUpdateProfile = null;
    target.imgSearchProperty = null;
    target.projectTitle = null;
    target.projectImage = null;
    target.projectDesc = null;
    target.projectType = null;
    target.projectAddress = null;
    target.linearMyProjects = null;

    // Each kept view loses its listener, which would otherwise still reach the fragment, and then
    // the reference itself is dropped.
    view2131296542.setOnClickListener(null);
    view2131296542 = null;
    view2131296544.setOnClickListener(null);
    view2131296544 = null;
    view2131296545.setOnClickListener(null);
    view2131296545 = null;
    view2131296543.setOnClickListener(null);
    view2131296543 = null;
    view2131296541.setOnClickListener(null);
    view2131296541 = null;
    view2131296547.setOnClickListener(null);
    view2131296547 = null;
    view2131296538.setOnClickListener(null);
    view2131296538 = null;
    view2131296540.setOnClickListener(null);
    view2131296540 = null;
    view2131296546.setOnClickListener(null);
    view2131296546 = null;
  }
}
