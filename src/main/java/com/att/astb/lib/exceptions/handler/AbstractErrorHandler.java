/*
 * Base error handler that turns a MyError into user-facing behaviour: a dialog, an error delivered
 * to the client, a web-view flow, or an analytics tag. The constructor sets the language from
 * stored preferences or the device locale, then reads overrides from a per-error SharedPreferences
 * file whose name comes from errorFrom plus errorCode. handleError first sets errorFrom and
 * reloads those overrides, then branches on the type string from getErrorType. getErrorType reads
 * errorPrefs, so loadCustomMessages must have opened that file before it is called, and
 * handleError does this at its start. getErrorMessage opens the file again itself and picks the
 * stored message key by language.
 */
package com.att.astb.lib.exceptions.handler;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.att.astb.lib.adobe.AdobeAnalyzeHolder;
import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.constants.SDKLIB_LANGUAGE;
import com.att.astb.lib.exceptions.MyError;
import com.att.astb.lib.ui.webview.WebViewProcessActivity;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.Md5Utils;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;
import com.att.astb.lib.util.WebViewRequests;

/**
 * 错误处理类的抽象类
 * 
 *
 */
public abstract class AbstractErrorHandler implements ErrorHandler {
	
	/**
	 * Preferences file for the current errorFrom and errorCode; loadCustomMessages and
	 * getErrorMessage assign it, and getErrorType reads it.
	 */
	private SharedPreferences errorPrefs;
	private String errorFrom;
	private String errorCode;
	private String errorMessage;
	/**
	 * Code handed back to the client; a stored "errorCodeOut" value replaces the value given to
	 * the constructor.
	 */
	private String errorCodeOut;
	/**
	 * Type string ("1", "2", "4" or another value) that selects the branch in handleError; each
	 * getErrorType call refreshes it from the stored "errorType".
	 */
	private String errorType;
	/**
	 * Starts as EN; loadLanguage may switch it to SP, and it then decides which stored message key
	 * getErrorMessage reads.
	 */
	private SDKLIB_LANGUAGE language = SDKLIB_LANGUAGE.EN;	
	
	/**
	 * 一般不会在子类自己创建对象
	 * 参数即为该类的成员变量，创建时赋值。
	 * 初始化方法 loadLanguage()和 loadCustomMessages()
	 * @param errorCode
	 * @param errorCodeOut
	 * @param errorMessage
	 * @param errorType
	 */
	public AbstractErrorHandler(Context context,String errorCode, String errorCodeOut,String errorMessage, String errorType) {
		super();
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorCodeOut = errorCodeOut;
		this.errorType = errorType;
		// Language is loaded first. loadCustomMessages runs here while errorFrom is still unset,
		// and handleError calls it again once errorFrom is known.
		loadLanguage(context);
		loadCustomMessages(context);
	}
	
	/**
	 * 更新 error type errOut errMsg
	 * 从缓存中读取出问题对应的错误信息
	 * @param context
	 */
	private void loadCustomMessages(Context context) {		
		if(context==null){
			return;
		}		
		// A null or empty code skips the lookup and keeps the constructor values; otherwise
		// surrounding whitespace is trimmed so the derived file name matches.
		if(!"".equals(this.errorCode)&&null!=this.errorCode){
			this.errorCode = this.errorCode.trim();
		}else{
			return;
		}			
		//get "errorfrom" and"errorcode" , generate file name
		String tmpErrorFile = this.errorFrom+this.errorCode;
		String fileName = Md5Utils.md5Hex(tmpErrorFile);
		// An empty or null file name blanks the outgoing code, message and type, so later reads
		// fall back to empty strings.
		if(!"".equals(fileName)&&null!=fileName){}else{
			this.errorCodeOut="";
			this.errorMessage="";
			this.errorType="";
			return;
		}
		// Only errorCodeOut is overridden here; the message and type are read later by
		// getErrorMessage and getErrorType.
		errorPrefs = context.getSharedPreferences(fileName, context.MODE_PRIVATE);
		LogUtil.LogMe("load "+fileName+" from "+tmpErrorFile+",sp is:"+errorPrefs);
		if(null!=errorPrefs){
			this.errorCodeOut = errorPrefs.getString("errorCodeOut", this.errorCodeOut);
		}else{this.errorCodeOut="";this.errorCodeOut="";this.errorType="";return;}
		
		LogUtil.LogMe("load customized error msg for "+this.errorCode+" is:"+SdkGlobals.properties.getProperty(this.errorCode,null));
		return;
	}

