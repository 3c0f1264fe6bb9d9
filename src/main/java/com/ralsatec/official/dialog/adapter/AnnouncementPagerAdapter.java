/*
 * Pages through announcements, one WebView page per item, loading the URL held in each item's
 * payWay field. The caller's list is kept as given, so getCount follows it. instantiateItem
 * inflates and adds a page and returns the view itself as the page key, which destroyItem later
 * removes from the container.
 */
package com.ralsatec.official.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.viewpager.widget.PagerAdapter;

import com.ralsatec.official.R;
import com.ralsatec.official.data.OrderInfo2;
import com.ralsatec.official.util.ResourceIdResolver;

import java.util.ArrayList;

public class AnnouncementPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<OrderInfo2> items;

    public AnnouncementPagerAdapter(Context context, ArrayList<OrderInfo2> items) {
        this.context = context;
        this.items = items;
    }

    private void loadAnnouncement(View view, OrderInfo2 orderInfo2) {
        final WebView webView = (WebView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.lgame_announcement_item));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // Caching is off, so each page load goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from following any link, and nothing else
                // handles the URL, so a tapped link leaves the current page in place.
                return true;
            }

            @Override
            public void onPageFinished(WebView finishedView, String url) {
                super.onPageFinished(finishedView, url);
                // After each load, injected script sets the body background fully transparent so
                // the view behind the page shows through.
                webView.loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.background='rgba(255,255,255,0)'};getSub();");
            }
        });
        webView.loadUrl(orderInfo2.payWay);
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object object) {
        viewGroup.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(ResourceIdResolver.resolveId(context, R.layout.zzsdk_dialog_lgame_announcement_item), null);
        loadAnnouncement(view, items.get(i));
        viewGroup.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity match works because instantiateItem returns the page view as its key.
        return view == object;
    }
}
