/*
 * Holds the SDK's shared constants and three lookup methods that sort numeric report codes into
 * error, info and warn levels. Each lookup matches exact values or inclusive ranges. The nested
 * interfaces and classes hold ints and strings used as cache keys, path templates, report field
 * names, mode flags, limits and timings. The path and key templates are filled with String.format,
 * with arguments in the order their %s appear. Interface fields and INOUT_BUFFER_ERROR_INTERVAL
 * are final. The ints and boolean in Time, Count and Config are not final, and the two Format
 * formatters are single shared objects.
 */
package com.obrevo.solid.entity.constant;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

/**
 * Holds only static members and nested types. Nothing in it depends on an instance.
 */
public class WLCGSDKConstants {

    public static final int INOUT_BUFFER_ERROR_INTERVAL = 20;

    // 上报码按级别分类：error
    public static boolean isErrorReportCode(int code) {
        // Returns true only for the literal codes joined here by ||, so 6017 gives true and 6019
        // gives false. The list spans the 1000, 6000 and 7000 series. The three level checks are
        // independent, so nothing stops a code from being added to more than one of them. Callers
        // must handle a code for which all three return false.
        return code == 6017 || code == 6018 || code == 6128 || code == 6129 || code == 6131 || code == 6141
                || code == 6142 || code == 6041 || code == 6043 || code == 6044 || code == 6071 || code == 6072
                || code == 6064 || code == 6136 || code == 6138 || code == 6109 || code == 6143 || code == 6999
                || code == 6068 || code == 6075 || code == 6095 || code == 6100 || code == 6101 || code == 6102
                || code == 6103 || code == 6104 || code == 6106 || code == 6116 || code == 6120 || code == 6628
                || code == 6299 || code == 1011 || code == 1012 || code == 1013 || code == 1017 || code == 1018
                || code == 1030 || code == 1040 || code == 1050 || code == 1080 || code == 1090 || code == 1100
                || code == 1110 || code == 1111 || code == 1112 || code == 1113 || code == 1117 || code == 7000
                || code == 7012 || code == 7103 || code == 7104 || code == 6264;
    }

    // 上报码按级别分类：info
    public static boolean isInfoReportCode(int code) {
        // Mixes single values with inclusive ranges. Because && binds tighter than ||, each pair
        // of comparisons forms its own alternative. The last two ranges together accept every code
        // from 6400 to 6450, and 6451 is listed on its own, so 6400 through 6451 all return true.
        // For example, 6322 is accepted by the 6319 to 6324 range, while 6325 matches nothing and
        // returns false.
        return code == 6132 || code == 6133 || code == 6134 || code == 6127 || code == 6140 || code == 6164
                || code == 6165 || code == 6173 || code == 6166 || code == 6180 || code == 6167 || code == 6174
                || code == 6175 || code == 6177 || code == 6152 || code == 6084 || code == 6085 || code == 6086
                || code == 6300 || code == 6301 || code == 6067 || code == 6073 || code == 6077 || code == 6079
                || code == 6139 || code == 6153 || code == 6604 || code == 6605 || code == 6606 || code == 6607
                || code == 6608 || code == 6609 || code == 6611 || code == 6612 || code == 6613 || code == 6618
                || code == 6318 || code == 6623 || code == 6622 || code == 6624 || code == 6625 || code == 6626
                || code == 6627 || code == 6083 || code == 6125 || code == 6160 || code == 6161 || code == 6162
                || code == 6163 || code == 6319 || code == 6088 || code == 6089 || code == 6090 || code == 6042
                || code == 6078 || code == 6080 || code == 6082 || code == 6094 || code == 6105 || code == 6107
                || code == 6111 || code == 6112 || code == 6117 || code == 6118 || code == 6123 || code == 6124
                || code == 6630 || code == 6631 || code == 6632 || code == 6633 || code == 6247 || code == 6451
                || code == 6087 || code >= 6319 && code <= 6324 || code >= 6400 && code <= 6430
                || code >= 6430 && code <= 6450;
    }

    // 上报码按级别分类：warn
    public static boolean isWarnReportCode(int code) {
        // Uses only exact matches, with no ranges. Codes 6260 to 6265 are warn-level except 6264,
        // which isErrorReportCode returns true for instead.
        return code == 6126 || code == 6170 || code == 6171 || code == 6172 || code == 6176 || code == 6168
                || code == 6066 || code == 6121 || code == 6130 || code == 6350 || code == 6260 || code == 6261
                || code == 6262 || code == 6265 || code == 6263 || code == 6200;
    }

