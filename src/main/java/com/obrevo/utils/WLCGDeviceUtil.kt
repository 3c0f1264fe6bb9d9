/*
 * Gathers facts about the running Android device and app, such as a scored guess at whether it is
 * a TV, display size, ABI, root traces, HEVC decoder support and identifiers, and packs some of
 * them into strings, JSON or maps. Loading the object starts a background scan that fills infoList
 * with the regular codec list. isCanUseH265Codec only reads that list, so its answer depends on
 * the scan having finished. isTV caches the result of isTvImpl in modelIsTv, and getDeviceType and
 * getDeviceInfo read that cached value through isTV. isTvImpl builds its score partly from
 * getProperty, is8K and hasSimFeature.
 */
package com.obrevo.utils

import android.annotation.SuppressLint
import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Point
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import android.webkit.WebView
import androidx.annotation.Keep
import androidx.core.content.pm.PackageInfoCompat
import com.obrevo.utils.log.WLLog
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.Collections
import java.util.LinkedList
import java.util.Locale

@Keep
object WLCGDeviceUtil {
    val TAG: String = WLCGTAGUtils.buildLogTAG("WLCGDeviceUtil")
    /**
     * Filled once by the background task in the init block and empty until that task has run,
     * which isCanUseH265Codec treats as having no HEVC decoder.
     */
    val infoList: LinkedList<MediaCodecInfo> = LinkedList<MediaCodecInfo>()
    /**
     * Reflection target that getProperty uses to read system properties.
     */
    private const val CLASS_NAME = "android.os.SystemProperties"

    init {
        // The codec query runs off the calling thread, so first access to the object does not wait
        // for it.
        WLCGAsyncTask.run(Runnable {
            WLLog.debug_d(TAG, "start MediaCodecList")
            val mediaCodecList = MediaCodecList(MediaCodecList.REGULAR_CODECS)
            Collections.addAll(infoList, *mediaCodecList.codecInfos)
            WLLog.debug_d(TAG, "end MediaCodecList " + infoList.size)
        }, 101)
    }

    /**
     * 是否具备电话功能
     */
    private fun hasSimFeature(context: Context): Boolean {
        // isTvImpl adds 10 points when this returns false.
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
    }

