package com.dorsarel.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.teldarex.utils.CryptoUtils;
import com.teldarex.utils.JsonUtils;
import com.dorsarel.app.CrashHandler;

import java.io.File;
import java.util.Map;
import java.util.Set;

/**
 * Every write goes to dorsarel_info, whatever filename is passed. Reads try dorsarel_info first and
 * fall back to the named file. The static prefs field is reassigned by most calls.
 */
public class SpHelper {
    //shared_prefs名称
    private static final String INFO_PREFS_NAME = "dorsarel_info";

    public static final String CONFIG_PREFS_NAME = "dorsarel_config";

    public static  final String CONFIG_INFO = "config_info";
	public static final String NUM = "num";
    public static  final String VERSION_INFO = "version_info";
    public static  final String USER_LOGIN_INFO = "user_login_info";

    public static final String ACCESS_TOKEN_INFO = "access_token_info";

    public static final String ACCESS_TOKEN = "access_token";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String OPEN_ID = "open_id";
    public static final String SEARCH_HISTORY = "search_history";
    public static final String USER_INFO = "user_info";
    public static final String VERSION_INFO_KEY = "version_info_key";
    public static final String VERSION_CODE = "versionCode";
    public static final String IS_FIRST = "IS_FIRST";
    public static final String IS_FIRST_START = "isFirstStart";
    public static final String IS_OPEN_SIGN = "is_open_sign";
    public static final String IS_DEVICE = "is_device";
    public static final String IS_DENY_LOCATION = "is_deny_location";
    
    public static final String IS_INIT_SDK = "is_init_sdk";
    public static final String IS_INIT_UMSDK = "is_init_umsdk";
    public static final String IS_SHOW_PRIVACY = "isShowPrivacy";
    public static final String HOME_UPDATE = "home_update";
    public static final String ADDRESS_AOI_NAME = "address_AoiName";

    public static final String LONGITUDE = "longitude";//地址经纬度
    public static final String LATITUDE = "latitude";
    public static final String PROVINCE = "province";
    public static final String CITY = "city";
    public static final String AREA = "area";
    public static final String ADDRESS = "address";
    public static final String IS_SHOW_MENG_CENG = "is_show_meng_ceng";
    public static final String STORE_ID = "storeId";
    
    //海报
    public static final String HAIBAO = "haibao";
    public static final String HAIBAO_SHARE = "haibao_share";
    public static final String HAIBAO_CODE = "haibao_code";
    
    public static final String MY_MESSAGE = "my_message";
    
    public static final String CAMERA = "camera";
    public static final String STORAGE = "storage";
    public static final String CAMERA_STORAGE = "camera_storage";
    
    public static final String LOCATION = "location";//获取地址权限
    public static final String TYPE_LEFT_LIT = "type_left_lit";
    
    //push推送
    public static final String PUSH_ADDRESS = "push_address";
    public static final String PUSH_STORE_ID = "push_store_id";
    public static final String PUSH_USER_ID = "push_user_id";
    public static final String PUSH_DEVICE_ID = "push_device_id";
    public static final String PUSH_APP_VERSION = "push_app_version";
    public static final String PUSH_REGISTRATION_ID = "push_registration_id";
    public static final String PUSH_STATUS = "push_status";
    
    public static final String IS_CACHE_ENCRYPTION = "is_cache_encryption";
    public static final String KEY_2EVENT = "key_2Event";
    public static final String IS_GUANZHU_WX = "is_guanzhu_wx";
    private static SharedPreferences prefs;