    /**
     * Interface fields are implicitly public static final, so each key is a compile-time constant
     * that callers may have inlined. A changed value only takes effect in classes that are
     * recompiled.
     */
    public interface CacheKey {
        /**
         * These strings are the lookup keys themselves. Changing a value means entries already
         * written under the old string are no longer found. The prefixes are mixed ("wlcg_", none,
         * "obrevo_"), so match each value exactly rather than by pattern.
         */
        String NODE_LIST_URL = "wlcg_node_list";
        /**
         * GAME_NODE_CONTACT and GAME_NODE_CONTACT_NEW are separate keys, so data written under one
         * is never returned through the other.
         */
        String GAME_NODE_CONTACT = "wlcg_node_game_contact";
        String GAME_NODE_CONTACT_NEW = "wlcg_node_game_contact_new";
        String PING_RESULT = "PINGRESULT";
        String AVLAG_THRESHOLD = "wlcg_AVLagThreshold";
        String RECEIVE_DATE_TIME = "wlcg_ReceiveDateTime";
        String OPEN_VIBRATION = "wlcg_OpenVibration";
        String DECODE_FAILED_TIME = "wlcg_DecodeFailedTime";
        String NODE_FOR_TAG = "nodeList_tag";
        String NODE_LIST_PARAMS = "nodeList_parames";
        /**
         * The verification key below simply prefixes this value with "verificationFor". The two
         * are still independent strings, so renaming one does not rename the other.
         */
        String LAST_GAME_DATA_MD5 = "lastgamedatamd5";
        String VERIFICATION_FOR_LAST_GAME_DATA_MD5 = "verificationForlastgamedatamd5";
        /*黑名单量化增强机型key qualityEnhancement_black_%s，%s */
        String QUALITY_ENHANC_EMENT_BLCAK = "qualityEnhancement_black_%s_%s";
        // 最后一次分析CPU的时间
        String LAST_ANALYZED_CPU_MODEL_TIME = "last_analyzed_cpu_model_time";
        // CPU 机型
        String CPU_MODEL = "cpu_model";
        // 分析CPU
        String ANALYSIS_CPU = "analysis_cpu";
        String WLCG_ALI_EXT = "wlcg_ext";
        /** 记录归因参数value */
        String SDK_GAME_PARAM = "sdk_game_param";
        /** 记录gs2client */
        String GS2CLIENT_TIMEOUT_KEY = "gs2client_timeout";

        /** 开启调试模式 */
        String OPEN_DEBUG = "wlcg_open_debug";

        /** 开启自定义传感器上传功能 */
        String WLCG_OPEN_SENSOR = "wlcg_open_sensor";
        /** 用于oaid的缓存 */
        String WLCG_OAID = "obrevo_oaid";

        String WLCG_OPEN_AUTO_RECONNECT_SERVER = "wlcg_openAutoReconnectServer";

        String OPEN_TOUCH = "wlcg_open_touch";
        /**
         * The key is the capitalised "VideoBitrate" with no prefix. Lookups compare exact strings,
         * so the case must match.
         */
        String VIDEO_BITRATE_POSTION = "VideoBitrate";
    }

    /**
     * 超级脚本相关的缓存目录结构
     */
    public interface CacheDir {
        /**
         * 下载好的超级脚本so放置的目录。详细格式为 超级脚本基础目录/包名文件夹/超级脚本so文件夹/下载文件夹/version（对应超级脚本配置文件的version）/压缩后的so
         */
        String SUPER_SO_DOWNLOAD = "superScript/%s/srso/download/%s";

        /**
         * 超级脚本解压so之后存放so的目录。详细格式为 超级脚本基础目录/包名文件夹/超级脚本so文件夹/解压so文件夹
         */
        String SUPER_SO_UN_ZIP = "superScript/%s/srso/unzip";

        /**
         * 存储本地已下载成功超级脚本信息的文件路径
         */
        String SUPER_SO_INFO = "superScript/%s/superSoInfo.txt";

        /**
         * 下载好的超级脚本模型放置的目录。详细格式为 超级脚本基础目录/包名文件夹/超级脚本模型文件夹/下载文件夹
         */
        String SUPER_MODEL_DOWNLOAD = "superScript/%s/model_%s/download";

