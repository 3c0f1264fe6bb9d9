/*
 * Handles extension messages from the cloud game, one public method per message code, plus
 * failures to start the game. Each handler parses its extra string and acts on the current top
 * activity through DeviceUtils; picture saving also replies to the game with a byte message
 * through EldeTecWLCGManager.sendByteMsgToGame. The only instance state is waitUserOperate, which
 * links the idle-warning handler to its dialog's dismissal. File work runs on the shared thread
 * pool, and start-failure dialogs are posted to the UI thread.
 */
package com.misaza.cloudgame.core.datasource;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.misaza.cloudgame.core.datasource.message.RemoteMessageHandler;
import com.misaza.cloudgame.core.entity.TransDataEntity;
import com.misaza.cloudgame.core.ui.activities.EldeTecMainActivity;
import com.eldetec.game.proguard.callback.OnViewClickListener;
import com.eldetec.game.proguard.network.NetworkMonitor;
import com.eldetec.game.proguard.ui.DialogLauncher;
import com.eldetec.game.proguard.ui.LoadingManager;
import com.eldetec.game.proguard.image.ImageSaver;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.device.ThreadPoolManager;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.permission.PermissionCallback;
import com.eldetec.game.proguard.permission.PermissionHelper;
import com.obrevo.utils.WLCGGsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扩展消息处理器，处理6xxx消息：长时间无操作提示、保存图片、屏幕方向、状态切换、剪切板，以及开始游戏失败。
 */
public final class ExtraCodeHandler {

    public static final class Single {
        private static final ExtraCodeHandler inst = new ExtraCodeHandler();

        private Single() {
        }

        public static ExtraCodeHandler get() {
            return inst;
        }
    }

    public static ExtraCodeHandler getInstance() {
        return Single.get();
    }

    /**
     * True while the idle-warning dialog is showing; it keeps repeated 6066 messages from stacking
     * dialogs and is reset only by that dialog's dismiss listener.
     */
    private final AtomicBoolean waitUserOperate = new AtomicBoolean(false);

    /**
     * 长时间未操作提示。
     *
     * @param extra 扩展字段.
     */
    public void handle6066(final String extra) {
        LogUtil.debug("长时间无操作提示 ..." + extra);
        try {
            JSONObject jsonObj = new JSONObject(extra);
            // Missing fields count as 0, and a zero in either field turns the warning off.
            int current = jsonObj.has("noInputTime") ? jsonObj.optInt("noInputTime") : 0;
            int max = jsonObj.has("noInputTotal") ? jsonObj.optInt("noInputTotal") : 0;
            if (max != 0 && current != 0) {
                // Example: noInputTotal 300 and noInputTime 280 give left 20, which is within 30,
                // so the dialog opens showing 20; later messages are ignored until it is
                // dismissed.
                int left = max - current;
                if (left <= 30 && !waitUserOperate.get()) {
                    waitUserOperate.set(true);
                    DialogLauncher.getInstance().showTimeWillEndTip(DeviceUtils.getTopActivity(), left, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            waitUserOperate.set(false);
                        }
                    });
                }
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * 保存图片
     *
     * @param extra 扩展字段.
     */
    public void handle6078(String extra) {
        final TransDataEntity transDataEntity = WLCGGsonUtils.parseObject(extra, TransDataEntity.class);
        LogUtil.debug("save pic obj:" + transDataEntity);
        // An empty or absent cache path returns here with no reply to the game, unlike the failure
        // paths, which send "failed".
        if (TextUtils.isEmpty(transDataEntity.getCachePath())) {
            return;
        }
        // Below Android 10 (API 29) saving to the gallery needs the storage permission first, and
        // a denial replies "failed" without saving; on Android 10 and later the save starts
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            PermissionHelper.requestStorage(DeviceUtils.getAppContext(), new PermissionCallback() {
                @Override
                public void denied() {
                    byte[] data = RemoteMessageHandler.getSavePicMessage("failed");
                    EldeTecWLCGManager.getInstance().sendByteMsgToGame(data);
                }

                @Override
                public void granted() {
                    startSavePicture(transDataEntity.getCachePath());
                }
            });
        } else {
            startSavePicture(transDataEntity.getCachePath());
        }
    }

