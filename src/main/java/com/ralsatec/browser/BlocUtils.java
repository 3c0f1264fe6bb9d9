/*
 * Builds signed request URLs and encoded role parameters for the web pages, and holds the callback
 * that JsBridge hands purchase messages to. buildUrl appends data, a signature, a timestamp and a
 * lang tag as query parameters. The signature comes from signData through signPairs and signMap,
 * which drop null values, sort the keys, join them as key=value& pairs, append a secret and take a
 * lowercase hex MD5. buildRoleParams instead puts the non-null role fields into a JSONObject,
 * Base64-encodes it and swaps fixed character pairs. The callback is static state set through
 * setCallBack and read by JsBridge.
 */
package com.ralsatec.browser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ralsatec.error.ErrorUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.cyritra.bloc.ISDKCallBack;
import org.json.JSONException;
import org.json.JSONObject;

public class BlocUtils {
    private static final String TAG = "frameLib.BlocUtils";

    private static final String SIGN_KEY = "sign";
    private static final String CHARSET = "UTF-8";
    private static final String TIMESTAMP_KEY = "timestamp";
    private static final String DATA_KEY = "data";
    /**
     * Appended to the sorted pair string before hashing in signMap: SECRET_A when usingNewTag is
     * false, SECRET_B when it is true, and signData passes true.
     */
    static final String SECRET_A = "YOUR_SIGN_SECRET_A";
    static final String SECRET_B = "YOUR_SIGN_SECRET_B";



    public static final String MD5_ALGORITHM = "MD5";
    public static final String SHA256_ALGORITHM = "SHA-256";
    public static final String SHA1_ALGORITHM = "SHA-1";
    /**
     * Shared by the whole process and null until setCallBack runs; JsBridge checks for null before
     * using it.
     */
    private static ISDKCallBack callBack = null;

    /**
     * Index i holds the hex digit for value i; toHex uses HEX_LOWER.
     */
    protected static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();
    protected static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();


    /**
     * Whole seconds since the epoch as a decimal string, e.g. 12345 ms gives "12".
     */
    public static String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static ISDKCallBack getCallBack() {
        return callBack;
    }

    /**
     * Falls back to the default locale when the configuration has none; the result is the language
     * alone or language_country, e.g. zh and CN give zh_CN, which buildUrl lowercases to zh_cn.
     */
    private static String getLanguageTag(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (!TextUtils.isEmpty(country)) {
            language += "_" + country;
        }
        return language;
    }

    public static String buildUrl(
            Context context,
            String url,
            String data,
            String timestamp,
            boolean containData) {
        try {
            StringBuilder urlWrapper = new StringBuilder(url);
            urlWrapper.append(url.indexOf('?') > 0 ? '&' : '?');
            // 数据为空或已包含data参数时不拼接数据
            if (containData && !TextUtils.isEmpty(data) && !url.contains(DATA_KEY + "=")) {
                urlWrapper.append(DATA_KEY);
                urlWrapper.append('=');
                urlWrapper.append(URLEncoder.encode(data));
            }
            String sign = signData(data, timestamp);
            // sign is omitted only when digest returns null, which happens when MD5 is
            // unavailable; with null data and timestamp the hash covers only the secret.
            if (!TextUtils.isEmpty(sign)) {
                urlWrapper.append('&');
                urlWrapper.append(SIGN_KEY);
                urlWrapper.append('=');
                urlWrapper.append(URLEncoder.encode(sign));
            }
            if (!TextUtils.isEmpty(timestamp)) {
                urlWrapper.append('&');
                urlWrapper.append(TIMESTAMP_KEY);
                urlWrapper.append('=');
                urlWrapper.append(URLEncoder.encode(timestamp));
            }

            urlWrapper.append('&');
            // 拼上语言参数
            urlWrapper.append("lang");
            urlWrapper.append('=');
            urlWrapper.append(URLEncoder.encode(getLanguageTag(context).toLowerCase()));

            String uri = urlWrapper.toString();
            Log.d(TAG, "URL:" + uri);
            return uri;
        } catch (Throwable e) {
            // Any throwable, such as a null url or context, returns url exactly as passed in.
            ErrorUtils.printExceptionInfo(e);
            return url;
        }
    }

    // =========================================================
    //
    //  方法名称：signData
    //  功能描述：数据签名
    //  参数对象：@param data 数据字符串
    //  参数对象：@param timestamp 时间戳
    //  返回类型：String
    // =========================================================
    private static String signData(String data, String timestamp) {
        // Signs only the data and timestamp pairs, with usingNewTag true; a null data or timestamp
        // is dropped from the signed string by signPairs.
        return signPairs(true, DATA_KEY, data, TIMESTAMP_KEY, timestamp);
    }