        /**
         * 超级脚本模型解压之后存放的目录。详细格式为 超级脚本基础目录/包名文件夹/超级脚本模型文件夹/解压文件夹
         */
        String SUPER_MODEL_UNZIP = "superScript/%s/model_%s/unzip";

        /**
         * 存储本地已下载成功超级脚本模型信息的文件路径
         */
        String SUPER_MODEL_INFO = "superScript/%s/model_%s/superModelInfo.txt";
    }

    /**
     * The same 1 and 2 appear as decodeMode in the map described under DotHelpType.CREATE_CODEC,
     * where 1 is the system hardware decoder and 2 the local software decoder.
     */
    public interface DecoderType {
        int HARDWARE = 1;
        int SOFTWARE = 2;
    }

    /**
     * These fields are public static but not final, so any code can reassign them at run time and
     * later reads see the new value. Unlike the interface constants, they are not inlined into
     * callers.
     */
    public static final class Time {
        public static int PING_TIMEOUT = 500;
        public static int CONNECT_TIMEOUT = 5000;
        /**
         * 3*60*1000 evaluates to 180000. That is three minutes if it is in milliseconds, like
         * DOWNLOAD_SUPER_SCRIPT_RETRY_DELAY_TIME below.
         */
        public static int MEASURE_BANDWITDH_INTERVAL = 3*60*1000;
        public static int MEASURE_BANDWITDH_READ_TIMEOUT = 4000;
        public static int MEASURE_BANDWITDH_MAX_BYTE_DATA = 1024;
        // 等所有可用节点发和收成功后客户端才连接
        public static int WAIT_ALL_NODE_LIST = 1000;
        public static int AUTH_TIME = 5000;
        public static int AUTO_RECONNECT_TIMEOUT = 5000;
        public static int QUERY_AUDIO_VIDEO_STATE_INTERVAL = 1000;
        public static int AUTO_RECONNECT_RUNNABLE_DELAY = 5000;
        // 超级脚本下载重试时间间隔，单位毫秒
        public static int DOWNLOAD_SUPER_SCRIPT_RETRY_DELAY_TIME = 3 * 1000;
        // 自动重连对端时间
        public static int AUTO_RECONNECT_TIMEOUT_MIN = 1000;
    }

    /**
     * Like Time, these counts are mutable statics shared by every reader in the process.
     */
    public static final class Count {
        public static int PING_COUNT = 4;
        public static int DECODE_FPS_0_COUNT_MAX = 3;
        public static int KEEP_ALIVE_MAX_COUNT = 30;
        // 解码出错5次
        public static int DECODE_ERROR_COUNT = 5;

        /**
         * 自动重连对端次数
         */
        public static int AUTO_RECONNECT_COUNT_MIN = 1;
        public static int AUTO_RECONNECT_COUNT = 10;
    }

    /**
     * A single mutable flag that is false until some code assigns it. Any assignment changes it
     * for every later reader.
     */
    public static final class Config {
        public static boolean SPEED_USE_CACHE = false;
    }

    /**
     * Reasons run from 1 to 15 with no gaps, so a new reason would take 16. They are separate
     * plain values, not bit flags, and are compared as whole ints.
     */
    public interface RequestIFrameType {
        // 解码出错5次
        int VIDEO_DECODE_ERROR_5 = 1;
        // 视频流静止不变
        int DECODE_FPS_STILL_0 = 2;
        // SO持续丢帧时切换到JAVA层解码并丢帧 切换到JAVA丢帧 请求一个关键帧
        int JAVA_DROP_FRAME = 3;
        // 重新构造mediacodec
        int RE_CREATE_MEDIA_CODEC = 4;
        // 重新配置mediacodec
        int RE_SET_MEDIA_CODEC = 5;
        // 远端分辨改变
        int RESOLUTION_CHANGE = 6;
        // 屏幕旋转
        int SCREEN_ORIENTATION_CHANGE = 7;
        // 入队出队抛出异常超过20次
        int BUFF_ERROR_OUT_OF_LIMIT = 8;
        // 有码流区域有变化了，请求一个关键帧
        int WITH_AREA = 9;
        // mediacodec重新配置
        int CODEC_TYPE_CHANGE = 10;
        // 游戏容器发生了改变
        int GAME_CONTAINER_CHANGE = 11;
        int CHANGE_DECODE = 12;
        // SO持续丢帧
        int SO_ALWAYS_DROP_FRAME = 13;
        // 游戏容器发生了改变2
        int GAME_CONTAINER_CHANGE2 = 14;
        // 开始配置解码器
        int START_CODEC = 15;
    }

