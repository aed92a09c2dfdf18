/*
 * Takes the picture-selector library's preview fragment and has it build CustomPreviewAdapter for
 * its pages, reporting its own simple class name as the fragment tag.
 */
package com.dorsarel.cart;

import android.os.Bundle;

import com.luck.picture.lib.PictureSelectorPreviewFragment;
import com.luck.picture.lib.adapter.PicturePreviewAdapter;
import com.dorsarel.adapter.CustomPreviewAdapter;

public class PicturePreviewFragment extends PictureSelectorPreviewFragment {

    /**
     * Attaches an empty argument Bundle, so getArguments returns a Bundle rather than null.
     */
    public static PicturePreviewFragment newInstance(){
        PicturePreviewFragment fragment = new PicturePreviewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected PicturePreviewAdapter createAdapter() {
        return new CustomPreviewAdapter();
    }

    @Override
    public String getFragmentTag() {
        return PicturePreviewFragment.class.getSimpleName();
    }
}
