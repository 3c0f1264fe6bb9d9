/*
 * Declares the operations a host app calls on a game session and holds no state or logic of its
 * own. Most results come back through listener objects passed in, such as ResultCallBackListener,
 * WLCGListener and UploadCallback, so nearly every method returns void. Several operations are
 * overloaded, and each overload adds arguments such as node info, a token or timing limits to a
 * simpler form. The lifecycle calls onResume and onPause take no arguments, so an implementation
 * has to act on session state it already holds.
 */
package com.eldanex.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.obrevo.solid.abs.IWeChatFactor;
import com.obrevo.solid.callback.UploadCallback;
import com.eldanex.bridge.entity.AudioChannelTypeEnum;
import com.eldanex.bridge.entity.GenericMethodEnum;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.entity.StartGameEntity;
import com.eldanex.bridge.listener.CheckPlayPerformanceListener;
import com.eldanex.bridge.listener.DownloadWithPlayListener;
import com.eldanex.bridge.listener.IWeChatFunCallback;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.bridge.listener.WLCGListener;

public interface WLCGGame {

    /**
     * Deprecated. The four-argument init below takes a Context, a token and an init string instead
     * of an Application.
     */
    @Deprecated
    void init(Application application, String channel, String appName);

    void init(String channel, Context appContext, String token, String initInfo);

    void openDebug(boolean debug, int level);

    void setVideoScreen(int orientation);

    void setCursorMode(int cursorDrawMode);

    void onResume();

    void onPause();

    void setDeviceType(int controllerType);

    /**
     * Touch input arrives as a raw MotionEvent. Mouse input has two shapes: the next method takes
     * integer button, position and wheel values, and onMouseEvent takes a type plus float axis and
     * wheel values.
     */
    void onCustomTouchEvent(MotionEvent ev);

    void onCustomMouseEvent(int button, int x, int y, int wheel);

    void sendStrToClipboard(String str);

    void enableLowDelayAudio(boolean isLowDelayAudio); //降低游戏音频延迟

    void autoBitrateAdjust(int bitrateAdjustType);

    void onMouseEvent(int type, int x, int y, float x_axis, float y_axis, float wheel);

    void onKeyBoardEvent(int keycode, int action);

    String getBizData();

    String getExtData();

    /**
     * Overloaded with the no-argument exitGame further down. This form takes a restart flag.
     */
    void exitGame(boolean isRestart);

    void getBitrateConfig(ResultCallBackListener callBackListener);

    void setVideoArea(short left, short top, short right, short bottom);

    void openAutoReconnectServer(boolean open);

    /**
     * Extends the one-argument form with a retry interval and a maximum reconnect count.
     */
    void openAutoReconnectServer(boolean open,int intervalTime,int maxReconnectTime);

    void sendMSGToGame(String msg);

    void sendAudioPCMDataToGame(short[] byteArray);//发送语音pcm数据到云端，传入短整型数组

    void setMicroterminalInfo(String jsonInfo);//设置自定义字符串信息

    void setCustomSensorParameter(double k, double b);

    /**
     * getNodeList and getNode each have an overload that adds a nodeInfo string. getNode also has
     * a form that adds a token, a MeasureSpeedConfigEnum and a sync flag. Every form reports
     * through the listener.
     */
    void getNodeList(ResultCallBackListener callBackListener);

    void getNode(ResultCallBackListener callBackListener);

    void reStartGame();

    void exitGame();

    void reconnectServer();

    void setReceiveDateTime(Context context,  int receiveDateTime);

    void setGameResolution(int width,int height);

    void getNode(String nodeInfo, ResultCallBackListener callBackListener);

    void getNodeList(String nodeInfo, ResultCallBackListener callBackListener);