    // 用于打点帮助定位问题
    public interface DotHelpType {
        String GS_GAME_INFO = "gsGameInfo";
        String GAME_PAD = "gamePad";
        String ULTRA_IME = "ultraIme";
        String OPENGL_RENDER = "openglRender";
        String AUDIO_TRACK = "audioTrack";
        String WE_CHAT_FACTOR = "weChatFactor";
        /**
         * The value is "obreVoWechatFactor", which differs from WE_CHAT_FACTOR's "weChatFactor",
         * so the two are separate report keys.
         */
        String WE_LINK_WECHAT_FACTOR = "obreVoWechatFactor";
        /** 上报客户端拼接的微信表征状态 */
        String WE_LINK_WECHAT_FACTOR_CLIENT = "obreVoWechatFactorClient";
        String DECODE_DOWN_RESOLUTION_FAIL = "decodeDownResolutionFail";
        String GAME_STATE = "gameState";
        String GAME_CONTAINER_STATUS = "gameContainerStatus";
        String GAME_PAGE_STATUS = "gamePageStatus";
        String QUALITY_ENHANCE_BLACK_LIST = "qualityEnhanceBlackList";

        String CODEC_BUFFER_ERROR = "codecBufferError";
        String START_CODEC_RETRY = "startCodecRetry";
        String RECREATE_CODEC = "recreateCodec";

        /** 创建解码器，封装 createByCodecName,createDecoderByType 方法的结果 map { decodeMode: 1:系统硬解
         * 2:本地软解 stage: 进度 normal 默认 after_media_codec_close:mediacodec关闭之后 encodeName: 最终返回的解码器name encodeTime:
         * 创建解码器耗时 mediacodec_status: mediacodec状态 errorMsg: 错误信息 mediacodec_start_msg:调用 {@link
         * MediaCodec#start()} 方法的时间} */
        String CREATE_CODEC = "createCodec";

        /** {@link MediaCodec#start()} 方法的结果 */
        String START_CODEC = "startCodec";

        /** 重建解码器 目的定位解码器失败导致的mediacodec释放&&重建 */
        String CREATE_CODEC_RETRY = "createCodecRetry";
        // 配置编解码器打点
        String CONFIG_CODEC = "configCodec";
        /**
         * Pairs with CONFIG_CODEC just as CREATE_CODEC_RETRY pairs with CREATE_CODEC. Each is a
         * distinct event name, so retries can be told apart from first attempts.
         */
        String CONFIG_CODEC_RETRY = "configCodecRetry";
        /** 释放解码器 */
        String RELEASE_CODEC = "releaseCodec";
        /** 停止解码器 */
        String STOP_CODEC = "stopCodec";
        /** 构造函数释放掉解码器之后，onCreate中再次初始化并开启解码器 */
        String RELEASE_INIT_START_CODEC = "releaseAndInitStartCodec";
        // 以下三个handle用于输入法打点
        String InputDevice_List = "inputDeviceList"; // 输入设备的映射表，用于本地输入法打点并辅以解决输入问题
        String InputDevice_Remove = "inputDeviceRemove";  // 有物理键盘移除，用于本地输入法打点并辅以解决输入问题
        String InputDevice_Add = "inputDeviceAdd"; // 有物理键盘连接，用于本地输入法打点并辅以解决输入问题

        /** 手柄震动结果错误原因映射表 = {VibrateErrorType.GET_VIBRATOR_FAIL getVibratorFail,
         * VibrateErrorType.PARSE_VIBRATE_JSON_FAIL parseVibrateJsonFail,
         * VibrateErrorType.NOT_HAS_VIBRATOR notHasVibrator,
         * VibrateErrorType.DO_VIBRATOR_HAS_EXCEPTION doVibratorHasException}
         * */
        String GAME_PAD_VIBRATOR = "gamePadVibrator";

    }

