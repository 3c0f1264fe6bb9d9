package com.ralsatec.official.floatdlg.fragment;

import androidx.fragment.app.Fragment;

/** A page of the float menu (FloatDialog). */
public abstract class BaseFloatFragment extends Fragment {
    /** Short name of the page, used as its fragment tag. */
    public abstract String getPageTag();
}
