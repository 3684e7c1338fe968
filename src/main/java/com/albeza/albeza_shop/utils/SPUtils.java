/*
 * Stores settings, serialized objects and lists in one private SharedPreferences file named
 * "share_data". Every method goes through getInstance, which opens the file once and creates a
 * single Editor that all writes reuse. Writes finish through SharedPreferencesCompat, which calls
 * apply when it finds it and commit otherwise. A list is spread over one size key plus one key per
 * element, so saveList, getList and removeList must be given the same key.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.IntoInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName:SPUtils
 * @Description:数据存储
 */

public class SPUtils {
	public static final String USER_INFO = "user_info";
	private static String FILE_NAME = "share_data";
	/**
	 * Set together with editor on the first getInstance call and kept for the life of the process.
	 */
	private static SharedPreferences sp;
	private static SharedPreferences.Editor editor;
	private static Map<String, ?> maps;
	//单例模式  
    private synchronized static SharedPreferences getInstance(){  
        if(sp == null){
			sp = MyApplication.mContext.getSharedPreferences(FILE_NAME,
					Context.MODE_PRIVATE);
			editor = sp.edit();
		}
        return sp;  
    }

    /**
     * @param key 添加
     * @param object
     */
    public static void put(String key,Object object){
		getInstance();
		// The runtime type selects the typed putter; any other type is stored as its toString
		// text. For example, a Double 1.5 becomes the string "1.5", and a null object throws
		// NullPointerException at toString.
		if(object instanceof String){
			editor.putString(key, (String) object);
		}else if(object instanceof Integer){
			editor.putInt(key, ((Integer) object).intValue());
		}else if(object instanceof Boolean){
			editor.putBoolean(key, ((Boolean) object).booleanValue());
		}else if(object instanceof Float){
			editor.putFloat(key, ((Float) object).floatValue());
		}else if(object instanceof Long){
			editor.putLong(key, ((Long) object).longValue());
		}else{
			editor.putString(key,object.toString());
		}
		SharedPreferencesCompat.apply(editor);
	}  
    
    /** 
     * 得到保存数据的方法，我们根据默认值得到保存的数据的类型，然后调用相对于的方法获取值 
     *  
     * @param key 
     * @param defaultObject 
     * @return 
     */  
    public static Object get(String key,Object defaultObject){
    	getInstance();
		// The default's type selects the getter; a default of any other type, or a null default,
		// returns null. Reading a key with a getter that does not match the stored type makes
		// SharedPreferences throw ClassCastException.
		if(defaultObject instanceof String){
			return sp.getString(key, (String) defaultObject);
		} else if(defaultObject instanceof Integer){
			return sp.getInt(key, ((Integer) defaultObject).intValue());
		} else if(defaultObject instanceof Boolean){
			return sp.getBoolean(key, ((Boolean) defaultObject).booleanValue());
		}else if(defaultObject instanceof Float){
			return sp.getFloat(key, ((Float) defaultObject).floatValue());
		}else if(defaultObject instanceof Long){
			return sp.getLong(key, ((Long) defaultObject).longValue());
		}
		return null;
    }
    
    /** 
     * 移除某个key值已经对应的值 
     *  
     * @param key 
     */  
    public static void removeHistory(String key){
    	sp = getInstance();
    	if(editor != null){
    		editor.remove(key);
    		SharedPreferencesCompat.apply(editor);
    	}
    }

    public static void saveIntoInfo(IntoInfo info){
    	sp = getInstance();
    	String str = SerializeUtils.serialize(info);
    	if(editor != null){
    		editor.putString("intoInfo", str);
    		SharedPreferencesCompat.apply(editor);
    	}
    }
    
    public static IntoInfo getIntoInfo(){
    	sp = getInstance();
    	String info = null;
    	if(editor != null){
    		// When nothing was saved, the fallback string "albeza" is passed to deSerialization as
    		// is.
    		info = sp.getString("intoInfo", "albeza");
    	}
    	return (IntoInfo) SerializeUtils.deSerialization(info);
    }
    

    public static void saveString(String key,String value){
    	sp = getInstance();
    	if(editor != null){
    		editor.putString(key, value);
    		SharedPreferencesCompat.apply(editor);
    	}
    }
    

    public static String getString(String key){
    	sp = getInstance();
    	String value = sp.getString(key, "");
    	return value;
    }
    
    public static void saveList(String key,List list){
    	sp = getInstance();
    	
    	editor.remove(key + "_size");
        // For key "cart" and two items, "cart_size" holds 2 while "cart_0" and "cart_1" hold the
        // serialized items. Indexes beyond the new size, left from an earlier longer list, stay
        // stored, but getList reads only up to cart_size.
        editor.putInt(key + "_size", list.size()); 
    	for(int i = 0; i < list.size(); i++)  {
    		editor.remove(key + "_" + i);
    		editor.putString(key + "_" + i, SerializeUtils.serialize(list.get(i))); 
    	}
    	SharedPreferencesCompat.apply(editor);
    }
    

    public static void removeList(int size,String key){
    	sp = getInstance();
    	for(int i=0; i < size;i++){
    		// Removes only the element keys while key_size stays, so getList then finds empty
    		// entries, skips them and returns an empty list.
    		editor.remove(key+"_"+i);
    	}
		SharedPreferencesCompat.apply(editor);
	}
    
    public static List getList(String key) {
        sp =  getInstance();
        List list = new ArrayList();  
        int size = sp.getInt(key + "_size", 0);  
        for(int i = 0; i < size; i++)  
        {  
        	String decode = sp.getString(key + "_" + i, null);
        	// Missing or empty entries are skipped, so the result can be shorter than the stored
        	// size.
        	if(!TextUtils.isEmpty(decode)){
        		list.add(SerializeUtils.deSerialization(decode));
        	}
        }  
        return list;  
    }  
	
	
	private static class SharedPreferencesCompat  
    {  
        /**
         * Looked up once when the nested class loads; it is null when Editor has no apply method.
         */
        private static final Method sApplyMethod = findApplyMethod();  
  
        private static Method findApplyMethod()  
        {  
            try  
            {  
                Class cls = SharedPreferences.Editor.class;  
                return cls.getMethod("apply");  
            } catch (NoSuchMethodException e)  
            {  
            }  
            return null;  
        }  
  
        public static void apply(SharedPreferences.Editor editor)  
        {  
            try  
            {  
                if (sApplyMethod != null)  
                {  
                    // apply updates the in-memory values at once and writes to disk in the
                    // background, so it returns without waiting.
                    sApplyMethod.invoke(editor);  
                    return;  
                }  
            } catch (IllegalArgumentException e)  
            {  
            } catch (IllegalAccessException e)  
            {  
            } catch (InvocationTargetException e)  
            {  
            }  
            // Reached when apply was not found or invoking it threw; commit writes synchronously.
            editor.commit();  
        }  
    }
	
}