	/**
	 * load the SDK language from the preferences or the user's locale
	 * @param context
	 */
	private void loadLanguage(Context context) {
		SharedPreferences tmpSharedPreferences = context.getSharedPreferences("attsdk_default", context.MODE_PRIVATE);
		
		String customizedLanguage = tmpSharedPreferences.getString("sdkliblanguage", null);
		// A stored value of exactly "EN" or "SP" wins and the locale is not consulted; any other
		// non-empty stored value returns early and keeps the current language.
		if("".equals(customizedLanguage)||null==customizedLanguage){}else{
			if(SDKLIB_LANGUAGE.EN.name().equals(customizedLanguage)){
				this.language = SDKLIB_LANGUAGE.EN;
			}else{
				if(SDKLIB_LANGUAGE.SP.name().equals(customizedLanguage))
				{
					this.language = SDKLIB_LANGUAGE.SP;
				}else{
					return;
				}
			}
			return;
		}
		
		// Locale fallback: Spanish ("es") gives SP, any other language keeps EN.
		String tmp = SdkUtils.getLanguage(context,true);
		if(SDKLIB_LANGUAGE.EN.name().equals(tmp)){
			this.language = SDKLIB_LANGUAGE.EN;
		}
		
		if("es".equalsIgnoreCase(tmp)){
			this.language = SDKLIB_LANGUAGE.SP;
		}
	}
	
	/**
	 * 获取错误发生时候反馈给客户端的错误编号
	 * @return
	 */
	public String getErrorCodeOut() {
		return errorCodeOut;
	}
	
	/**
	 * 获取错误发生时候反馈给客户端的错误信息
	 * @param context
	 * @return
	 */
	public String getErrorMessage(Context context) {		

		//get "errorfrom" and"errorcode" , generate file name
		String tmpErrorFile = this.errorFrom+this.errorCode;
		// Same name derivation as in loadCustomMessages, so both methods read the same preferences
		// file.
		String fileName = Md5Utils.md5Hex(tmpErrorFile);
		if(!"".equals(fileName)&&null!=fileName){}else{
			this.errorCodeOut="";
			this.errorMessage="";
			this.errorType="";
			return null;
		}
		//load customized error messages
		errorPrefs = context.getSharedPreferences(fileName, context.MODE_PRIVATE);
		LogUtil.LogMe("load "+fileName+" from "+tmpErrorFile+",sp is:"+errorPrefs);
		String value1;
		String value2;
		// Under SP the key is "errorMessage_SP", under EN it is "errorMessage"; the constructor
		// message is the default when the key is absent, e.g. SP with no stored Spanish text
		// returns the original message.
		if(SDKLIB_LANGUAGE.SP.name().equals(this.language.name())){
			LogUtil.LogMe("the language is:_sp...");
			value1 = "errorMessage"+"_"+SDKLIB_LANGUAGE.SP.name();			
			value2 = errorPrefs.getString(value1,this.errorMessage);	
		}else{
			if(SDKLIB_LANGUAGE.EN.name().equals(this.language.name())){
				LogUtil.LogMe("the language is:_en...");
				value1 = "errorMessage";				
				value2 = errorPrefs.getString(value1,this.errorMessage);
			}else {
				value2 = this.errorMessage;
			}
		}	
		
		return value2;
	}
	
	/**
	 * 获取错误的类型
	 * @return
	 */
	public String getErrorType() {
		
		// The stored "errorType" overwrites the field on every call, so once read the field keeps
		// the stored value even if errorPrefs changes later.
		this.errorType = errorPrefs.getString("errorType", this.errorType);
		return this.errorType;
	}
	
