/*
 * Carries the options of one game start: the sdkMsg string, two switches (control client and
 * channel encryption) and a transport choice, each with a getter and a setter.
 */
package com.eldanex.bridge.entity;

/**
 * What one game start needs: the dispatcher's sdkMsg and how to connect.
 */
public class StartGameEntity {

    /**
     * How the stream reaches the server.
     */
    public enum ConnectType {
        DEFAULT(0),
        UDP(1),
        TCP(2);

        /**
         * Numeric code of the transport, fixed per constant: 0, 1 or 2.
         */
        public final int value;

        ConnectType(int value) {
            this.value = value;
        }
    }

    /**
     * Public as well as reachable through its accessors, so it can be set either way.
     */
    public String sdkMsg;
    private boolean controlClient;
    private boolean openChannelEncrypt;
    /**
     * Starts as DEFAULT, so a start that never sets a type keeps code 0, and both switches start
     * false.
     */
    private ConnectType connectType = ConnectType.DEFAULT;

    public String getSdkMsg() {
        return sdkMsg;
    }

    public void setSdkMsg(String sdkMsg) {
        this.sdkMsg = sdkMsg;
    }

    public boolean isControlClient() {
        return controlClient;
    }

    public void setControlClient(boolean controlClient) {
        this.controlClient = controlClient;
    }

    public boolean isOpenChannelEncrypt() {
        return openChannelEncrypt;
    }

    public void setOpenChannelEncrypt(boolean openChannelEncrypt) {
        this.openChannelEncrypt = openChannelEncrypt;
    }

    public ConnectType getConnectType() {
        return connectType;
    }

    public void setConnectType(ConnectType connectType) {
        this.connectType = connectType;
    }
}
