/*
 * Shows one game's detail page inside a floating dialog host, and lets the user copy a gift code
 * or claim a gift. The game id arrives in the arguments and is read in onCreateView; onViewCreated
 * binds the views and starts loadDetail. loadDetail fetches the detail and bindDetail fills the
 * screen on the main thread, setting the downloadUrl, giftId and hasGift fields that later clicks
 * depend on. Claiming a gift takes two steps: the download click reports the condition and opens
 * the browser, then onResume sees pendingClaim, picks up the gift and reloads the detail.
 */
package com.ralsatec.official.floatdlg.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.data.GameDetail;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.GameDetailResult;
import com.ralsatec.official.floatdlg.VideoActivity;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A single View.OnClickListener serves every clickable view; onClick tells them apart by comparing
 * ids resolved through ResourceIdResolver.
 */
public class YouMayLikeDetailFragment extends BaseFloatFragment implements View.OnClickListener {

    /**
     * Set from getActivity() in onCreateView, and used for every resource lookup and network call
     * after that.
     */
    private Context context;

    private LinearLayout blankLayout;

    private ImageView closeButton;
    private ImageView backButton;

    private ImageView gameIcon;
    private TextView gameName;
    private TextView gameDesc;
    private ImageView giftAnchor;
    private ScrollView scrollView;

    private TextView instruction;

    private LinearLayout videoLayout;
    private FrameLayout videoPreview;
    private ImageView videoCover;
    private TextView videoDuration;

    private LinearLayout giftLayout;
    private TextView giftName;
    private TextView giftValue;
    private TextView giftDeadline;
    private TextView giftContent;
    private TextView giftTips;
    private TextView giftCondition;
    private TextView giftCode;
    private TextView giftCodeTitle;

    private FancyButton copyCodeButton;
    private Button downloadButton;

    /**
     * Filled by bindDetail from the game detail; it is passed to VideoActivity when the preview is
     * tapped.
     */
    private String videoUrl;
    /**
     * Null until bindDetail runs, so a download click before the detail has loaded passes null to
     * Utils.openBroswer.
     */
    private String downloadUrl;
    /**
     * Read from the "gid" argument in onCreateView, and used both to load the detail and to report
     * the claim condition.
     */
    private String gameId;
    /**
     * The gift's gpId turned into a String by bindDetail; onResume sends it when picking up the
     * gift.
     */
    private String giftId;
    /**
     * Set by the download click when a gift exists, and cleared in onResume before the pick-up
     * request. The flag makes the next resume after leaving for the browser trigger the claim.
     */
    private boolean pendingClaim;
    /**
     * Decides what the download button does: if false it opens the download link at once, and if
     * true it goes through the claim flow first.
     */
    private boolean hasGift;

    public YouMayLikeDetailFragment() {
        pendingClaim = false;
        hasGift = false;
    }

