/*
 * Stand-in for the game plugin's streaming client (the WLCGGame inside the wl_game plugin APK,
 * which is not in the tree or served). No real streaming: nodes come from the cloud-game PaaS
 * (its stand-in in stubs/server), each node's ping is the measured round trip to it, and a game
 * start shows a plain placeholder view in the container and reports started (6089 {"state":1}).
 * Every other call only keeps the value it is given.
 */
package com.eldanex.plugin_cloudgame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldanex.bridge.WLCGGame;
import com.eldanex.bridge.entity.AudioChannelTypeEnum;
import com.eldanex.bridge.entity.GenericMethodEnum;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.entity.StartGameEntity;
import com.eldanex.bridge.listener.CheckPlayPerformanceListener;
import com.eldanex.bridge.listener.DownloadWithPlayListener;
import com.eldanex.bridge.listener.IWeChatFunCallback;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.bridge.listener.WLCGListener;
import com.obrevo.solid.abs.IWeChatFactor;
import com.obrevo.solid.callback.UploadCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class StandInGame implements WLCGGame {

    /** The tag of the placeholder stream view in the game container. */
    public static final String STREAM_VIEW_TAG = "wl_standin_stream";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final OkHttpClient http = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS).build();

    private String hostUrl;
    private String channel;
    private int minBitrate;
    private int maxBitrate;
    private TextView streamView;
    private WLCGListener gameListener;

    @Override
    public void init(Application application, String channel, String appName) {
        this.channel = channel;
    }

    /** The host passes its PaaS host first and the tenant key as the token. */
    @Override
    public void init(String channel, Context appContext, String token, String initInfo) {
        this.hostUrl = channel;
        this.channel = token;
    }

    private String get(String path) throws Exception {
        String base = hostUrl.endsWith("/") ? hostUrl.substring(0, hostUrl.length() - 1) : hostUrl;
        try (Response response = http.newCall(new Request.Builder().url(base + path).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IllegalStateException("HTTP " + response.code() + " for " + path);
            }
            return response.body().string();
        }
    }

    /** The PaaS's nodes, each with the round trip to it in ms as pingResult. */
    private JSONArray measuredNodes(String gameId) throws Exception {
        String query = "/sdk_api/node/list?channel=" + channel + (gameId == null ? "" : "&gameId=" + gameId);
        JSONObject reply = new JSONObject(get(query));
        if (reply.optInt("code") != 200) {
            throw new IllegalStateException(reply.optString("msg", "node list failed"));
        }
        JSONArray nodes = reply.getJSONObject("data").getJSONArray("nodeResult");
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject node = nodes.getJSONObject(i);
            long start = System.nanoTime();
            get("/sdk_api/node/ping?nodeId=" + node.getString("nodeId"));
            node.put("pingResult", (int) ((System.nanoTime() - start) / 1_000_000L));
        }
        return nodes;
    }

    private void answerNodes(String gameId, boolean optimalOnly, ResultCallBackListener listener) {
        worker.execute(() -> {
            try {
                JSONArray nodes = measuredNodes(gameId);
                JSONArray result = nodes;
                if (optimalOnly && nodes.length() > 0) {
                    JSONObject best = nodes.getJSONObject(0);
                    for (int i = 1; i < nodes.length(); i++) {
                        if (nodes.getJSONObject(i).getInt("pingResult") < best.getInt("pingResult")) {
                            best = nodes.getJSONObject(i);
                        }
                    }
                    result = new JSONArray().put(best);
                }
                String text = new JSONObject().put("nodeResult", result).toString();
                main.post(() -> listener.success(text));
            } catch (Exception e) {
                main.post(() -> listener.error(-1, String.valueOf(e.getMessage())));
            }
        });
    }

    @Override
    public void getNodeList(ResultCallBackListener callBackListener) {
        answerNodes(null, false, callBackListener);
    }

    @Override
    public void getNodeList(String nodeInfo, ResultCallBackListener callBackListener) {
        answerNodes(nodeInfo, false, callBackListener);
    }

    @Override
    public void getNode(ResultCallBackListener callBackListener) {
        answerNodes(null, true, callBackListener);
    }

    @Override
    public void getNode(String nodeInfo, ResultCallBackListener callBackListener) {
        answerNodes(nodeInfo, true, callBackListener);
    }

    @Override
    public void getNode(String token, MeasureSpeedConfigEnum bypassEdge, boolean isSyncReq, ResultCallBackListener callBackListener) {
        answerNodes(token, true, callBackListener);
    }

    /** Puts the placeholder stream into the container, then reports connecting, started, first screen. */
    @Override
    public void startGame(Activity activity, FrameLayout rootView, StartGameEntity startGameEntity, WLCGListener listener) {
        main.post(() -> {
            gameListener = listener;
            streamView = new TextView(activity);
            streamView.setTag(STREAM_VIEW_TAG);
            streamView.setText("cloud game stream (stand-in)");
            streamView.setTextColor(Color.WHITE);
            streamView.setBackgroundColor(Color.rgb(0x20, 0x40, 0x60));
            streamView.setGravity(Gravity.CENTER);
            rootView.addView(streamView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listener.startGameInfo(6089, "{\"state\":0}");
            listener.startGameInfo(6089, "{\"state\":1}");
            listener.startGameScreen();
        });
    }

    @Override
    public void exitGame() {
        exitGame(false);
    }

    @Override
    public void exitGame(boolean isRestart) {
        main.post(() -> {
            if (streamView != null && streamView.getParent() instanceof ViewGroup) {
                ((ViewGroup) streamView.getParent()).removeView(streamView);
            }
            streamView = null;
        });
    }

    @Override
    public void reStartGame() {
        if (gameListener != null) {
            WLCGListener listener = gameListener;
            main.post(() -> listener.startGameInfo(6089, "{\"state\":1}"));
        }
    }

    @Override
    public void setBitrateRange(int minBitrate, int maxBitrate) {
        this.minBitrate = minBitrate;
        this.maxBitrate = maxBitrate;
    }

    @Override
    public void getBitrateConfig(ResultCallBackListener callBackListener) {
        String text = "{\"minBitrate\":" + minBitrate + ",\"maxBitrate\":" + maxBitrate + "}";
        main.post(() -> callBackListener.success(text));
    }

    @Override
    public String getBizData() {
        return "{\"model\":\"" + Build.MODEL + "\",\"plugin\":\"wl_game\"}";
    }

    @Override
    public String getExtData() {
        return "{}";
    }

    @Override
    public boolean isUDPConnected() {
        return false;
    }

    /** H.264. */
    @Override
    public int getMediaCodecType() {
        return 1;
    }

    @Override
    public String setBitrateByLevel(int bitrateLevel) {
        return String.valueOf(bitrateLevel);
    }

    @Override
    public void openDebug(boolean debug, int level) {
    }

    @Override
    public void setVideoScreen(int orientation) {
    }

    @Override
    public void setCursorMode(int cursorDrawMode) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void setDeviceType(int controllerType) {
    }

    @Override
    public void onCustomTouchEvent(MotionEvent ev) {
    }

    @Override
    public void onCustomMouseEvent(int button, int x, int y, int wheel) {
    }

    @Override
    public void sendStrToClipboard(String str) {
    }

    @Override
    public void enableLowDelayAudio(boolean isLowDelayAudio) {
    }

    @Override
    public void autoBitrateAdjust(int bitrateAdjustType) {
    }

    @Override
    public void onMouseEvent(int type, int x, int y, float x_axis, float y_axis, float wheel) {
    }

    @Override
    public void onKeyBoardEvent(int keycode, int action) {
    }

    @Override
    public void setVideoArea(short left, short top, short right, short bottom) {
    }

    @Override
    public void openAutoReconnectServer(boolean open) {
    }

    @Override
    public void openAutoReconnectServer(boolean open,int intervalTime,int maxReconnectTime) {
    }

    @Override
    public void sendMSGToGame(String msg) {
    }

    @Override
    public void sendAudioPCMDataToGame(short[] byteArray) {
    }

    @Override
    public void setMicroterminalInfo(String jsonInfo) {
    }

    @Override
    public void setCustomSensorParameter(double k, double b) {
    }

    @Override
    public void reconnectServer() {
    }

    @Override
    public void setReceiveDateTime(Context context, int receiveDateTime) {
    }

    @Override
    public void setGameResolution(int width,int height) {
    }

    @Override
    public void setAudioChannelType(AudioChannelTypeEnum audioChannelType) {
    }

    @Override
    public void switchAudioChannel(boolean isMixerChannel,int videoAudioTrackIndex,int virtualAudioTrackIndex) {
    }

    @Override
    public void extraSetMethod(int key ,int value,ResultCallBackListener callBackListener) {
    }

    @Override
    public void extraSetMethod(int key ,boolean value,ResultCallBackListener callBackListener) {
    }

    @Override
    public void extraSetMethod(int key ,String value,ResultCallBackListener callBackListener) {
    }

    @Override
    public void extraGetMethod(ResultCallBackListener callBackListener) {
    }

    @Override
    public void setWeChatFunCallback(IWeChatFactor weChatFunCallback, IWeChatFunCallback iWeChatFunCallback) {
    }

    @Override
    public void setAVLagThreshold(int threshold) {
    }

    @Override
    public void setAVLagThreshold(int ptsThreshold,int cacheCnt) {
    }

    @Override
    public void reportToPaasInPlugin(int eventType,String paramStr) {
    }

    @Override
    public void setBitrateGear(int bitrateGear) {
    }

    @Override
    public void setGamePadUserIndex(int userIndex) {
    }

    @Override
    public void sendHighFqDataToGame(String data,byte [] byteArray,int regionId) {
    }

    @Override
    public void setOAID(String oaid) {
    }

    @Override
    public void setUseV2InputMethod(boolean useV2InputMethod) {
    }

    @Override
    public void setUA(String userUa) {
    }

    @Override
    public void keepAliveForGame() {
    }

    @Override
    public void sendDataToGame(byte[] byteArray,int callBackType) {
    }

    @Override
    public void onGamePadButton(int keyCode, int keyDown, int keyUp, int currentPressStatus) {
    }

    @Override
    public void onGamePadAxis(int axisUserIndex, int leftRightTrigger, int xyAxis, int rxAxisValue, int ryAxisValue) {
    }

    @Override
    public void defaultOnKeyDown(int keyCode, KeyEvent event) {
    }

    @Override
    public void defaultOnKeyUp(int keyCode, KeyEvent event) {
    }

    @Override
    public void defaultOnGenericMotionEvent(MotionEvent event) {
    }

    @Override
    public void sendCameraEncodeStream(byte[] cameraEncodeStream) {
    }

    @Override
    public void setCameraEncodeConfig(String cameraEncodeConfig) {
    }

    @Override
    public void openVibration(boolean openVibration) {
    }

    @Override
    public void openSensor(boolean openSensor) {
    }

    @Override
    public void uploadFile(String filePath , String uploadFileName,UploadCallback uploadCallback) {
    }

    @Override
    public void checkHevcPlayPerformance(Activity activity, boolean isUseHevcSoft, CheckPlayPerformanceListener listener) {
    }

    @Override
    public void openVerificationForLastGameData(boolean openVer) {
    }

    @Override
    public void openTouchForSurfaceView(boolean isTouchForSurfaceView) {
    }

    @Override
    public void customOperatorForType(String operatorType) {
    }

    @Override
    public void setDownloadWithPlay(DownloadWithPlayListener listener) {
    }

    @Override
    public void genericMethod(GenericMethodEnum genericMethodEnum, String paramStr) {
    }

    @Override
    public void setBitrate(int bitrate) {
    }

    @Override
    public void setFps(int fps) {
    }

    @Override
    public void setPluginDecoderWhiteList(String puaInfo) {
    }

    @Override
    public void sendDataToGameWithKey(String key, byte[] byteArray, int callBackType) {
    }
}
