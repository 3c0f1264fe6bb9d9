/*
 * Names four screen layouts and builds each one's lookup key as "global.layout_name." plus its
 * constant name.
 */
package com.ralsatec.official.activity;

public enum  LayoutType {

    /**
     * 登录首页
     */
    LoginMain,

    /**
     * 支付列表
     */
    PaymentList,

    ExitGame,
    AccountCenter;

    public String getLayoutName(){
        return "global.layout_name."+ name();
    }
}
