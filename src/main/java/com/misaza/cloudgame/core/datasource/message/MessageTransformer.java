/*
 * Converts BaseMessage envelopes to and from Base64-encoded UTF-8 JSON bytes. Outgoing,
 * convertToJson builds the envelope JSON and jsonToBase64Bytes encodes it. Incoming,
 * base64BytesToJson decodes the bytes and convertFromJson parses them into a new payload of the
 * requested class. Null or empty input at one step yields null, which the next step returns as
 * null instead of throwing.
 */
package com.misaza.cloudgame.core.datasource.message;

import android.util.Base64;

import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.tracking.BdcReporter;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageTransformer {

    /**
     * Base64字节数组转JSON字符串
     */
    public static String base64BytesToJson(byte[] base64Bytes) {
        if (base64Bytes == null || base64Bytes.length == 0) {
            return null;
        }

        // Uses the same NO_WRAP flag as jsonToBase64Bytes, so text encoded there decodes back to
        // the same UTF-8 string here.
        byte[] decoded = Base64.decode(base64Bytes,Base64.NO_WRAP);
        return new String(decoded, StandardCharsets.UTF_8);
    }

    /**
     * Base64字节数组转指定类型对象
     */
    public static <T extends DataConvertible> BaseMessage<T> base64BytesToObject(byte[] base64Bytes, Class<T> dataClass) throws JSONException, IllegalAccessException, InstantiationException {
        String json = base64BytesToJson(base64Bytes);
        return convertFromJson(json, dataClass);
    }

    /**
     * JSON字符串转对象
     */
    public static <T extends DataConvertible> BaseMessage<T> convertFromJson(String json, Class<T> dataClass) throws JSONException, IllegalAccessException, InstantiationException {
        if (json == null || json.isEmpty()) {
            return null;
        }

        JSONObject jsonObject = new JSONObject(json);
        BaseMessage<T> baseMessage = new BaseMessage<T>();

        // optString gives an empty string when the key is missing, so a parsed envelope gets ""
        // rather than null for type or plat.
        baseMessage.setType(jsonObject.optString("type"));
        baseMessage.setPlat(jsonObject.optString("plat"));

        // Without a "data" key the payload stays null; if the key is present but its value is not
        // an object, getJSONObject throws JSONException.
        if (jsonObject.has("data")) {
            // 利用反射创建泛型对象的实例
            T data = dataClass.newInstance();
            // 调用对象的fromJson方法进行填充
            data.fromJson(jsonObject.getJSONObject("data"));
            baseMessage.setData(data);
        }

        return baseMessage;
    }

    /**
     * 对象转JSON字符串
     */
    public static <T extends DataConvertible> String convertToJson(BaseMessage<T> message) throws JSONException {
        if (message == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", message.getType());
        jsonObject.put("plat", message.getPlat());

        if (message.getData() != null) {
            jsonObject.put("data", message.getData().toJson());
        }

        // getType() must be non-null at this point or this line throws NullPointerException. For
        // init messages the device record is added as a JSON string, not a nested object, so the
        // receiver has to parse it a second time.
        if(message.getType().equals(MessageType.INIT.getEvent())){
            jsonObject.put("cloud_app_msg",BdcReporter.getInstance().getCloudAppMsg().toJson().toString());
        }
        return jsonObject.toString();
    }

    /**
     * JSON字符串转Base64字节数组
     */
    public static byte[] jsonToBase64Bytes(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }

        byte[] encoded = android.util.Base64.encode(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // 只记录长度，内容可能含登录令牌
        LogUtil.debug("base64后的字符串长度:" + encoded.length);
        return encoded;
    }

    /**
     * 对象转Base64字节数组
     */
    public static <T extends DataConvertible> byte[] objectToBase64Bytes(BaseMessage<T> message) throws JSONException {
        String json = convertToJson(message);
        return jsonToBase64Bytes(json);
    }
}