    private void startSavePicture(String cachePath) {
        // Decoding and saving run on the pool thread, not on the thread that called the handler.
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                Bitmap bmp = BitmapFactory.decodeStream(new FileInputStream(cachePath));

                // A file that decodes to no bitmap gets no reply at all; only a null save result
                // or a thrown error replies "failed".
                if (bmp != null) {

                    File result = ImageSaver.saveJpeg(bmp, Bitmap.CompressFormat.JPEG);

                    byte[] data = RemoteMessageHandler.getSavePicMessage(result == null ? "failed" : "success");

                    if (result != null) {
                        LogUtil.debug("保存图片成功");
                        LoadingManager.getInstance().showToastShort(DeviceUtils.getTopActivity(), "图片已保存到相册，可前往查看");
                    } else {
                        LogUtil.debug("保存图片失败");
                    }

                    EldeTecWLCGManager.getInstance().sendByteMsgToGame(data);

                }

            } catch (Throwable e) {
                // Any error, such as a missing cache file making FileInputStream throw, is
                // reported to the game as "failed".
                byte[] data = RemoteMessageHandler.getSavePicMessage("failed");
                EldeTecWLCGManager.getInstance().sendByteMsgToGame(data);
            }
        });
    }

    /**
     * 方向
     *
     * @param extra 扩展字段
     */
    public void handle6083(String extra) {
        // Only the exact string "landscape" selects landscape; any other value, null included,
        // gives portrait. Both modes still rotate with the sensor within the chosen orientation.
        if (TextUtils.equals(extra, "landscape")) {
            LogUtil.debug("设置为横屏（sensor）");
            DeviceUtils.getTopActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            LogUtil.debug("设置为竖屏（sensor）");
            DeviceUtils.getTopActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * 状态变化：0 显示加载，1 进入游戏成功
     *
     * @param extra 扩展字段
     */
    public void handle6089(String extra) {
        try {
            JSONObject jsonObject = new JSONObject(extra);
            // A missing state reads as 0 and shows the loading animation; values other than 0 and
            // 1 do nothing.
            int state = jsonObject.optInt("state", 0);
            if (state == 0) {
                LoadingManager.getInstance().showLottieLoadingAsync();
            } else if (state == 1) {
                // Reports success for the top activity, then sets NetworkMonitor's started flag,
                // which happens only for state 1.
                EldeTecWLCGManager.getInstance().startGameSuccess(DeviceUtils.getTopActivity());
                NetworkMonitor.getInstance().setStartedFlag(true);
            }
        } catch (Exception e) {
            // Malformed JSON is logged and otherwise ignored.
            LogUtil.logException(e);
        }
    }

    /**
     * 接收到剪切板内容
     *
     * @param extra 扩展字段
     */
    public void handle6134(String extra) {
        LogUtil.debug("接收到剪切板:" + extra);
        ClipboardManager cmb = (ClipboardManager) DeviceUtils.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // With no clipboard service the text is dropped silently; otherwise it replaces the
        // primary clip as unlabeled plain text.
        if (cmb != null) {
            ClipData clipData = ClipData.newPlainText(null, extra);
            cmb.setPrimaryClip(clipData);
        }
    }

    /**
     * 开始游戏失败处理，根据错误码弹出对应提示
     *
     * @param errorCode 错误码
     * @param errorMsg  错误提示
     */
    public void handleStartGameError(final int errorCode, final String errorMsg) {
        // Every branch builds its dialog on the UI thread, after dismissing the loading animation
        // so it does not cover the dialog.
        DeviceUtils.runOnUiThread2(() -> {
            LoadingManager.getInstance().dismissLottieAsync();
            // Codes 6075 and 6041 let the user choose: exit finishes the top activity, reconnect
            // retries the session.
            if (errorCode == 6075 || errorCode == 6041) {
                DialogLauncher.getInstance().showDoubleButton(DeviceUtils.getTopActivity(),
                        "提示",
                        errorMsg + ",是否重连？",
                        "退出游戏", "重新连接", new OnViewClickListener() {
                            @Override
                            public void onViewClick(View view) {
                                DeviceUtils.getTopActivity().finish();
                            }
                        }, new OnViewClickListener() {
                            @Override
                            public void onViewClick(View view) {
                                EldeTecWLCGManager.getInstance().reconnect();
                                LoadingManager.getInstance().showLottieLoadingAsync();
                                // The loading animation shown for the reconnect is dismissed after
                                // 5000 ms whether or not the reconnect has finished.
                                DeviceUtils.postDelayed(() -> LoadingManager.getInstance().dismissLottieAsync(), 5000L);
                            }
                        });
            } else if (errorCode == 1003) {
                // For 1003 both buttons finish the top activity; they differ only in the
                // continue-game value given to NetworkMonitor, false for exit and true for going
                // to the store.
                DialogLauncher.getInstance().showDoubleButtonWithBack(DeviceUtils.getTopActivity(),
                        "提示",
                        "您的云游戏时长与畅玩卡已耗尽，前往商店购买后可继续游戏",
                        "退出游戏", "立即前往",
                        false, new OnViewClickListener() {
                            @Override
                            public void onViewClick(View view) {
                                DeviceUtils.getTopActivity().finish();
                                NetworkMonitor.getInstance().setContinueGame(false);
                            }
                        }, new OnViewClickListener() {
                            @Override
                            public void onViewClick(View view) {
                                DeviceUtils.getTopActivity().finish();
                                NetworkMonitor.getInstance().setContinueGame(true);
                            }
                        });
            } else if (errorCode == 1020) {
                // For 1020, the exit button starts EldeTecMainActivity instead of finishing the
                // current activity.
                DialogLauncher.getInstance().showSingleButtonWithListener(DeviceUtils.getTopActivity(),
                        "提示",
                        "因为您长时间未操作游戏，已中断连接",
                        "退出游戏",
                        false,
                        new OnViewClickListener() {
                            @Override
                            public void onViewClick(View view) {
                                DeviceUtils.startActivitySafely(EldeTecMainActivity.class);
                            }
                        });
            } else if (errorCode == 6064) {
                // Code 6064 also exits by starting EldeTecMainActivity instead of finishing the
                // current activity.
                DialogLauncher.getInstance().showSingleButtonWithListener(DeviceUtils.getTopActivity(),
                        "提示",
                        "重连失败，云游戏已退出，请重新启动游戏！",
                        "退出游戏",
                        false,
                        new OnViewClickListener() {
                            @Override
                            public void onViewClick(View view) {
                                DeviceUtils.startActivitySafely(EldeTecMainActivity.class);
                            }
                        });
            } else {
                // Any other code shows the caller's message unchanged, and its single button
                // finishes the top activity.
                DialogLauncher.getInstance().showSingleButtonWithListener(DeviceUtils.getTopActivity(),
                        "提示",
                        errorMsg,
                        "退出游戏",
                        false,new OnViewClickListener() {
                            @Override
                            public void onViewClick(View view) {
                                DeviceUtils.getTopActivity().finish();
                            }
                        });
            }
        });
    }
}
