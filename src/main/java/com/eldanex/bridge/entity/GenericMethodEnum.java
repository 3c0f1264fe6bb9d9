package com.eldanex.bridge.entity;

/**
 * The plugin calls that go through WLCGGame.genericMethod(enum, params).
 */
public enum GenericMethodEnum {
    initSR,
    defineVibrationStrength,
    gameScreenAdaptation,
    sendActionId2CloudIme,
    closeCloudIme,
    setCloudImeHeightRatio,
    setGPSData,
    executeCmd,
    ignoreDeviceInput,
    openSR,
    openEnhance,
    sdkListenIme,
    setStreamStrategy
}
