/*
 * Shows a full-screen notice for a granted time reward, taken from the optional "welfare" extra.
 * It shows the reward's name, its amount with unit, an icon and label picked by charge type, and a
 * limit tip when there is one. Tapping the content view closes it, and initViews or bindGiftInfo
 * close it when the welfare is missing or its gift type is not recognised.
 */
package com.misaza.cloudgame.core.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.entity.WelfareInfo;
import com.misaza.cloudgame.core.ui.base.BaseFullscreenDialog;
import com.eldetec.game.proguard.callback.OnViewClickListener;
import com.eldetec.game.proguard.model.ChargeType;

import java.util.Map;

/**
 * 游戏时长提示窗
 */
public class GameTimeGiftDialog extends BaseFullscreenDialog {

    public static final String GIFT_TYPE = "gift_type";
    public static final String TIME_STRING = "time_string";
    public static final String IS_FIRST_LOGIN = "is_first_login";

    public WelfareInfo welfareInfo;

    public TextView nameText;

    public ImageView iconView;

    public TextView typeText;

    public TextView timeText;

    public TextView maxTipText;


    public GameTimeGiftDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void setExtras(Map<String, Object> extras) {
        super.setExtras(extras);
        // Defaults to null when the extra is absent, and initViews then closes the dialog.
        this.welfareInfo = getExtraOrDefault("welfare", null);
    }

    @Override
    public void initViews() {
        this.nameText = this.findViewById(R.id.tv_tg_title);
        this.iconView = this.findViewById(R.id.iv_tg_icon);
        this.typeText = this.findViewById(R.id.tv_tg_type_str);
        this.timeText = this.findViewById(R.id.tv_tg_time);
        this.maxTipText = this.findViewById(R.id.tv_tg_max_tip);

        // 点击空白区域关闭弹窗
        this.getContentView().setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                handleClose();
            }
        });
        // A missing welfare closes the dialog and skips binding, so the views keep their layout
        // defaults.
        if (this.welfareInfo == null) {
            this.handleClose();
            return;
        }

        this.bindGiftInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hero_cloud_time_gift;
    }

    public final void bindGiftInfo() {
        // 名称
        this.nameText.setText(this.welfareInfo.getName());
        // The raw gift type is mapped to a ChargeType, and an unknown value gives null, which
        // closes the dialog below.
        ChargeType chargeType = ChargeType.find(welfareInfo.getGiftType());
        // The amount and unit are written before the null check, so they are set even when the
        // dialog then closes.
        this.timeText.setText(welfareInfo.getGiftVal() + " " + welfareInfo.getUnit());
        if (chargeType == null) {
            this.handleClose();
            return;
        }
        // CWK, PAID and FREE each pick an icon and a label; any other constant leaves the layout's
        // icon and label in place.
        switch (chargeType) {
            case CWK:
                this.iconView.setImageResource(R.drawable.hp_p_cwk_icon_new);
                this.typeText.setText("畅玩卡");
                break;
            case PAID:
                this.iconView.setImageResource(R.drawable.hp_p_time_icon);
                this.typeText.setText("付费时长");
                break;
            case FREE:
                this.iconView.setImageResource(R.drawable.hp_free_time_icon);
                this.typeText.setText("免费时长");
                break;
        }

        // 最大限制提示信息
        if (TextUtils.isEmpty(welfareInfo.getLimitTips())) {
            this.maxTipText.setVisibility(View.GONE);
        } else {
            this.maxTipText.setVisibility(View.VISIBLE);
            this.maxTipText.setText(welfareInfo.getLimitTips());
        }
    }

}
