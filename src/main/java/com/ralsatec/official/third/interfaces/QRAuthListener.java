package com.ralsatec.official.third.interfaces;

import com.ralsatec.official.third.domain.LoginResult;

public interface QRAuthListener {

    /**
     * Only WechatAuth_Err_OK is zero; every failure code is negative. These constants are the
     * values for errCode in onAuthFinish.
     */
    int WechatAuth_Err_OK = 0;
    int WechatAuth_Err_NormalErr = -1;      // unknown error
    int WechatAuth_Err_NetworkErr = -2;
    int WechatAuth_Err_JsonDecodeErr = -3;
    int WechatAuth_Err_Cancel = -4;         // user cancel
    int WechatAuth_Err_Timeout = -5;
    int WechatAuth_Err_Auth_Stopped = -6;

    /**
     * 二维码获取成功
     *
     * @param qrcodeUrl 二维码url
     * @param qrcode    二维码的bitmap的字节内容
     */
    void onAuthGotQrcode(String qrcodeUrl, byte[] qrcode);

    /**
     * 二维码已经扫描
     */
    void onQrcodeScanned();

    /**
     * 二维码结束
     *
     * @param errCode qr error code
     * @param authCode qr auth code
     */
    void onAuthFinish(int errCode, String authCode);

    
    /**
     * 授权成功
     */
    void onAuthSuccess(LoginResult loginResult);


}
