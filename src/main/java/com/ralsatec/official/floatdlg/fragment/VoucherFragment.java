/*
 * Shows a page from the float configuration's voucherUrl inside the float dialog, under an overlay
 * that switches between loading, network-error and not-found states. onViewCreated wires a
 * BridgeWebView with an error listener and two async JavaScript entry points served by
 * FloatBridge. It then loads the URL with the dialog's childPosition appended, or shows not-found
 * when no URL is configured. Page progress above 70 hides the overlay, and a tap on the blank area
 * finishes the host activity.
 */
package com.ralsatec.official.floatdlg.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.entity.result.ResultConfig;
import com.ralsatec.official.floatdlg.FloatDialog;
import com.ralsatec.official.util.FloatBridge;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.NetworkUtils;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.ResourceLookup;
import com.ralsatec.official.util.Utils;
import com.ralsatec.official.web.BridgeWebView;
import com.ralsatec.official.web.JsBridgeConfig;

public class VoucherFragment extends BaseFloatFragment implements View.OnClickListener {

    private FloatDialog dialog;

    private LinearLayout blankLayout;
    private ImageView voucherImage;
    private TextView voucherText;
    private RelativeLayout voucherLayout;

    private WebView webView;

    /**
     * Read from the host FloatDialog in onCreateView and sent to the page as the childPosition
     * query parameter; it stays 0 when there is no activity.
     */
    private int childPosition = 0;

    @Override
    public String getPageTag() {
        return "FV";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be a FloatDialog, and it also serves as the Context for every
        // resource lookup in this class.
        dialog = (FloatDialog) getActivity();
        if (dialog != null) {
            childPosition = dialog.getChildPosition();
        }
        View view = inflater.inflate(ResourceIdResolver.resolveId(dialog, R.layout.zzsdk_float_voucher), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            webView = view.findViewById(ResourceIdResolver.resolveId(dialog, R.id.wv_voucher));
            blankLayout = view.findViewById(ResourceIdResolver.resolveId(dialog, R.id.blank));
            voucherText = view.findViewById(ResourceIdResolver.resolveId(dialog, R.id.txt_voucher));
            voucherImage = view.findViewById(ResourceIdResolver.resolveId(dialog, R.id.img_voucher));
            voucherLayout = view.findViewById(ResourceIdResolver.resolveId(dialog, R.id.layout_voucher));

            blankLayout.setOnClickListener(this);

            // The spinner shows first. A missing network only swaps it for the network-error
            // state; bridge setup and URL loading still go ahead.
            showLoading();

            if (!NetworkUtils.isNetworkAvailable(dialog)) {
                showNetworkError();
            }

            String namespace = "hsdk";
            // The static JsBridgeConfig namespace is set before BridgeWebView is built, apart from
            // the instance namespace taken from Utils.getBuildInfo below.
            JsBridgeConfig.namespace  = namespace;
            BridgeWebView inst = new BridgeWebView(dialog, this, webView);
            inst.setup().addErrorListener("", this::onReceivedError)
                    .setNamespace(Utils.getBuildInfo(dialog))
                    .addInvokeAsync("invokeSdkNet", FloatBridge::fetchFloatData, FloatBridge.urlArgKeys)
                    .addInvokeAsync("invokeSdkMethod", FloatBridge::handleFloatCall, FloatBridge.methodArgKeys);

            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView webView, int progress) {
                    // Any progress report above 70 hides the overlay whatever state it shows,
                    // including an error state set earlier.
                    if (progress > 70) {
                        Logger.d("onProgressChanged.." + progress);
                        hideLoading();
                    }
                }
            });
            ResultConfig resultConfig = Utils.getResultConf();
            // A null getFloatConfig() would throw here and, like any failure in this method, be
            // swallowed by the catch below.
            if (resultConfig != null && !TextUtils.isEmpty(resultConfig.getFloatConfig().voucherUrl)) {
                String url = resultConfig.getFloatConfig().voucherUrl;
                Logger.d("voucher url:" + url);
                loadVoucherUrl(url);
            } else {
                showNotFound();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Only http and https URLs are loaded; any other scheme leaves the web view empty and the
     * spinner running. The existing query is kept and childPosition is added, so with
     * childPosition 2 the URL ends with its own query plus childPosition=2.
     */
    private void loadVoucherUrl(String userUrl) {
        if(webView != null) {
            Uri userUrlUri = Uri.parse(userUrl);
            String scheme =  userUrlUri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                Uri.Builder body = userUrlUri.buildUpon();
                body.appendQueryParameter("childPosition", String.valueOf(childPosition));
                webView.loadUrl(body.build().toString());
            }
        }
    }

    public void finishActivity() {
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIdResolver.resolveId(dialog, R.id.blank)) {
            finishActivity();
        }
        TrackEvent.TC(view, this);
    }

    public void showLoading() {
        voucherLayout.setVisibility(View.VISIBLE);
        String text = "正在加载";
        voucherText.setText(text);
        int imageId = ResourceLookup.getDrawableId(dialog, "zzsdk_ic_web_loading");
        voucherImage.setImageResource(imageId);

        // Turns from 360 to 0 degrees about the image centre, one turn every 2000 ms, repeating
        // forever at constant speed until showNetworkError or showNotFound clears it.
        Animation animation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        voucherImage.startAnimation(animation);
    }

    public void showNetworkError() {
        voucherLayout.setVisibility(View.VISIBLE);
        voucherText.setText("网络异常，请检查手机网络情况");
        voucherImage.clearAnimation();
        int imageId = ResourceLookup.getDrawableId(dialog, "zzsdk_float_wifi");
        voucherImage.setImageResource(imageId);
    }

    public void showNotFound() {
        voucherLayout.setVisibility(View.VISIBLE);
        voucherText.setText("您访问的页面已丢失");
        voucherImage.clearAnimation();
        int imageId = ResourceLookup.getDrawableId(dialog, "zzsdk_float_rocket");
        voucherImage.setImageResource(imageId);
    }

    public void hideLoading() {
        voucherLayout.setVisibility(View.GONE);
    }

    /**
     * Registered through addErrorListener; any reported load error replaces the overlay with the
     * not-found state.
     */
    private boolean onReceivedError(BridgeWebView view, int errorCode, String description, String failingUrl) {
        Logger.d("addFilterOnReceivedError");
        showNotFound();
        return false;
    }
}
