/*
 * Supplies the pages of a fragment pager from a list of RERA forms: one page per form, titled with
 * that form's title. Page 0 is the ProjectDetailFragment for the whole project, and each later
 * page is a ReraFragmentPlaceHolder for the form at the same index. Form 0 therefore gives only
 * the first page's title, and its URL is never shown.
 */
package com.selrarex.app.activities.project_search;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selrarex.app.dtos.ProjectDetailDTO;
import com.selrarex.app.dtos.ReraForm;

import java.util.ArrayList;
import java.util.List;

public class ReraNumberPagerAdapter extends FragmentStatePagerAdapter{

    private List<ReraForm> site_urls ;
    private String project_id;
    private int local_position;
    private boolean myProject;
    private ProjectDetailDTO projectDetailDTO;
    private Context ctx;
    public ReraNumberPagerAdapter(Context ctx ,FragmentManager fm, List<ReraForm> site_urls, String id, int position, ProjectDetailDTO projectDetailDTO, boolean myProject) {
        super(fm);
        // The list is copied, so later changes to the caller's list do not alter the page count or
        // the titles.
        this.site_urls = new ArrayList<>();
        this.site_urls.addAll(site_urls);
        project_id = id;
        local_position = position;
        this.projectDetailDTO = projectDetailDTO;
        this.myProject = myProject;
        this.ctx = ctx;
    }

    @Override
    public Fragment getItem(int position) {

        if(position == 0){
            return ProjectDetailFragment.newInstance(site_urls,project_id, local_position, projectDetailDTO, myProject);
        }
        // Position n opens the URL of form n, which matches the "ID n" row shown on page 0.
        return ReraFragmentPlaceHolder.newInstance(site_urls.get(position).getUrl());
    }

    @Override
    public int getCount() {
        return site_urls.size() ;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return site_urls.get(position).getTitle();
    }
}