    /**
     * Every reason is negative and they run consecutively from -1 to -9, so a new reason would
     * take -10.
     */
    public interface DecoderDowngradeType {
        /** 创建编解码器错误 */
        int CREATE_DECODER_ERROR = -1;
        /** 开启编解码器错误 */
        int START_DECODER_ERROR = -2;
        /**
         * 输入输出超过阈值次数
         *
         * @see #INOUT_BUFFER_ERROR_INTERVAL
         */
        int INPUT_OUTPUT_BUFFER_ERROR = -3;
        /** 解码第一帧超时 */
        int DECODE_FIRST_FRAME_TIMEOUT = -4;
        /** 解码降分辨率 */
        int DECODE_DEGRADE_RESOLUTION = -5;
        /** 解码降级为AVC */
        int DECODE_DEMOTION_TO_AVC = -6;
        /** 解码降级为AVC-重设分辨率 */
        int DECODE_DEMOTION_TO_AVC_RESET_GAME_RESOLUTION = -7;
        /** 超过云端配置解码器最大重试次数 */
        int CONFIG_DECODER_ERROR = -8;
        /** 需要降解码器后直接不支持当前分辨率，目的：降级解码器在启动过程中的插拔流保护 */
        int DECODE_NOT_SUPPORT_RESOLUTION = -9;
    }

    /**
     * ENHANCE_AND_COLOR is 3, which equals ENHANCE | ENHANCE2 in bits and not ENHANCE | COLOR,
     * which would be 5. These values are therefore distinct choices to compare with ==, not flags
     * to combine.
     */
    public interface SwitchEnhanceValue {
        int CLOSE = 0;
        /** 不能为1，为1有在客户端做SR增强 */
        int ENHANCE = 1;
        /** 以云端结果为准 */
        @Deprecated
        int ENHANCE2 = 2;
        int ENHANCE_AND_COLOR = 3;
        /** 以云端结果为准 */
        int COLOR = 4;
    }

    public interface EnableSr {
        /** 系统层SDK不支持SR；remote_video_size_config里面支持；应用方或服务端可以通过enableSR接口设置-1，游戏分辨率传什么就是什么分辨率 */
        int CLOSE_WITH_SET_GAME_RESOLUTION = -1;
        /** 表示app、服务端、系统层都不支持SR，分辨率传什么就是什么分辨率 */
        int DISABLE = 0;
        /** 三者都支持，分辨率就是比实际低一档 */
        int ENABLE = 1;
        /** 三者都支持，分辨率就是比实际低一档，只开启云端480P降超分辨率*/
        int ENABLE_QUALITY_ENHANCEMENT = 2;
        /** 三者都支持，分辨率就是比实际低一档，只开启云端480P降超分辨率 & 升到原始分辨率*/
        int ENABLE_QUALITY_COLOR_ENHANCEMENT = 3;
    }

    public interface QualityEnhancement {
        int NOT_SUPPORT = 0;
        int SUPPORT = 1;
    }

    public interface SDKEnv {
        int IN_PLUGIN_MODE = 1;
        int NORMAL_MODE = 2;
    }

    public interface AudioPlayMode {
        int RECEIVE_AUDIO_STREAM = 0;
        int OPENSL_ES = 1;
    }

    public interface CDNInfoType {
        String OLD = "gameDeployNode";
        String NEW = "gameDeployNodePing";
        String PING = "ping";
    }

    public interface PluginInitProcessType {
        int ONLY_INIT_MAIN_PROCESS = 0;
        int ONLY_INIT_DESIGNATE_PROCESS = 1;
        int INIT_MULTI_PROCESS = 2;
    }

    /**
     * The annotation only silences unused-member warnings for this interface and has no effect at
     * run time.
     */
    @SuppressWarnings("unused")
    public interface SdkStorageType {
        int SHARED_PREFERENCE = 1;
        int MMKV = 2;
    }

    public interface CloudDeviceStatusAction {
        String NOTCH = "notch";
        String GPS = "gps";
        String IME = "ime";
    }

    /**
     * Types run from 1 to 8. SendEmail and SendEmail2 are separate values, 5 and 6.
     */
    public interface PipeJsonDataType {
        int OpenAudio = 1;
        int OpenVibrate = 2;
        int DialPhone = 3;
        int SendSMS = 4;
        int SendEmail = 5;
        int SendEmail2 = 6;
        int OpenSensor = 7;
        int VersionData = 8;
    }

    public interface PipeFileDataType {
        int IMAGE = 1;
        int VIDEO = 2;
        int AUDIO = 3;
        int DOC = 4;
    }

