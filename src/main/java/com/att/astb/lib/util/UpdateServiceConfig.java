/*
 * Pulls configuration from the server into shared preferences. fetchServerConfig sends the request
 * through HttpRequestProvider, stores the reply in response and calls applyServerUpdates. That
 * method clears the "updateProperties" file and writes each tag/val pair of the
 * UpdateConfigService array into it. It passes any UpdateErrors array to parseCustomErrors, which
 * saves valid errors in that file, in per-error preference files and through ErrorTableStore.
 * Finally it sets the static updated flag and reports the parsed errors to the ConfigCallback.
 */
package com.att.astb.lib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.att.astb.lib.comm.util.beans.CustomizedError;
import com.att.astb.lib.comm.util.http.HttpRequest;
import com.att.astb.lib.comm.util.http.HttpRequestProvider;
import com.att.astb.lib.comm.util.http.ResponseCallback;
import com.att.astb.lib.comm.util.json.JsonArray;
import com.att.astb.lib.comm.util.json.JsonNode;
import com.att.astb.lib.comm.util.json.JsonObject;
import com.att.astb.lib.comm.util.json.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Fetches configuration properties and customized error messages from the
 * server and stores them in shared preferences. To fetch the server
 * configuration, either call fetchServerConfig(), or call refreshIfDue()
 * which will only perform a fetchServerConfig() if it is due based on the
 * configured interval (60 minutes by default).
 */
public class UpdateServiceConfig {
    private ErrorTableStore errorHandler = null ;
    private JsonNode response;
    private Context context;
    String responseText = null;
    /**
     * errorList receives every object entry of the latest UpdateErrors array, and customErrors
     * receives only those that pass validation.
     */
    private ArrayList<CustomizedError> errorList;
    private ArrayList<CustomizedError> customErrors;
    SharedPrefsHelper prefsHelper = new SharedPrefsHelper();

    String intervalText = "0";
    int intervalMinutes = 0;
    /**
     * Does nothing, so results are dropped unless setCallback supplies a callback.
     */
    private ConfigCallback callback = new ConfigCallback() {
        @Override
        public void onConfigResult(List<CustomizedError> customizedErrors) {
        }
    };
    public static boolean updated;


    public interface  ConfigCallback { 
      public void onConfigResult(List<CustomizedError> customizedErrors);
    }
    
    public UpdateServiceConfig(Context c, Properties p) {    	
        super();
        context = c;
        intervalMinutes = 0;
        // If SdkGlobals.properties is null, intervalText stays "0", so the interval is 0 and
        // fetchServerConfig runs at once. If the property is absent, getProperty returns null, the
        // interval becomes 1440/24 = 60, and refreshIfDue decides. A non-numeric value throws in
        // parseInt, is logged, and leaves 0, which also fetches at once.
        try {
        	if (SdkGlobals.properties != null) {
        		intervalText = SdkGlobals.properties.getProperty("com.att.astl.update.config.service.interval.minute");
        	}
            if (intervalText != null) {
                intervalMinutes = Integer.parseInt(intervalText);
            }
            else {
                intervalMinutes = 1440/24;
            }
        } catch (Exception e) {
            LogUtil.logException("Some error in UpdateServiceConfig constr.", e);
        }
        if (intervalMinutes != 0) {
            refreshIfDue();
        } else {
            fetchServerConfig();
        }
    }
    
    /**
     * Only stores the context and callback: no request is sent and intervalMinutes stays 0, so the
     * caller must start a fetch through fetchServerConfig, refreshIfDue or refetchConfig.
     */
    public UpdateServiceConfig(Context c, Properties p, ConfigCallback cb) {
        super();
        context = c;
        this.setCallback(cb);
    }

