/*
 * Lists selectable nodes with their ping times and reports the one the user taps. setExtras takes
 * the NodeClickListener under "callback" and the node list under "nodes", using an empty list when
 * the list is absent. initViews builds one row plus one spacer per node inside a scroll view.
 * After the first layout it shows a scroll indicator only when the rows exceed a fixed height. A
 * tap on a row closes the dialog and then hands that row's node to the listener.
 */
package com.misaza.cloudgame.core.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.entity.Node_bean;
import com.misaza.cloudgame.core.ui.base.BaseDialog;
import com.misaza.cloudgame.core.ui.widget.CustomVerticalScrollView;
import com.eldetec.game.proguard.callback.OnViewClickListener;
import com.eldetec.game.proguard.device.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NodeListNewDialog extends BaseDialog {

    public List<Node_bean> nodes;
    public NodeClickListener callback;
    public CustomVerticalScrollView scrollView;
    public FrameLayout scrollBarContainer;
    public ImageView scrollBackground;
    public ImageView nodeBar;

    public NodeListNewDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void setExtras(Map<String, Object> extras) {
        super.setExtras(extras);
        callback = (NodeClickListener) getExtra("callback");
        // The extra must be a List of Node_bean; the cast is unchecked, so a wrong element type
        // surfaces only when the rows are built.
        nodes = (List<Node_bean>) getExtra("nodes");
        // An empty list lets the loop in initViews and the log line run without a null; the dialog
        // then shows no rows.
        if (nodes == null) {
            nodes = new ArrayList<>();
        }
        LogUtil.debug("NodeListDialog mNodeData.size：" + nodes.size());
    }

    @Override
    public void initViews() {
        findViewById(R.id.btn_scroll_close).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                handleClose();
            }
        });
        scrollView = (CustomVerticalScrollView) findViewById(R.id.sl_node);
        scrollBarContainer = (FrameLayout) findViewById(R.id.fl_scroll_bar_node);
        scrollBackground = (ImageView) findViewById(R.id.iv_scroll_node_bg);
        nodeBar = (ImageView) findViewById(R.id.iv_node_bar);
        scrollView.setOnScrollListener(new CustomVerticalScrollView.OnScrollListener() {
            @Override
            public void onScroll(int y, int maxScrolls) {
                if (scrollBarContainer.getVisibility() == View.VISIBLE) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) nodeBar.getLayoutParams();
                    FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) scrollBackground.getLayoutParams();
                    if (maxScrolls != 0) {
                        LogUtil.debug("lp.height:" + lp.height + ";lp1.height:" + lp1.height);
                        // The thumb offset is (track height - thumb height) * y / maxScrolls; for
                        // example, a 500 px track, an 80 px thumb and y 200 of 840 give
                        // 420*200/840 = 100.
                        lp.topMargin = ((lp1.height - lp.height) * y) / maxScrolls;
                    } else {
                        // A zero scroll range pins the thumb at the top and avoids a division by
                        // zero.
                        lp.topMargin = 0;
                    }
                    LogUtil.debug("topMargin->" + lp.topMargin);
                    nodeBar.setLayoutParams(lp);
                }
            }
        });

        LinearLayout itemContainer = (LinearLayout) findViewById(R.id.ll_node_item_container);

        // Clears existing rows so that building the list again does not duplicate them.
        itemContainer.removeAllViews();
        for (final Node_bean node_bean : nodes) {
            View view = createNodeItemView(node_bean);
            // Each row is full width and px_127 tall and is followed by a px_23 empty View as a
            // gap, including after the last row, so n nodes add 2n children.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ownerActivity.getResources().getDimensionPixelSize(R.dimen.px_127));
            itemContainer.addView(view, layoutParams);
            View divider = new View(ownerActivity);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ownerActivity.getResources().getDimensionPixelSize(R.dimen.px_23));
            itemContainer.addView(divider, layoutParams1);
        }

        // Runs once, after the first layout, when the container's real height is known.
        itemContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int height = itemContainer.getHeight();
                        itemContainer.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        LogUtil.debug("实际高度: " + height);
                        // Rows up to px_710 tall in total hide the indicator, and taller lists
                        // show it.
                        if (height <= ownerActivity.getResources().getDimensionPixelSize(R.dimen.px_710)) {
                            scrollBarContainer.setVisibility(View.GONE);
                        } else {
                            scrollBarContainer.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hero_cloud_node_list_new;
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams lParams) {
        lParams.width = ownerActivity.getResources().getDimensionPixelSize(R.dimen.px_915);
        lParams.height = ownerActivity.getResources().getDimensionPixelSize(R.dimen.px_990);
    }

    /**
     * Inflates one row that shows the node name in white and the ping as "<ms>ms" coloured by
     * tier. It adds press feedback and a click that selects the node.
     */
    public final View createNodeItemView(final Node_bean node_bean) {
        final View view = LayoutInflater.from(ownerActivity)
                .inflate(R.layout.adapter_node_list_item, null);
        final TextView nameView = (TextView) view.findViewById(R.id.tv_nli_name);
        TextView numView = (TextView) view.findViewById(R.id.tv_nli_num);
        nameView.setText(node_bean.getNodeName());
        nameView.setTextColor(0xFFFFFFFF);
        int ms = node_bean.getPingResult();
        // Uses three tiers: up to 50, 51 to 100, and above 100; for example, 50 takes the first
        // colour, 75 the second and 120 the third.
        if (ms <= 50) {
            numView.setTextColor(Color.parseColor("#43A565"));
        } else if (ms <= 100) {
            numView.setTextColor(Color.parseColor("#C98441"));
        } else {
            numView.setTextColor(Color.parseColor("#BF3A41"));
        }
        numView.setText(ms + "ms");
        // The name turns black while the row is pressed and returns to white only on release or
        // cancel.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 按下时变色
                    nameView.setTextColor(0xFF000000);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // 抬起或取消时恢复颜色
                    nameView.setTextColor(0xFFFFFFFF);
                }
                return false; // 返回false，允许点击事件继续传递
            }
        });
        view.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Closes before notifying, so the listener runs after closing has begun; with no
                // listener a tap only closes the dialog.
                handleClose();
                if (callback != null) {
                    callback.onNodeClick(node_bean);
                }
            }
        });
        return view;
    }

    /**
     * Receives the node chosen by a tap and is supplied through the "callback" extra.
     */
    public interface NodeClickListener {
        void onNodeClick(Node_bean node_bean);
    }
}
