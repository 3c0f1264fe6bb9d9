/*
 * Holds the role and user from the last BeforePayPlugin call for AfterPayPlugin, plus the custom
 * param key and the value that choose pay routing.
 */
package com.hu.plugin.ad.toutiao.custom;

import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;

public class Constants {
    public static RoleInfo mRoleInfo;
    public static UserInfo mUserInfo;

    public static final String BUSINESS_NAME = "toutiao_ad_business_name";
    public static final String MODE_HAN_HAI = "hanhai";
}