    /**
     * The three TYPE_ ints are 0x110, 0x120 and 0x130, which are 272, 288 and 304. They share the
     * 0x100 bit, so compare them with == rather than with masks.
     */
    public interface WorkerConfig {
        int TYPE_COMMON_WORKER = 0x110;
        int TYPE_UNIQUE_WORKER = 0x120;
        int TYPE_CANCEL_WORKER = 0x130;
        String TYPE = "receiver_type";
        String ACTION = "receiver_action";
        String KEY_REPORT_MESSAGE = "report_message";
        String KEY_REPORT_URL = "report_url";
        String KEY_EXTRA_INFO = "extra_info";
        String KEY_SIGN_PARAM = "report_sign";
        String WORKER_TAG = "worker_tag";
        String UNIQUE_WORKER_NAME = "unique_worker_name";
        String UNIQUE_WORKER_TYPE = "unique_worker_type";
        String UNIQUE_WORKER_TYPE_KEEP = "keep";
        String UNIQUE_WORKER_TYPE_APPEND = "append";
        String UNIQUE_WORKER_TYPE_REPLACE = "replace";
        String WORKER_DELAY_TIME = "worker_delay_time";
    }

    public interface CGVideoEncoderConfig {
        int CBR = 1;
        int CVBR = 2;
    }

    /**
     * The values are distinct single bits, 1, 2, 4, 8, 16 and 32, so several can be ORed into one
     * int and each tested with &. For example, ERROR_FATAL | TRANSIENT is 0x28, which is 40.
     */
    public interface CodecErrorType {
        int EXCEPTION_IS_NULL = 1;
        int NOT_CODEC_ERROR = 2;
        int ERROR_ILLEGAL_STATE = 4;
        int ERROR_FATAL = 0x8;
        int RECOVERABLE = 0x10;
        int TRANSIENT = 0x20;
    }

    public interface CPUType {
        /**
         * UNKNOW is the four-letter string "null", not a null reference. A check against it must
         * use equals with this string.
         */
        String UNKNOW = "null";
        String _888 = "qcom-888";
        String _8GEN1 = "qcom-8gen1";
        String _8GEN2 = "qcom-8gen2";
        String _8GEN3 = "qcom-8gen3";
    }
    /* 云端控制上报时机 1:onConnected 2:firstVideoFrame */

    public interface CMDExecuteStep {
        int AFTER_CONNECT = 1;
        int AFTER_FIRST_VIDEO = 2;
    }

    public interface CMDParams {
        String CMD = "cmd";
        String ARG = "arg";
        String ARG1 = "arg1";
        String ARG2 = "arg2";
        String EXECUTE_STEP = "executeStep";
    }

    public interface GetTouchLocationType {
        /** 默认 */
        int DEFAULT_GET = 1;
        /** 处在分屏模式下走MoveEvent & equals */
        int IN_MULTI_WINDOW_MODE = 2;
        /** 不优化 */
        int NO_OPTIMIZATION = 3;

    }

    /**
     * Being interface fields, these defaults cannot be reassigned at run time, unlike those in
     * Time and Count.
     */
    public interface DefaultConstant {
        /** 切换线路阈值 */
        int SWITCH_LINE_THRESHOLD = 2;
        /** 触屏优化开关：默认关闭 */
        boolean TOUCH_OPTIMIZATION = false;
        /**
         * The orientation values are lowercase words. Comparisons that use equals are
         * case-sensitive.
         */
        String ORIENTATION_LANDSCAPE = "landscape";
        String ORIENTATION_PORTRAIT = "portrait";
    }

    public interface DefineBitrate {
        int SD = 1500;
        int HD = 2500;
        int HD_ULTRA = 4000;
        int BLUE_RAY = 6500;
    }

    /**
     * Holds the keys written into JSON report objects. Each key is case-sensitive, so CLASS is
     * "class" and EXTRA_JSON is "extraJson".
     */
    public interface reprotJsonParams {
        /** 错误消息 */
        String MSG = "msg";
        /** gamePad元素，表示按下手柄时gamePad传入的json对象，不一定必填 */
        String GAMEPAD_CONNECT_STATUS = "connectStatus";
        String GAMEPAD_TYPE = "gamePadType";
        String GAMEPAD_INDEX = "index";
        String GAMEPAD_CONTROL_TYPE = "gamePadControlType";
        /** 错误类型（是否高频），0：高频摘要上报;1实时上报 不传：缺省，目前等同于1，后续可能变更（如默认变0） */
        String TYPE = "type";
        /** 错误码，没有错误码传0 */
        String ERROR_CODE = "errorCode";

