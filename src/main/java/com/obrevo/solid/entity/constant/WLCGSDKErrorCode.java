/*
 * Lists the SDK's numeric result codes as int constants, grouped by area in nearby negative
 * ranges. Codes near -1010 to -1014 cover setup, storage and files, and -12xx covers node lists,
 * bandwidth and sensors. Codes from -1300 to -1503 cover serialization, parsing, decryption,
 * unzip, md5 checks and SR libraries, and -18xx and -20xx cover reading, parsing and uploads.
 * Codes from -35xx to -38xx cover the input method, the WeChat socket layer and game pads.
 * DOWNLOAD_FAILED (107) is the only positive code, and no two shown constants share a value.
 */
package com.obrevo.solid.entity.constant;

/**
 * The constants are inlined into callers at compile time, so a changed value takes effect only
 * after callers are recompiled.
 */
public interface WLCGSDKErrorCode {
    int NOT_INIT = -1010; // 未初始化
    int AVAILABLE_SPACE_NOT_ENOUGH = -1012; // 存储空间不足
    /**
     * Declared between -1012 and -1013, so declaration order does not follow numeric order. Match
     * codes by name, never by position.
     */
    int CREATE_DIR_FAIL = -1011; // 创建相关文件夹失败
    int FILE_NOT_ACCESSIBLE = -1013; // 相关文件不可用
    /**
     * 原OSS上传的回调码
     */
    int OVER_LIMIT = -1014; // 超过最大的文件大小
    /**
     * The only positive code in this set, so a sign test alone cannot tell success from failure.
     */
    int DOWNLOAD_FAILED = 107; // 文件下载失败回调给服务器
    /**
     * Sits beside -1241 and -1242 but is declared before them.
     */
    int ALL_NODE_LIST_IS_NULL = -1243; // 等待所有可用节点发送收完成后节点列表为空
    int GET_GAME_NODE_CONTACT_FAILED_IN_MAIN_URL = -1241; // 获取游戏节点信息（入口列表）
    int GET_GAME_NODE_CONTACT_FAILED_IN_BACK_URL = -1242; // 获取游戏节点信息（备份列表）
    int GET_GAME_NODE_CONTACT_FAILED_IN_NEW_MAIN_URL = -1251; // 获取游戏节点信息(ping)（入口列表）
    int GET_GAME_NODE_CONTACT_FAILED_IN_NEW_BACK_URL = -1252; // 获取游戏节点信息(ping)（备份列表）
    int REQUEST_BANDWIDTH_FILE_RESPONSE_IS_NULL = -1200;
    /** 解析下载带宽是触发异常 */
    int READ_BANDWIDTH_FILE_HAS_EXCEPTION = -1201;
    /** 没有传感器管理器 */
    int SENSOR_MANAGER_IS_NULL = -1210;
    /** 不支持陀螺仪 */
    int NOT_SUPPORT_GYROSCOPE = -1211;
    /** 不支持重力传感器 */
    int NOT_SUPPORT_ROTATION_VECTOR = -1212;
    /** 不支持加速度传感器 */
    int NOT_SUPPORT_ACCELETEROMETER_VECTOR = -1213;
    /** 不支持地磁场传感器 */
    int NOT_SUPPORT_MAGNETIC_FIELD = -1214;
    /** 不支持的传感器 */
    int NOT_SUPPORT_SENSOR = -1218;
    /** 传感器注册次数不足 */
    int NOT_REGISTER_SENSOR_FAIL = -1215;
    /** 注册传感器时出现异常 */
    int REGISTER_SENSOR_HAPPEN_ERROR = -1216;
    /** 传感器不再默认约定列表中 */
    int REGISTER_SENSOR_NOT_IN_DEFAULT_LIST = -1217;
    /** 客户端发现云端state json解析失败 */
    int SERVER_STATE_JSON_PARSE_FAILED = -1410;
    /** 客户端发现云端state json中audio详细信息解析失败 */
    int SERVER_STATE_AUDIO_JSON_PARSE_FAILED = -1411;
    /** 客户端发现云端state json中camera详细信息解析失败 */
    int SERVER_STATE_CAMERA_JSON_PARSE_FAILED = -1412;
    /** 客户端发现云端开启传感器interval json字段解析失败 */
    int OPEN_SENSOR_JSON_PARSE_FAILED = -1413;
    /** gs sdpchannel 传过来的传感器json信息解析失败 */
    int GS_SDP_SENSOR_JSON_PARSE_FAILED = -1414;
    /** 超级脚本SO文件不存在 */
    int SUPER_SCRIPT_SO_NOT_EXISTS = -1399;
    /** json解析失败 */
    int JSON_PARSE_FAILED = -1400;
    /** 解密失败 */
    int DECRYPT_FAILED = -1401;
    /** 解压缩so或者模型失败 */
    int UNZIP_FAILED = -1402;
    /** md5文件校验失败 */
    int CHECK_MD5 = -1403;
    /** 指令md5或md5Map为空 */
    int CHECK_ENHANCE_CONFIG = -1404;
    /** md5文件校验SR SO文件信息失败 */
    int CHECK_MD5_SR_SO_INFO_FAILED = -1500;
    /** md5文件校验本地SR SO失败 */
    int CHECK_LOCAL_SR_SO_FAILED = -1501;
    /** 加载本地SR SO文件失败 */
    int LOAD_SR_SO_FAILED = -1502;
    /** 安装SO目录失败 */
    int INSTALL_NATIVE_LIBRARY_DIR_FAILED = -1503;
    /** 注册重复传感器 */
    int ERROR_DUPLICATE_SENSOR_REGISTED = -1220;
    /** 序列化失败 */
    int PROTOBUF_SERIALIZE_FAILED = -1300;
    /** 超级输入法延迟指令发送数据执行失败 */
    int ERROR_TRANS_DATA_FILE_LENGTH = -3500;
    /** 超级输入法延迟指令发送数据标记执行失败 */
    int ERROR_TRANS_DATA_PROGRESS = -3501;
    /** 微信创建平台层socket连接失败 */
    int ERROR_WEBSOCKET_CONNECT_CLIENT_FAILURE = -3800;
    /** 微信平台层socket创建连接 */
    int WEBSOCKET_CLIENT_CONNECT = -3810;
    /** 微信平台层用户连接 */
    int WEBSOCKET_CLIENT_CONNECT_USER = -3811;
    /** 微信平台层socket断开连接 */
    int WEBSOCKET_CLIENT_DISCONNECT = -3820;
    /** 微信平台层用户索引变更 */
    int WEBSOCKET_CLIENT_DISCONNECT_USER_INDEX_CHANGE = -3821;
    /** 微信平台层用户超时 */
    int WEBSOCKET_CLIENT_DISCONNECT_USER_TIMEOUT = -3822;
    /**
     * 手柄播放震动失败
     */
    int GAME_PAD_VIBRATOR_ERROR = -3840;
    /** 游戏手柄连接数量超出限制 */
    int GAME_PAD_CONNECT_NUM_OUT_OF_LIMIT = -3841;
    /** 部分地址上传失败 */
    int part_upload_has_fail = -2010;
    /** xml解析 */
    int xml_parser = -2000;
    /** readFile错误 */
    int readFile = -1804;
    /** 分屏模式下获取xy相同 */
    int IS_IN_MULTI_WINDOW_MODE = -1803;
}
