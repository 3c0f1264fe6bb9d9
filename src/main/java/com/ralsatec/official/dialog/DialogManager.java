package com.ralsatec.official.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Window;

import com.ralsatec.official.R;
import com.ralsatec.official.util.ResourceIdResolver;

/**
 * A single current per process. The context passed on the first getInstance call builds the
 * dialog, and later contexts are ignored.
 */
public class DialogManager {

    /** The current, bound to the first context; the SDK host activity clears it when it closes. */
    public static DialogManager current;
    private PhoneRegDialog dialog;
    public String title;
    public String message;
    public int style;
    public String cancelText;
    public String confirmText;
    public String leftLabel = "";
    public String rightLabel = "";
    public String tag = "";
    public String extra = "";
    public String extraLabel = "";
    public String hintText;
    public String subtitle;
    public String footer;

    private DialogManager(Context context) {
        // A null context fails here instead of inside the dialog setup.
        if (context == null) {
            throw new RuntimeException("Context can not be null !");
        }
        dialog = new PhoneRegDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = dialog.getWindow();
        win.setBackgroundDrawable(context.getResources().getDrawable(ResourceIdResolver.resolveId(context, R.drawable.zzsdk_dl_bg)));
    }

    public static DialogManager getInstance(Context context) {
        if (current == null) {
            current = new DialogManager(context);
        }
        return current;
    }

    public static void dismiss(Context context){
        // Non-Activity contexts are ignored, since DialogLauncher.finish needs an Activity.
        if (context instanceof Activity){
            DialogLauncher.finish((Activity) context);
        }
    }

}
