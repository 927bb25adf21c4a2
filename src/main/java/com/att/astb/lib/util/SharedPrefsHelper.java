/*
 * Wraps named private SharedPreferences files for the SDK. It can clear every key, write a single
 * string entry, or copy a whole file into a Properties object that is then published as
 * SdkGlobals.properties. Each method catches any exception, logs it and returns normally, so
 * callers cannot tell success from failure.
 */
package com.att.astb.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Properties;

public class SharedPrefsHelper {

  public SharedPrefsHelper () {
  }


/********************************************************************
* a utility routine to clear the shared preferences
********************************************************************/
  public void clearPrefs(Context context, String shared_prefs_name) {
    try {
      SharedPreferences shared_prefs =  
            context.getSharedPreferences(shared_prefs_name, Context.MODE_PRIVATE);
      if (null == shared_prefs) { return; }
      // All removals go through one editor and are applied by a single synchronous commit; an
      // empty file still commits, with no changes.
      SharedPreferences.Editor editor = shared_prefs.edit();
      Map<String, ?> sp_map = shared_prefs.getAll();
      for (Map.Entry<String, ?> stringEntry : sp_map.entrySet()) {
        String obj = stringEntry.getKey();
        editor.remove(obj);
    } 
    editor.commit(); 
    } catch (Exception e) {
        LogUtil.LogMe( toString () 
       + ".clear_shared_preferences() clear_shared_preferences exception: " 
       + e.toString());
    } 

  }
  
/********************************************************************
* store the key value pairs defined by updateConfigService and 
* digest error handler information and store in shared prefs to
* be referenced from throughout the SDK
********************************************************************/
  public void updateTagValue(Context context, 
                                    String shared_prefs_name, 
                                    String key_raw, String val_raw) {
    try { 
		// load the shared prefs
      SharedPreferences shared_prefs = 
                    context.getSharedPreferences(shared_prefs_name, Context.MODE_PRIVATE); 
      if (null == shared_prefs) { return; }  	
              
			// edge case: if key or value is null or blank, disregard immediately
			if ("".equals(key_raw) || key_raw == null 
        || "".equals(val_raw) || val_raw == null) { return; }
			          
      // The check above tests "".equals first, and "".equals(null) is false, so a null reaches its
      // null test without throwing; by here both arguments are non-null and non-empty. Only the
      // key is trimmed, so " id " is stored as "id" while the value keeps its spaces.
      String key = key_raw.trim();
      String val = val_raw;
            
      SharedPreferences.Editor editor = shared_prefs.edit();
      // An existing entry is replaced, so the latest call for a key always wins.
      if (shared_prefs.contains(key)) { editor.remove(key); }
                    
      editor.putString(key, val);
      editor.commit();

      LogUtil.LogMe(toString() + ".updt_shared_preferences_tag_val()"+
       " RCS ,inject the key :"+key+",and value :"+val+" into the local sp successfully !");
       
     } catch (Exception e) {
        LogUtil.LogMe( toString () + ".updt_shared_preferences_tag_val() exception: " + e.toString());
    } 	
  }

/********************************************************************
* load the properties from shared preferences into the given properties
********************************************************************/
  public void loadPropertiesFromPrefs (Context context,
                                        String shared_prefs_name, 
                                        Properties p) {

    try {
        SharedPreferences shared_prefs = 
                context.getSharedPreferences(shared_prefs_name, Context.MODE_PRIVATE);
        if (null == shared_prefs) { return; }
        Map<String, ?> sp_map = shared_prefs.getAll();
        for (Map.Entry<String, ?> stringEntry : sp_map.entrySet()) {
            String obj = stringEntry.getKey();
            // Every stored type becomes text via toString, so an int preference 5 becomes the
            // property "5"; a key already present in p is overwritten.
            String value = stringEntry.getValue().toString();
            if (p.getProperty(obj) != null) {
            	p.remove(obj);
            }
            p.put(obj, value);
        }
    } catch (Exception e) {
       LogUtil.LogMe( toString () + ".updt_Properties_from_shared_preferences() updt_Properties_from_shared_preferences exception: " + e.toString());
   }   
	// Runs after the try, so even if copying stops on an exception, p becomes the global
	// properties with whatever entries it holds by then.
	SdkGlobals.properties = p;
  }


}