    /**
     * Creates the fragment with the game id stored under "gid", the key that onCreateView reads
     * back.
     */
    public static YouMayLikeDetailFragment newInstance(String gid) {
        YouMayLikeDetailFragment fragment = new YouMayLikeDetailFragment();
        Bundle bundle = new Bundle();
        // A String is Serializable, so the getString("gid") call in onCreateView returns this same
        // value.
        bundle.putSerializable("gid", gid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The blank area and the close icon both finish the host activity; passing 0, 0 to
        // overridePendingTransition turns off the exit animation.
        if (id == ResourceIdResolver.resolveId(context, R.id.blank)
                || id == ResourceIdResolver.resolveId(context, R.id.iv_close)) {
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);

        } else if (id == ResourceIdResolver.resolveId(context, R.id.iv_back)) {
            // Pops the back stack of the host's fragment manager, so this page goes back to the
            // page that pushed it.
            getActivity().getSupportFragmentManager().popBackStack();

        } else if (id == ResourceIdResolver.resolveId(context, R.id.yml_detail_game_gift_anchor)) {
            // Scrolls until the top of the gift section sits at the top of the ScrollView, because
            // getTop is measured from the scroll content.
            scrollView.smoothScrollTo(0, giftLayout.getTop());

        } else if (id == ResourceIdResolver.resolveId(context, R.id.yml_detail_game_gift_copy_code)) {
            // Copies whatever the code field shows. The copy button is visible only when
            // bindDetail has put the real gift code there.
            copyGiftCode(giftCode.getText().toString());

        } else if (id == ResourceIdResolver.resolveId(context, R.id.yml_detail_game_gift_download)) {
            // Without a gift the link opens straight away, and the early return skips the tracking
            // call at the end of onClick.
            if (!hasGift) {
                Utils.openBroswer(context, downloadUrl);
                return;

            } else {
                // Set before the request so that returning from the browser triggers the pick-up
                // in onResume.
                pendingClaim = true;
                ToastUtils.showLoading(context, false);
                // Reports the receiving condition for this game. The browser opens only after the
                // server answers with success; on a failure the error is shown, and on a null
                // result the spinner is just hidden.
                HttpApi.getInstance().uploadIsFinishedReceivingCondition(context, gameId, new IBaseResultListener() {
                    @Override
                    public void onResult(final BaseResult baseResult) {
                        Utils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.hideLoading();
                                if (baseResult != null && baseResult.isSuccess()) {
                                    Utils.openBroswer(context, downloadUrl);
                                } else if (baseResult != null) {
                                    Utils.showToast(baseResult.getErrDesc());
                                }
                            }
                        });
                    }
                });
            }

        } else if (id == ResourceIdResolver.resolveId(context, R.id.yml_detail_game_video_preview_fl)) {
            // Starts VideoActivity with the stored video URL. The preview is clickable only while
            // videoLayout is visible, and bindDetail shows it only when the URL is not empty.
            Intent intent = new Intent(context, VideoActivity.class);
            intent.putExtra("video_url", videoUrl);
            context.startActivity(intent);
        }
        // Runs after every branch, including clicks on unmatched ids, except the no-gift download
        // branch, which returns early.
        TrackEvent.TC(v, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored here because onViewCreated, the callbacks and bindDetail all need a Context and
        // read it from this field.
        context = getActivity();

        Bundle bundle = getArguments();
        // Assumes the fragment was built through newInstance; if it was not, getArguments returns
        // null and this line throws.
        gameId = bundle.getString("gid");

        // The layout id goes through ResourceIdResolver, the same as every other resource id in
        // this class.
        return inflater.inflate(ResourceIdResolver.resolveId(context, R.layout.zzsdk_floatview_you_may_like), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // If any lookup or cast throws, the remaining bindings and the loadDetail call are
        // skipped, and the page stays empty.
        try {
            blankLayout = (LinearLayout) view.findViewById(ResourceIdResolver.resolveId(context, R.id.blank));
            blankLayout.setOnClickListener(this);

            closeButton = (ImageView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.iv_close));
            closeButton.setOnClickListener(this);
            backButton = (ImageView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.iv_back));
            backButton.setOnClickListener(this);

            gameIcon = (ImageView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.yml_detail_game_icon));
            gameName = (TextView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.yml_detail_game_name));
            gameDesc = (TextView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.yml_detail_game_desc));
            giftAnchor = (ImageView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.yml_detail_game_gift_anchor));
            giftAnchor.setOnClickListener(this);
            scrollView = (ScrollView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.yml_detail_scrollview));

            instruction = (TextView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.yml_detail_game_instruction));

            videoLayout = (LinearLayout) view.findViewById(ResourceIdResolver.resolveId(context, R.id.yml_detail_game_video_ll));
            videoPreview = (FrameLayout) view.findViewById(ResourceIdResolver.resolveId(context, R.id.yml_detail_game_video_preview_fl));
            videoPreview.setOnClickListener(this);
            videoCover = (ImageView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.yml_detail_game_video_preview_cover));
            ImageView play = (ImageView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.yml_detail_game_video_preview_play));
            videoDuration = (TextView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.yml_detail_game_video_preview_duration));

            giftLayout = (LinearLayout) view.findViewById(ResourceIdResolver.resolveId(context, R.id.yml_detail_game_gift_ll));
            giftName = (TextView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.yml_detail_game_gift_name));
            giftValue = (TextView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.yml_detail_game_gift_value));
            giftDeadline = (TextView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.yml_detail_game_gift_deadline));
            giftContent = (TextView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.yml_detail_game_gift_content));
            giftTips = (TextView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.yml_detail_game_gift_tips));
            giftCondition = (TextView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.yml_detail_game_gift_condition));
            giftCode = (TextView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.yml_detail_game_gift_code));
            giftCodeTitle = (TextView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.yml_detail_game_gift_code_title));

            copyCodeButton = (FancyButton) view.findViewById(ResourceIdResolver.resolveId(context, R.id.yml_detail_game_gift_copy_code));
            copyCodeButton.setOnClickListener(this);
            downloadButton = (Button) view.findViewById(ResourceIdResolver.resolveId(context, R.id.yml_detail_game_gift_download));
            downloadButton.setOnClickListener(this);

            // Called only after every view field is assigned, because bindDetail writes to all of
            // them.
            loadDetail();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the page opened for a gift claim: pick up the gift and refresh the detail
        if (pendingClaim) {
            // Cleared first, so later resumes do not repeat the pick-up.
            pendingClaim = false;
            ToastUtils.showLoading(context, false);
            // If the pick-up succeeds, a success toast is shown and loadDetail runs again, so
            // bindDetail redraws the gift section with the new receive counts.
            HttpApi.getInstance().getYouMayLikeGameGift(context, giftId, new IBaseResultListener() {
                @Override
                public void onResult(final BaseResult baseResult) {
                    Utils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.hideLoading();
                            if (baseResult != null && baseResult.isSuccess()) {
                                Utils.showToast(getString(ResourceIdResolver.resolveId(context, R.string.zzsdk_floatview_gift_pick_success)));
                                loadDetail();
                            } else if (baseResult != null) {
                                Utils.showToast(baseResult.getErrDesc());
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public String getPageTag() {
        // The page tag for this screen.
        return "FYML";
    }

    /**
     * Shows a loading spinner, fetches the detail for gameId and binds it. The spinner is hidden
     * whatever the outcome, but only a successful result reaches bindDetail.
     */
    private void loadDetail() {
        ToastUtils.showLoading(context, false);
        HttpApi.getInstance().youMayLikeGameDetail(context, gameId, new IBaseResultListener() {
            @Override
            public void onResult(final BaseResult baseResult) {
                // The cast runs on the callback's thread before moving to the main thread; a null
                // result passes the cast and is then filtered out.
                final GameDetailResult result = (GameDetailResult) baseResult;
                Utils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.hideLoading();
                        if (result != null && result.isSuccess()) {
                            bindDetail(result.gameInfo, result.giftInfo);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fills the screen and sets downloadUrl, videoUrl, hasGift and giftId. Because it runs again
     * after a successful pick-up, every visibility it touches is set explicitly each time.
     */
    private void bindDetail(GameDetail game, GameDetailResult.GiftInfo gift) {
        downloadUrl = game.downUrl;
        Picasso.get()
                .load(game.iconUrl)
                .resize(128, 128)
                .onlyScaleDown()
                .centerInside()
                .placeholder(ResourceIdResolver.resolveId(context, R.drawable.zzsdk_ic_default_game))
                .error(ResourceIdResolver.resolveId(context, R.drawable.zzsdk_ic_default_game))
                .into(gameIcon);

        gameName.setText(game.gameName);
        gameDesc.setText(game.descr1);

        // If descr2 is null or empty, a fixed "no introduction" string is shown in its place.
        instruction.setText(TextUtils.isEmpty(game.descr2) ?
                context.getString(ResourceIdResolver.resolveId(context, R.string.zzsdk_floatview_yml_detail_null_introduction)) :
                game.descr2);

        videoUrl = game.videoUrl;
        // If the video URL is empty, the whole video section is hidden. If it is present but has
        // no cover URL, the section is shown and the cover image is left as it was.
        if (TextUtils.isEmpty(videoUrl)) {
            videoLayout.setVisibility(View.GONE);
        } else {
            videoLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(game.videoCoverUrl)) {
                Picasso.get()
                        .load(game.videoCoverUrl)
                        .resize(128, 128)
                        .onlyScaleDown()
                        .centerInside()
                        .placeholder(ResourceIdResolver.resolveId(context, R.color.zzsdk_floatview_fgr_item_portrait_dividing_line))
                        .error(ResourceIdResolver.resolveId(context, R.color.zzsdk_floatview_fgr_item_portrait_dividing_line))
                        .into(videoCover);
            }
        }

        // If the gift is null, the gift section is hidden and hasGift becomes false, so the
        // download button then just opens the link.
        if (gift != null) {
            hasGift = true;
            giftLayout.setVisibility(View.VISIBLE);
            giftAnchor.setVisibility(View.VISIBLE);
            // gpId is turned into a String here because the pick-up request in onResume takes a
            // String.
            giftId = String.valueOf(gift.gpId);

            giftName.setText(gift.giftName);
            giftValue.setText(gift.worth);

            // Both validity times go to new Date, which takes epoch milliseconds. They are
            // formatted as year.month.day in the default time zone and joined with a hyphen.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            String validStartTime = sdf.format(new Date(gift.validStartTime));
            String validEndTime = sdf.format(new Date(gift.validEndTime));
            giftDeadline.setText(validStartTime + "-" + validEndTime);
            giftContent.setText(gift.content);
            giftTips.setText(gift.instructions);
            // eventType 2 selects the "download game" wording for the condition and the button.
            // Every other value selects the "open web page" wording.
            if (gift.eventType == 2) {
                giftCondition.setText(getString(ResourceIdResolver.resolveId(context, R.string.zzsdk_floatview_yml_detail_game_gift_download_game)));
                downloadButton.setText(getString(ResourceIdResolver.resolveId(context, R.string.zzsdk_floatview_yml_detail_game_gift_download_game))
                        + getString(ResourceIdResolver.resolveId(context, R.string.zzsdk_floatview_yml_detail_game_gift_download)));
            } else {
                giftCondition.setText(getString(ResourceIdResolver.resolveId(context, R.string.zzsdk_floatview_yml_detail_game_gift_open_web_page)));
                downloadButton.setText(getString(ResourceIdResolver.resolveId(context, R.string.zzsdk_floatview_yml_detail_game_gift_open_web_page))
                        + getString(ResourceIdResolver.resolveId(context, R.string.zzsdk_floatview_yml_detail_game_gift_download)));
            }

            // While the user's receive count is below the limit, the code is not issued yet. For
            // example, count 0 and limit 1 give 0 < 1, so the "inactivated" text is shown and the
            // copy button is hidden. Count 1 and limit 1 fail the test, so the real code is shown.
            if (gift.uidRecvCount < gift.uidRecvLimit) {
                giftCode.setText(context.getString(ResourceIdResolver.resolveId(context, R.string.zzsdk_floatview_yml_detail_game_gift_inactivated)));
                giftCode.setTextColor(getResources().getColor(ResourceIdResolver.resolveId(context, R.color.zzsdk_floatview_you_may_like_game_desc_color)));
                giftCodeTitle.setTextColor(getResources().getColor(ResourceIdResolver.resolveId(context, R.color.zzsdk_floatview_you_may_like_game_desc_color)));
                copyCodeButton.setVisibility(View.GONE);
                giftAnchor.setVisibility(View.VISIBLE);
                // Only a gift marked receiveAble replaces the button label set above with the "get
                // gift" text.
                if (gift.receiveAble) {
                    downloadButton.setText(getString(ResourceIdResolver.resolveId(context, R.string.zzsdk_floatview_get_gift)));
                }
                // Returning here skips the line at the end of the method that hides the gift
                // anchor, so the anchor stays visible while the code is not yet issued.
                return;
            } else {
                // Once the limit is reached, the code is shown in the selected color, the copy
                // button appears, and the label changes to plain "download game".
                giftCode.setText(gift.code);
                giftCode.setTextColor(getResources().getColor(ResourceIdResolver.resolveId(context, R.color.zzsdk_floatview_text_color_selected)));
                giftCodeTitle.setTextColor(getResources().getColor(ResourceIdResolver.resolveId(context, R.color.zzsdk_floatview_text_color_selected)));
                copyCodeButton.setVisibility(View.VISIBLE);
                downloadButton.setText(getString(ResourceIdResolver.resolveId(context, R.string.zzsdk_floatview_yml_detail_game_gift_download_game)));
            }

        } else {
            hasGift = false;
            giftLayout.setVisibility(View.GONE);
        }
        // Reached when the code is already issued or when there is no gift, so in both cases the
        // jump-to-gift anchor is hidden.
        giftAnchor.setVisibility(View.GONE);
    }

    /**
     * Posts to the main thread, then writes the code to the system clipboard and shows a
     * confirmation toast.
     */
    private void copyGiftCode(final String code) {
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the text-only setText of android.content.ClipboardManager. If
                    // getActivity() returns null because the fragment is detached, the exception
                    // is caught and nothing is copied.
                    ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(code);
                    Utils.showToast(getString(ResourceIdResolver.resolveId(context, R.string.zzsdk_floatview_gift_code_copy_success)));
                } catch (Exception e) {
                }
            }
        });
    }
}
