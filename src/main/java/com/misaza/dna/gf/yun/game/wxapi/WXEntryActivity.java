package com.misaza.dna.gf.yun.game.wxapi;

import com.ralsatec.official.third.wechat.ZZWXEntryActivity;

/**
 * The activity the WeChat app opens with a login reply, under the name it calls (application id + ".wxapi.WXEntryActivity"):
 * ZZWXEntryActivity hands the reply to the WeChat channel.
 */
public class WXEntryActivity extends ZZWXEntryActivity {
}
