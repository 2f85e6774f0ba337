/*
 * Collects app and device identifiers: the installed app's version code and name, a device UUID,
 * and the Wi-Fi MAC address. getMac picks one of three MAC readers by Android version: WifiManager
 * below 6.0, the wlan0 sysfs file read through a shell command for 6.x, and the wlan0
 * NetworkInterface from 7.0 on. The members share no state and need no call order; failures are
 * logged and turned into a fallback value.
 */
package com.landemex.aihotellib.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.text.TextUtils
import java.io.IOException
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale
import java.util.UUID

/**
 * AI Hotel Android SDK 常用工具类
 */
object AHUtils {

    /**
     * 获取App版本号码
     *
     * @param context 上下文
     * @return 版本号
     */
    fun getAppVersionCode(context: Context): Long {
        var appVersionCode: Long = 0
        try {
            val packageManager = context.applicationContext.packageManager
            val packageInfo =
                packageManager.getPackageInfo(context.packageName, 0)
            // From Android P the long version code is used, which also carries the major version
            // bits; older releases only expose the int versionCode, widened to Long.
            appVersionCode =
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    packageInfo.longVersionCode
                } else {
                    packageInfo.versionCode.toLong()
                }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Stays 0 if the package lookup throws NameNotFoundException.
        return appVersionCode
    }

    /**
     * 获取App版本名称
     *
     * @param context 上下文
     * @return 版本名称
     */
    fun getAppVersionName(context: Context): String {
        var appVersionName = ""
        try {
            val packageManager = context.applicationContext.packageManager
            val packageInfo =
                packageManager.getPackageInfo(
                    context.packageName, 0
                )
            appVersionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Stays the empty string if the package lookup throws NameNotFoundException.
        return appVersionName
    }

    /**
     * 获得设备硬件标识
     *
     * @return 设备硬件标识
     */
    fun getDeviceId(): String {
        // Prefix is "35" plus the last digit of each name length, e.g. board "msm8998" (7) and
        // brand "google" (6) give "3576".
        val m_szDevIDShort =
            "35" + Build.BOARD.length % 10 + Build.BRAND.length % 10
        var serial: String? = null
        return try {
            // Build.SERIAL is read by reflection; any exception, including the
            // NullPointerException from !! on a null value, falls through to the fixed fallback.
            serial = Build::class.java.getField("SERIAL")[null]!!.toString()
            //使用serial号
            UUID(m_szDevIDShort.hashCode().toLong(), serial.hashCode().toLong()).toString()
        } catch (exception: java.lang.Exception) {
            //取不到serial时使用默认值
            serial = "serial"
            // The two String hash codes, sign-extended to Long, become the UUID's high and low
            // bits, so the same inputs always give the same UUID.
            UUID(
                m_szDevIDShort.hashCode().toLong(),
                serial.hashCode().toLong()
            ).toString()
        }
    }

    /**
     * 获得mac地址
     *
     * @param context 上下文
     * @return mac地址
     */
    fun getMac(context: Context): String? {
        //6.0以下
        var macAddress: String? = ""
        // Android 6.0 up to below 7.0 uses the sysfs reader; 7.0 and later read the network
        // interface.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            macAddress = getMacDefault(context)
            macAddress
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            //6.0-7.0
            macAddress = this.macAddress
            macAddress
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0以上
            getMacFromHardware()
        } else {
            ""
        }
    }

    /**
     * 获取设备属性
     *
     * @return macAddress
     */
    val macAddress: String?
        get() {
            try {
                val p = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address")
                val ir = p.inputStream
                val br = LineNumberReader(InputStreamReader(ir))
                var line: String? = ""
                // Only the first line is used: it is trimmed of control characters and spaces and
                // returned at once; null comes back if the output is empty or reading throws
                // IOException.
                while (br.readLine().also { line = it } != null) {
                    if (line != null) {
                        return line!!.trim { it <= ' ' }
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

    /**
     * 获取MacAddress
     *
     * @param context 上下文
     * @return MacAddress
     */
    @SuppressLint("MissingPermission")
    fun getMacDefault(context: Context): String? {
        var macAddress: String? = null
        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        var wifiInfo: WifiInfo? = null
        try {
            wifiInfo = wifiManager?.connectionInfo
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (wifiInfo == null) {
            // Null if the Wi-Fi service is missing or getting the connection info threw.
            return null
        }
        macAddress = wifiInfo.macAddress
        if (!TextUtils.isEmpty(macAddress)) {
            // Locale.ENGLISH keeps upper-casing of the hex letters independent of the device
            // locale.
            macAddress = macAddress?.uppercase(Locale.ENGLISH)
        }
        return macAddress
    }

    /**
     * 获取 7.0以上的MacAddress
     */
    fun getMacFromHardware(): String {
        try {
            val all: List<NetworkInterface> =
                Collections.list(NetworkInterface.getNetworkInterfaces())
            for (intf in all) {
                // Only the interface named wlan0, in any case, is considered; if none matches, the
                // method returns the empty string.
                if (!intf.name.equals("wlan0", ignoreCase = true)) {
                    continue
                }
                val macBytes = intf.hardwareAddress
                if (macBytes == null) {
                    return ""
                }
                val res1 = StringBuilder()
                for (b in macBytes) {
                    // Each byte becomes two upper-case hex digits plus a colon, e.g. bytes 0x02,
                    // 0xAB build "02:AB:".
                    res1.append(String.format("%02X:", b))
                }
                if (!TextUtils.isEmpty(res1)) {
                    // Drops the trailing colon, giving "02:AB"; an empty address skips this step
                    // and returns the empty string.
                    res1.deleteCharAt(res1.length - 1)
                }
                return res1.toString()
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
        return ""
    }
}
