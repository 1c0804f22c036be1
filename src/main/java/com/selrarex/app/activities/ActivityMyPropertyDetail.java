/*
 * Shows one property at a time from a serialized list passed in the intent, starting at
 * PROPERTY_POSITION. populateDetails fills the text views and builds a PropertyPicsImageAdapter
 * for the image pager. The previous and next buttons move the shared position index, skip entries
 * whose header is set, animate the detail container and repopulate it. Pager pages load pictures
 * with Picasso, and for YouTube links they load the video thumbnail and show a video image view
 * that opens the link. Tapping a picture launches PhotoActivity with the image list and a start
 * index.
 */
package com.selrarex.app.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.dtos.Property;
import com.selrarex.app.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class ActivityMyPropertyDetail extends AppCompatActivity {

    @BindView(R.id.detail_container)
    LinearLayout container;

    @BindView(R.id.next_button)
    ImageView ivNext;

    @BindView(R.id.previous_button)
    ImageView ivPrevious;

    @BindView(R.id.pager_indicator)
    CircleIndicator mCircleIndicator;
    private Dialog pDialog;
    private Activity mActivity;
    private App mApp;
    private ArrayList<Property> propertyArrayList;
    /**
     * Index into propertyArrayList of the property on screen; onCreate and the two navigation
     * handlers change it.
     */
    private Integer position;
    private PropertyPicsImageAdapter picsImageAdapter;

    @BindView(R.id.indicator_layout)
    RelativeLayout rlIndicatorLayout;

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.actionbar_title_textview)
    TextView tvToolbarTitle;

    @BindView(R.id.property_name_textview)
    TextView tvName;

    @BindView(R.id.property_price_textview)
    TextView tvPrice;

    @BindView(R.id.property_status_textview)
    TextView tvStatus;

    @BindView(R.id.property_expiry_textview)
    TextView tvExpiryDate;

    @BindView(R.id.property_parking_textview)
    TextView tvParking;

    @BindView(R.id.property_interior_textview)
    TextView tvInterior;

    @BindView(R.id.property_description_textview)
    TextView tvDesc;

    @BindView(R.id.property_deposit_textview)
    TextView tvDeposit;

    @BindView(R.id.built_up_area_textview)
    TextView tvBuiltUpArea;

    @BindView(R.id.carpet_area_textview)
    TextView tvCarpetArea;

    @BindView(R.id.property_location_textview)
    TextView tvLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_property_detail);
        ButterKnife.bind(this);
        mApp = (App) getApplication();
        mActivity = this;

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvToolbarTitle.setText(getString(R.string.property_details));

        // Without the list there is nothing to show, so a toast is shown and the activity
        // finishes.
        if (getIntent().hasExtra("PROPERTY_LIST")) {
            propertyArrayList = (ArrayList<Property>) getIntent().getSerializableExtra("PROPERTY_LIST");
            // A missing position extra starts at the first entry.
            position = getIntent().getIntExtra("PROPERTY_POSITION", 0);
            populateDetails(position);

        } else {
            mApp.showToast(R.string.error_something_went_wrong);
            finish();
        }
    }

    private void showProgressDialog() {
        if (pDialog == null) {
            pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_please_wait, true);
        }
        pDialog.show();
    }

    public void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    private void populateDetails(Integer position) {

        // The index must lie inside the list, because get throws otherwise. A null entry leaves
        // the previous contents on screen.
        Property property = propertyArrayList.get(position);

        if (property != null) {
            // populate details

            if (property.getImages() == null || property.getImages().size() < 1) {
                 // With no images the indicator row is hidden and the adapter receives null, which
                 // its constructor turns into one empty entry, so the pager still has a single
                 // page.
                 rlIndicatorLayout.setVisibility(View.GONE);
                picsImageAdapter = new PropertyPicsImageAdapter(null);
                viewPager.setAdapter(picsImageAdapter);
                mCircleIndicator.setViewPager(viewPager);
            } else {
                rlIndicatorLayout.setVisibility(View.VISIBLE);
                picsImageAdapter = new PropertyPicsImageAdapter(property.getImages());
                viewPager.setAdapter(picsImageAdapter);
                mCircleIndicator.setViewPager(viewPager);
            }

            tvName.setText(property.getBuildingName());
            tvLocation.setText(property.getAddress());

            // The try keeps a failure while setting the status from stopping the remaining fields
            // from being filled. For residential properties the room count gets a suffix, for
            // example 3 becomes "3 BHK".
            try {

                if (property.getPropertyType() == Property.PROPERTY_TYPE_RESIDENTIAL) {
                    tvStatus.setText(property.getTotalRoom() + " BHK");
                } else {
                    tvStatus.setText(property.getTotalRoom());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            tvPrice.setText(property.getPrice());
            tvDeposit.setText(property.getDepositPrice());
            // The area values are passed as format arguments to the builtup_area and carpet_area
            // string resources.
            tvBuiltUpArea.setText(getString(R.string.builtup_area, property.getBuiltArea()));
            tvCarpetArea.setText(getString(R.string.carpet_area, property.getCarpetArea()));
            tvParking.setText(property.getParking());
            tvInterior.setText(property.getFurnishing());
            tvDesc.setText(property.getDescription());
            tvExpiryDate.setText(property.getPosted());
        }
    }

    /**
     * At index 0 it only disables the previous button. Otherwise it steps back one, and if that
     * entry has no header it re-enables next, slides the container and repopulates. On a header it
     * calls itself to step back further, and if position still rests on a header afterwards it
     * moves forward one. Example: from 3 with a header at 2, the recursive call shows 1. From 1
     * with a header at 0, it disables previous and ends back at 1.
     */
    @OnClick(R.id.previous_button)
    public void onPreviousPropertyClick() {

        if (position != 0) {
            position = position - 1;

            if (propertyArrayList != null && propertyArrayList.get(position).getHeader() == null) {

                ivNext.setEnabled(true);
                Animation slideLeftAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.right);
                container.startAnimation(slideLeftAnimation);
                populateDetails(position);

            } else {
                onPreviousPropertyClick();
                if (propertyArrayList != null && propertyArrayList.get(position).getHeader() != null) {
                    position = position + 1;
                }
            }

        } else {
            ivPrevious.setEnabled(false);
        }
    }

    /**
     * Mirrors the previous handler. At the last index it only disables next, and header entries
     * are skipped by recursion. Example: with five entries, from 2 with a header at 3, it shows 4.
     * From 3 with a header at the last index 4, it disables next and returns to 3.
     */
    @OnClick(R.id.next_button)
    public void onNextPropertyClick() {

        if (position == propertyArrayList.size() - 1) {
            ivNext.setEnabled(false);
        } else {
            position = position + 1;

            if (propertyArrayList != null && propertyArrayList.get(position).getHeader() == null) {

                ivPrevious.setEnabled(true);
                Animation slideLeftAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.left);
                container.startAnimation(slideLeftAnimation);
                populateDetails(position);

            } else {
                onNextPropertyClick();
                if (propertyArrayList != null && propertyArrayList.get(position).getHeader() != null) {
                    position = position - 1;
                }
            }
        }
    }

    /**
     * Up goes through onBackPressed so it behaves like the back key, and every item is reported as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            case android.R.id.home:
                onBackPressed();
                break;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops a dialog that is still showing from outliving the activity's
        // window.
        dismissProgressDialog();
    }

    /**
     * Each page is an inflated item_property_image whose root is cast to FrameLayout in
     * isViewFromObject and destroyItem, so that layout's root must stay a FrameLayout.
     */
    private class PropertyPicsImageAdapter extends PagerAdapter {

        private ArrayList<String> images;
        private LayoutInflater layoutInflater;

        /**
         * Null becomes a one-element list holding an empty string, so getCount returns 1 and the
         * click handler can recognise this entry as empty.
         */
        public PropertyPicsImageAdapter(ArrayList<String> images) {
            if (images != null) {
                this.images = images;
            } else {
                this.images = new ArrayList<>();
                this.images.add(0, "");
            }
            this.layoutInflater = mActivity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return images != null ? images.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (FrameLayout) object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = layoutInflater.inflate(R.layout.item_property_image, container, false);
            // Locate the ImageViews in item_property_image.xml
            ImageView pictureView = (ImageView) itemView.findViewById(R.id.property_picture_imageview);
            ImageView projectVideo = (ImageView) itemView.findViewById(R.id.project_video_imagev_view);

            // Any entry containing either marker is treated as a video, wherever the marker
            // appears in the string.
            if (images.get(position).contains("youtu.be") || images.get(position).contains("youtube")) {

                // extract the video id after '/' or '='
                String youtubeImageId = "";

                // check for youtu.be URL
                if (images.get(position).contains("youtu.be")) {
                    if (images.get(position).contains("/")) {
                        youtubeImageId = images.get(position).substring(images.get(position).lastIndexOf("/") + 1);
                    }
                }
                // check for youtube URL
                else if (images.get(position).contains("youtube")) {
                    if (images.get(position).contains("=")) {
                        // For other YouTube links the id follows the first '='. For example,
                        // "watch?v=abc123&t=30" gives "abc123&t=30", which is then cut at the first
                        // '&' to "abc123".
                        youtubeImageId = images.get(position).substring(images.get(position).indexOf("=") + 1);
                    }
                }

                //check for youtubeImageId for additional parameters
                if (youtubeImageId.contains("?")) {
                    // The cut at '?' runs first and the cut at '&' second, so whichever comes
                    // first in the remainder ends the id.
                    youtubeImageId = youtubeImageId.substring(0, youtubeImageId.indexOf("?"));
                }
                if (youtubeImageId.contains("&")) {
                    youtubeImageId = youtubeImageId.substring(0, youtubeImageId.indexOf("&"));
                }

                try {
                    // A placeholder shows while loading, and the error drawable shows if the load
                    // fails. The catch covers exceptions thrown while the request is being built.
                    Picasso.with(mActivity)
                            .load("https://img.youtube.com/vi/" + youtubeImageId + "/hqdefault.jpg")
                            .placeholder(R.drawable.image_loading)
                            .error(R.drawable.noimage)
                            .into(pictureView);
                } catch (Exception e) {
                    pictureView.setImageResource(R.drawable.noimage);
                }

                projectVideo.setVisibility(View.VISIBLE);
            } else {
                try {
                    Picasso.with(mActivity)
                            .load(images.get(position))
                            .placeholder(R.drawable.image_loading)
                            .error(R.drawable.noimage)
                            .into(pictureView);
                } catch (Exception e) {
                    pictureView.setImageResource(R.drawable.noimage);
                }

                projectVideo.setVisibility(View.GONE);
            }

            // The listener is set on every page, but the view is visible only on video pages. It
            // opens the full entry URL, not the extracted id.
            projectVideo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CommonUtils.openUrlInCustomTabs(mActivity, images.get(position));
                }
            });

            // position is the page index captured when the page was created. The list is copied so
            // that removing the video entry does not alter the adapter's own list.
            pictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    List<String> openImages = new ArrayList<String>();
                    openImages.addAll(images);
                    int imagePosition;

                    // The empty entry made for a property without images opens nothing.
                    if (images.get(position).isEmpty()) {
                        return;
                    }

                    if (viewPager.getCurrentItem() == 0) {
                        if (openImages.get(0).contains("youtu.be") || openImages.get(0).contains("youtube")) {
                            imagePosition = viewPager.getCurrentItem();
                            openImages.remove(0);
                        } else {
                            // When the first page is a picture, PhotoActivity opens at index 0
                            // with the whole list.
                            imagePosition = viewPager.getCurrentItem();

                            if (openImages.get(0).contains("youtu.be") || openImages.get(0).contains("youtube")) {
                                imagePosition = viewPager.getCurrentItem() - 1;
                                openImages.remove(0);
                            }

                            // PhotoActivity receives the URLs as a String array under
                            // extra_images, with the start index under extra_position.
                            String[] imageUrlArray = new String[openImages.size()];
                            for (int i = 0; i <= openImages.size() - 1; i++) {
                                imageUrlArray[i] = openImages.get(i);
                            }

                            Intent intent = new Intent(ActivityMyPropertyDetail.this, PhotoActivity.class);
                            intent.putExtra("extra_images", imageUrlArray);
                            intent.putExtra("extra_position", imagePosition);
                            startActivity(intent);
                        }
                    } else {

                        // On a later page, if the first entry is a video it is dropped and the
                        // index shifts down by one so it still points at the tapped picture. For
                        // example, [video, a, b] on page 2 sends [a, b] with index 1.
                        imagePosition = viewPager.getCurrentItem();

                        if (openImages.get(0).contains("youtu.be") || openImages.get(0).contains("youtube")) {
                            imagePosition = viewPager.getCurrentItem() - 1;
                            openImages.remove(0);
                        }

                        String[] imageUrlArray = new String[openImages.size()];
                        for (int i = 0; i <= openImages.size() - 1; i++) {
                            imageUrlArray[i] = openImages.get(i);
                        }

                        Intent intent = new Intent(ActivityMyPropertyDetail.this, PhotoActivity.class);
                        intent.putExtra("extra_images", imageUrlArray);
                        intent.putExtra("extra_position", imagePosition);
                        startActivity(intent);
                    }
                }
            });

            // The page must be added to the container by the adapter itself. The returned view is
            // the key object that isViewFromObject compares and destroyItem removes.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Remove item_property_image.xml from ViewPager
            container.removeView((FrameLayout) object);
        }
    }

    /**
     * Builds a cancelable dialog with no title, a transparent background and the DialogAnimation
     * style, and shows the RENEWAL_MESSAGE extra. The renew button only dismisses the dialog, and
     * the property argument is not read.
     */
    private void showRenewDialog(final Property property) {

        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_renew_property);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        // The animation style is written into the window attributes before show so that it applies
        // when the dialog opens.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        TextView tvDescription = ButterKnife.findById(dialog, R.id.tvDescription);
        tvDescription.setText(getIntent().getStringExtra("RENEWAL_MESSAGE"));

        Button renewButton = ButterKnife.findById(dialog, R.id.renew_button);
        renewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });
        dialog.show();
    }
}