    //对要传的参数做64位和换字符串操作
    public static String buildRoleParams(String serverId,String newServerId,String newServerName,String roleId,String roleName,String roleLevel,String vipLevel,String power) {
        try {
            // Fields are renamed on the way: newServerId is sent as serverId, newServerName as
            // serverName, serverId as channelId, roleLevel as level and power as rankLevel. Null
            // values are dropped by signObjects, and any encoding error yields an empty string.
            return signObjects("serverId",newServerId,          //serverId
                    "roleId",roleId,                            //roleId
                    "roleName",roleName,                        //roleName
                    "serverName",newServerName,                 //serverName
                    "channelId",serverId,                       //channelId
                    "level",roleLevel,                          //level
                    "vipLevel",vipLevel,                        //vipLevel
                    "rankLevel",power                           //rankLevel
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // =========================================================
    //
    //  方法名称：digest
    //  功能描述：摘要
    //  参数对象：@param algorithm 摘要算法
    //  参数对象：@param params 数据
    //  参数对象：@return 摘要（小写的十六进制）
    //  返回类型：String
    // =========================================================
    private static String digest(String algorithm, Object... params) {
        // A null varargs array yields null, while null elements inside it are skipped and add
        // nothing to the hash; a null or empty algorithm name means SHA-256. Strings are hashed
        // with the platform default charset.
        if (params == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(
                    (algorithm == null || algorithm.length() == 0) ? SHA256_ALGORITHM : algorithm
            );
            for (Object input : params) {
                if (input instanceof byte[]) {
                    md.update((byte[]) input);
                } else if (input instanceof String) {
                    md.update(((String) input).getBytes());
                } else if (input != null) {
                    md.update(String.valueOf(input).getBytes());
                }
            }
            byte[] digestData = md.digest();
            return toHex(digestData);
        } catch (NoSuchAlgorithmException nsae) {
            // An unknown algorithm returns null rather than throwing, which buildUrl treats as no
            // signature.
            return null;
        }
    }

    private static String encodeParams(Map<String, Object> params) throws JSONException, UnsupportedEncodingException {
        List<String> keyList = new ArrayList<>(params.keySet());
        JSONObject json = new JSONObject();
        Collections.sort(keyList);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            // A null key throws NullPointerException, though signObjects never passes one because
            // it turns every key into a string.
            if (key == null) {
                throw new NullPointerException("key == null");
            } else {
                json.put(key, entry.getValue());
            }
        }
        // Android Base64 DEFAULT breaks lines every 76 characters and ends with a newline, so the
        // swapped indices count those characters too.
        String s = Base64.encodeToString(json.toString().getBytes(CHARSET), Base64.DEFAULT);
        // Shorter results are returned without swaps.
        if (s.length() >= 51) {
            char[] newC = shuffleChars(s.toCharArray(), 1, 33, 10, 42, 18, 50, 19, 51);
            return new String(newC);
        }
        return s;
    }

    private static char[] shuffleChars(char[] data, int... order) {
        // order is read as consecutive from,to index pairs, each swapped in place from left to
        // right, e.g. 1,33 exchanges data[1] and data[33]; a trailing odd index is ignored and the
        // input array itself is returned.
        for (int i = 1; i < order.length; i += 2) {
            int from = order[i - 1];
            int to = order[i];
            char temp = data[from];
            data[from] = data[to];
            data[to] = temp;
        }
        return data;
    }

    private static String signMap(Map<String, String> params, boolean usingNewTag) {
        List<String> keyList = new ArrayList<>(params.keySet());
        // 忽略传入的签名，重新签名
        keyList.remove(SIGN_KEY);
        Collections.sort(keyList);
        StringBuilder builder = new StringBuilder(200);
        // Keys are in natural String order and empty keys are skipped, e.g. data=x and
        // timestamp=12 give "data=x&timestamp=12&" followed by the secret, whose MD5 hex is
        // returned.
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            String value = params.get(key);
            if (key == null || key.length() <= 0) {
                continue;
            }
            builder.append(key);
            builder.append('=');
            builder.append(value);
            builder.append('&');
        }
        builder.append((!usingNewTag) ? SECRET_A : SECRET_B);
        String argv = builder.toString();
        Log.d(TAG,"md5 before, length is " + argv.length());
        return digest(MD5_ALGORITHM, argv);
    }

    private static String signPairs(boolean usingNewTag, String... kvs) {
        Map<String, String> map = new HashMap<>();
        // kvs alternates key and value; pairs with a null key or value are dropped, a later
        // duplicate key overwrites an earlier one, and an odd trailing key is ignored.
        for (int i = 1; i < kvs.length; i += 2) {
            String value = kvs[i];
            if (value != null) {
                String key = kvs[i - 1];
                if (key != null) {
                    map.put(key, value);
                }
            }
        }
        return signMap(map, usingNewTag);
    }

    private static String toHex(byte[] bytes) {
        return bytesToHex(bytes, HEX_LOWER);
    }

    // 字节数组按给定字符表转为十六进制字符串
    private static String bytesToHex(byte[] bytes, char[] output) {
        // Each byte becomes two characters, high nibble first; masking before the shift keeps
        // negative bytes in range, e.g. (byte)0xA5 gives a then 5.
        char[] chars = new char[bytes.length * 2];
        int hexIndex = 0;
        for (byte b : bytes) {
            chars[hexIndex++] = output[(b & 0xf0) >> 4]; // 高4位
            chars[hexIndex++] = output[b & 0xf]; // 低4位
        }
        return new String(chars);
    }

    private static String signObjects(Object... kvs) throws UnsupportedEncodingException, JSONException {
        Map<String, Object> map = new HashMap<>();
        // Same pairing rules as signPairs, but each key becomes a string through key + "" and
        // values keep their type for the JSONObject; the result is encodeParams output, not a
        // digest.
        for (int i = 1; i < kvs.length; i += 2) {
            Object value = kvs[i];
            if (value != null) {
                Object key = kvs[i - 1];
                if (key != null) {
                    map.put(key + "", value);  //json
                }
            }
        }
        return encodeParams(map);
    }

    public static void setCallBack(ISDKCallBack callBack) {
        // Replaces the callback for every JsBridge at once; setting null makes callRecharge only
        // log.
        BlocUtils.callBack = callBack;
    }
}
