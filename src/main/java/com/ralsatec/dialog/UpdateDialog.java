/*
 * Shows an update prompt built entirely in code: a title bar, the release notes rendered from
 * HTML, and a progress button that downloads and installs the update package through the shared
 * DownloadManager. The button either opens the URL in a browser or, based on mDownloadStatus,
 * starts, stops or installs. A DownloadListener registered at construction keeps that status and
 * the button's progress up to date, ignores events for other URLs, and is unregistered, with the
 * task stopped, when the dialog is dismissed. If the manager already reports a finished download
 * for the URL and MD5, the dialog opens ready to install. showUpdateDialog creates and shows the
 * dialog on the UI thread.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ralsatec.common.ErrorCode;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.download.DownloadInfo;
import com.ralsatec.http.download.DownloadListener;
import com.ralsatec.http.download.DownloadManager;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.TaskRunner;
import com.ralsatec.widget.ProgressButton;

import java.io.File;
import java.util.Locale;

/**
 * @Description: 更新弹框
 */

public class UpdateDialog extends SizedDialog {
    private static final String TAG = "ralsatec.update";
    /**
     * When true, the close button is hidden, and because the dialog is not cancelable, none of its
     * own controls dismiss it.
     */
    private boolean mForceUpdate;
    /**
     * Rendered through Html.fromHtml, so it may contain markup and links.
     */
    private String mUpdateContent;
    private String mUrl;
    private String mMD5;
    /**
     * Last status reported by the download manager for this URL. It starts at 0, which the button
     * treats as "start download".
     */
    private int mDownloadStatus = 0;
    /**
     * Assigned only in downloadSuccess; it is the file passed to install.
     */
    private File mFileApk;
    /**
     * Set once the user accepts the install tip, so later install clicks skip the tip.
     */
    private boolean mInstallConfirm;
    /**
     * Set once the user accepts downloading over a non-Wi-Fi network, so later downloads in this
     * dialog skip that prompt.
     */
    private boolean mFlowConform;
    private ProgressButton mProgressButton;
    /**
     * When true, the button only opens the URL externally and the in-app download state is never
     * used.
     */
    private boolean mByBrowser;

    /**
     * The fields are assigned before init because init builds the views from them and looks up an
     * existing download by mUrl and mMD5.
     */
    public UpdateDialog(Context context, boolean forceUpdate, String updateContent, String url, String md5, boolean byBrowser) {
        super(context, ResourceUtils.getStyleId(context, "HuThemeCustomDialog"));
        mForceUpdate = forceUpdate;
        mUpdateContent = updateContent;
        mUrl = url;
        mMD5 = md5;
        mByBrowser = byBrowser;
        init(context);
    }

    /**
     * The unit is chosen from the total length and both numbers use it, e.g. 5242880 of 15728640
     * bytes gives "5.00/15.00 MB". A total of exactly 1024 falls through to the byte branch
     * ("512/1024 B"), and Locale.ENGLISH keeps a dot as the decimal separator.
     */
    private String byteToUnit(long downloaded, long length) {
        if (length >= 1073741824L) {
            return String.format(Locale.ENGLISH, "%.2f/%.2f GB", downloaded * 1f / 1073741824L, length * 1f / 1073741824L);
        } else if (length >= 1048576L) {
            return String.format(Locale.ENGLISH, "%.2f/%.2f MB", downloaded * 1f / 1048576L, length * 1f / 1048576L);
        } else if (length > 1024L) {
            return String.format(Locale.ENGLISH, "%.2f/%.2f KB", downloaded * 1f / 1024L, length * 1f / 1024L);
        } else {
            return String.format(Locale.ENGLISH, "%d/%d B", downloaded, length);
        }
    }

    /**
     * Shared by the listener's success callback and by init for an already finished download.
     * Events for another URL are ignored, so several dialogs or tasks can share the manager.
     */
    private void downloadSuccess(DownloadInfo downloadInfo) {
        if(!downloadInfo.getUrl().equals(mUrl)){
            return;
        }
        Log.i(TAG, "downloadSuccess");
        mDownloadStatus = downloadInfo.getStatus();
        mFileApk = downloadInfo.getFile();
        if (mProgressButton != null) {
            mProgressButton.setProgress(100);
            mProgressButton.setText(ResourceUtils.getString(mContext, "hu_text_update_click_install"));
        }
    }

