/*
 * Wraps Android SharedPreferences for the SDK, keeping most key/value data in one private file
 * named china_mobile_share_preferences_default. The file is opened from a supplied Context, or
 * from the SDK's global Context held by CloudSdkApplication. Writes go through add, which picks
 * the typed putter by the value's runtime type and commits synchronously; the no-context put
 * methods discard that result. Readers return the caller's default when no preferences object can
 * be obtained. Objects are stored as Gson JSON strings, and the getEncryptionLong methods try an
 * encrypted key first and a plain key second.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Set;

/**
 * 简单的提供一点点SharePreference的功能
 *
 */
public class SharePreferencesUtil {
	/**
	 * 获取指定名称的SharePreference
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static SharedPreferences getSharePreferences(Context context,
			String fileName) {
		// Returns null when either argument is missing, so callers must check the result before
		// use.
		if (context == null || TextUtils.isEmpty(fileName)) {
			return null;
		}

		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}
	
	
	/**
	 * Every no-context method routes through this, so CloudSdkApplication must already hold its
	 * global Context when they are called.
	 */
	private static Context getSdkContext()
    {
        return CloudSdkApplication.getInstance().getGlobalContext();
    }

	/**
	 * 默认的SharePreference存储位置
	 * @return
	 */
	private static  SharedPreferences getSharePreferences() {
		Context context = getSdkContext();
		return getSharePreferences(context);
	}
	
	/**
	 * 默认的SharePreference
	 */
	public static  SharedPreferences getSharePreferences(Context context) {
		if (context == null) {
			return null;
		}
		
		// This fixed file name is used by every method here that takes no file name; only
		// getSharePreferences(Context, String) reaches another file.
		return context.getSharedPreferences("china_mobile_share_preferences_default", Context.MODE_PRIVATE);
	}
	
	/**
	 * 向SharePreference中添加数据
	 * @param context
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean add(Context context, String key, Object value) {
		if (context == null) {
			return false;
		}
		
		SharedPreferences sharedPreferences = getSharePreferences(context);
		if (TextUtils.isEmpty(key) || sharedPreferences == null) {
			return false;
		}

		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Types are matched in this order. A value of any other type, including null or a Double,
		// matches no branch, so commit runs on an edit that changes nothing.
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		}
		// commit writes to disk synchronously on the calling thread and reports success as a
		// boolean.
		return editor.commit();
	}

	/**
	 * 存储String Set
	 * @param context
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean add(Context context, String key, Set<String> value) {
		SharedPreferences sharedPreferences = getSharePreferences(context);
		// An empty set is refused rather than stored, so this overload cannot clear a key; remove
		// does that.
		if (TextUtils.isEmpty(key) || value == null || value.isEmpty() || sharedPreferences == null) {
			return false;
		}

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putStringSet(key, value);
		return editor.commit();
	}
	

	/**
	 * 存储String 类型
	 * @param key
	 * @param value
	 */
	public static void putString(String key, String value)
	{
        // The boolean from add is dropped, so a failed write is invisible to the caller.
        add(getSdkContext(), key, value);
	}
	
	 /**
     * 获取String
     * @param key
     * @return
     */
    public static String getString(String key, String value)
    {
    	// The caller's default comes back both when the key is absent and when no Context is
    	// available.
    	SharedPreferences sharedPreferences = getSharePreferences();
    	if(null != sharedPreferences){
    		return getSharePreferences().getString(key, value);
    	}
    	return value;
    	
    }
	/**
	 * 存储Boolean类型
	 * @param key
	 * @param value
	 */
	public static void putBoolean(String key, boolean value)
	{
        // The boolean is autoboxed to Boolean, so add takes its putBoolean branch.
        add(getSdkContext(), key, value);
	}
	
    /**
     * 获取Boolean
     * @param key
     * @param defaultValue
     * @return
     */

    public static boolean getBoolean(String key, boolean defaultValue)
    {
    	SharedPreferences sharedPreferences = getSharePreferences();
    	if(null != sharedPreferences){
    		return getSharePreferences().getBoolean(key, defaultValue);
    	}
    	return defaultValue;
    }
    
    /**
     * 存储Int 类型
     * @param key
     * @param value
     */
	public static void putInt(String key, int value)
	{
        // The int is autoboxed to Integer and stored with putInt; reading the key later through
        // another typed getter makes SharedPreferences throw ClassCastException.
        add(getSdkContext(), key, value);
	}
	
