/*
 * Shows the signed-in user's verified real name, ID number and masked contact phone inside a
 * floating dialog. onCreateView inflates the layout, and initViews binds the close, blank, back
 * and text views, then immediately calls loadUserDetail. loadUserDetail requests the user detail
 * with the session token and fills the text views on the main thread. Back pops this page off the
 * fragment back stack, while close or a tap on the blank area finishes the host activity.
 */
package com.ralsatec.official.floatdlg.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.UserInfoResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

public class RealNameInfoFragment extends BaseFloatFragment implements View.OnClickListener {

    private ImageView ivClose;
    private LinearLayout blankLayout;
    protected ImageView ivBack;

    private TextView tvVerifyName;
    private TextView tvVerifyNumber;
    private TextView tvContactText;

    private Context context;

    @Override
    public void onClick(View view) {
        // Ids are resolved through ResourceIdResolver on every click, the same way initViews
        // resolved them when finding the views, so the comparison matches those views.
        if (view.getId() == ResourceIdResolver.resolveId(context, R.id.iv_back)) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (view.getId() == ResourceIdResolver.resolveId(context, R.id.iv_close) ||
                view.getId() == ResourceIdResolver.resolveId(context, R.id.blank)) {
            // Finishing the activity closes the whole floating dialog, not just this page, and
            // overridePendingTransition(0, 0) right after it suppresses the exit animation.
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
        }
        // Runs after either branch and for any other clicked view, so every click is passed to
        // TrackEvent.TC.
        TrackEvent.TC(view, this);
    }

    public RealNameInfoFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context has to be set before initViews, because every id lookup and the user-detail
        // request use it.
        context = getActivity();
        Logger.d("FM...onCreateView");
        View view = inflater.inflate(ResourceIdResolver.resolveId(context, R.layout.zzsdk_floatview_real_name_info), container, false);
        initViews(view);
        return view;
    }

    private void loadUserDetail() {
        try {
            // The indicator shown here is dismissed inside the main-thread runnable once a result
            // arrives, whether the request succeeded or failed.
            ToastUtils.show(context,false);
            HttpApi.getInstance().getUserDetail(context, SessionManager.getInstance(context).getToken(), new IBaseResultListener() {
                @Override
                public void onResult(final BaseResult result) {
                    final UserInfoResult userInfo = (UserInfoResult) result;
                    // Text views may only be updated on the main thread, so the result handling is
                    // posted there rather than run inside the listener.
                    Utils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ToastUtils.dismiss();
                                // A null result and a result that reports failure both end in the
                                // get-info-fail toast, leaving the text views unchanged.
                                if (userInfo != null && userInfo.isSuccess()) {
                                    tvVerifyName.setText(userInfo.realName);
                                    tvVerifyNumber.setText(userInfo.idCard);
                                    // When replacePhone returns an empty string for the phone, for
                                    // example because no phone is bound, the no-bind-phone text is
                                    // shown instead.
                                    if (!TextUtils.isEmpty(Utils.replacePhone(userInfo.getPhone()))) {
                                        tvContactText.setText(Utils.replacePhone(userInfo.getPhone()));
                                    } else {
                                        tvContactText.setText(getString(ResourceIdResolver.resolveId(context, R.string.zzsdk_no_bind_phone)));
                                    }
                                } else {
                                    Utils.showToast(getString(ResourceIdResolver.resolveId(context, R.string.zzsdk_get_info_fail)));
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public String getPageTag() {
        return "FRNI";
    }


    private void initViews(View view) {
        try {
            ivClose = view.findViewById(ResourceIdResolver.resolveId(context, R.id.iv_close));
            ivClose.setOnClickListener(this);
            blankLayout = view.findViewById(ResourceIdResolver.resolveId(context, R.id.blank));
            blankLayout.setOnClickListener(this);
            ivBack = view.findViewById(ResourceIdResolver.resolveId(context, R.id.iv_back));
            ivBack.setOnClickListener(this);

            tvVerifyName = view.findViewById(ResourceIdResolver.resolveId(context, R.id.tv_verify_name));
            tvVerifyNumber = view.findViewById(ResourceIdResolver.resolveId(context, R.id.iv_verify_number));
            tvContactText = view.findViewById(ResourceIdResolver.resolveId(context, R.id.iv_contact_text));

            // The request starts only after all three text views are bound, because its callback
            // writes to them.
            loadUserDetail();
        } catch (Exception e) {
        }
    }
}
