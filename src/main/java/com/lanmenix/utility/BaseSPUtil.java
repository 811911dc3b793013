package com.lanmenix.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * SharedPreferences 操作工具类
 */
public class BaseSPUtil {

    private Context mContext;
    private SharedPreferences mSP;

    /**
     * 构造函数
     *
     * @param context Context
     * @param name    文件名
     */
    public BaseSPUtil(Context context, String name) {
        // The application context is kept so this instance does not hold on to an Activity.
        this.mContext = context.getApplicationContext();
        this.mSP = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 默认操作方式的构造函数默认操作方式为 getDefaultSharedPreferences
     *
     * @param context Context
     */
    public BaseSPUtil(Context context) {
        this.mContext = context.getApplicationContext();
        this.mSP = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /**
     * boolean 存数值
     *
     * @param key   键
     * @param value 值
     * @return 是否成功保存
     */
    public boolean putBoolean(@NonNull String key, boolean value) {
        // commit() writes synchronously and returns false on failure. Every put method here blocks
        // the calling thread until the write is done.
        return mSP.edit().putBoolean(key, value).commit();
    }

    /**
     * Float 存数值
     *
     * @param key   键
     * @param value 值
     * @return 是否成功保存
     */
    public boolean putFloat(@NonNull String key, float value) {
        return mSP.edit().putFloat(key, value).commit();
    }

    /**
     * long 存数值
     *
     * @param key   键
     * @param value 值
     * @return 是否成功保存
     */
    public boolean putLong(@NonNull String key, long value) {
        return mSP.edit().putLong(key, value).commit();
    }

    /**
     * String存数值
     *
     * @param key   键
     * @param value 值
     * @return 是否成功保存
     */
    public boolean putString(@NonNull String key, String value) {
        return mSP.edit().putString(key, value).commit();
    }

    /**
     * Int 存数值
     *
     * @param key   键
     * @param value 值
     * @return 是否成功保存
     */
    public boolean putInt(@NonNull String key, int value) {
        return mSP.edit().putInt(key, value).commit();
    }

    /**
     * Object(String、Int、Float、Boolean、Long) 存数值
     *
     * @param key   键
     * @param value 值
     * @return 是否成功保存
     */
    public boolean put(@NonNull String key, @Nullable Object value) {
        // Types are checked in this order. Null and any unlisted type are stored as a string
        // through StringUtils.toString, so reading them back needs getString.
        if (value instanceof String)
            return mSP.edit().putString(key, (String) value).commit();
        else if (value instanceof Integer)
            return mSP.edit().putInt(key, (Integer) value).commit();
        else if (value instanceof Boolean)
            return mSP.edit().putBoolean(key, (Boolean) value).commit();
        else if (value instanceof Float)
            return mSP.edit().putFloat(key, (Float) value).commit();
        else if (value instanceof Long)
            return mSP.edit().putLong(key, (Long) value).commit();
        else
            return mSP.edit().putString(key, StringUtils.toString(value)).commit();
    }


    /**
     * 根据键名读取保存bool
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 读取值
     */
    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        // Reading a key stored under another type throws ClassCastException; these getters catch
        // it and return defaultValue instead.
        try {
            return mSP.getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * 根据键名读取保存Long
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 读取值， 异常或没找到返回默认值
     */
    public long getLong(@NonNull String key, long defaultValue) {
        try {
            return mSP.getLong(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * 根据键名读取保存Float
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 读取值， 异常或没找到返回默认值
     */
    public float getFloat(@NonNull String key, float defaultValue) {
        try {
            return mSP.getFloat(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * 根据键名读取保存String
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 读取值, 异常或没找到返回默认值
     */
    public String getString(@NonNull String key, String defaultValue) {
        try {
            return mSP.getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * 根据键名读取保存int
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 读取值, 异常或没找到返回默认值
     */
    public int getInt(@NonNull String key, int defaultValue) {
        try {
            return mSP.getInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * 传入值自行判断枚举类型(String / Boolean / Long / Int / Float)
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 读取值, 异常或没找到返回默认值
     */
    public Object get(@NonNull String key, @NonNull Object defaultValue) {
        // The type is chosen from defaultValue's runtime type. A default of any other type, e.g.
        // Double, is returned without reading anything, and any exception also gives the default.
        try {
            if (defaultValue instanceof String)
                return mSP.getString(key, (String) defaultValue);
            else if (defaultValue instanceof Integer)
                return mSP.getInt(key, (Integer) defaultValue);
            else if (defaultValue instanceof Boolean)
                return mSP.getBoolean(key, (Boolean) defaultValue);
            else if (defaultValue instanceof Float)
                return mSP.getFloat(key, (Float) defaultValue);
            else if (defaultValue instanceof Long)
                return mSP.getLong(key, (Long) defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * 根据键名读取保存的任意类型
     *
     * @param key 键
     * @return 读取值, 异常或没找到返回null
     */
    @Nullable
    public Object get(@NonNull String key) {
        Map<String, ?> allValue;
        // getAll() is only read after contains() confirms the key. Null means the key is absent or
        // getAll() failed.
        if (contains(key) && (allValue = getAll()) != null && allValue.containsKey(key)) {
            return allValue.get(key);
        }
        return null;
    }

    /**
     * 判断键名是否存在
     *
     * @param key 键名
     * @return 是否存在
     */
    public boolean contains(@NonNull String key) {
        return mSP.contains(key);
    }

    /**
     * 获取所有值
     *
     * @return 以<Key, Value>形式保存的 Map
     */
    public Map<String, ?> getAll() {
        try {
            // Returns null on an exception, which callers of getAll must handle.
            return mSP.getAll();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据键名删除保存类型
     *
     * @param key 键名
     * @return 是否成功删除
     */
    public boolean remove(@NonNull String key) {
        return mSP.edit().remove(key).commit();
    }

    /**
     * 清空所有保存值
     *
     * @return 是否清空成功
     */
    public boolean clear() {
        return mSP.edit().clear().commit();
    }

    /**
     * 通过资源ID读取字符串
     *
     * @param strId 资源ID
     * @return 读取数据
     */
    public String getString(int strId) {
        // Reads an app resource, not a stored preference, despite sharing the getString name.
        return mContext.getResources().getString(strId);
    }

    /**
     * 确保异步apply()改变
     */
    public void apply() {
        // Applies a fresh editor with no pending edits; the put methods above already write with
        // commit().
        mSP.edit().apply();
    }
}
