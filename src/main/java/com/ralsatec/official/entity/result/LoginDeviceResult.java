/*
 * Reads the account's login devices from a result object's data array into LoginDevice objects,
 * after the parent result fields. Each element's keys are passed to the LoginDevice constructor,
 * which also turns the platform code "AND" into "Android". Parsing errors are logged and not
 * rethrown.
 */
package com.ralsatec.official.entity.result;

import android.text.TextUtils;

import com.ralsatec.official.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginDeviceResult extends BaseResult implements Serializable {

    public List<LoginDevice> loginDevices = new ArrayList<>();

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        Logger.d("AccountCenterLoginDevice data:" + json);
        try {
            JSONArray jsonArray = json.optJSONArray("data");
            // An absent or empty array returns before clear(), so devices from an earlier parse of
            // the same instance are kept.
            if (jsonArray == null || jsonArray.length() == 0)
                return;
            loginDevices.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                // If an element is not an object, data is null and the next line throws. The catch
                // below then ends the loop, leaving only the devices added so far.
                JSONObject data = jsonArray.optJSONObject(i);
                int id = data.optInt("id");
                String deviceNum = data.optString("deviceNum");
                String platform = data.optString("platform");
                String deviceModel = data.optString("deviceModel");
                String ip = data.optString("ip");
                String ipStr = data.optString("ipStr");
                // A missing lastLoginTime gives 0, and missing string keys give empty strings.
                long lastLoginTime = data.optLong("lastLoginTime");
                // The arguments go in the order id, deviceNum, deviceModel, platform, which
                // matches the constructor's parameters id, deviceId, model, os.
                loginDevices.add(new LoginDevice(id, deviceNum, deviceModel, platform, lastLoginTime, ip, ipStr));
            }
        } catch (Throwable e) {
            Logger.d("AccountCenterLoginDevice parseJson error:" + e);
        }
    }

    @Override
    public String toString() {
        return "AccountCenterLoginDevices{" +
                "dataList=" + Arrays.toString(loginDevices.toArray()) +
                '}';
    }

    public static class LoginDevice implements Serializable {
        public int id;
        public String deviceId;
        public String model;
        public String os;
        public long timestamp;
        public String ip;
        public String location;
        public boolean isCurrentDevice;
        /**
         * Neither the constructor nor parseJson sets isCurrentDevice or isVerified, so both stay
         * false unless a caller assigns them.
         */
        public boolean isVerified;

        public LoginDevice(int id, String deviceId, String model, String os, long timestamp, String ip, String location) {
            this.id = id;
            this.deviceId = deviceId;
            this.model = model;
            this.timestamp = timestamp;
            this.ip = ip;
            this.location = location;
            // Only the exact text "AND" is renamed. Any other value is kept as it is, and
            // TextUtils.equals also accepts a null os without throwing.
            this.os = TextUtils.equals("AND", os) ? "Android" : os;
        }

        @Override
        public String toString() {
            return "LoginDeviceItem{" +
                    "id=" + id +
                    ", deviceId='" + deviceId + '\'' +
                    ", model='" + model + '\'' +
                    ", os='" + os + '\'' +
                    ", timestamp=" + timestamp +
                    ", ip='" + ip + '\'' +
                    ", location='" + location + '\'' +
                    '}';
        }
    }
}