    /**
     * Adds points for each TV sign and returns true once the total reaches MIN_SCORE_CONFIDENT
     * (20), and returns false for a null context. Any single 20-point sign is enough, but 10-point
     * signs need a pair: no telephony (10) plus a model name containing "tv" (10) gives exactly
     * 20. The str text records each step but is never returned.
     */
    private fun isTvImpl(context: Context?): Boolean {
        var score = 0
        var str = ""
        if (null == context) return false
        val MIN_SCORE_CONFIDENT = 20
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager

        /*
         * 检测UI_MODE_TYPE_TELEVISION 和 FEATURE_TELEVISION 来确定是否为电视设备
         */
        str += "\n UI_MODE : "
        if (uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
            score += MIN_SCORE_CONFIDENT
            str += "TYPE_TELEVISION"
            str += " \n score += 20"
        }

        /*
         * 系统功能
         */
        val packageManager = context.getPackageManager()
        val features = packageManager.getSystemAvailableFeatures()
        str += """ 
 FEATURE_LEANBACK : """
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
            str += " true "
            score += MIN_SCORE_CONFIDENT
            str += " \n score += 20"
        }
        str += """ 
 FEATURE_LEANBACK_ONLY : """
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK_ONLY)) {
            str += " true "
            score += MIN_SCORE_CONFIDENT
            str += " \n score += 20"
        }
        str += """ 
 FEATURE_TELEVISION : """
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_TELEVISION)) {
            str += " true "
            score += MIN_SCORE_CONFIDENT
            str += " \n score += 20"
        }
        for (featureInfo in features) {
            val TAG1 = featureInfo.name
        }
        /*
         *      FEATURE_HDMI,
         *      FEATURE_HDMI_CEC,
         *      FEATURE_START_WITH_TV   //MiTV
         *      FEATURE_HDMI,
         */
        for (featureInfo in features) {
            val TAG1 = featureInfo.name
            if (TAG1 == null) continue
            // A feature name containing "hdmi.cec" also contains "hdmi", so it earns 10 here and
            // 20 from the next check, 30 in total.
            if (TAG1.lowercase(Locale.getDefault()).contains("hdmi")) {
                str += "FEATURE_HDMI = " + featureInfo.name
                score += 10
                str += " \n score += 10"
            }
            if (TAG1.lowercase(Locale.getDefault()).contains("hdmi.cec") ||
                TAG1.lowercase(Locale.getDefault()).contains("hdmi-cec") ||
                TAG1.lowercase(Locale.getDefault()).contains("hdmi_cec") ||
                TAG1.lowercase(Locale.getDefault()).contains("hdmicec")
            ) {
                score += MIN_SCORE_CONFIDENT
                str += " \n FEATURE_HDMI_CEC = true "
                str += " \n score += 20"
            }
            if (TAG1.lowercase(Locale.getDefault()).contains("freesync")) {
                str += "freesync = " + featureInfo.name
                score += 10
                str += " \n score += 10"
            }
        }
        for (featureInfo in features) {
            // The loop breaks at the first matching name, so this check adds at most 20 however
            // many features match.
            val TAG1 = featureInfo.name ?: continue
            if (TAG1.lowercase(Locale.getDefault()).startsWith("mitv")
                || TAG1.lowercase(Locale.getDefault()).contains("mitv")
            ) {
                str += "FEATURE_START_WITH_TV : true " + featureInfo.name
                score += MIN_SCORE_CONFIDENT
                str += " \n score += 20"
                break
            }
        }

        /*
         * 检测主流电视厂商
         */

        // 主流品牌电视获取
        val BRAND = Build.BRAND
        str += "Build.BRAND =  " + BRAND
        // The lowercased brand is matched by substring against a fixed list, and any match adds 10
        // once.
        if (BRAND.lowercase(Locale.getDefault()).contains("skyworth")
            || BRAND.lowercase(Locale.getDefault()).contains("hisense")
            || BRAND.lowercase(Locale.getDefault()).contains("tcl")
            || BRAND.lowercase(Locale.getDefault()).contains("changhong")
            || BRAND.lowercase(Locale.getDefault()).contains("leiniaoos")
            || BRAND.lowercase(Locale.getDefault()).contains("konka")
            || BRAND.lowercase(Locale.getDefault()).contains("coocaa")
            || BRAND.lowercase(Locale.getDefault()).contains("aoc")
            || BRAND.lowercase(Locale.getDefault()).contains("panasonic")
            || BRAND.lowercase(Locale.getDefault()).contains("toshiba")
        ) {
            score += 10
            str += " \n score += 10" + " \n"
        }
        val MODEL = Build.MODEL
        str += "Build.MODEL =  " + MODEL
        // Any model name containing "tv" adds 10, so the first condition adds nothing beyond the
        // second.
        if (MODEL.lowercase(Locale.getDefault()).contains("mitv") // 小米
            || MODEL.lowercase(Locale.getDefault()).contains("tv")
        ) {
            score += 10
            str += " \n score += 10"
        }
        // 获取产品特性：平板、手机、TV、穿戴、打印
        val ro_build_characteristics = getProperty("ro.build.characteristics", "")
        str += " \n ro.build.characteristics : $ro_build_characteristics"
        if (ro_build_characteristics.lowercase(Locale.getDefault()).contains("tv")) {
            score += 10
            str += " \n score += 10"
        }

        if (is8K(context)) {
            score += MIN_SCORE_CONFIDENT
            str += "8K屏幕 : true"
            str += " \n score += 20"
        }

        /*
         * 各种检测结果
         */
        if (!hasSimFeature(context)) {
            score += 10
            str += "打电话的能力 : false"
        }

        /*
         * 根据积分排名判断是否符合电视类型
         */if (score >= MIN_SCORE_CONFIDENT) {
            return true
        }
        return false
    }

    /**
     * Stays null until isTV first runs with a non-null context. Because it is a public var,
     * setting it from outside overrides detection.
     */
    var modelIsTv: Boolean? = null

    /**
     * A null context before the first detection returns false without caching anything, so a later
     * call with a context still runs detection.
     */
    fun isTV(context: Context?): Boolean {
        if (null == modelIsTv && context != null) {
            modelIsTv = isTvImpl(context)
        }
        return modelIsTv ?: false
    }

    /**
     * Uses the physical panel size, requiring the shorter side above 4000 and the longer above
     * 7000 pixels. For example, 7680x4320 passes, while 3840x2160 fails both tests.
     */
    fun is8K(context: Context): Boolean {
        val windowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val realSize = Point()
        // getRealSize includes areas covered by system bars, not just the app window.
        display.getRealSize(realSize)
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        return realSize.x.coerceAtMost(realSize.y) > 4000 && (realSize.x.coerceAtLeast(
            realSize.y
        ) > 7000)
    }

    @JvmStatic
    fun main(args: Array<String>) {
        val abx = "11112588885555558888555558888888855696666666"
        val abc = "111125888855555588885555588888888556966666666"
        getDiffString(abx, abc)
    }

    /**
     * Returns the characters of s1 left over after each is matched against one not-yet-used
     * occurrence in s2, kept in s1 order, and characters found only in s2 never appear. Trace for
     * s1 "aabc" and s2 "abd": the first a is matched (s2 becomes "bd"), the second a is kept, b is
     * matched, and c is kept, giving "ac".
     */
    fun getDiffString(s1: String, s2: String): String {
        val result: MutableList<Char> = ArrayList<Char>()
        val splitStr1: MutableList<Char> = ArrayList<Char>()
        splitStr1.addAll(s1.toCharArray().toList())
        val splitStr2: MutableList<Char> = ArrayList<Char>()
        splitStr2.addAll(s2.toCharArray().toList())
        for (char in splitStr1) {
            if (splitStr2.contains(char)) {
                // remove drops only the first equal element, so repeated characters are matched as
                // a multiset.
                splitStr2.remove(char)
                continue
            }
            result.add(char)
        }
        return result.toCharArray().concatToString()
    }


    @SuppressLint("HardwareIds")
    fun generateDeviceInfo(): String? {
        // If reading a Build field throws, the += never completes and only the prefix is returned.
        var deviceInfo = "obrevo"
        try {
            // The fields are joined with no separator after the "obrevo" prefix, so different
            // field splits can give the same string.
            deviceInfo += Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MODEL + Build.ID +
                    Build.PRODUCT + Build.VERSION.RELEASE + Build.SERIAL
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return deviceInfo
    }

    /**
     * Returns the long version code as decimal text, or null when the package manager cannot find
     * this app's own package.
     */
    fun getAppVersionCode(context: Context): String? {
        var versionCode: String? = null
        try {
            versionCode =
                PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_CONFIGURATIONS)).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionCode
    }

    /**
     * Returns null on a lookup failure, and versionName itself may also be null.
     */
    fun getAppVersionName(context: Context): String? {
        var versionName: String? = null
        try {
            versionName =
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_CONFIGURATIONS).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }

    fun getAppPackageName(context: Context): String? {
        return context.packageName
    }

    /**
     * Any device not scored as a TV, including a tablet, is reported as "Phone".
     */
    fun getDeviceType(context: Context?): String {
        return if (isTV(context)) "TV" else "Phone"
    }


    @SuppressLint("HardwareIds")
    fun getAndroidID(context: Context?): String? {
        // A missing context gives an empty string, not null.
        var result: String? = ""
        if (null == context) {
            return result
        }
        val aid: String? = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        // One specific fixed ANDROID_ID value is replaced by an empty string, and a null from
        // Settings is returned as null.
        result = if (("9774d56d682e549c" == aid)) {
            ""
        } else {
            aid
        }
        return result
    }

    @SuppressLint("HardwareIds")
    fun getDeviceInfoStr(context: Context, oaid: String, ua: String = "", deviceType: Int = -1): String {
        val deviceInfo = JSONObject()
        try {
            deviceInfo.put("manufacturer", Build.MANUFACTURER)
            deviceInfo.put("model", Build.MODEL)
            deviceInfo.put("product", Build.PRODUCT)
            deviceInfo.put("buildid", Build.ID)
            // org.json's put with a null value removes the key, so a null ID leaves android_id out
            // instead of writing null.
            deviceInfo.put("android_id", getAndroidID(context))
            deviceInfo.put("board", Build.BOARD)
            deviceInfo.put("oaid", oaid)
            deviceInfo.put("brand", Build.BRAND)
            deviceInfo.put("ua", ua)
            deviceInfo.put("display", Build.DISPLAY)
            deviceInfo.put("device", Build.DEVICE)
            deviceInfo.put("hardware", Build.HARDWARE)
            deviceInfo.put("serial", android.os.Build.SERIAL)

            if (deviceType >= 0) {
                deviceInfo.put("deviceType", deviceType)
            }

        } catch (e: JSONException) {
            // The JSONException is rethrown unchecked, so callers do not need to handle it.
            throw RuntimeException(e)
        }
        return deviceInfo.toString()
    }

    fun getUA(context: Context): String {
        // Creates a throwaway WebView only to read its default user agent, and constructing a
        // WebView needs a thread with a Looper, normally the main thread.
        val webSettings = WebView(context).settings
        return webSettings.userAgentString
    }

    fun getAbiRuntime(): String {
        // Guesses the runtime library bitness from java.library.path, using "/system/lib" when the
        // property is unset. For example, "/system/lib64:/vendor/lib64" gives "arm64", a path
        // containing "/system/lib" on a device listing armeabi-v7a gives "arm_v7a", and anything
        // else gives "arm".
        val libraryPathProperty: String? = System.getProperty("java.library.path", "/system/lib")
        val abiList = arrayOf("arm", "arm_v7a", "arm64")
        if (libraryPathProperty != null) {
            val paths = libraryPathProperty.split(":").toTypedArray()
            val pathList = HashSet(listOf(*paths))
            // Entries are compared whole after splitting, so "/system/lib64" does not count as
            // "/system/lib".
            return if (pathList.contains("/system/lib64") && !pathList.contains("/system/lib")) {
                abiList[2]
            } else if (pathList.contains("/system/lib") && isSupportCpuAbi("armeabi-v7a")) {
                return abiList[1]
            } else {
                return abiList[0]
            }
        }
        return abiList[0]
    }

    fun getAbiList(): String? {
        return TextUtils.join(",", Build.SUPPORTED_ABIS)
    }

    /**
     * Requires an exact, case-sensitive name match against Build.SUPPORTED_ABIS.
     */
    fun isSupportCpuAbi(abi: String): Boolean {
        val abiList = HashSet<String>()
        abiList.addAll(listOf(*Build.SUPPORTED_ABIS))
        return abiList.contains(abi)
    }

    fun getDeviceInfo(
        context: Context,
        version: String,
    ): Map<String, String> {
        // osVer joins the release and the API level, so release "13" on API 33 gives "13_33".
        // deviceType comes from the cached isTV result.
        val deviceInfo = HashMap<String, String>()
        deviceInfo.put("osCategory", "ANDROID")
        deviceInfo.put("os", "Android")
        deviceInfo.put("btype", Build.MODEL)
        deviceInfo.put("deviceType", getDeviceType(context))
        deviceInfo.put("clientVer", version)
        deviceInfo.put("osVer", "${Build.VERSION.RELEASE}_${Build.VERSION.SDK_INT}")
        deviceInfo.put("isOneLine", "1")
        return deviceInfo
    }

    /**
     * Fixed locations that isRoot checks for an su binary.
     */
    private val suPathname = arrayOf(
        "/data/local/su",
        "/data/local/bin/su",
        "/data/local/xbin/su",
        "/system/xbin/su",
        "/system/bin/su",
        "/system/bin/.ext/su",
        "/system/bin/failsafe/su",
        "/system/sd/xbin/su",
        "/system/usr/we-need-root/su",
        "/sbin/su",
        "/su/bin/su"
    )

    /**
     * Returns true at the first path that exists, and an exception from any file check ends the
     * scan and returns false.
     */
    fun isRoot(): Boolean {
        try {
            for (path in suPathname) {
                val f = File(path)
                if (f.exists()) {
                    return true
                }
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * 判断是否有支持HEVC的解码器
     */

    fun isCanUseH265Codec(): Boolean {
        try {
            // An empty list, including one the background scan has not filled yet, gives false.
            if (infoList.size > 0) {
                for (mCodecInfo in infoList) { // 解码器
                    // Encoders are skipped, so only a decoder listing the HEVC MIME type counts,
                    // and the type is compared ignoring case.
                    if (mCodecInfo.isEncoder) continue

                    val types = mCodecInfo.getSupportedTypes()
                    for (j in types.indices) {
                        if (types[j].equals(WLCGMediacodecUtils.getHevcMimeType(),
                                true)) {
                            WLLog.i("selectCodec", "SelectCodec : " + mCodecInfo.name)
                            return true
                        }
                    }
                }
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    @SuppressLint("PrivateApi")
    fun getProperty(key: String?, defaultValue: String): String {
        var value = defaultValue
        try {
            val c = Class.forName(CLASS_NAME)
            val get = c.getMethod("get", String::class.java, String::class.java)
            // get is a static method, so the receiver passed to invoke is ignored.
            value = get.invoke(c, *arrayOf(key, defaultValue)) as String
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Throwable) {
        }
        return value
    }

    fun init() {
        // Any call here makes the object initialise first, which starts the codec scan in the init
        // block.
        WLLog.d(TAG, "init")
    }

    fun getRefreshRate(context: Context?): Int {
        // Stays 60 when context is null or a lookup throws, and toInt truncates the rate, so 59.94
        // becomes 59.
        var refreshRate = 60
        if (context != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // From API 30 the display comes from the context itself, and a null display
                    // yields 0.
                    refreshRate = context.display?.refreshRate?.toInt() ?: 0
                } else {
                    refreshRate = context.getSystemService(WindowManager::class.java)!!
                        .defaultDisplay.refreshRate.toInt()
                }
                WLLog.e(
                    WLCGTAGUtils.buildLogTAG("getRefreshRate"),
                    "当前设备的刷新率是 --->>>> $refreshRate"
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return refreshRate
    }
}