    /**
     * commit() writes synchronously on the calling thread.
     */
    public static void clearSp(Context context, String filename) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(filename, Context.MODE_PRIVATE);
        if (prefs != null) {
            prefs.edit().clear().commit();
        }
    }

    /**
     * The filename is ignored and only dorsarel_info is read. A string value is passed through
     * CryptoUtils.decrypt and parsed as a long. Returns 0 when the key is missing or cannot be read.
     */
    public static long getInfoLong(Context context, String filename, String key) {
        prefs = context.getApplicationContext().getSharedPreferences(INFO_PREFS_NAME, Context.MODE_PRIVATE);
        try {
            return prefs.getLong(key, 0);
        } catch (Exception e) {
            try {
                return Long.valueOf(CryptoUtils.decrypt(prefs.getString(key, null)));
            } catch (Exception ex) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * 读取字符串，先从wenyou_info中读取，没有时再从filename对应的文件中读取。
     *
     * @param context
     * @param filename
     * @param key
     * @return key对应的值
     */
    public static String getInfoString(Context context, String filename, String key) {
        prefs = context.getApplicationContext().getSharedPreferences(INFO_PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key, or one stored as null, in dorsarel_info falls back to the named file.
        // Returns null if neither file has it.
        if (prefs.getString(key, null) == null) {
            prefs = context.getApplicationContext().getSharedPreferences(filename, Context.MODE_PRIVATE);
            return prefs.getString(key, null);
        }
        // A value mergeSpFile wrote is decrypted. A plain one put by putInfoString fails
        // CryptoUtils.decrypt (only this install's key makes a value that passes) and is returned as is.
        try {
            return CryptoUtils.decrypt(prefs.getString(key, null));
        } catch (Exception e) {
            return prefs.getString(key, null);
        }
    }

    /**
     * 获取存入config中的JSON并解析为对象
     *
     * @param context
     * @param key
     * @param cls
     * @return
     */
    public static <T> T getObject(Context context, String key, Class<T> cls) {
    	CrashHandler.startTime = System.currentTimeMillis();
		CrashHandler.lastReadKey = key;
        // A missing or empty value yields null without parsing. The string is read twice.
        if (!TextUtils.isEmpty(getConfigString(context, key))) {
            return JsonUtils.fromJson(getConfigString(context, key).trim(), cls);
        }
        return null;
    }



    /**
     * 存入字符串
     *
     * @param context   上下文
     * @param filename  文件名
     * @param key       字符串主键
     * @param value     字符串对应值
     */
    public static void storeInfoString(Context context, String filename, String key, String value) {
        // This and the two aliases below all delegate to putInfoString, so the filename has no
        // effect.
        putInfoString(context, filename, key, value);
    }
    
    public static void storeInfoStringCopy2(Context context, String filename, String key, String value) {
        putInfoString(context, filename, key, value);
    }
    
    public static void storeInfoStringAlias(Context context, String filename, String key, String value) {
        putInfoString(context, filename, key, value);
    }

    /**
     * 读取字符串
     * @param context   上下文
     * @param filename  文件名
     * @param key       字符串主键
     * @return String   返回key对应的值
     */
    public static String readString(Context context, String filename, String key) {
        return getInfoString(context, filename, key);
    }
    
    /**
     * 读取字符串
     * @param context   上下文
     * @param filename  文件名
     * @param key       字符串主键
     * @return String   返回key对应的值
     */
    public static String readString2(Context context, String filename, String key) {
        return getInfoString(context, filename, key);
    }

    public static String readInfoString(Context context, String filename, String key) {
        return getInfoString(context, filename, key);
    }

    /**
     * 从filename对应的文件中移除key
     */
    public static void removeKey(Context context, String filename, String key) {
        // Removes the key only from the named file. A copy merged into dorsarel_info stays; use
        // removeInfoKey for that.
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(filename, Context.MODE_PRIVATE);
        if (prefs != null) {
            prefs.edit().remove(key).commit();
        }
    }
    
    /**
     * 存入配置信息
     *
     * @param context
     * @param key
     */
    public static void setConfigString(Context context, String key, String value) {
        // Lands in dorsarel_info, because putInfoString ignores the file name.
        putInfoString(context, CONFIG_PREFS_NAME, key, value);
    }

    /**
     * 获取配置信息
     *
     * @param context
     * @param key
     * @return
     */
    public static String getConfigString(Context context, String key) {
        return getInfoString(context, CONFIG_PREFS_NAME, key);
    }

    public static long getConfigLong(Context context, String key) {
        return getInfoLong(context, CONFIG_PREFS_NAME, key);
    }

    /**
     * 设置boolean
     */
    public static void setConfigBoolean(Context context, String key, boolean bool) {
        putInfoBoolean(context, CONFIG_PREFS_NAME, key, bool);
    }

    /**
     * A string value is passed through CryptoUtils.decrypt. false when the key is missing or cannot be read.
     */
    public static boolean getInfoBoolean(Context context, String key) {
        prefs = context.getApplicationContext().getSharedPreferences(INFO_PREFS_NAME, Context.MODE_PRIVATE);
        boolean bool;
        try {
            bool = prefs.getBoolean(key, false);
        } catch (Exception e) {
            try {
                bool = Boolean.valueOf(CryptoUtils.decrypt(prefs.getString(key, null)));
            } catch (Exception ex) {
                bool = false;
                e.printStackTrace();
            }
        }
        return bool;
    }

    public static int getInfoInt(Context context, String filename, String key) {
        prefs = context.getApplicationContext().getSharedPreferences(INFO_PREFS_NAME, Context.MODE_PRIVATE);
        // An int under this key in dorsarel_info is returned as is. A string is passed through
        // CryptoUtils.decrypt and parsed as an int. A missing key is read from the named file.
        // Returns 0 when parsing fails.
        Object stored = prefs.getAll().get(key);
        if (stored instanceof Integer) {
            return (Integer) stored;
        }
        if (stored == null) {
            prefs = context.getApplicationContext().getSharedPreferences(filename, Context.MODE_PRIVATE);
            return prefs.getInt(key, 0);
        }
        try {
            return Integer.valueOf(CryptoUtils.decrypt(prefs.getString(key, null)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void putInfoString(Context context, String filename, String key, String value) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(INFO_PREFS_NAME, Context.MODE_PRIVATE);
        try {
            // Empty or null values are stored as null, which removes the key. Non-empty values are
            // stored as given, without the CryptoUtils step that mergeSpFile applies.
            if (TextUtils.isEmpty(value)) {
                prefs.edit().putString(key, null).commit();
            } else {
            	prefs.edit().putString(key, value).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 存入boolean
     */
    public static void putInfoBoolean(Context context, String filename, String key, boolean bool) {
        // The filename is ignored, as in putInfoString.
        prefs = context.getApplicationContext().getSharedPreferences(INFO_PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(key, bool).commit();
    }

    public static void putInfoInt(Context context, String key, int value) {
        prefs = context.getApplicationContext().getSharedPreferences(INFO_PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putInt(key, value).commit();
    }

    public static void putInfoLong(Context context, String key, long value) {
        prefs = context.getApplicationContext().getSharedPreferences(INFO_PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putLong(key, value).commit();
    }

    public static void migrateToEncrypted(final Context context) {

        // Runs only while the flag is missing or "0". The flag is read from dorsarel_info, where
        // setConfigString also writes it.
        if (getInfoString(context, INFO_PREFS_NAME, IS_CACHE_ENCRYPTION) == null
                || getInfoString(context, INFO_PREFS_NAME, IS_CACHE_ENCRYPTION).equals("0")) {
            // The merge runs on a background thread and this method returns at once. Until it
            // finishes, readers still reach the old files through the getInfoString fallback.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    mergeSpFile(context, CONFIG_PREFS_NAME);
                    mergeSpFile(context, CONFIG_INFO);
                    mergeSpFile(context, NUM);
                    mergeSpFile(context, VERSION_INFO);
                    mergeSpFile(context, USER_LOGIN_INFO);
                    // 已加密处理
                    setConfigString(context, IS_CACHE_ENCRYPTION, "1");
                }
            });
            t.start();
        }
    }

    public static void removeKeysContaining(Context context,String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }

        // Substring match on keys. Keys containing messageId, is_message or sms_score are always
        // kept, and an empty type removes nothing.
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(INFO_PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            Map<String, ?> map = prefs.getAll();
            Set<String> keySet = map.keySet();
            for (String key : keySet) {
                if (!TextUtils.isEmpty(key) && key.contains(type) && !key.contains("messageId") && !key.contains("is_message")
                        && !key.contains("sms_score")) {
                    prefs.edit().remove(key).commit();
                }
            }
        }
    }

    public static void removeInfoKey(Context context,String key) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(INFO_PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            prefs.edit().remove(key).commit();
        }
    }

    /**
     * 合并 SharedPreferences 文件
     * @param sp_source     源文件
     */
    public static void mergeSpFile(Context context,String sp_source) {
        //写入info
        synchronized (context.getApplicationContext()) {
            // Synchronizing on the application context serializes merges that run at the same
            // time.
            SharedPreferences prefs_info = context.getApplicationContext().getSharedPreferences(INFO_PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(sp_source, Context.MODE_PRIVATE);
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                try {
                    // Every value is turned into a string before CryptoUtils.encrypt, so ints and
                    // booleans become strings. That is why getInfoInt reads a string. Keys already
                    // in dorsarel_info are overwritten.
                    prefs_info.edit().putString(entry.getKey(), CryptoUtils.encrypt("" + entry.getValue())).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The source is cleared and its XML file deleted after the loop, including entries
            // whose copy threw.
            clearSp(context, sp_source);
            deleteSpFile(context, sp_source);
        }

    }

    public static void deleteSpFile(Context context, String filename) {
        // Points at shared_prefs/<filename>.xml under /data/data/<package>. Nothing happens if the
        // file does not exist.
        File file = new File("/data/data/" + context.getApplicationContext().getPackageName().toString()
                + "/shared_prefs", filename + ".xml");
        if (file.exists()) {
            file.delete();
        }
    }
}
