package com.obrevo.utils.prototol;

/**
 * The game scheme named by the dispatcher message ("schemeType" of the auth map).
 */
public enum GameSchemeEnum {
    UNKNOW_GAME_SCHEME("-1"),
    CLOUD_GAME("1"),
    CLOUD_PHONE("2");

    public final String value;

    GameSchemeEnum(String value) {
        this.value = value;
    }

    public static GameSchemeEnum create(String value) {
        for (GameSchemeEnum scheme : values()) {
            if (scheme.value.equals(value)) {
                return scheme;
            }
        }
        return UNKNOW_GAME_SCHEME;
    }
}
