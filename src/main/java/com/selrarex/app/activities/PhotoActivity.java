/*
 * Reads an array of image URLs and a start index from the launching intent. It hands the URLs, as
 * a list, to a PhotoPagerAdapter in the bound pager and then jumps to the start page.
 */
package com.selrarex.app.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selrarex.app.R;
import com.selrarex.app.adapters.PhotoPagerAdapter;

import java.util.Arrays;

/**
 * Full-screen gallery of the image URLs in "extra_images", opened at "extra_position".
 */
public class PhotoActivity extends AppCompatActivity {

    private static final String EXTRA_IMAGES = "extra_images";
    private static final String EXTRA_POSITION = "extra_position";

    @BindView(R.id.photo_view_pager)
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        // Binding has to come after setContentView, because the pager is looked up in the window's
        // layout.
        ButterKnife.bind(this);

        String[] images = getIntent().getStringArrayExtra(EXTRA_IMAGES);
        if (images == null) {
            // A missing extra becomes an empty list, so the adapter never receives null.
            images = new String[0];
        }
        viewPager.setAdapter(new PhotoPagerAdapter(getSupportFragmentManager(), Arrays.asList(images)));
        // After recreation the pager restores its own page.
        if (savedInstanceState == null) {
            // Without the extra, the gallery opens at the first page.
            viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
        }
    }
}