        /**是否处于分屏模式*/
        String IN_MULTI_WINDOW_MODE = "inMultiWindowMode";

        /**
         * 上一层穿过来的方法名
         */
        String METHOD = "methodName";

        /** 自定义传递额外的ext信息 */
        String EXTRA_JSON = "extraJson";

        /** 云端返回码 */
        String CODE = "code";
        /** 请求的URI */
        String FROM = "from";

        /** 最后报错的SDK的源码行 */
        String SOURCE = "source";

        /** 请求的类，用于定位问题代码 */
        String CLASS = "class";

        /** 请求的目的地，上报的时候留空 */
        String TO = "to";

        /** 异常类型 */
        String EXCEPTION = "exception";

        /** 设备状态原始数据，关联notify_type和message属性 */
        String DEVICE_STATUS_DATA = "deviceStatusData";

        /** usedUserIndexValue */
        String USED_USER_INDEX_VALUE = "usedUserIndexValue";

        /**
         * 表示的是本地解码器支持的 mimetype，便于服务端排查定位问题，一般来说都是
         * video/hevc ，或者video/avc
         */
        String MIME_TYPE = "mimeType";
    }

    /**
     * Key styles are mixed: "switch_video_type" and "screen_orientation" use underscores, while
     * "colorEnhance" and "colorEnhanceLevel" use camel case. Copy each value exactly.
     */
    public interface JsonObjectKey {
        String SWITCH_VIDEO_TYPE = "switch_video_type";
        String WIDTH = "width";
        String HEIGHT = "height";
        String VERTEX = "vertex";
        String FRAGMENT = "fragment";
        String VERSION = "version";
        String PARAMS = "params";
        String ENHANCE = "enhance";
        String COLOR_ENHANCE = "colorEnhance";
        String COLOR_ENHANCE_LEVEL = "colorEnhanceLevel";
        String SCREEN_ORIENTATION = "screen_orientation";
    }

    /**
     * Each value equals the name paired with it in the DotHelpType.GAME_PAD_VIBRATOR comment. For
     * example, GET_VIBRATOR_FAIL is "getVibratorFail".
     */
    public interface VibrateErrorType {
        /** 获取马达器失败 */
        String GET_VIBRATOR_FAIL = "getVibratorFail";
        /** 解析震动参数失败 */
        String PARSE_VIBRATE_JSON_FAIL = "parseVibrateJsonFail";
        /** 没有震动马达 */
        String NOT_HAS_VIBRATOR = "notHasVibrator";
        /** 执行震动操作发生异常 */
        String DO_VIBRATOR_HAS_EXCEPTION = "doVibratorHasException";
    }

    /**
     * The negative values name conditions found before any upload. 0 and 1 report the OSS step,
     * and 2 and 3 report the server step. In the server pair, success (2) sits below failure (3),
     * the reverse of the OSS pair, so test each value with == rather than by order. These differ
     * from WLCGSDKErrorCode: OVER_LIMIT is -2 here but -1014 there.
     */
    public interface UploadResult {
        /** 文件不存在 */
        int FILE_NO_ACCESSABLE = -1;
        /** 文件超过大小限制 */
        int OVER_LIMIT = -2;
        /** 没有调用上传初始化方法init */
        int NOT_INIT = -3;

        /** 上传oss失败 */
        int UPLOAD_TO_OSS_FAILED = 0;
        /** 上传oss成功 */
        int UPLOAD_TO_OSS_SUCCESS = 1;
        /** 服务端处理失败 */
        int GS_DOWNLOAD_FAILED = 3;
        /** 服务端处理成功 */
        int GS_DOWNLOAD_SUCCESS = 2;
    }

    /**
     * Each formatter is created once when the interface is initialised, and every caller uses that
     * same object. The SSS pattern adds a space and a three-digit millisecond field after the
     * seconds.
     */
    public interface Format {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat timeFormat_full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat timeFormat_full_SSS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
    }

    /**
     * PHYSICAL, VIRTUAL and WECHAT are the separate bits 1, 2 and 4. The value 3 is not assigned
     * to any type.
     */
    public interface GamePadControlType {
        /** 物理手柄 */
        int PHYSICAL = 1;
        /** 虚拟手柄 */
        int VIRTUAL = 2;
        /** 微信的手柄 */
        int WECHAT = 4;
    }

    public interface GamePadConnectStatus {
        int DIS_CONNECTED = 0;
        int CONNECTED = 1;
    }

