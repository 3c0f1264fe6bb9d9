/*
 * Floating-window page that only inflates the club layout and binds nothing; onViewCreated is
 * empty and getPageTag returns the fixed tag "FC".
 */
package com.ralsatec.official.floatdlg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsatec.official.R;
import com.ralsatec.official.util.ResourceIdResolver;

public class ClubFragment extends BaseFloatFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is passed through ResourceIdResolver before inflating, and the view is not
        // attached to the container.
        View view = inflater.inflate(ResourceIdResolver.resolveId(getActivity(), R.layout.zzsdk_float_club), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public String getPageTag() {
        return "FC";
    }

}
