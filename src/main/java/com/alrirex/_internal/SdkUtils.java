/*
 * Static helpers shared across the SDK: cached application package data, fixed SDK identifiers and
 * the user agent and headers built from them, and floor plan JSON parsing. They also cover a
 * hashed device identifier, stream copying and native library loading. loadPackageInfo fills the
 * package fields and installs the system time provider. buildDeviceInfoJson reads those fields, so
 * loadPackageInfo has to run first for them to be set.
 */
package com.alrirex._internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alrirex.android.FloorPlan;

import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SdkUtils {

    /**
     * Application package name.
     */
    public static String packageName;

    /**
     * Application version.
     */
    public static String versionName;

    /**
     * Application version code.
     */
    public static int versionCode;

    public static void loadPackageInfo(Context appContext) {
        // Loading happens once per process. Later calls return here, so the time provider is also
        // installed only by the first call.
        if (SdkUtils.packageName != null) {
            // don't load if already loaded
            return;
        }
        try {
            PackageInfo packageInfo = appContext.getPackageManager()
                .getPackageInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            packageName = packageInfo.packageName;
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (Throwable t) {
            packageName = "n/a";
            versionName = "n/a";
            versionCode = -1;
        }

        TimeUtils.setTimeProvider(new TimeUtils.SystemTimeProvider() {
            @Override
            public long elapsedRealtime() {
                return SystemClock.elapsedRealtime();
            }
        });
    }

    public static String getApiBaseUrl() {
        return "https://positioning.example";
    }

    public static String getWebSocketUrl() {
        return "wss://positioning.example:443/";
    }

    public static final String getSdkId() {
        return "example-android-sdk";
    }

    public static final String getSdkVersion() {
        return "1.4.2-132-beta";
    }

    public static final int getSdkVersionCode() {
        return 132;
    }

    public static final String getVariant() {
        return "release";
    }


    public static String getUserAgent(Context context) {
        // Example: on API level 30 this yields "example-android-sdk; 1.4.2-132-beta-132; release;
        // Android 30".
        return String.format(Locale.US, "%s; %s-%d; %s; %s",
                getSdkId(),
                getSdkVersion(),
                getSdkVersionCode(),
                getVariant(),
                getPlatformVersion());
    }

    public static String getSdkVersionName() {
        return "1.4.2-132-beta";
    }

    public static String getPlatformVersion() {
        return String.format(Locale.US, "Android %d", Build.VERSION.SDK_INT);
    }

    public static String getApplicationId(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);
            // Joins package name and version code with a semicolon, such as "com.example.app;42";
            // any lookup failure gives "n/a".
            return packageInfo.packageName + ";" + packageInfo.versionCode;
        } catch (Throwable t) {
            return "n/a";
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // do nothing
            }
        }
    }

    public static void loadNativeLibrary(Context context, String assetName) throws IOException, LinkageError {
        InputStream is = null;
        OutputStream os = null;
        // The asset is copied under a fixed name into the app's private files directory, so each
        // call overwrites the previous copy.
        String libFileName = "assetlib.so";
        try {
            is = context.getAssets().open(assetName);
            os = context.openFileOutput(libFileName, Context.MODE_PRIVATE);
            byte[] buffer = new byte[1024];
            int readBytes;
            // copy the asset in chunks
            while ((readBytes = is.read(buffer)) != -1) {
                os.write(buffer, 0, readBytes);
            }
            // The output is closed before System.load so the whole library is on disk when it
            // loads. Closing it again in the finally block has no further effect.
            os.close();
            File soFile = context.getFileStreamPath(libFileName);
            // loads the library from the app's private files dir
            System.load(soFile.getAbsolutePath());

        } finally {
            // closing streams
            closeQuietly(is);
            closeQuietly(os);
        }
    }

    public static boolean awaitLatch(CountDownLatch latch, long timeout, TimeUnit timeUnit) {
        try {
            // Returns false on interrupt just as on timeout, so callers cannot tell the two apart.
            return latch.await(timeout, timeUnit);
        } catch (InterruptedException e) {
            return false;
        }
    }

    public static int bytesToInt(byte[] bytes) {
        // Little-endian, with bytes[0] the lowest byte. Example: {0x01, 0x02, 0x00, 0x00} gives
        // 0x0201 = 513. At least four bytes are needed.
        return (bytes[3] & 0xff) << 24 | (bytes[2] & 0xff) << 16 | (bytes[1] & 0xff) << 8 | bytes[0] & 0xff;
    }

    public static HashMap<String,String> buildHeaders(Context context) {
        HashMap<String,String> headers = new HashMap<>();
        headers.put("SDK-Platform", getPlatformVersion());
        headers.put("SDK-Version", getSdkVersionName());
        headers.put("Application-ID", getApplicationId(context));
        return headers;
    }

    public static FloorPlan parseFloorPlan(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        // Each marker is an object with a "geo" array of latitude then longitude and a "floorplan"
        // array of x then y. A missing "markers" key gives an empty array. Missing id, name, url
        // or dimensions keys throw JSONException.
        JSONArray jsonMarkers = json.optJSONArray("markers");
        Marker[] markers;
        if (jsonMarkers == null) {
            markers = new Marker[0];
        } else {
            markers = new Marker[jsonMarkers.length()];
            for (int j = 0; j < jsonMarkers.length(); j++) {
                JSONObject obj = jsonMarkers.getJSONObject(j);
                JSONArray geo = obj.getJSONArray("geo");
                JSONArray floor = obj.getJSONArray("floorplan");
                GeoPointImpl geoPoint = new GeoPointImpl(geo.getDouble(0), geo.getDouble(1));
                FloorPoint[] floorPoint = {
                    new FloorPoint(floor.getDouble(0), floor.getDouble(1))
                };
                markers[j] = new Marker(geoPoint, floorPoint);
            }
        }
        FloorPlanTransform transform = FloorPlanTransform.fromMarkers(markers);
        return new FloorPlan(json.getString("id"), json.getString("name"), json.getString("url"),
            transform.metersPerUnit, transform.unitsPerMeter, FloorPlanDimensions.parse(json.getJSONArray("dimensions")));
    }

    public static String defaultIfEmpty(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    public static JSONObject buildDeviceInfoJson(SdkContext ctx) throws JSONException, NoSuchAlgorithmException, UnsupportedEncodingException {
        // idauuid hashes the API key together with the device id, so neither appears in the JSON
        // as is. The platform apiLevel is a string, while the sdk apiLevel is the number 1.
        return new JSONObject()
            .put("idauuid", hashIdentifier(ctx.getCredentials().getApiKey(), ctx.getDeviceId()))
            .put("bundle", new JSONObject()
                .put("id", packageName)
                .put("version", versionName))
            .put("sdk", new JSONObject()
                .put("id", getSdkId())
                .put("version", getSdkVersion())
                .put("variant", "pub,release")
                .put("apiLevel", 1))
            .put("platform", new JSONObject()
                .put("os", "Android")
                .put("osVersion", Build.VERSION.RELEASE)
                .put("manufacturer", Build.MANUFACTURER)
                .put("device", Build.DEVICE)
                .put("product", Build.PRODUCT)
                .put("model", Build.MODEL)
                .put("board", Build.BOARD)
                .put("hardware", Build.HARDWARE)
                .put("apiLevel", String.valueOf(Build.VERSION.SDK_INT)));
    }

    public static String hashIdentifier(String id1, String id2) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // Example: ids "a" and "b" hash the UTF-8 bytes of "a_b", and the result is 64 lowercase
        // hex characters.
        return toHex(sha256(id1 + "_" + id2));
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Adding 0x100 forces three hex digits and dropping the first keeps two, so 0x0a
            // becomes "10a" and then "0a".
            sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

    private static byte[] sha256(String plainText) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.reset();
        md.update(plainText.getBytes("UTF-8"));
        return md.digest();
    }

    public static long copyFileToWriter(File file, Writer writer) throws IOException {
        // FileReader decodes with the platform default charset. The reader is closed here, but the
        // writer is left open and unflushed for the caller.
        FileReader reader = new FileReader(file);
        try {
            return copyReaderToWriter(reader, writer);
        } finally {
            closeQuietly(reader);
        }
    }

    public static long copyReaderToWriter(Reader reader, Writer writer) throws IOException {
        char[] buffer = new char[1024];
        long count = 0;
        int n;

        while ((n = reader.read(buffer)) != -1) {
            writer.write(buffer, 0, n);
            // The returned count is in chars, not bytes.
            count += n;
        }
        return count;
    }

    public static Boolean isWifiApEnabled(WifiManager manager) {
        try {
            // getWifiApState is found by reflection on the manager's runtime class. Any lookup or
            // call failure returns null, giving callers a three-way answer.
            Method getWifiApState = manager.getClass().getDeclaredMethod("getWifiApState");
            int state = (Integer) getWifiApState.invoke(manager);
            return 13 == state;
        } catch (Throwable e) {
            return null;
        }
    }

}
