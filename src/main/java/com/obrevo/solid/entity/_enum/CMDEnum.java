/*
 * Pairs each command constant with two strings, callCmd and resultCmd, where an empty string marks
 * the side a command lacks. Some constants set only callCmd, some only resultCmd, and some both,
 * either equal or different.
 */
package com.obrevo.solid.entity._enum;

public enum CMDEnum {
    AV_THRESHOLD("av_threshold", ""),//音视频阈值
    AUDIO_INPUT_OPEN("audio_input_open", ""),//开启音频输入
    AUDIO_INPUT_CLOSE("audio_input_close", ""),//关闭音频输入
    CLIPBOARD("ClipBoard", ""),//剪贴板
    SET_FPS("SetFps", ""),//设置帧率
    SET_CURSOR_MODE("SetCursorMode", ""),//设置鼠标模式
    STATE_SYNC("StateSync", ""),//状态同步
    SET_VIDEO_BITRATE_GEAR("SetVideoBitrateGear", ""),//设置视频码率挡位
    RESET_VIDEO_BITRATE("resetVideoBitrate", ""),//重置视频码率
    AUTO_BITRATE_ADJUST("autoBitrateAdjust", ""),//自动码率调整
    @Deprecated AUTH("Auth", ""),//认证

    @Deprecated AUTH_EX("AuthEx", ""),//扩展认证
    AUTH_V2("authV2", ""),//认证v2
    INIT_CLIENT("initClient", ""),//初始化客户端
    STOP_GAME("stopGame", ""),//停止游戏
    RELEASE("release", ""),//释放
    AUDIO_SIMPLE_RATE("audioSimpleRate", ""),//音频采样率
    CHANNEL_ENCRYPT("ChannelEncrypt", ""),//通道加密
    AUDIO_BUFFER_LEN("audio_buffer_len", ""),//音频buffer
    /**
     * Both strings are the same here, unlike CONSULT_AUDIO_VIDEO_STATE below, whose two sides use
     * different names.
     */
    RESTART_GAME("RestartGame", "RestartGame"),//游戏重启
    CONSULT_AUDIO_VIDEO_STATE("ConsultState", "ServerState"),//查询音视频状态
    TRANS_USE_PROTOBUF("intercept_app", "intercept_app"),//传递使用protobuf
    /**
     * No callCmd here: only the resultCmd string is set, as with the other constants whose first
     * argument is empty.
     */
    JANK_AND_BIG_JANK("", "JankAndBigJank"),//卡顿与严重卡顿统计
    JANK_AND_BIG_JANK_EX("", "JankAndBigJankEx"),//卡顿与严重卡顿统计（扩展）
    UDP_RATE_STATISTICS("", "UDPRateStatistics"),// UDP速率统计
    SET_VIDEO_ENCODER_MODE("SetVideoEncoderMode", ""),//设置视频编码模式
    /**
     * Deprecated; the V2 constant below carries its own resultCmd string, GameRestartV2.
     */
    @Deprecated X86_GAME_RESTART("", "GameRestart"),//游戏重启
    X86_GAME_RESTART_V2("", "GameRestartV2"),//游戏重启v2
    GameState("", "GameState"),//游戏状态

    /**
     * Like the restart pair above, GAME_EXIT and OFFLINE are deprecated next to V2 constants with
     * their own strings.
     */
    @Deprecated GAME_EXIT("", "GameExit"),//游戏退出
    GAME_EXIT_V2("", "GameExitV2"),//游戏退出v2
    @Deprecated OFFLINE("", "Offline"),//下线
    OFFLINE_V2("", "OfflineV2"),//下线v2
    MICRO_TERMINAL("Microterminal", ""),//微端

    SetGameResolution("SetGameResolution", ""),//设置游戏分辨率

    /**
     * The two strings differ in both name and letter case here.
     */
    CAMERA_CMD("SetCameraParameters", "CAMERA_STATUS"),//摄像头参数与状态
    DeviceStatus("DeviceData", "DeviceStatus"),//设备状态

    SetDPI("SetDPI", ""),//设置dpi
    LocalIm("LocalIm", ""),//本地Im
    GSServerVersion("", "GSServerVersion"),//GS服务版本
    ReSize("ResizeTexture", "ResizeTexture"),//调整纹理大小

    SuperResolutionInfo("", "SuperResolutionInfo"),//超分辨率信息
    RenderInfo("", "RenderInfo"),//渲染信息
    DecodecInfo("", "DecodecInfo"),//解码信息
    ResolutionChanged("", "ResolutionChanged"),//分辨率改变
    SuperResolutionStatus("", "SuperResolutionStatus"),//超分辨率状态
    initOpenGlError("", "initOpenGlError"),//openGl初始化失败
    SuperResolutionSwitch("SuperResolutionSwitch", ""),//超分辨率开关
    InitCodecType("InitCodecType", ""),//初始化解码类型
    @Deprecated DropFrameStatistics("", "DropFrameStatistics"),//丢帧统计
    LocalStartGame("localStartGame", ""),//本地开始游戏
    SwapGsInfo("", "swap_gs_info"),//切换GS信息
    RequestIFrame("ReauestIFrame", ""),//请求关键帧
    CLOUD_GAME_SCREENSHOT_PATH("TransferFile", "TransferFileResult"),//云游戏截屏
    PIPE_STATE("", "PipeState"),//管道状态
    GameInfo("", "game_info"),//游戏信息
    SDK_UPLOAD_FILE("DOWNLOAD_FILE", "DOWNLOAD_FILE"),//上传文件
    setStreamStrategy("SetAllocateMode", ""),
    MSG_FROM_PAAS("MsgFromPaasConfirm", "MsgFromPaas"),  //来自PaaS的消息
    AUDIO_PLAY_MODE("audio_play_mode", ""),//音频播放模式
    KILL_GAME("KillPlatformGame", ""),          // 杀死游戏
    RESTART_STEAM("RestartSteam", ""),          // 重启Steam
    FULL_STEAM_SCREEN("SetSteamFullScreen", ""),// steam 全屏模式

    /**
     * The lone semicolon ends the constant list, so new constants go above it.
     */
    ;

    /**
     * Call-side string; for every constant declared here it is a literal, empty when the command
     * has no call side.
     */
    public final String callCmd;
    /**
     * Result-side string, empty when absent; it may equal callCmd, as with RESTART_GAME.
     */
    public final String resultCmd;

    /**
     * Stores both strings as given; the fields are public and final, so they are read directly.
     */
    CMDEnum(String callCmd, String resultCmd) {
        this.callCmd = callCmd;
        this.resultCmd = resultCmd;
    }
}