	/**
	 * 处理错误
	 * 根据错误类型显示对话框、返回错误给客户端或进入下一步操作
     * 
     * @param context 上下文
     * @param errString 错误信息
	 */
	public void handleError(Context context,MyError errString) {
		// errorFrom must be set before loadCustomMessages so the preferences file name includes
		// the error source.
		this.errorFrom = errString.getError_from();
		loadCustomMessages(context);
		// An empty or missing type shows the message dialog, only for an Activity, and stops
		// there: nothing is delivered or reported.
		if("".equals(this.getErrorType())||null==this.getErrorType())
		{
			if(null==errString){return;}
			else
			{
				if(context instanceof Activity){
			    	SdkUtils.showMessageDialog((Activity)context, "ERROR", this.getErrorMessage(context));
			    }
			    return;
			}
		}
		// For type "1", code 910 gets the support dialog, only for an Activity. Other codes get
		// the message dialog, also only for an Activity, and are reported for any context.
		if("1".equals(this.getErrorType())){
			if ("910".equals(this.errorCode)) {
				if(context instanceof Activity){
			    	SdkUtils.showSupportDialog((Activity)context, "Error", this.getErrorMessage(context));
			    	reportAnalytics(this.errorCode,context);
			    }
			} else {
				if(context instanceof Activity){
					SdkUtils.showMessageDialog((Activity) context, "ERROR",
							this.getErrorMessage(context));
				}
				reportAnalytics(errString.getError_code(),context);
			}
		}else{
			// For any type other than "1", this flag short-circuits the flow: the client gets a
			// MyError with code "500" and message "Error[<errorCodeOut>]", e.g. "Error[501]" when
			// errorCodeOut is "501".
			LogUtil.LogMe(" Is From Login Page: " + SdkGlobals.isFromLoginPage);
			if (SdkGlobals.isFromLoginPage) {

				String deliverError = "Error[" + getErrorCodeOut() + "]";

				SDKDeliveryBean responseBean = new SDKDeliveryBean(true, null,
						new MyError("", "500", deliverError));
				SdkUtils.deliverResponse(context, responseBean, 0);

				return;
			}
			// Type "2" returns the outgoing code and the localised message to the client, reports
			// the outgoing code rather than the incoming one, and closes the Activity.
			if("2".equals(this.getErrorType()))
			{
				LogUtil.LogMe("Error Type : "+"Error Code : "+this.getErrorCodeOut()+" Message : "+this.getErrorMessage(context));
				LogUtil.LogMe("Error Message : "+errString.getError_msg());
				SdkUtils.deliverError(context, this.getErrorCodeOut(), this.getErrorMessage(context));
				reportAnalytics(this.getErrorCodeOut(),context);
				if(context instanceof Activity) {((Activity) context).finish();}
			}else if("4".equals(getErrorType())){
					// Type "4" restarts the token service web flow instead of showing anything.
					WebViewProcessActivity.start(context,
							WebViewRequests.tokenServiceHandler());
			} else {
				// Any other type is acted on only for an Activity; for another context nothing is
				// shown or reported.
				if(context instanceof Activity)
				{
						SdkUtils.showMessageDialog((Activity) context, "ERROR",
								this.getErrorMessage(context));
						reportAnalytics(errString.getError_code(),context);
				}
			}
		}	    		
	}

	/**
	 * 统计analytics错误码.
	 * 
	 * @param errorCode
	 *            the error code
	 */
	private void reportAnalytics(String errorCode,Context context) {
		// Nothing is tagged unless analytics are enabled; the language sent is the device language
		// from SdkUtils, not the language field.
		if(AdobeAnalyzeHolder.adobeAnalyticsRequired){
			/**
			 * update adobe analytics
			 * 
			 */
			
			String language = SdkUtils.getLanguage(context,true);
			if(AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext()!=null){				
				AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagLoginAction(0, errorCode,context, SdkGlobals.userId, SdkUtils.hasUserId(), SdkUtils.isAppIdConfigured(), language, SdkGlobals.authnFlow.toString(), 1, 0);
			}

			// Logged whenever analytics are enabled, even if no analytics context existed and
			// nothing was tagged.
			LogUtil.LogMe("AbstractErrorMsghandler===analyticsErrorCode success : errorCode : " + errorCode);
		}
	}
	
}