    /**
     * 获取int
     * @param key
     * @param defaultValue
     * @return
     */
    public static int getInt(String key, int defaultValue)
    {
    	SharedPreferences sharedPreferences = getSharePreferences();
    	if(null != sharedPreferences){
    		return getSharePreferences().getInt(key, defaultValue);
    	}
    	return defaultValue;
    	
    }

	/**
	 * 存储Long类型
	 * @param key
	 * @param value
	 */
	public static void putLong(String key, Long value)
	{
        // The Long goes straight to add; a null value matches no branch there, so nothing is
        // written.
        add(getSdkContext(), key, value);
	}
	
    /**
     * 获取Long
     * @param key
     * @param value
     * @return
     */
    public static Long getLong(String key, long value)
    {
    	SharedPreferences sharedPreferences = getSharePreferences();
    	if(null != sharedPreferences){
    		return getSharePreferences().getLong(key, value);
    	}
    	return value;
    	
    }

	/**
	 * 获取加密Long，未取到时回退到未加密的键
	 * @param key
	 * @param value
	 * @return
	 */
	public static long getEncryptionLong(String key, String value,Long defaultValue){
		// The stored key is key followed by value encrypted with CloudSdkAesCryptUtil; if that
		// lookup gives the default, key followed by the plain value is tried.
		String e = CloudSdkAesCryptUtil.encrypt("<AES_KEY>",value);
		long l = getLong(key+e, defaultValue);
		// A stored value equal to defaultValue looks the same as a missing one and also triggers
		// the fallback. For example, with defaultValue 0, a stored 0 under the encrypted key leads
		// to a read of key+value.
		if(l == defaultValue){
			l = getLong(key+value, defaultValue);
		}
		return l;
	}

    /**
     * 获取加密Long，未取到时回退到账号加键名
     * @param context
     * @param key
     * @param defaultValue
     * @return
     */
    public static long getEncryptionLong2(Context context, String key, long defaultValue)
    {
        if(context==null)
        {
            return defaultValue;
        }
        if(key==null)
        {
            return defaultValue;
        }
        // The account is used only by the fallback lookup, which reads account name followed by
        // key. The first lookup uses the encrypted key alone, without the account.
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        String e = CloudSdkAesCryptUtil.encrypt("<AES_KEY>",key);
        long l = getLong(e, defaultValue);
        if(l == defaultValue){
            l = getLong(userInfo.getAccount()+key, defaultValue);
        }
        return l;
    }
    
	/**
	 * Java Bean对象优先本地存储
	 * @param key
	 * @param value
	 */
	public static void putObject(String key,Object value)
	{
		// Gson serializes the object to JSON, and putString stores it in the same default file as
		// the other values.
		Gson gson=new Gson();
        String jsonStr=gson.toJson(value);
		putString(key, jsonStr);
	}
	
    /**
     * 获取Java Bean 对象
     * @param key
     * @param classOfT
     * @return
     */
	public static <T> T getObject(String key, Class<T> classOfT)
	{
    	T t = null;
    	// A missing key yields an empty string, which Gson parses to null. A parse failure is
    	// caught and also leaves null, so callers get null in both cases.
    	String value = getString(key, "");
    	try
    	{
        	Gson gson = new Gson();
        	t = gson.fromJson(value, classOfT);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
        return t;
    }
	
    /**
     * 获取List Map 等对象 Java Bean 对象
     * @param key
     * @param type Gson 中的Type 类型
     * @return
     */
	public static <T> T getListType(String key,Type type)
	{
    	T t = null;
    	// A Type can describe generic targets such as a List of beans with their element type,
    	// which a Class cannot; the result is cast to T unchecked.
    	String value = getString(key, "");
    	try
    	{
        	Gson gson = new Gson();
        	t = gson.fromJson(value, type);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
        return t;
	}

	/**
	 * 删除SharePreference中的数据
	 * @param key
	 * @return
	 */
	public static boolean remove(String key)
	{
		// Deletes the key from the default file using the SDK's global Context.
		Context context = getSdkContext();
		return remove(context, key);
	}
	
	/**
	 * 删除SharePreference中的数据
	 * @param context
	 * @param key
	 * @return
	 */
	public static boolean remove(Context context, String key)
	{
		// Returns false for an empty key or unavailable preferences, and otherwise the commit
		// result.
		SharedPreferences sharedPreferences = getSharePreferences(context);
		if (TextUtils.isEmpty(key) || sharedPreferences == null) {
			return false;
		}
		
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(key);
		return editor.commit();
	}
}