    /**
     * NONE is 0 and the other states are the single bits 1, 2 and 4, so NONE is the only value
     * that has no bit set.
     */
    public interface GameContainerState {
        int NONE = 0;
        int CREATE = 1;
        int CHANGE = 2;
        int DESTROYED = 4;
    }

    public interface Base64Mode {
        /**
         * 发送给paas只base64
         */
        int SEND_PARAMS_TO_PAAS = 10;
        /**
         * 本地加解密
         */
        int LOCAL_ENCRYPT_DECRYPT = 0;
        /**
         * 解密paas返回的数据
         */
        int DECRYPT_DATA_FROM_PAAS = 0;
    }

    /**
     * Each mode is one bit from 1 to 32, so a set of modes fits in one int. For example,
     * ONLY_AESKEY | AESKEY_METHODKEY is 0x12, which is 18.
     */
    public interface EncryptMode {
        /**
         * 仅使用methodKey加密,不再采用非对称加密
         */
        int ONLY_METHODKEY = 0x01;
        /**
         * 仅使用aesKey加密
         */
        int ONLY_AESKEY = 0x02;
        /**
         * methodKey & aesKey加密,不再采用非对称加密
         */
        int METHODKEY_AESKEY = 0x04;
        /**
         * methodKey & aesKey加密s&加签
         */
        int METHODKEY_AESKEY_MD5 = 0x08;
        /**
         * aesKey加密 & methodKey加签
         */
        int AESKEY_METHODKEY = 0x10;
        /**
         * aesKey加密 & methodKey加签 & 再加/算随机数的md5签名
         */
        int AESKEY_METHODKEY_MD5 = 0x20;
    }

    public interface SwitchVideoType {
        int RESET_DECODER = 1;
        int REMOTE_RESOLUTION_CHANGE = 2;
    }

    public interface StateSync {
        int ON_RESUME = 0;
        int ON_PAUSE = 1;
    }

    public interface CloudDeviceStatusSource {
        String FROM_GS = "fromGS";
        String QUERY_STATUS = "queryStatus";
    }

    /**
     * ULTRA_IME extends this interface, so IME and IME_CONTENT can also be reached through
     * ULTRA_IME. The field IME shares the interface's name.
     */
    public interface IME {
        String IME = "imes";
        String IME_CONTENT = "content";
    }

    /**
     * These are hex literals: 0x01, 0x10 and 0x100 are 1, 16 and 256, not 1, 10 and 100. Each is a
     * separate bit.
     */
    public interface IME_MODE {
        int REPLACE = 0x01;
        int ADD = 0x10;
        int ULTRA = 0x100;
    }

    /**
     * Only input_data_v3 is not marked deprecated. Versions 1 and 2 remain defined so that those
     * values can still be recognised.
     */
    public interface INPUT_VER {
        @Deprecated
        int pb_v1 = 1;
        @Deprecated
        int pb_v2 = 2;
        int input_data_v3 = 3;
    }

    /**
     * 超级输入法字段 v3
     */
    public interface ULTRA_IME extends IME {
        String ULTRA_DATA = "ultraData";
        String ULTRA_MODE = "ultraMode";
        /* 当前输入类型 0：无类型，1：文本模式，2：数字模式，3：多行模式，4：密码模式，5：链接模式，6：邮箱模式，7：电话模式，8：长文模式，-1：未开启服务 */
        String INPUT_TYPE = "inputType";
        /* 高度比例：0~1，键盘上边高度占比，高度比例0 代表键盘没升起来 */
        String HEIGHT_SCALE = "heightScale";
        /* 修改光标的位置回调：from onUpdateSelection */
        String SELECTION_START = "selectionStart";
        String SELECTION_END = "selectionEnd";
        /* 删除操作：from onBackspacePressed */
        String CHANGE_TEXT_BEFORE = "text_before";
        /* onTextChanged */
        String CHANGE_COUNT = "count";
        String CHANGE_START = "start";
        String CHANGE_TEXT = "text";
        String CHANGE_BEFORE = "before";
        String CLOUD_IME_UPDATE_SELECTION = "cloud_ime_update_selection";
        /* 输入法action id */
        String IME_ACTION_ID = "imeActionId";
    }

    public interface SURFACE_DESTROY_OPERATE_CODEC {
        int STOP = 1;
        int RELEASE = 2;
    }

}
