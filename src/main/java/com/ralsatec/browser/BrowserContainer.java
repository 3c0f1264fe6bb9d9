/*
 * Stacks web views inside a full-screen frame, with a white loading or error layer over them and
 * optional corner tool buttons. The first web view added becomes the main one, and later ones pile
 * up on a deque. Reload, back and forward act on the newest stacked view, or fall back to the main
 * one when none is stacked. The loading layer is added after the web container, so it covers page
 * content until hideLoading sets it gone. Tool buttons are added afterwards above both layers;
 * each click is reported to DataAnalyzeUtils and then sent to navigation or to the listener.
 */
package com.ralsatec.browser;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.utils.ImageLoader;
import com.ralsatec.utils.ResourceUtils;

import java.util.ArrayDeque;

public class BrowserContainer extends FrameLayout {

    private FrameLayout webContainer;

    private FrameLayout loadingLayer;
    private TextView loadingText;
    private ImageView loadingIcon;

    /**
     * Web views added after the main one, in order of addition; the last element is the topmost
     * view, the one goBack pops and reload targets.
     */
    private final ArrayDeque<BrowserWebView> extraWebViews = new ArrayDeque<>();
    /**
     * Set by the first addWebView call and kept until destroyWebViews clears it, after which the
     * next added view becomes main again.
     */
    private BrowserWebView mainWebView;

    private String pageId;

    private BrowserListener listener;