    void setAudioChannelType(AudioChannelTypeEnum audioChannelType);//设置声道类型
    void switchAudioChannel(boolean isMixerChannel,int videoAudioTrackIndex,int virtualAudioTrackIndex);
    /**
     * The three extraSetMethod overloads share one int key and differ only in the value type: int,
     * boolean or String. Each reports its outcome through the listener. extraGetMethod takes only
     * a listener.
     */
    void extraSetMethod(int key ,int value,ResultCallBackListener callBackListener);
    void extraSetMethod(int key ,boolean value,ResultCallBackListener callBackListener);
    void extraSetMethod(int key ,String value,ResultCallBackListener callBackListener);
    void extraGetMethod(ResultCallBackListener callBackListener);
    void setWeChatFunCallback(IWeChatFactor weChatFunCallback, IWeChatFunCallback iWeChatFunCallback);
    void setAVLagThreshold(int threshold);
    /**
     * Overload of the one-argument form that takes separate pts and cache-count thresholds.
     */
    void setAVLagThreshold(int ptsThreshold,int cacheCnt);

    void reportToPaasInPlugin(int eventType,String paramStr);

    void setBitrateGear(int bitrateGear);

    void setGamePadUserIndex(int userIndex);

    /**
     * Takes both a string and a byte array, plus a region id, in one call.
     */
    void sendHighFqDataToGame(String data,byte [] byteArray,int regionId);

    void setOAID(String oaid);

    void setBitrateRange(int minBitrate,int maxBitrate);//设置码率上下限范围

    void setUseV2InputMethod(boolean useV2InputMethod);

    void setUA(String userUa);//设置userUa

    void keepAliveForGame();//保活

    /**
     * sendDataToGameWithKey near the end adds a String key to the same byte array and callback
     * type.
     */
    void sendDataToGame(byte[] byteArray,int callBackType);

    void onGamePadButton(int keyCode, int keyDown, int keyUp, int currentPressStatus); //上报游戏手柄键盘的按下 和抬起

    void onGamePadAxis(int axisUserIndex, int leftRightTrigger, int xyAxis, int rxAxisValue, int ryAxisValue);

    void defaultOnKeyDown(int keyCode, KeyEvent event);

    void defaultOnKeyUp(int keyCode, KeyEvent event);

    void defaultOnGenericMotionEvent(MotionEvent event);

    void getNode(String token, MeasureSpeedConfigEnum bypassEdge, boolean isSyncReq, ResultCallBackListener callBackListener);

    void sendCameraEncodeStream(byte[] cameraEncodeStream);

    void setCameraEncodeConfig(String cameraEncodeConfig);

    void openVibration(boolean openVibration);// 开启 振动

    void openSensor(boolean openSensor); //开启 传感器

    void uploadFile(String filePath , String uploadFileName,UploadCallback uploadCallback);//上传文件

    /**
     * Needs the host Activity and a FrameLayout root view. Session events reach the WLCGListener.
     */
    void startGame(Activity activity, FrameLayout rootView, StartGameEntity startGameEntity, WLCGListener listener);// 启动游戏

    void checkHevcPlayPerformance(Activity activity, boolean isUseHevcSoft, CheckPlayPerformanceListener listener);//手机性能检测

    void openVerificationForLastGameData(boolean openVer);

    /**
     * Unlike the other setters, this one returns a String.
     */
    String setBitrateByLevel(int bitrateLevel);

    void openTouchForSurfaceView(boolean isTouchForSurfaceView);//是否为surfaceView启动触摸监听

    void customOperatorForType(String operatorType);

    /**
     * One of the few calls that returns a value directly rather than through a listener.
     */
    int getMediaCodecType();//获取当前解码器类型

    void setDownloadWithPlay(DownloadWithPlayListener listener);//边下边玩

    void genericMethod(GenericMethodEnum genericMethodEnum, String paramStr);//汇聚方法

    void setBitrate(int bitrate); //设置码率

    void setFps(int fps);//设置帧率

    void setPluginDecoderWhiteList(String puaInfo);//设置插件解码器白名单

    void sendDataToGameWithKey(String key, byte[] byteArray, int callBackType);

    /**
     * Synchronous boolean query with no listener.
     */
    boolean isUDPConnected();

}