    private void init(Context context) {
        try {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE); //此处使用setContentView前应声明，否则报错
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        // Together with setCanceledOnTouchOutside(false), neither the back key nor a tap outside
        // closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView(context);
        initListener();
        // Looks up any earlier download of this URL and MD5; if it already finished, the button
        // shows the install state without downloading again.
        DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(getContext(), mUrl, mMD5);
        if (downloadInfo.isFinished()) {
            downloadSuccess(downloadInfo);
        }
    }

    /**
     * Creates one listener per dialog and registers it with the singleton manager, so it receives
     * events for every task and filters them by URL.
     */
    private void initListener() {
        final DownloadListener listener = new DownloadListener() {
            @Override
            public void onStart(DownloadInfo downloadInfo) {
                if(!downloadInfo.getUrl().equals(mUrl)){
                    return;
                }
                mDownloadStatus = downloadInfo.getStatus();
                if (mProgressButton != null) {
                    mProgressButton.setMaxProgress(100);
                }
            }

            @Override
            public void onDownloading(DownloadInfo downloadInfo) {
                if(!downloadInfo.getUrl().equals(mUrl)){
                    return;
                }
                mDownloadStatus = downloadInfo.getStatus();
                if (mProgressButton != null) {
                    // Percentage of bytes received, e.g. 3000000 of 12000000 → 25; the text shows
                    // the same amounts in the unit picked by byteToUnit.
                    mProgressButton.setProgress((int) ((downloadInfo.getDownloadedLength() * 100f) / downloadInfo.getLength()));
                    mProgressButton.setText(ResourceUtils.getStringFormatted(mContext, "hu_text_update_downloading", byteToUnit(downloadInfo.getDownloadedLength(), downloadInfo.getLength())));
                }
            }

            @Override
            public void onDownloadSuccess(DownloadInfo downloadInfo) {
                downloadSuccess(downloadInfo);
            }

            @Override
            public void onDownloadFailed(DownloadInfo downloadInfo) {
                if(!downloadInfo.getUrl().equals(mUrl)){
                    return;
                }
                // Recording the status here lets the next click fall back to the start-download
                // branch, depending on the status the manager reports.
                mDownloadStatus = downloadInfo.getStatus();
                if (mProgressButton != null) {
                    mProgressButton.setText(ResourceUtils.getString(mContext, "hu_text_update_go_download"));
                }
                Log.e(TAG, "DownloadFailed, errCode:" + downloadInfo.getErrCode());
                if (downloadInfo.isNoMemorySpace()) {//存储空间不足
                    TaskRunner.showToast(getContext(), ErrorCode.NO_MEMORY.getCodeAndTip(mContext));
                } else {
                    TaskRunner.showToast(getContext(), ErrorCode.DOWNLOAD_FAILED.getCodeAndTip(mContext));
                }
            }

            @Override
            public void onDownloadCancel(DownloadInfo downloadInfo) {
                if(!downloadInfo.getUrl().equals(mUrl)){
                    return;
                }
                Log.i(TAG, "DownloadCancel");
                // Recording the manager's status here decides which branch the next button click
                // takes.
                mDownloadStatus = downloadInfo.getStatus();
                if (mProgressButton != null) {
                    mProgressButton.setProgress(-1);
                    mProgressButton.setText(ResourceUtils.getString(mContext, "hu_text_update_continue_download"));
                }

            }
        };

//        注：注册下载事件监听，回调中按url过滤
        DownloadManager.getInstance().registerDownloadListener(listener);
        // On dismiss, any running task for this URL is stopped and the listener removed; without
        // unregistering, the singleton manager would keep the listener and keep updating views of
        // a closed dialog.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DownloadManager.getInstance().stopTask(mUrl);
                DownloadManager.getInstance().unRegisterDownloadListener(listener);
            }
        });

    }

    /**
     * Builds the whole layout in code, with every size going through dp2px so spacing scales with
     * screen density.
     */
    private void initView(Context context) {
        LinearLayout root = new LinearLayout(context);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(lp);
        root.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout rllyXTitle = new RelativeLayout(context);
        rllyXTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView txvTitle = new TextView(context);
        RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
        lpTitle.setMargins(0, dp2px(10), 0, dp2px(10));
        txvTitle.setLayoutParams(lpTitle);
        txvTitle.setText(ResourceUtils.getString(mContext, "hu_text_update_title"));
        txvTitle.setTextColor(Color.parseColor("#242424"));
        txvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        txvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        txvTitle.setMaxLines(1);

        ImageButton ibtnClose = new ImageButton(context);
        RelativeLayout.LayoutParams lpbtnClose = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpbtnClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpbtnClose.addRule(RelativeLayout.CENTER_VERTICAL);
        lpbtnClose.rightMargin = dp2px(10);
        ibtnClose.setLayoutParams(lpbtnClose);
        ibtnClose.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
        ibtnClose.setBackground(null);
        // The close icon is looked up by name as a mipmap in the host package's resources.
        ibtnClose.setImageResource(context.getResources().getIdentifier("hu_ic_close", "mipmap", context.getPackageName()));

        rllyXTitle.addView(ibtnClose);
        rllyXTitle.addView(txvTitle);

        View viewLine1 = new View(context);
        ViewGroup.LayoutParams lpLine1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(1));
        viewLine1.setBackgroundColor(Color.parseColor("#ffe7e7e7"));
        viewLine1.setLayoutParams(lpLine1);

        TextView txvUpdateTitle = new TextView(context);
        LinearLayout.LayoutParams lpUpdateTitle = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpUpdateTitle.topMargin = dp2px(8);
        txvUpdateTitle.setLayoutParams(lpUpdateTitle);
        txvUpdateTitle.setText(ResourceUtils.getString(mContext, "hu_text_update_content"));
        txvUpdateTitle.setPadding(dp2px(15), 0, dp2px(15), 0);
        txvUpdateTitle.setTextColor(Color.parseColor("#242424"));
        txvUpdateTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txvUpdateTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        txvUpdateTitle.setMaxLines(1);

        TextView txvUpdateContent = new TextView(context);
        LinearLayout.LayoutParams lpUpdateContent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpUpdateContent.topMargin = dp2px(10);
        txvUpdateContent.setLayoutParams(lpUpdateContent);
        txvUpdateContent.setPadding(dp2px(15), 0, dp2px(15), dp2px(5));
        txvUpdateContent.setTextColor(Color.parseColor("#242424"));
        txvUpdateContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // At most six lines are shown; LinkMovementMethod lets longer notes scroll and links be
        // tapped.
        txvUpdateContent.setMaxLines(6);
        txvUpdateContent.setText(Html.fromHtml(mUpdateContent));
        txvUpdateContent.setTextIsSelectable(true);
        txvUpdateContent.setMovementMethod(LinkMovementMethod.getInstance());

        View viewLine2 = new View(context);
        ViewGroup.LayoutParams lpLine2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(1));
        viewLine2.setBackgroundColor(Color.parseColor("#ffe7e7e7"));
        viewLine2.setLayoutParams(lpLine2);

        mProgressButton = new ProgressButton(context);
        ViewGroup.MarginLayoutParams lpbtnGo = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpbtnGo.setMargins(dp2px(34), dp2px(8), dp2px(34), dp2px(8));
        mProgressButton.setLayoutParams(lpbtnGo);
        mProgressButton.setText(ResourceUtils.getString(mContext, "hu_text_update_go_download"));
        mProgressButton.setTextColor(Color.parseColor("#ffffff"));
        mProgressButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mProgressButton.setMaxLines(1);
        mProgressButton.setGravity(Gravity.CENTER);
        mProgressButton.setMinWidth(dp2px(30));
        mProgressButton.setPadding(0, dp2px(6), 0, dp2px(6));

        root.addView(rllyXTitle);
        root.addView(viewLine1);
        root.addView(txvUpdateTitle);
        root.addView(txvUpdateContent);
        root.addView(viewLine2);
        root.addView(mProgressButton);

        // setContentView runs after the no-title feature request made in init, which must come
        // first.
        setContentView(root);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#f6fafd"));
        gd.setCornerRadius(dp2px(7));
        root.setBackground(gd);
        // For a forced update, the close button is removed from the layout entirely rather than
        // only disabled.
        if (mForceUpdate) {
            ibtnClose.setVisibility(View.GONE);
        } else {
            ibtnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        mProgressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 通过浏览器打开下载地址
                if (mByBrowser) {
                    Log.i(TAG, "open url");
                    openBrowser(mContext, mUrl);
                    return;
                }
                // Statuses 0, 3 and 5 start or restart the download, 4 installs, and 1 or 2 stop
                // the running task; any other value makes the click do nothing.
                if (mDownloadStatus == 0 || mDownloadStatus == 3 || mDownloadStatus == 5) {
                    startDownload();
                } else if (mDownloadStatus == 4) {
                    // The tip appears only before the first install on the listed manufacturers;
                    // once accepted, or on any other device, the file is installed directly.
                    if (mInstallConfirm || !isSpecialMANUFACTURER()) {
                        install(mFileApk);
                    } else {
                        showInstallTipDialog();
                    }
                } else if (mDownloadStatus == 2 || mDownloadStatus == 1) {
                    DownloadManager.getInstance().stopTask(mUrl);
                }
            }
        });
    }

    private void install(File file) {
        Log.i(TAG, "install");
        Uri contentUri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        //android 7.0以上的包判断，7.0以下不需要转换
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            contentUri = FileProvider.getUriForFile(getContext(), mContext.getPackageName() + ".ralsatec.provider", file);
        } else {
            contentUri = Uri.fromFile(file);
        }
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        getContext().startActivity(intent);
    }

    /**
     * Returns false when there is no active network at all; otherwise it reports whether that
     * network is available.
     */
    private boolean isNetworkEnable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            return info.isAvailable();
        }
        return false;
    }

    //华为、OPPO、vivo、小米机型安装前先弹出提示
    private boolean isSpecialMANUFACTURER() {
        // Case-insensitive match of Build.MANUFACTURER against four names; true means the install
        // tip is shown before the first install.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "OPPO".equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * True only when the Wi-Fi network exists and is connected; any other connection counts as
     * metered and triggers the traffic prompt.
     */
    private boolean isWifi(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * Cancel only closes the prompt and leaves the status unchanged; confirm records consent and
     * starts the download.
     */
    private void showFlowTipDialog() {
        try {
            new CustomAlertDialog(mContext)
                    .setTitleText("")
                    .setMessageText(ResourceUtils.getString(mContext, "hu_text_update_mobile_traffic_tips"))
                    .setLeftButton(ResourceUtils.getString(mContext, "hu_text_cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setRightButton(ResourceUtils.getString(mContext, "hu_text_update_go_download"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag must be set before startDownload, otherwise startDownload
                            // would find no consent and show this prompt again.
                            mFlowConform = true;
                            startDownload();
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

    }

    /**
     * Has only a confirm button; closing it any other way leaves mInstallConfirm false, so the
     * next install click shows the tip again.
     */
    private void showInstallTipDialog() {
        try{
            new CustomAlertDialog(mContext)
                    .setTitleText(ResourceUtils.getString(mContext, "hu_text_kind_tips"))
                    .setMessageText(ResourceUtils.getString(mContext, "hu_text_update_suggest"))
                    .setConfirmButton(ResourceUtils.getString(mContext, "hu_text_update_continue_install"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mInstallConfirm = true;
                            dialog.dismiss();
                            install(mFileApk);
                        }
                    })
                    .show();
        }catch(Exception e){
            ErrorUtils.printExceptionInfo(e);
        }


    }

    /**
     * Only forceUpdate == 1 makes the update forced; any other value allows closing. Creating and
     * showing the dialog is posted to the UI thread because it builds views.
     */
    public static void showUpdateDialog( final Activity activity, final int forceUpdate, final String updateContent, final String url, final String md5, final boolean byBrowser) {
        try {
            TaskRunner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SizedDialog dlg = new UpdateDialog(activity,forceUpdate == 1, updateContent, url, md5, byBrowser);
                    dlg.show();
                }
            });
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Checks run in order: no network shows a toast, a non-Wi-Fi network without consent shows the
     * traffic prompt, and otherwise the progress resets to 0 and the task starts; progress after
     * that arrives through the registered listener.
     */
    private void startDownload() {
        if(isNetworkEnable(getContext())){
            if(!isWifi(getContext()) && !mFlowConform){
                showFlowTipDialog();
            }else{
                mProgressButton.setProgress(0);
                mProgressButton.setText(ResourceUtils.getString(mContext, "hu_text_update_connecting"));
                DownloadManager.getInstance().startTask(getContext(), mUrl, mMD5);
            }

        }else{
            TaskRunner.showToast(getContext(), ErrorCode.NET_NOT_CONNECT.getCodeAndTip(mContext));
        }
    }

    @Override
    public int getLayoutHeight() {
        // The dialog's height follows its content, so longer release notes (up to six lines) make
        // it taller.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /*
     * 跳转浏览器 ,url 跳转地址
     */
    public void openBrowser(Context context, String url) {
        // Failures here, such as an unparsable URL or no app able to open it, are only logged and
        // the update dialog stays open.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
