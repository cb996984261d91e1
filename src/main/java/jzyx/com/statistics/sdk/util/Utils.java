/*
 * Static helpers gather device and app identifiers and format data for a statistics SDK. Device
 * ids are built by hashing the Android ID with Build fields through StringToMd5, then pinned in
 * shared preferences via SpUtil and, in getUniqueId, checked against a text file under the SD card
 * base directory via JZFileManager. The app id is read from the name of a marker entry inside the
 * installed APK. The remaining methods read IMEI, Wi-Fi MAC, serial and version name with fallback
 * values, encode query parameters, and test strings and classes.
 */
package jzyx.com.statistics.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Utils {

    /**
     * Hashes the platform-default-charset bytes with MD5 and renders each byte as two lowercase
     * hex digits, so the result is 32 chars; e.g. byte 0x0A gives "a", padded to "0a". Null or
     * empty input and a missing MD5 provider both yield "".
     */
    public static String StringToMd5(String string) {
        if (TextUtils.isEmpty(string))
            return "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bs = md5.digest(string.getBytes());
            StringBuilder stringBuilder = new StringBuilder(bs.length);
            for (byte bit : bs) {
                // Masking with 0xFF stops negative bytes from sign-extending; -1 would otherwise
                // become ffffffff.
                String s = Integer.toHexString(bit & 0xFF);
                if (s.length() == 1)
                    stringBuilder.append("0");
                stringBuilder.append(s);
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Concatenates the Android ID, or a random UUID when it is blank, with five Build fields
     * (nulls as empty) and hashes the result. A stored "UniqueId" longer than 16 chars wins over
     * the fresh hash, so once saved the id stays fixed even if the random UUID branch runs again;
     * otherwise the fresh hash is saved and returned.
     */
    public static String composeUniqueId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (Utils.isBlank(androidId)) {
            UUID uuid = UUID.randomUUID();
            androidId = uuid.toString();
        }

        String board = Build.BOARD;
        if (board == null)
            board = "";

        String brand = Build.BRAND;
        if (brand == null)
            brand = "";

        String device = Build.DEVICE;
        if (device == null)
            device = "";

        String buildId = Build.ID;
        if (buildId == null)
            buildId = "";

        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null)
            manufacturer = "";

        String uniqueId = StringToMd5(androidId + board + brand + device + buildId + manufacturer);

        String uniqueIdInSp = SpUtil.getString("UniqueId");
        if (!TextUtils.isEmpty(uniqueIdInSp) && uniqueIdInSp.length() > 16) {
            return uniqueIdInSp;
        } else {
            SpUtil.saveString("UniqueId", uniqueId);
        }
        return uniqueId;
    }


    /**
     * Strips spaces, tabs, newlines and NUL chars by compacting kept chars to the front of the
     * array and copying the first newSize; e.g. " ab\tc\n" keeps a, b and c, giving newSize 3 and
     * "abc". Null or empty input gives "".
     */
    public static String filterCidString(String dataString) {

        if (TextUtils.isEmpty(dataString)) {
            return "";
        }

        int dataLen = dataString.length();
        char[] dataArray = dataString.toCharArray();
        int newSize = 0;
        for (int i = 0; i < dataLen; i++) {
            if (' ' == dataArray[i]
                    || '\t' == dataArray[i]
                    || '\n' == dataArray[i]
                    || dataArray[i] == '\0') {
                continue;
            }
            // Writes only once a char has been skipped; until then i equals newSize and the char
            // is already in place.
            if (i != newSize){
                dataArray[newSize] = dataArray[i];
            }
            newSize++;
        }

        return new String(Arrays.copyOf(dataArray, newSize));
    }


    /**
     * Returns "Unknown" rather than null or empty when no Android ID is available.
     */
    public static String getAndroid(Context context) {
        String android = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(android))
            android = "Unknown";
        return android;
    }

    /**
     * Falls back to "0" when the APK marker yields a blank suffix, e.g. an entry named exactly
     * META-INF/jzad_.
     */
    public static String getAppId(Context context) {
        String appId = getJZarg(context);
        if (isBlank(appId))
            appId = "0";
        return appId;
    }

    /**
     * Reads the telephony device id only when READ_PHONE_STATE is granted (a checkPermission
     * result of 0 is PERMISSION_GRANTED); a denied permission, a missing TelephonyManager, an
     * empty id or any exception leaves the preset string.
     */
    public static String getDeviceImei(Context context) {
        String imei = "000000000000000";
        try {
            if (context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()) == 0) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null) {
                    String deviceId = manager.getDeviceId();
                    if (TextUtils.isEmpty(deviceId))
                        deviceId = imei;
                    imei = deviceId;
                }
            }
        } catch (Exception e) {

        }
        return imei;
    }

    /**
     * Scans the installed APK's entries and returns the text after the first name starting with
     * META-INF/jzad_, e.g. META-INF/jzad_123 gives "123"; returns "0" when no entry matches or the
     * APK can't be opened.
     */
    public static String getJZarg(Context context) {
        String pid = "0";
        String path = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(path);
            Enumeration<?>  enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()){
                String name = ((ZipEntry)enumeration.nextElement()).getName();
                if (name.startsWith("META-INF/jzad_")) {
                    pid = name.replace("META-INF/jzad_","");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Runs whether the scan breaks early or fails, so the zip is closed in each case.
            try {
                if (zipFile != null){
                    zipFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return pid;
    }

    /**
     * Looks only at the interface named wlan0 (case-insensitive) and formats its hardware address
     * as uppercase colon-separated hex, e.g. six bytes give "AA:BB:CC:DD:EE:FF"; returns null when
     * wlan0 is absent, has no address, or enumeration throws.
     */
    public static String getNewMac() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null)
                    return null;
                StringBuilder buf = new StringBuilder();
                for (byte mac : macBytes)
                    buf.append(String.format("%02X:", mac));
                // Drops the trailing colon left by the per-byte format.
                if (buf.length() > 0)
                    buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns "" if the app's own package can't be found, otherwise versionName as-is.
     */
    public static String getPackVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String packageVersion = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(),
                    0);
            packageVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageVersion;
    }

    /**
     * Joins entries as key=value pairs separated by "&", URL-encoding only the values as UTF-8, so
     * {a="x y", b="1"} gives "a=x+y&b=1" in the map's iteration order. A null or empty map gives
     * "".
     */
    public static String getParams(Map<String, String> params) {
        StringBuilder paramString = new StringBuilder();
        if ((params != null) && (params.size() > 0)) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    paramString
                            .append("&")
                            .append(entry.getKey())
                            .append("=")
                            .append(URLEncoder.encode(entry.getValue(),
                                    "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Each pair was prefixed with "&", so the first char is dropped.
            return paramString.substring(1);
        }
        return paramString.toString();
    }

    /**
     * Returns Build.SERIAL, or "Unknown" when it is empty.
     */
    public static String getSnCode() {
        String sn = Build.SERIAL;
        if (TextUtils.isEmpty(sn))
            sn = "Unknown";
        return sn;
    }


    /**
     * description：获取Android唯一id,
     * 由SDK中的逻辑生成,保存到SDK中的sp,
     * 并与SD卡上 jz_data/uniqueid.txt 中保存的id对照
     */
    public static String getUniqueId(Context context) {
        // composeUniqueId runs first, so the preference copy is read or saved on every call before
        // the file is consulted.
        String sourceUniqueId = composeUniqueId(context);
        // When isLackPermission returns false, the composed id is returned without touching the
        // file.
        if (!JZFileManager.isLackPermission(context)) {
            return sourceUniqueId;
        }
        String filePath = JZFileManager.getSDCardBaseDir()+ File.separator + "jz_data/uniqueid.txt";
        // A missing or blank file is seeded with the composed id.
        if (!JZFileManager.isFileExist(filePath)){
            JZFileManager.saveFileToSDCardCustomDir(sourceUniqueId.getBytes(),"jz_data","uniqueid.txt");
            return sourceUniqueId;
        }
        String uniqueIdInFile = JZFileManager.readTxtFile(filePath);
        if (isBlank(uniqueIdInFile)) {
            JZFileManager.saveFileToSDCardCustomDir(sourceUniqueId.getBytes(),"jz_data","uniqueid.txt");
            return sourceUniqueId;
        }
        String uniqueIdInFileFilter = filterCidString(uniqueIdInFile);
        // File content is used only if it is exactly 32 chars after whitespace stripping, the
        // length of StringToMd5 output; any other length is overwritten with the composed id.
        if (uniqueIdInFileFilter.length() == 32){
            return uniqueIdInFileFilter;
        }
        JZFileManager.saveFileToSDCardCustomDir(sourceUniqueId.getBytes(),"jz_data","uniqueid.txt");
        return sourceUniqueId;
    }

    /**
     * Builds a readable label of the raw inputs used by composeUniqueId, unhashed; unlike it, a
     * null Android ID becomes empty instead of a random UUID, and shared preferences are not
     * touched.
     */
    public static String getUniqueIdOrg(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null)
            androidId = "";

        String board = Build.BOARD;
        if (board == null)
            board = "";

        String brand = Build.BRAND;
        if (brand == null)
            brand = "";

        String device = Build.DEVICE;
        if (device == null)
            device = "";

        String buildId = Build.ID;
        if (buildId == null)
            buildId = "";

        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null)
            manufacturer = "";

        return "DevIDShot:---->|android_id:" + androidId +
                "|board: " + board +
                "|brand:" + brand +
                "|device:" + device +
                "|id:" + buildId +
                "|manufacturer:" + manufacturer;
    }

    /**
     * Class.forName also initializes the class; only ClassNotFoundException maps to false, so
     * linkage or initializer errors propagate to the caller.
     */
    public static boolean hasClass(String className) {
        boolean hasClass = true;
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            hasClass = false;
        }

        return hasClass;
    }


    public static boolean isBlank(String str) {
        return !isNotBlank(str);
    }

    /**
     * Null, empty and whitespace-only strings are blank; trim drops leading and trailing chars up
     * to U+0020, so "\t " counts as blank.
     */
    public static boolean isNotBlank(String str) {
        return (str != null) && (!"".equals(str)) && (str.trim().length() != 0);
    }


    /**
     * All SDK debug output shares the jzyx_statistics tag.
     */
    public static void logD(String logStr){
        Log.d("jzyx_statistics",logStr);
    }

}
