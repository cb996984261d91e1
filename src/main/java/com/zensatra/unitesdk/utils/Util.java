/*
 * Static helpers shared across the SDK: a loading dialog and toasts, resource lookup by name, a
 * device id, version and brand strings, blank checks, query and signature strings, MD5, logging
 * and decimal division. Most of them reach the app through JZThirdHelper.getInstance(), so that
 * must be set up first. Signing runs sortMapByKey, then generateSignString, then sign, which
 * appends the app key and hashes the result.
 */
package com.zensatra.unitesdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.zensatra.unitesdk.common.ToastUtil;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.service.JZUser;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class Util {
    public static void showWelcome() {
        // Needs a current JZUser, since getLoginCodeExt reads its field.
        String title = String.format(Util.getText("jzyx_welcome_content_title"),
                JZUser.getLoginCodeExt());
        new ToastUtil(JZThirdHelper.getInstance().getContext(), title).show();
    }

    /**
     * One cached dialog; hideLoading nulls it, so the next showLoading builds a new one with the
     * current context.
     */
    private static JZDialogLoading dialogLoading = null;
    private static final String TAG = "jzyxsdk";

    /**
     * 显示loading框
     */
    public static void showLoading() {
        if (dialogLoading == null) {
            dialogLoading = new JZDialogLoading(JZThirdHelper.getInstance().getContext());
        }
        dialogLoading.show();
    }

    /**
     * 隐藏loading框
     */
    public static void hideLoading() {
        // Any exception from cancel is swallowed, and finally drops the reference even when the
        // dialog was not showing.
        try {
            if (dialogLoading != null && dialogLoading.isShowing()) {
                dialogLoading.cancel();
            }
        } catch (Exception e) {

        } finally {
            dialogLoading = null;
        }
    }


    /**
     * 显示消息气泡
     *
     * @param message
     */
    public static void showToast(String message) {
        // Also called from the HTTP pool thread, so ToastUtil shows it on the main thread.
        new ToastUtil(JZThirdHelper.getInstance().getContext(), message).show();
    }


    /**
     * 从资源中，获取资源的ID
     *
     * @param name
     * @param type
     */

    public static int getResourceId(String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type in the app package.
        return JZThirdHelper.getInstance().getContext().getResources().getIdentifier(name, type, JZThirdHelper.getInstance().getContext().getPackageName());
    }

    /**
     * 获取string中的文本
     *
     * @param name
     */

    public static String getText(String name) {
        // An unknown name yields id 0, and getText then throws Resources.NotFoundException.
        int id = JZThirdHelper.getInstance().getContext().getResources().getIdentifier(name, "string", JZThirdHelper.getInstance().getContext().getPackageName());
        return (String) JZThirdHelper.getInstance().getContext().getText(id);
    }

    /**
     * Builds an MD5 from the Android ID, or a random UUID when that is blank, plus several Build
     * fields. The first result is saved under "UniqueId".
     */
    public static String getUniqueId() {
        @SuppressLint("HardwareIds")
        String androidId = Settings.Secure.getString(JZThirdHelper.getInstance().context.getContentResolver(), Settings.Secure.ANDROID_ID);

        String uniqueId = androidId;

        if (isBlank(uniqueId)) {
            uniqueId = UUID.randomUUID().toString();
        }

        // Null Build fields add nothing, so the string stays defined before hashing into 32 hex
        // characters.
        uniqueId += Build.BOARD == null ? "" : Build.BOARD;
        uniqueId += Build.BRAND == null ? "" : Build.BRAND;
        uniqueId += Build.DEVICE == null ? "" : Build.DEVICE;
        uniqueId += Build.ID == null ? "" : Build.ID;
        uniqueId += Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;

        uniqueId = getMd5(uniqueId);

        // A saved id longer than 16 characters is returned instead of the fresh hash, which keeps
        // the id stable when the random-UUID path runs. A saved id of 16 or fewer characters is
        // neither returned nor overwritten.
        String strUniqueId = SpUtil.getString("UniqueId");
        if (isNotBlank(strUniqueId)) {
            if (strUniqueId.length() > 16) {
                return strUniqueId;
            }
        } else {
            SpUtil.saveString("UniqueId", uniqueId);
        }
        return uniqueId;
    }

    /**
     * 获取应用版本名
     * @return
     */

    public static String getPackVersion() {
        Context context = JZThirdHelper.getInstance().context;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;

        String returnVersion = "";
        try {
            packageInfo = packageManager.getPackageInfo(
                    JZThirdHelper.getInstance().getContext().getPackageName(),
                    0);
            // Left as "" when the package lookup fails.
            returnVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return returnVersion;
    }

    /**
     * 获取品牌信息
     *
     * @return
     */
    public static String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    /**
     * 获取系统版本
     *
     * @return
     */

    public static String getOSVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * 判断字符串非空
     *
     * @param str
     * @return
     */

    public static boolean isNotBlank(final String str) {
        // Blank means null, empty, or only characters that trim removes (spaces and control
        // characters).
        return str != null && !"".equals(str) && str.trim().length() != 0;
    }

    /**
     * 判断是否空
     *
     * @param str
     * @return
     */
    public static boolean isBlank(final String str) {
        return !isNotBlank(str);
    }



    /**
     * 生成URL-GET请求后面的字符串
     *
     * @param param
     * @return
     */

    public static String generateGetString(Map<String, String> param) {

        StringBuilder sb = new StringBuilder();

        // The keys come back in ascending order from a TreeMap; sortMapByKey returns null for an
        // empty map, so param must hold at least one entry.
        param = sortMapByKey(param);
        //======对URL中文参数进行编码======//
        Set<String> set = param.keySet();
        for (String key : set) {
            String value;
            try {
                // A null value becomes "null" through String.valueOf. URLEncoder turns a space
                // into "+", so {b:"x y", a:"1"} gives "a=1&b=x+y".
                value = URLEncoder.encode(String.valueOf(param.get(key)), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                value = "";
            }
            sb.append(key).append("=").append(value).append("&");
        }

        // Cuts the trailing "&" left by the loop.
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * 字符转化为utf-8
     *
     * @param str
     * @return
     */

    public static String utfDecode(String str) {
        return new String(str.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }

    /**
     * md5加密
     *
     * @param str
     * @return md5Hex
     */

    public static String getMd5(String str) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            md5.update(str.getBytes());
            StringBuilder md5Hex = new StringBuilder();
            for (byte b : md5.digest()) {
                // Java bytes are signed (-128..127), so adding 256 maps them to 0..255. Values
                // below 16 get a leading zero so each byte gives two hex digits: -1 becomes "ff"
                // and 10 becomes "0a", for 32 characters in all.
                int a = b;
                if (a < 0) {
                    a = b + 256;
                }
                if (a < 16) {
                    md5Hex.append("0");
                }
                md5Hex.append(Integer.toHexString(a));
            }
            return md5Hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Returned only when MD5 is unavailable.
        return "";
    }

    /**
     * 日志打印d
     *
     * @param msg
     */
    public static void logD(String msg) {
        // Debug messages print only in debug mode, while logE always logs.
        if (JZThirdHelper.getInstance().isDebug()) {
            Log.d(TAG, msg);
        }
    }

    /**
     * 日志打印e
     *
     * @param msg
     */
    public static void logE(String msg, Exception e) {
        Log.e(TAG, msg, e);
    }

    /**
     * 对map按key进行排序，然后进行MD5
     *
     * @param map
     * @return
     */

    public static String sign(Map<String, String> map) {

        // For {b:"2", a:"1"} and app key K this hashes "a=1&b=2&key=K". Every space is removed
        // first, including those inside values.
        String ret = generateSignString(map) + "&key=" + JZThirdHelper.getInstance().getAppKey();
        return getMd5(ret.replace(" ", ""));

    }

    /**
     * 生成签名
     *
     * @param param
     * @return
     */

    public static String generateSignString(Map<String, String> param) {

        StringBuilder sb = new StringBuilder();

        param = sortMapByKey(param);
        Set<String> set = param.keySet();
        for (String key : set) {
            // Unlike generateGetString, values are not URL-encoded here.
            String value = String.valueOf(param.get(key));
            sb.append(key).append("=").append(value).append("&");
        }
        // The logged string does not contain the app key, which sign appends afterwards.
        Util.logD(sb.substring(0, sb.length() - 1));
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * 对map进行升序排序
     *
     * @param map
     * @return
     */

    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }

        // compareTo orders by UTF-16 code units, so uppercase keys sort before lowercase ones ("B"
        // before "a").
        Map<String, String> sortMap = new TreeMap<>(new MapKeyComparator());

        sortMap.putAll(map);

        return sortMap;
    }

    /**
     * String的比较
     */
    private static class MapKeyComparator implements Comparator<String> {
        @Override
        public int compare(String str1, String str2) {
            return str1.compareTo(str2);
        }
    }

    /**
     * 两个Double数相除，并保留scale位小数
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 精确位
     * @return
     */
    public static double div(double v1, double v2, int scale) {
        // A scale of zero is allowed and rounds to a whole number.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Double.toString keeps the short decimal form, so 0.1 stays exactly 0.1 instead of its
        // binary expansion. With HALF_UP, div(2, 3, 2) gives 0.67 and div(10, 3, 2) gives 3.33; a
        // zero v2 makes divide throw ArithmeticException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
