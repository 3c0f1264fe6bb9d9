/*
 * Builds the Base64 byte messages sent to the game and decodes the messages received from it. Each
 * get...MessageToGame method fills a payload, wraps it in a BaseMessage with the platform set to
 * android and passes it to getSendData. handleReceivedData runs the other way: it looks up the
 * envelope's type in the static TYPE_MAP to choose the payload class, and it logs an unregistered
 * type and returns null.
 */
package com.misaza.cloudgame.core.datasource.message;

import android.util.Base64;

import com.misaza.cloudgame.core.datasource.EldeTecSDKManager;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.LogUtil;
import com.torsato.TorsaTo;
import com.torsato.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteMessageHandler {

    /**
     * Filled once in the static block and only read after that. Each value class needs a
     * no-argument constructor because convertFromJson creates instances reflectively.
     */
    private final static Map<String, Class<? extends DataConvertible>> TYPE_MAP = new HashMap<>();

    static {
        //注册所有类,在此处注册
        TYPE_MAP.put(MessageType.ROLE_REPORT.getEvent(), RoleData.class);
        TYPE_MAP.put(MessageType.PAY.getEvent(), GamePayParam.class);
        TYPE_MAP.put(MessageType.KEYBOARD_INPUT.getEvent(), KeyboardData.class);
        TYPE_MAP.put(MessageType.OPEN_BROWSER.getEvent(), OpenBrowserData.class);
    }

    /**
     * Left and right margins both take the same safe-margin value, while top and bottom are fixed
     * at zero. Because the type is init, convertToJson also attaches the cloud app record.
     */
    public static byte[] getInitMessageToGame() {
        //通知初始化
        InitData initData = new InitData();
        initData.setChannelId(String.valueOf(TorsaTo.getInstance().getChannelId()));
        initData.setChannelName(TorsaTo.getInstance().getChannelName());
        initData.setChannelProjectId(TorsaTo.getInstance().getProjectId(DeviceUtils.getTopActivity()));
        initData.setChannelSdkVersionName(TorsaTo.getInstance().getChannelSdkVersionName());
        initData.setMirrorChannelId(String.valueOf(TorsaTo.getInstance().getCii()));
        initData.setDeviceNum(TorsaTo.getInstance().getDeviceId(DeviceUtils.getTopActivity()));
        initData.setMarginLeft(DeviceUtils.getSafeMargin());
        initData.setMarginRight(DeviceUtils.getSafeMargin());
        initData.setMarginTop(0);
        initData.setMarginBottom(0);
        initData.setScreenWidth(DeviceUtils.getScreenWidth(DeviceUtils.getAppContext()));
        initData.setScreenHeight(DeviceUtils.getScreenHeight(DeviceUtils.getAppContext()));

        BaseMessage<InitData> baseMessage = new BaseMessage<>(MessageType.INIT.getEvent(), initData);
        LogUtil.debug("sendInitMessageToGame:" + baseMessage);
        return getSendData(baseMessage);
    }

    public static byte[] getKeyboardInputMessageToGame(KeyboardData keyboardData) {
        BaseMessage<KeyboardData> baseMessage = new BaseMessage<>(MessageType.KEYBOARD_INPUT.getEvent(), keyboardData);
        return getSendData(baseMessage);
    }

    /**
     * Expects getLoginUserInfo to return a user; its uid, name and token are read without a null
     * check.
     */
    public static byte[] getLoginMessageToGame() {
        //通知登录
        LoginData loginData = new LoginData();
        UserInfo userInfo = EldeTecSDKManager.getInstance().getLoginUserInfo();
        loginData.setcUid(userInfo.getUid());
        loginData.setcName(userInfo.getUsername());
        loginData.setAccessToken(userInfo.getToken());
        loginData.setPcode(TorsaTo.getInstance().getCustomParams("_hu_pid_"));

        BaseMessage<LoginData> baseMessage = new BaseMessage<>(MessageType.LOGIN.getEvent(), loginData);
        LogUtil.debug("sendLoginMessageToGamee:" + baseMessage);

        return getSendData(baseMessage);
    }

    public static byte[] getPayResultMessageToGame(PayResultData payResultData) {
        BaseMessage<PayResultData> baseMessage = new BaseMessage<>(MessageType.PAY_CALLBACK.getEvent(), payResultData);
        return getSendData(baseMessage);
    }

    public static byte[] getSavePicMessage(String result) {
        SavePictureData savePictureData = new SavePictureData();
        savePictureData.setResult(result);
        BaseMessage<SavePictureData> baseMessage = new BaseMessage<>(MessageType.SAVE_PIC.getEvent(), savePictureData);
        return getSendData(baseMessage);
    }

    /**
     * On JSONException it logs the error and returns an empty array, so callers get either encoded
     * bytes or a zero-length array.
     */
    public static <T extends DataConvertible> byte[] getSendData(BaseMessage<T> baseMessage) {
        try {
            // 登录消息含令牌，不记录其JSON
            if (!MessageType.LOGIN.getEvent().equals(baseMessage.getType())) {
                // For non-login messages the JSON is built twice, once for this log line and once
                // inside objectToBase64Bytes.
                LogUtil.debug("待发送的json数据:" + MessageTransformer.convertToJson(baseMessage));
            }
            return MessageTransformer.objectToBase64Bytes(baseMessage);
        } catch (JSONException e) {
            LogUtil.error("发射数据转JSON异常:" + e.getMessage());
            LogUtil.logException(e);
            return new byte[0];
        }
    }


    public static BaseMessage<? extends DataConvertible> handleReceivedData(byte[] data) {
        try {
            // Decodes to a String with the platform default charset, unlike base64BytesToJson,
            // which names UTF-8; on Android the default is UTF-8.
            String jsonStr = new String(android.util.Base64.decode(data, Base64.NO_WRAP));
            JSONObject jsonObject = new JSONObject(jsonStr);
            LogUtil.debug("接收到来自游戏的消息:" + jsonStr);

            // 获取类型字段
            String type = jsonObject.optString("type");
            // 获取对应的类
            Class<? extends DataConvertible> dataClass = TYPE_MAP.get(type);

            if (dataClass == null) {
                LogUtil.error("不支持的消息类型: " + type);
                return null;
            }
            // The JSON text is parsed a second time here; the JSONObject above is used only to
            // read the type.
            return MessageTransformer.convertFromJson(jsonStr, dataClass);
        } catch (JSONException e) {
            LogUtil.error("JSON解析错误: " + e.getMessage());
            LogUtil.logException(e);
        } catch (IllegalAccessException | InstantiationException e) {
            LogUtil.error("对象实例化错误: " + e.getMessage());
            LogUtil.logException(e);
        }
        // Parse failures and instantiation failures end in the same null as an unsupported type,
        // so callers cannot tell them apart.
        return null;
    }
}