    /**
     * ImageLoader that fetches each tool button's icon into its ImageView.
     */
    private ImageLoader viewRegistry;

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; at density 1.5, 3dp is 4.5 plus
     * 0.5, which gives 5 rather than 4.
     */
    private int dpToPx(float dpValue) {
        float scale = this.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Builds the view tree at once, so the loading layer exists and is visible before any web view
     * is added.
     */
    public BrowserContainer(Context context, BrowserListener l, String pageId) {
        super(context);

        this.listener = l;
        this.pageId = pageId;

        this.viewRegistry = new ImageLoader();

        initViews();
    }

    /**
     * Child order sets drawing order: webContainer first, then loadingLayer over it; buttons from
     * addToolbarButton are added later and sit above both.
     */
    private void initViews() {
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.webContainer = new FrameLayout(this.getContext());
        this.webContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(this.webContainer);

        this.loadingLayer = new FrameLayout(this.getContext());
        this.loadingLayer.setBackgroundColor(Color.WHITE);
        this.loadingLayer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Vertical group centred in the layer, holding the icon with an 8dp gap above the text.
        LinearLayout loadingInnerLayout = new LinearLayout(this.getContext());
        LayoutParams loadingInnerLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingInnerLayoutParams.gravity = Gravity.CENTER;
        loadingInnerLayout.setOrientation(LinearLayout.VERTICAL);
        loadingInnerLayout.setLayoutParams(loadingInnerLayoutParams);

        loadingIcon = new ImageView(this.getContext());
        LinearLayout.LayoutParams loadingIconLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingIconLayoutParams.setMargins(0, 0, 0, dpToPx(8));
        loadingIconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        loadingIcon.setLayoutParams(loadingIconLayoutParams);
        loadingInnerLayout.addView(loadingIcon);

        loadingText = new TextView(this.getContext());
        loadingText.setTextColor(Color.parseColor("#FF919191"));
        // The unit is sp, the default for TextView.setTextSize(float).
        loadingText.setTextSize(7);
        LinearLayout.LayoutParams loadingTextLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingTextLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        loadingText.setLayoutParams(loadingTextLayoutParams);
        loadingInnerLayout.addView(loadingText);

        this.loadingLayer.addView(loadingInnerLayout);
        this.addView(this.loadingLayer);
    }

    /**
     * Reloads the topmost stacked view if there is one, otherwise the main view; it does nothing
     * when no view has been added.
     */
    public void reload() {
        WebView webView;

        if (this.extraWebViews.isEmpty()) {
            if (this.mainWebView == null) {
                return;
            }

            webView = this.mainWebView;
        } else {
            webView = this.extraWebViews.peekLast();
            if (webView == null) {
                return;
            }
        }

        webView.reload();
    }

    /**
     * Turns the icon a full circle every 2000 ms around its own centre, at constant speed and
     * repeating until showNetworkError or showPageError clears the animation.
     */
    public void showLoading() {
        this.loadingLayer.setVisibility(VISIBLE);
        this.loadingText.setText(ResourceUtils.getString(this.getContext(), "hu_browser_loading"));
        this.loadingIcon.setImageResource(ResourceUtils.getMipmapId(this.getContext(), "hu_ic_loading"));
        Animation operatingAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        operatingAnim.setDuration(2000);
        operatingAnim.setRepeatCount(Animation.INFINITE);
        operatingAnim.setRepeatMode(Animation.RESTART);
        operatingAnim.setInterpolator(new LinearInterpolator());
        loadingIcon.startAnimation(operatingAnim);
    }

    public void showNetworkError() {
        this.loadingLayer.setVisibility(VISIBLE);
        this.loadingText.setText(ResourceUtils.getString(this.getContext(), "hu_browser_network_err"));
        // The animation must be cleared, or the static wifi icon would keep spinning from an
        // earlier showLoading.
        this.loadingIcon.clearAnimation();
        this.loadingIcon.setImageResource(ResourceUtils.getMipmapId(this.getContext(), "hu_ic_wifi"));
    }

    public String getOriginalUrl() {
        // Only the main view is asked, and an empty string is returned when there is none.
        return this.mainWebView != null ? this.mainWebView.getOriginalUrl() : "";
    }

    public void showPageError() {
        this.loadingLayer.setVisibility(VISIBLE);
        this.loadingText.setText(ResourceUtils.getString(this.getContext(), "hu_browser_page_err"));
        this.loadingIcon.clearAnimation();
        this.loadingIcon.setImageResource(ResourceUtils.getMipmapId(this.getContext(), "hu_ic_rocket"));
    }

    public void hideLoading() {
        if (this.loadingLayer != null) {
            this.loadingLayer.setVisibility(GONE);
        }
    }

    /**
     * Each new view fills the container and is drawn over earlier ones; the bridge is attached
     * with pageIndex before the view is placed in the layout.
     */
    public BrowserWebView addWebView(WebViewClient client, WebChromeClient chromeClient, String pageIndex) {
        BrowserWebView webView = new BrowserWebView(this.getContext());
        webView.setWebViewClient(client);
        webView.setWebChromeClient(chromeClient);
        webView.addBridge(pageIndex);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.webContainer.addView(webView);

        if (this.mainWebView == null) {
            this.mainWebView = webView;
        } else {
            this.extraWebViews.addLast(webView);
        }

        return webView;
    }

    /**
     * While stacked views exist, back removes the topmost one from the container instead of moving
     * through history; only with none stacked does the main view go back in its history.
     */
    public void goBack() {
        if (this.extraWebViews.isEmpty()) {
            if (this.mainWebView != null) {
                this.mainWebView.goBack();
                return;
            }
        } else {
            BrowserWebView webView = this.extraWebViews.pollLast();
            if (webView != null) {
                this.webContainer.removeView(webView);
            }

            return;
        }
    }

    /**
     * Forward does nothing while any stacked view exists; it only moves the main view forward in
     * its history.
     */
    public void goForward() {
        if (this.extraWebViews.isEmpty()) {
            if (this.mainWebView != null) {
                this.mainWebView.goForward();
                return;
            }
        } else {
            return;
        }
    }

    /**
     * Static accessors the click listener in addToolbarButton uses to read this instance's fields.
     */
    public static BrowserWebView getMainWebView(BrowserContainer instance) {
        return instance.mainWebView;
    }

    /**
     * Destroys stacked views first, then the main one; afterwards reload, back and forward do
     * nothing until a view is added again.
     */
    public void destroyWebViews() {
        for (BrowserWebView webView : this.extraWebViews) {
            webView.destroy();
        }

        this.extraWebViews.clear();

        if (this.mainWebView != null) {
            this.mainWebView.destroy();
            this.mainWebView = null;
        }
    }

    public static BrowserListener getListener(BrowserContainer instance) {
        return instance.listener;
    }

    public static String getPageId(BrowserContainer instance) {
        return instance.pageId;
    }

    /**
     * Buttons lacking a position or a type are skipped; the rest are 64dp square on large screens
     * and 44dp on others.
     */
    public void addToolbarButton(BrowserConfig.ToolButton toolButton) {
        if (toolButton.getPosition() == null || toolButton.getType() == null) {
            return;
        }

        ImageView imageView = new ImageView(this.getContext());

        int gravity = 0;
        int leftMargin = 0;
        int topMargin = 0;
        int rightMargin = 0;
        int bottomMargin = 0;
        switch (toolButton.getPosition()) {
            case LeftTop:
                gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case LeftBottom:
                gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case RightTop:
                gravity = Gravity.RIGHT | Gravity.TOP;
                break;
            case RightBottom:
                gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
        }

        Resources resources = this.getContext().getResources();
        Configuration config = resources.getConfiguration();

        int orientation = config.orientation;
        DisplayMetrics dm = resources.getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int screenLayout = config.screenLayout;
        // Screens in the large or xlarge size class count as tablets.
        boolean isPad = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        int buttonSize = dpToPx(isPad ? 64 : 44);
        int buttonWidth = buttonSize;
        int buttonHeight = buttonSize;

        // Margins are fractions of the current screen pixels, set only on the two edges the button
        // touches; for a 2400x1080 phone in landscape at LeftTop, left is round(129.6) = 130 and
        // top is round(46.44) = 46.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switch (toolButton.getPosition()) {
                case LeftTop:
                    leftMargin = (int) Math.round(screenWidth * (isPad ? 0.029 : 0.054));
                    topMargin = (int) Math.round(screenHeight * 0.043);
                    break;
                case LeftBottom:
                    leftMargin = (int) Math.round(screenWidth * (isPad ? 0.029 : 0.054));
                    bottomMargin = (int) Math.round(screenHeight * 0.043);
                    break;
                case RightTop:
                    rightMargin = (int) Math.round(screenWidth * (isPad ? 0.029 : 0.054));
                    topMargin = (int) Math.round(screenHeight * 0.043);
                    break;
                case RightBottom:
                    rightMargin = (int) Math.round(screenWidth * (isPad ? 0.029 : 0.054));
                    bottomMargin = (int) Math.round(screenHeight * 0.043);
                    break;
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            switch (toolButton.getPosition()) {
                case LeftTop:
                    leftMargin = (int) Math.round(screenWidth * 0.043);
                    topMargin = (int) Math.round(screenHeight * (isPad ? 0.038 : 0.054));
                    break;
                case LeftBottom:
                    leftMargin = (int) Math.round(screenWidth * 0.043);
                    bottomMargin = (int) Math.round(screenHeight * (isPad ? 0.034 : 0.042));
                    break;
                case RightTop:
                    rightMargin = (int) Math.round(screenWidth * 0.043);
                    topMargin = (int) Math.round(screenHeight * (isPad ? 0.038 : 0.054));
                    break;
                case RightBottom:
                    rightMargin = (int) Math.round(screenWidth * 0.043);
                    bottomMargin = (int) Math.round(screenHeight * (isPad ? 0.034 : 0.042));
                    break;
            }
        }

        LayoutParams imageViewLayoutParams = new LayoutParams(buttonWidth, buttonHeight);
        imageViewLayoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        imageViewLayoutParams.gravity = gravity;
        imageView.setLayoutParams(imageViewLayoutParams);

        // Analytics are sent only when a main view exists, with the page id, that view's current
        // URL and the button type's value; the action follows either way, and Share calls the
        // listener's onComplete.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BrowserContainer.getMainWebView(BrowserContainer.this) != null) {
                    DataAnalyzeUtils.browserButtonClick(BrowserContainer.this.getContext(), BrowserContainer.getPageId(BrowserContainer.this), BrowserContainer.getMainWebView(BrowserContainer.this).getUrl(), String.valueOf(toolButton.getType().value));
                }

                switch (toolButton.getType()) {
                    case GoBack:
                        BrowserContainer.this.goBack();
                        break;
                    case GoForward:
                        BrowserContainer.this.goForward();
                        break;
                    case Share:
                        if (BrowserContainer.getListener(BrowserContainer.this) != null) {
                            BrowserContainer.getListener(BrowserContainer.this).onComplete();
                        }
                        break;
                    case Refresh:
                        BrowserContainer.this.reload();
                        break;
                    case Close:
                        if (BrowserContainer.getListener(BrowserContainer.this) != null) {
                            BrowserContainer.getListener(BrowserContainer.this).onClose();
                        }
                        break;
                }
            }
        });

        imageView.setTag(toolButton.getIcon());
        this.viewRegistry.display(imageView, toolButton.getIcon());
        // Added to this frame, not the web container, so the button stays above pages and the
        // loading layer.
        this.addView(imageView);
    }
}
