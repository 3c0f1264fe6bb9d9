/*
 * Confirmation dialog asking the user to bind a role. applyArguments reads a type, a callback and,
 * depending on the type, either a game name or a custom title and content. initViews then fills
 * the title and body from those fields, falling back to a default title string and a body
 * formatted with the app label. initViews uses fields set in applyArguments, so if it ran first
 * the defaults would apply: the game-name type and no callback. Both buttons call closeDialog
 * before the callback, and show logs a permission-pop event.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.utils.ResourceUtils;

import java.util.Map;

public class RoleBindTipDialog extends BaseDialog2{
    private Activity hostActivity;
    public static final int TYPE_GAME_NAME = 0;
    public static final int TYPE_CUSTOM = 1;
    /**
     * 记录启动类型
     */
    private int type = TYPE_GAME_NAME;
    private TextView titleView;
    private String gameName;
    private String title;
    private String content;
    private TextView contentView;
    /**
     * May be null; both button handlers check it before calling it.
     */
    private Callback2 callback;

    public RoleBindTipDialog(Activity activity) {
        this(activity, ResourceUtils.getStyleId(activity, "HuThemeCustomDialog"));
    }

    public RoleBindTipDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    /**
     * Resolves the label resource id of the app's own package. Any exception while doing so is
     * printed and turns into an empty string.
     */
    public String getAppLabel() {
        try {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return activity.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void configureWindow() {
        super.configureWindow();
        Window window = getWindow();
        // Runs after the parent configuration, so the fixed 410dp by 300dp size is the last size
        // applied to the window.
        window.setLayout(getLayoutWidth(), getLayoutHeight());
    }

    @Override
    public int getLayoutHeight() {
        return dp2px(300);
    }

    @Override
    public int getLayoutWidth() {
        return dp2px(410);
    }

    @Override
    public void onShown() {
        super.onShown();
    }

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(activity, "hu_dialog_bind_role_tip");
    }

    @Override
    public void show() {
        super.show();
        // The "u_limit_start" event is logged only after the parent show call returns.
        DataAnalyzeUtils.permissionPop(activity,"u_limit_start");
    }

    @Override
    public void initViews() {
        //设置不可用
        setCloseVisible(false);
        setLogoVisible(false);
        setBackVisible(false);

        titleView = findViewById(ResourceUtils.getIdResId(activity, "hu_auth_title"));
        contentView = findViewById(ResourceUtils.getIdResId(activity, "hu_bind_content"));
        // Game-name type uses the fixed default title and formats the body with the given game
        // name, or with the app label when none was passed. For example, with no game_name
        // argument and a failed label lookup, the body is formatted with an empty string.
        if(type == TYPE_GAME_NAME){
            titleView.setText(activity.getString(ResourceUtils.getStringId(activity, "hu_bind_role_tip_title_txt")));
            contentView.setText(String.format(activity.getString(ResourceUtils.getStringId(activity, "hu_bind_role_tip_txt")), TextUtils.isEmpty(gameName)?getAppLabel(): gameName));
        }else if(type == TYPE_CUSTOM){
            // Custom type falls back to the default for the title and for the content
            // independently when either is empty. Custom content is used as-is, not as a format
            // string. Any other type value leaves both views with their layout text.
            titleView.setText(TextUtils.isEmpty(title)? activity.getString(ResourceUtils.getStringId(activity, "hu_bind_role_tip_title_txt")):title);
            contentView.setText(TextUtils.isEmpty(content)? String.format(activity.getString(ResourceUtils.getStringId(activity,"hu_bind_role_tip_txt")),getAppLabel()):content);
        }
        findViewById(ResourceUtils.getIdResId(activity, "hu_btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // closeDialog is called before the callback, on both buttons.
                closeDialog();
                if(callback != null){
                    callback.cancel();
                }
            }
        });
        findViewById(ResourceUtils.getIdResId(activity, "hu_btn_sure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
                if(callback != null){
                    // The type is passed back so the receiver can tell which variant was
                    // confirmed.
                    callback.sure(type);
                }

            }
        });
    }

    @Override
    public void applyArguments(Map<String, Object> animations) {
        super.applyArguments(animations);
        // A missing "type" defaults to the game-name variant. Only the arguments for the chosen
        // type are read, so the others stay null.
        type = getArgument("type", TYPE_GAME_NAME);
        callback = getArgument("callback", null);
        if(type == TYPE_GAME_NAME){
            gameName = getArgument("game_name", null);
        }else if(type == TYPE_CUSTOM){
            title = getArgument("title", null);
            content = getArgument("content", null);
        }
    }

    public interface Callback2{
        void cancel();
        void sure(int type);
    }
}
