/*
 * Shows a brief tip about a welfare grant near the top of the screen and closes itself. setExtras
 * stores the WelfareInfo passed under "welfare". initViews fills the name, amount, type icon, type
 * label and optional limit text from it. onShow arms a three-second self-dismiss that dismiss
 * cancels. initViews relies on setExtras having run first: with no info, or with a gift type that
 * is not recognised, the dialog closes instead of rendering.
 */
package com.misaza.cloudgame.core.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.entity.WelfareInfo;
import com.misaza.cloudgame.core.ui.base.BaseDialog;
import com.eldetec.game.proguard.callback.OnViewClickListener;
import com.eldetec.game.proguard.model.ChargeType;

import java.util.Map;

public class GamingWelfareTipDialog extends BaseDialog {

    public WelfareInfo welfareInfo;
    /**
     * Kept as a single field instance so the same Runnable can be posted in onShow and removed in
     * dismiss, since removal matches by reference.
     */
    public final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public GamingWelfareTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onShow() {
        super.onShow();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Closes the tip 3000 ms after it shows unless the user taps or cancels first.
        mainHandler.postDelayed(dismissTask, 3000L);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears a pending auto-close so an early dismissal leaves no queued callback on
        // mainHandler.
        mainHandler.removeCallbacks(dismissTask);
    }


    @Override
    public void setExtras(Map<String, Object> extras) {
        super.setExtras(extras);
        welfareInfo = getExtraOrDefault("welfare", null);
    }

    @Override
    public void initViews() {
        // Tapping anywhere on the content closes the tip.
        getContentView().setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                handleClose();
            }
        });
        TextView tvGPName = (TextView) findViewById(R.id.tv_gp_name);
        ImageView ivGPIcon = (ImageView) findViewById(R.id.iv_gp_icon);
        TextView tvGPType = (TextView) findViewById(R.id.tv_gp_type);
        TextView tvGPTime = (TextView) findViewById(R.id.tv_gp_time);
        TextView tvGPLimit = (TextView) findViewById(R.id.tv_gp_limit);
        // The views are looked up before this check, but nothing is filled in when no info was
        // supplied.
        if (welfareInfo == null) {
            handleClose();
            return;
        }
        tvGPName.setText(welfareInfo.getName());
        // Joins the amount and unit with one space; for example, value 30 and unit "min" give "30
        // min".
        tvGPTime.setText(welfareInfo.getGiftVal() + " " + welfareInfo.getUnit());
        ChargeType chargeType = ChargeType.find(welfareInfo.getGiftType());
        // A gift type that ChargeType.find does not map closes the dialog after the name and
        // amount are already set.
        if (chargeType == null) {
            handleClose();
            return;
        }

        switch (chargeType) {
            case CWK:
                ivGPIcon.setImageResource(R.drawable.hp_cwk_icon);
                tvGPType.setText("畅玩卡");
                break;
            case PAID:
                ivGPIcon.setImageResource(R.drawable.hp_p_time_icon);
                tvGPType.setText("付费时长");
                break;
            case FREE:
                ivGPIcon.setImageResource(R.drawable.hp_free_time_icon);
                tvGPType.setText("免费时长");
                break;
        }

        // Hides the limit row for a null or empty tip and shows it otherwise.
        if (TextUtils.isEmpty(welfareInfo.getLimitTips())) {
            tvGPLimit.setVisibility(View.GONE);
        } else {
            tvGPLimit.setVisibility(View.VISIBLE);
            tvGPLimit.setText(welfareInfo.getLimitTips());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hero_cloud_welfare_gaming_page;
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams lParams) {
        // Pins the dialog at the top centre, pushes it down by the px_105 dimension and sizes it
        // to its content.
        lParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lParams.y = ownerActivity.getResources().getDimensionPixelSize(R.dimen.px_105);
        lParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
    }
}
