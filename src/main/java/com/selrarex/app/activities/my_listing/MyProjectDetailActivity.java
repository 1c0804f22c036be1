/*
 * Shows one project's details. onCreate binds the views, reads the name, location and id from the
 * launching intent, puts the first two in the toolbar, then fetches the project by id. On success
 * the response fills two pagers: a picture pager through the inner adapter, and a tabbed pager
 * whose first tab is a fixed "Project" entry followed by any ReraForm entries in the response. A
 * circular progress dialog held in pDialog covers the request and is dismissed on success, on
 * failure, or in onDestroy. The inner adapter turns YouTube entries into thumbnail pages with a
 * video icon that opens the link, and loads other entries as plain images.
 */
package com.selrarex.app.activities.my_listing;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.activities.project_search.ReraNumberPagerAdapter;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.dtos.ProjectDetailDTO;
import com.selrarex.app.dtos.ReraDetail;
import com.selrarex.app.dtos.ReraForm;
import com.selrarex.app.dtos.UserDTO;
import com.selrarex.app.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class MyProjectDetailActivity extends AppCompatActivity {

    private Dialog pDialog;
    /**
     * Intent extra keys; MyProjectList fills EXTRA_ID, EXTRA_NAME and EXTRA_LOCATION when it
     * launches this screen.
     */
    public static final String EXTRA_ID = "extra_id";
    private App mApp;
    private Activity mActivity;
    ReraNumberPagerAdapter reraNumberPagerAdapter;
    /**
     * These "" defaults are overwritten in onCreate by getStringExtra, which yields null when an
     * extra is absent.
     */
    String name = "";
    String location = "";
    String project_id;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.actionbar_title_textview)
    TextView tvToolbarTitle;
    @BindView(R.id.actionbar_sub_title_textview)
    TextView tvToolbarSubTitle;
    @BindView(R.id.indicator_layout)
    FrameLayout tvIndicatorLayout;
    private PropertyPicsImageAdapter picsImageAdapter;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.pager_indicator)
    CircleIndicator mCircleIndicator;
    @BindView(R.id.actProject_tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.actProject_viewPager)
    ViewPager reraViewPager;
    UserDTO userDTO;
    public static final String EXTRA_NAME = "extra_name";
    public static final String EXTRA_LOCATION = "extra_location";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_project_detail);
        // Must come before any use of the @BindView fields.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // The title is drawn by the custom toolbar text views instead of the default action bar
        // title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mApp = (App) getApplication();
        mActivity = this;
        userDTO = mApp.getPreferences().getUser();
        name = getIntent().getStringExtra(EXTRA_NAME);
        location = getIntent().getStringExtra(EXTRA_LOCATION);
        project_id = getIntent().getStringExtra(EXTRA_ID);
        tvToolbarTitle.setText(name);
        tvToolbarSubTitle.setText(location);
        // The request starts at once; nothing else on this screen is filled until it answers.
        serverCallForDetail(project_id);

    }


    public void serverCallForDetail(String project_id) {
        // The dialog is kept in a field so onDestroy can dismiss it if the activity ends before
        // the callback runs.
        pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.fetching_details, true);
        pDialog.show();
        mApp.getAPIHelper().getProjectDetailsById(project_id, new APIHelper.OnRequestComplete<ProjectDetailDTO>() {
            @Override
            public void onSuccess(ProjectDetailDTO projectDetailDTO) {
                // A null body counts as success with nothing to show: both pagers stay empty and
                // only the dialog is dismissed.
                if (projectDetailDTO != null) {
                    projectDetailDTO.setImages(projectDetailDTO.getImages());
                    images(projectDetailDTO);
                    // Index 0 is always a synthetic "Project" form. For example, a response with
                    // two ReraForm entries gives the pager three tabs.
                    List<ReraForm> list = new ArrayList<>();
                    ReraForm reraForm = new ReraForm();
                    reraForm.setTitle("Project");
                    list.add(reraForm);
                    ReraDetail reraDetail = projectDetailDTO.getRera_numbers();
                    // A null detail, null content or an empty list all leave only the "Project"
                    // tab.
                    if (reraDetail != null && reraDetail.getContent() != null && reraDetail.getContent().size() > 0) {
                        for (ReraForm reraFormpro : reraDetail.getContent()) {
                            list.add(reraFormpro);
                        }
                    }
                    reraNumberPagerAdapter = new ReraNumberPagerAdapter(mActivity, getSupportFragmentManager(), list, MyProjectDetailActivity.this.project_id, 0, projectDetailDTO, true);
                    reraViewPager.setAdapter(reraNumberPagerAdapter);
                    // setupWithViewPager builds the tabs from the adapter's pages, so the adapter
                    // must be set first.
                    tabLayout.setupWithViewPager(reraViewPager);

                }
                pDialog.dismiss();
            }

            @Override
            public void onFailure(APIResponse.Error error) {
                pDialog.dismiss();
                Toast.makeText(mActivity, "Please Try again later", Toast.LENGTH_LONG).show();

            }
        });
    }


    /**
     * Chooses between the placeholder case and a filtered list of real entries. Both paths rebuild
     * the adapter and re-attach the indicator, so its dots match the new page count.
     */
    public void images(ProjectDetailDTO projectDetailDTO) {

        // For a null or empty image list, the indicator is hidden and the adapter gets null. The
        // adapter turns null into a single empty entry, so one page is shown.
        if ((projectDetailDTO.getImages() == null) || projectDetailDTO.getImages().size() < 1) {
            tvIndicatorLayout.setVisibility(View.GONE);
            picsImageAdapter = new PropertyPicsImageAdapter(null);
            viewPager.setAdapter(picsImageAdapter);
            mCircleIndicator.setViewPager(viewPager);

        } else {
            tvIndicatorLayout.setVisibility(View.VISIBLE);
            ArrayList<String> images = new ArrayList<>();
            for (String item : projectDetailDTO.getImages()) {
                // Empty strings are skipped. If every entry is empty, the adapter gets an empty
                // list and shows no pages.
                if (!item.isEmpty()) {
                    images.add(item);
                }
            }

            picsImageAdapter = new PropertyPicsImageAdapter(images);
            viewPager.setAdapter(picsImageAdapter);
            mCircleIndicator.setViewPager(viewPager);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes this screen and returns to whatever launched it.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps its window from leaking after the
        // activity is gone.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Pager adapter over image strings. Each page is a freshly inflated layout that
     * instantiateItem adds to the container and destroyItem removes again.
     */
    private class PropertyPicsImageAdapter extends PagerAdapter {

        private ArrayList<String> images;

        private LayoutInflater layoutInflater;

        /**
         * A null list becomes one empty entry, so getCount returns 1 rather than 0 in that case.
         */
        public PropertyPicsImageAdapter(ArrayList<String> images) {
            if (images != null) {
                this.images = images;
            } else {
                this.images = new ArrayList<>();
                this.images.add(0, "");
            }

            layoutInflater = mActivity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            if (images != null) {
                return images.size();

            } else {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are identified by the inflated root view itself. This cast requires
            // item_property_image to have a FrameLayout root.
            return (view == (FrameLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View view = layoutInflater.inflate(R.layout.item_property_image, container, false);
            ImageView pictureImageView = (ImageView) view.findViewById(R.id.property_picture_imageview);
            ImageView videoImageView = (ImageView) view.findViewById(R.id.project_video_imagev_view);




            // Entries containing youtu.be or youtube are treated as videos; all others are loaded
            // directly as image addresses.
            if (images.get(position).contains("youtu.be") || images.get(position).contains("youtube")) {
                String childstring = "";
                // youtu.be is checked first, so a string containing both markers takes this
                // branch. The id is the text after the last "/": for example, a string ending in
                // "/abc123?t=5" gives "abc123?t=5" before the trimming below.
                if (images.get(position).contains("youtu.be")){
                    if (images.get(position).contains("/")) {
                        childstring = images.get(position).substring(images.get(position).lastIndexOf("/") + 1);
                    }
                    else {
                        childstring = "";
                    }
                }
                else if(images.get(position).contains("youtube")){
                    // Here the id is the text after the first "=". For example,
                    // "watch?v=abc123&t=5" gives "abc123&t=5", which the trimming below reduces to
                    // "abc123".
                    if (images.get(position).contains("=")) {
                        childstring = images.get(position).substring(images.get(position).indexOf("=") + 1);
                    }
                    else {
                        childstring = "";
                    }
                }
                else {
                    childstring = "";
                }
                String resultString = "";
                // Everything from the first "?" or "&" is cut. For example, "abc123?t=42",
                // "abc123&t=42" and "abc123&list=x&t=42" all become "abc123".
                if (childstring.contains("?")) {
                    childstring = childstring.substring(0, childstring.indexOf("?"));
                }
                if (childstring.contains("&")){
                    resultString= childstring.substring(0, childstring.indexOf("&"));
                }
                else {
                    resultString =childstring;
                }
           // The extracted id is placed into the fixed high-quality thumbnail path for that video.
           String imgurl = "https://img.youtube.com/vi/" + resultString + "/hqdefault.jpg";
                try {
                    // Picasso shows image_loading while fetching and noimage if the load fails.
                    // The catch covers exceptions thrown while the request is being built.
                    Picasso.with(mActivity)
                            .load(imgurl)
                            .placeholder(R.drawable.image_loading)
                            .error(R.drawable.noimage)
                            .into(pictureImageView);
                } catch (Exception e) {
                    pictureImageView.setImageResource(R.drawable.noimage);
                }
                // The video icon appears only on video pages.
                videoImageView.setVisibility(View.VISIBLE);
            } else {
                try {
                    Picasso.with(mActivity)
                            .load(images.get(position))
                            .placeholder(R.drawable.image_loading)
                            .error(R.drawable.noimage)
                            .into(pictureImageView);
                } catch (Exception e) {
                    pictureImageView.setImageResource(R.drawable.noimage);
                }
                videoImageView.setVisibility(View.GONE);

            }


            // The listener is set on every page, but on image pages the icon is GONE and cannot be
            // tapped. On video pages it opens the original entry string, not the thumbnail
            // address.
            videoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.openUrlInCustomTabs(mActivity,images.get(position));
                }
            });

            // ViewPager requires instantiateItem to add the page to the container itself.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((FrameLayout) object);
        }
    }
}
