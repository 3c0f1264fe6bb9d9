/*
 * Inflates a static wiki layout for the float dialog. onClick finishes the host activity with no
 * transition when the id is the blank area or the close icon, and reports every click to
 * TrackEvent.TC.
 */
package com.ralsatec.official.floatdlg.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.util.ResourceIdResolver;

public class WikiFragment extends BaseFloatFragment implements View.OnClickListener {

    private Context context;

    @Override
    public String getPageTag() {
        return "FW";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that onClick resolves the blank and close ids against the same activity.
        context = getActivity();
        View view = inflater.inflate(ResourceIdResolver.resolveId(context, R.layout.zzsdk_float_wiki), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIdResolver.resolveId(context, R.id.blank) || id == ResourceIdResolver.resolveId(context, R.id.iv_close)) {
            getActivity().finish();
            getActivity().overridePendingTransition(0,0);
        }
        TrackEvent.TC(view, this);
    }
}
