/*
 * Keeps the application context and one cached Settings object in static fields, backed by the
 * "save_settings" SharedPreferences file. The constructor must run first, as InitApp.onCreate
 * does. getSettings then loads every stored key into the cache once, and both updateSetting
 * overloads find the Settings field named like the key by reflection, change it, and write the
 * value back to the file.
 */
package cn.bravomex.ddch.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.reflect.Field;

/**
 * 全局Context操作封装
 * 
 */
public class ContextWrap {

    /**
     * Set only by the constructor; getSettings and both updateSetting methods call methods on it,
     * so they depend on the constructor having run.
     */
    private static Context applicationContext = null;
    /**
     * Filled lazily by getSettings. updateSetting writes into this instance, so it needs to be
     * loaded before any update.
     */
    private static Settings settings = null;

    private static String share_name = "save_settings";

    /**
     * Stores the argument's application context rather than the caller itself, so the static field
     * holds the long-lived context.
     */
    public ContextWrap(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Builds the cache on the first call only, and later calls return the same object. This stays
     * in step with the file because updateSetting changes the field and the stored value together.
     */
    public static Settings getSettings() {
        if (settings == null) {
            settings = new Settings();

            SharedPreferences sharedPreferences = getApplicationContext()
                    .getSharedPreferences(share_name, Context.MODE_PRIVATE);

            // The second argument is used when the key was never stored; for example, a fresh
            // install reads firstInstallFlag as true and version_code as 1.
            settings.firstInstallFlag = sharedPreferences.getBoolean("firstInstallFlag", true);
            settings.fileAtSdCard = sharedPreferences.getBoolean("fileAtSdCard", false);
            settings.needUpdateValue = sharedPreferences.getBoolean("needUpdateValue", true);
            settings.version_code = sharedPreferences.getInt("version_code", 1);
            settings.defaultType = sharedPreferences.getBoolean("defaultType", true);

            settings.password = sharedPreferences.getString("password", "0123");
            settings.account = sharedPreferences.getString("account", null);
            settings.auth = sharedPreferences.getInt("auth", 0);
            settings.user_name = sharedPreferences.getString("user_name", null);
            settings.app_name = sharedPreferences.getString("app_name", "");
            settings.update_time = sharedPreferences.getLong("update_time", 0);
            settings.home_page = sharedPreferences.getString("home_page", "");
            settings.date_time = sharedPreferences.getString("date_time", null);
            settings.areaId = sharedPreferences.getString("areaId", "");
            settings.provinceId = sharedPreferences.getString("provinceId", "");
            settings.areaCode = sharedPreferences.getString("areaCode", "");
            settings.bAreaId = sharedPreferences.getString("bAreaId", "");
            settings.bProvinceId = sharedPreferences.getString("bProvinceId", "");
            settings.count = sharedPreferences.getInt("count", 0);
            settings.showInfo = sharedPreferences.getLong("showInfo", 0);
        }
        return settings;
    }

    /**
     * Sets the public Settings field whose name equals key, then stores the value under the same
     * key. An unknown key makes getField throw NoSuchFieldException.
     */
    public static void updateSetting(String key, Object value) throws Exception {
        if (key == null || key.equals("")) {
            throw new Exception("setting key is not available.");
        }
        Settings.class.getField(key).set(settings, value);

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(
                share_name, Context.MODE_PRIVATE);

        Editor editor = sharedPreferences.edit();
        String type = Settings.class.getField(key).getType().getName();
        // The field's type name is matched as a substring of a pipe-separated list. For example,
        // an int field gives "int", which is found in "int|java.lang.Integer", so the cast expects
        // value to be an Integer.
        if ("int|java.lang.Integer".contains(type)) {
            editor.putInt(key, (Integer) value);
        } else if ("long|java.lang.Long".contains(type)) {
            editor.putLong(key, (Long) value);
        } else if ("boolean|java.lang.Boolean".contains(type)) {
            editor.putBoolean(key, (Boolean) value);
        } else if ("float|java.lang.Float".contains(type)) {
            editor.putFloat(key, (Float) value);
        } else if ("java.lang.String".contains(type)) {
            editor.putString(key, (String) value);
        } else {
            throw new Exception("setting value cannot be type " + type);
        }
        // commit writes synchronously and returns only after the file is saved.
        editor.commit();
    }

    /**
     * Text variant that parses value by the field's type. For example, key "count" with "5" sets
     * the int field and stores 5, while a non-number throws NumberFormatException before anything
     * is set or committed.
     */
    public static void updateSetting(String key, String value) throws Exception {
        if (key == null || key.equals("")) {
            throw new Exception("setting key is not available.");
        }

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(
                share_name, Context.MODE_PRIVATE);

        Editor editor = sharedPreferences.edit();
        Field field = Settings.class.getField(key);
        String type = field.getType().getName();
        if ("int|java.lang.Integer".contains(type)) {
            field.set(settings, Integer.valueOf(value));
            editor.putInt(key, Integer.parseInt(value));
        } else if ("long|java.lang.Long".contains(type)) {
            field.set(settings, Long.valueOf(value));
            editor.putLong(key, Long.parseLong(value));
        } else if ("boolean|java.lang.Boolean".contains(type)) {
            // Boolean.parseBoolean gives true only for "true", ignoring case; any other text, null
            // included, stores false.
            field.set(settings, Boolean.valueOf(value));
            editor.putBoolean(key, Boolean.parseBoolean(value));
        } else if ("float|java.lang.Float".contains(type)) {
            field.set(settings, Float.valueOf(value));
            editor.putFloat(key, Float.parseFloat(value));
        } else if ("java.lang.String".contains(type)) {
            field.set(settings, value);
            editor.putString(key, value);
        } else {
            throw new Exception("setting value cannot be type " + type);
        }
        editor.commit();
    }

}
