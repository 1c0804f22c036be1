/*
 * Shows one image, given by URL, in a PhotoView. getInstance stores the URL in the arguments,
 * onCreateView inflates and binds the view, and onActivityCreated reads the URL back and has
 * Picasso load the image into the view.
 */
package com.selrarex.app.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.chrisbanes.photoview.PhotoView;
import com.selrarex.app.R;
import com.squareup.picasso.Picasso;

public class PhotoFragment extends Fragment {


    @BindView(R.id.photoFragment_photoView)
    PhotoView photoView;

    public static final String EXTRA_IMG_URL = "img_url";


    String image_url;

    /**
     * Use this factory instead of the constructor, because the URL travels in the arguments, which
     * the framework restores when it recreates the fragment.
     */
    public static PhotoFragment getInstance(String img) {
        PhotoFragment pFragment = new PhotoFragment();

        Bundle extraBundle = new Bundle();

        extraBundle.putString(EXTRA_IMG_URL, img);

        pFragment.setArguments(extraBundle);
        return pFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_photo, container, false);
        // Binding here ensures photoView is set before onActivityCreated loads the image into it.
        ButterKnife.bind(this, rootView);

        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments image_url stays null, and the check below then skips loading.
        if (getArguments() != null) {
            image_url = getArguments().getString(EXTRA_IMG_URL);
        }

        // A null or empty URL leaves the PhotoView blank instead of calling Picasso.
        if (image_url != null && !image_url.isEmpty()) {
            Picasso.with(getActivity()).load(image_url)
                    .into(photoView);
        }
    }
}