    private Handler updaterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            applyServerUpdates();
        }
    };

    /**
     * Null or empty input returns before the lists are replaced, so results from an earlier parse
     * stay.
     */
    private void parseCustomErrors(JsonArray errors) {
        if (null == errors) {
            return;
        }
        if (errors.size() < 1) { 
           return;
        }

        customErrors = new ArrayList<CustomizedError>();
        errorList = new ArrayList<CustomizedError>();

        for (int i = 0; i < errors.size(); i++) {
            JsonNode entry_error_msg = errors.get(i);
            if (entry_error_msg == null) {
                LogUtil.LogMe("entry_error_msg is null .");
                continue;
            }
            if (entry_error_msg instanceof JsonObject) {
                JsonObject theEntry = (JsonObject) entry_error_msg;
                String errorFrom =  theEntry.getString("errorFrom");
                String errorType =  theEntry.getString("errorType");
                String errorCodeIn =  theEntry.getString("errorCodeIn");
                String errorCodeOut =  theEntry.getString("errorCodeOut");
                String errorMessage =  theEntry.getString("errorMessage");
                // Missing or empty Spanish text becomes ""; otherwise Html.fromHtml turns markup
                // into plain text, so "<b>Hola</b>" gives "Hola".
                String errorMessage_SP = (theEntry.getString("errorMessage_SP") == null || theEntry.getString("errorMessage_SP").isEmpty()) ? ""
                        : new String(String.valueOf(Html.fromHtml((theEntry.getString("errorMessage_SP")))));//html data to text.

                // Every object entry is added here, even entries rejected below. This list is what
                // goes into ErrorTableStore.
                errorList.add(new CustomizedError(errorFrom, errorType, errorCodeIn == null ? null : errorCodeIn.trim(), errorCodeOut, errorMessage == null ? null : errorMessage.trim(), errorMessage_SP.trim()));

                // Entries lacking a code or message after trimming, or with empty Spanish text,
                // stay in errorList but are not decoded, saved to preferences or added to
                // customErrors.
                if ("".equals(errorCodeIn) || errorCodeIn == null
                		|| "".equals(errorMessage) || errorMessage == null
                		|| "".equals(errorMessage_SP)	|| "".equals(errorCodeIn.trim())
                		|| "".equals(errorMessage.trim())) {

                    LogUtil.LogMe("error code is null or error msg is null...");
                    continue;
                }

                // "%20" and "+" decode to spaces. A malformed escape such as a trailing "%" throws
                // IllegalArgumentException, which is logged; if the first decode throws, the
                // second is skipped and both texts stay undecoded.
                try {
                	errorMessage = URLDecoder.decode(errorMessage, "UTF-8");
                	errorMessage_SP = URLDecoder.decode(errorMessage_SP, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    LogUtil.logException("", e);
                } catch (IllegalArgumentException e) {
                    LogUtil.logException("", e);
                }
				CustomizedError theErrorObject = new CustomizedError(errorFrom,
						errorType, errorCodeIn.trim(), errorCodeOut,
						errorMessage.trim(), errorMessage_SP.trim());
                customErrors.add(theErrorObject);
                LogUtil.LogMe("the CustomizedError" + i + " is:" + theErrorObject.getErrorCodeIn() + ",we save it into sp...");
                // Written to the "updateProperties" file that applyServerUpdates has just cleared,
                // so error codes sit alongside the config tags.
                prefsHelper.updateTagValue(context, "updateProperties", theErrorObject.getErrorCodeIn(), theErrorObject.getErrorMessage());

                // For example, errorFrom "X" and code "201" give the key "X201", whose MD5 hex is
                // the preferences file name; a null errorFrom becomes the text "null" in the key.
                String errorKey = theErrorObject.getErrorFrom() + theErrorObject.getErrorCodeIn();
				String errorFileName = Md5Utils.md5Hex(errorKey);
				if (!"".equals(errorFileName) && errorFileName != null) {
					LogUtil.LogMe("save " + errorFileName + "/" + errorKey + " into sp .");
					context.getSharedPreferences(errorFileName, Context.MODE_PRIVATE).edit()
							.putString("errorType", theErrorObject.getErrorType())
							.putString("errorCodeIn", theErrorObject.getErrorCodeIn())
							.putString("errorMessage", theErrorObject.getErrorMessage())
							.putString("errorMessage_SP",theErrorObject.getErrorMessageSP())
							.putString("errorCodeOut", theErrorObject.getErrorCodeOut())
							.putString("errorFrom", theErrorObject.getErrorFrom())
							.commit();
				}

            } else {
                LogUtil.LogMe("entry_error_msg is not JsonObject type...");
                continue;
            }
        }
        if(errorHandler == null) {
        	 errorHandler = new ErrorTableStore(getContext());
        }        
        // Saves the full errorList, including rejected entries; the store is created on first use
        // and then reused.
        errorHandler.saveErrorTable(errorList);        
    }

    public void fetchServerConfig () {
    	HttpRequestProvider.sendUpdateConfig( new ResponseCallback() {
    		@Override
    		@SuppressWarnings("unchecked")
    		public void onResult(HttpRequest transaction, JsonNode data) {
    			responseText = data == null ? null : data.toString();
    		      LogUtil.LogMe(toString ()+ "dataHelper_UpdateConfigService resp:"+responseText);

    		      if (responseText == null) {    		        
    		    	  // A null reply becomes a status entry, so applyServerUpdates still clears
    		    	  // the file and writes DATAHELPER_STATUS=NO_SERVER_RESPONSE.
    		    	  response = (JsonObject) JsonParser.parse("{\"UpdateConfigService\": " +
    		    	                     "[{\"val\":\"NO_SERVER_RESPONSE\",\"tag\":\"DATAHELPER_STATUS\"}]}");    		        
                  }    		      
    		      else {
    		    	  // Replies containing the text errorMessage are cast to JsonObject; any other
    		    	  // reply is kept as given, and if it is not a JsonObject, applyServerUpdates
    		    	  // reports null to the callback.
    		    	  if (responseText.contains("errorMessage")) {
    		    		  LogUtil.LogMe("Update Error table: " + data)	;
    		    		  response = (JsonObject) data;
    		    	  } else if (responseText.contains("errorMessage_SP")) {
    		    		  LogUtil.LogMe("Update Error table: " + data);
    		    		  response = (JsonObject) data;
    		    	  }
    		    	  else {
    		    		  response = data;
    		    	  }
    		      }    		      
    		      applyServerUpdates();
    		  }     
    	}, context);
    }
    
    public void setCallback(ConfigCallback cb) {
        callback = cb;
    }

    public void refreshIfDue() {
        boolean refresh = Refresh.isDue(intervalMinutes);
        
        if (refresh) {
          fetchServerConfig();
          LogUtil.LogMe(toString ()+"ServerCall_with_Interval() call server for prop updates, interval: "+intervalMinutes);
        }
    }

    
    public ConfigCallback getCallback() {
 		return callback;
 	}

    public Context getContext() {
		return context;
	}
    

    public void refetchConfig() {    	
        fetchServerConfig();
    }

    public void applyServerUpdates () {
        ConfigCallback cb = getCallback();
        JsonArray customObj = null;
        if (response instanceof JsonObject) {            
            JsonObject jresp =  (JsonObject) response;
            // Without an UpdateConfigService array, the method returns here and leaves the
            // preferences, the updated flag and the callback untouched.
            customObj = jresp.getJsonArray("UpdateConfigService");
            
            if (customObj == null) {            	
                return;
            }
            int values_count = customObj.size();
            // Clear out the Shared Preferences.
            prefsHelper.clearPrefs(context, "updateProperties");
            // Insert updated values into Shared Preferences.
            for (int i = 0; i < customObj.size(); i++) {
                JsonNode nd = customObj.get(i); 

            	JsonObject theEntry = (JsonObject) nd;
            	
                // obtain tag and value from UpdateConfigService tag
                String key =  theEntry.getString("tag");
                String val =  theEntry.getString("val");
                
                // entry without a tag
                if (key == null) {
                	// An entry without a tag is recorded as
                	// DATAHELPER_STATUS=SERVER_APPEARS_TO_BE_DOWN; an entry that has a tag but no
                	// val is dropped by updateTagValue.
                	key = "DATAHELPER_STATUS";
                	val = "SERVER_APPEARS_TO_BE_DOWN";
                }
           	    
                JsonArray errors = theEntry.getJsonArray("UpdateErrors");
                if(errors != null) {
                    LogUtil.LogMe("just get the customized error handler content from server:" + errors.toJsonString());
                    // Each entry carrying UpdateErrors replaces both error lists, so only the last
                    // such entry's errors reach the callback.
                    parseCustomErrors(errors);                    
                }               
                
                // update properties stored in shared preferences
                    prefsHelper.updateTagValue(context, "updateProperties", key, val);
                    LogUtil.LogMe("UpdateConfigService_to_sharedPreferences prop updt("+key+"="+val+")");
            }
            // Nothing in this class sets it back to false.
            updated = true; 
            // customErrors changes only when a non-empty error array is parsed, so without one
            // this passes the list from an earlier reply, or null if none has been parsed.
            cb.onConfigResult(customErrors);            
            } else {
            	cb.onConfigResult(null);            	
            }
    }

}
