/*
 * Pages through photos, creating one PhotoFragment per string. The constructor copies the strings
 * into its own list, so later changes to the caller's list do not alter the pages.
 */
package com.selrarex.app.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selrarex.app.fragments.PhotoFragment;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends FragmentStatePagerAdapter {

    List<String> images = new ArrayList<>();

    public PhotoPagerAdapter(final FragmentManager fm, List<String> photoList) {
        super(fm);
        images.addAll(photoList);
    }

    @Override
    public Fragment getItem(int position) {
        return PhotoFragment.getInstance(images.get(position));
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
