/*
 * One row that shows the status of a password rule, made of a status icon and a tip text from an
 * inflated layout. Each of the three state methods sets the icon, the tip colour and the valid
 * flag together. isValid reports true only while the right state is the last one applied. The view
 * starts in the normal state, which counts as invalid.
 */
package com.ralsatec.official.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.util.ResourceIdResolver;

public class PwdRegView extends LinearLayout {

    private ImageView statusIcon;
    private TextView tipText;

    /**
     * True only after setRightState, until the next call to setNormalState or setErrorState.
     */
    private boolean valid;

    /**
     * Used by the state methods to resolve drawable and colour ids.
     */
    private Context context;

    public PwdRegView(Context context) {
        this(context, null);
    }

    public PwdRegView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PwdRegView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View.inflate(context, ResourceIdResolver.resolveId(context,R.layout.zzsdk_view_pwd_reg), this);

        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        statusIcon = findViewById(ResourceIdResolver.resolveId(context, R.id.iv_preg_icon));
        tipText = findViewById(ResourceIdResolver.resolveId(context,R.id.txt_preg_tip));

        // Requires the children found above and the context field set on the previous lines.
        setNormalState(context);
    }

    public void setTipText(CharSequence tip) {
        // Does nothing if the layout has no view with the tip id.
        if(tipText != null) {
            tipText.setText(tip);
        }
    }

    /**
     * The mContext argument is not read; ids and colours are resolved through the context saved in
     * initViews, and the same holds for the other two state methods.
     */
    public void setNormalState(Context mContext){
        statusIcon.setImageResource(ResourceIdResolver.resolveId(context,R.drawable.zzsdk_icon_empty_circle));
        tipText.setTextColor(context.getResources().getColor(ResourceIdResolver.resolveId(context, R.color.zzsdk_pwd_reg_normal_color)));
        valid = false;
    }

    public void setRightState(Context mContext){
        statusIcon.setImageResource(ResourceIdResolver.resolveId(context,R.drawable.zzsdk_icon_green_ok_circle));
        tipText.setTextColor(context.getResources().getColor(ResourceIdResolver.resolveId(context, R.color.zzsdk_pwd_reg_right_color)));
        valid = true;
    }

    public void setErrorState(Context mContext){
        statusIcon.setImageResource(ResourceIdResolver.resolveId(context,R.drawable.zzsdk_icon_red_del_circle));
        tipText.setTextColor(context.getResources().getColor(ResourceIdResolver.resolveId(context, R.color.zzsdk_pwd_reg_error_color)));
        valid = false;
    }

    /**
     * Reflects only the last state method called, not the current password text.
     */
    public boolean isValid() {
        return valid;
    }

}
