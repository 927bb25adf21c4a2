/*
 * Turns a base64 request into a 34-byte challenge and sends it to a mobile key service in another
 * package through a bound Binder interface. The constructor builds the challenge, then binds.
 * onServiceConnected then calls exchangeToken with the static clientId and that challenge, and
 * passes the returned string to the listener. The service reference is kept from connect to
 * disconnect.
 */
package com.att.astb.lib.comm.util.eapAka;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.att.astb.lib.comm.util.json.Base64Util;
import com.att.astb.lib.util.LogUtil;
import com.att.csoiam.mobilekey.IMyMobileKey;

public class MobileKeyAkaClient {


	private Activity activity;
	
	private String challengeValue;
	
	/**
	 * Read only when the service connects, so set it before then; it is static, so every instance
	 * shares it.
	 */
	public static String clientId;
	
	private AkaResponseListener callback;
	
	public MobileKeyAkaClient(Activity activity, String challengeValue,
			AkaResponseListener callback) {
		super();
		this.activity = activity;
		this.callback=callback;
		// Built before binding so onServiceConnected finds it; null for unusable input.
		this.challengeValue = decodeChallenge(challengeValue);
		
		
		bindMobileKeyService();
	}

	/**
	 * Decodes the base64 value, copies two 16-byte blocks of it into a new
	 * 34-byte challenge and returns that challenge base64-encoded.
	 * @param s base64 encoded value
	 * @return the rebuilt challenge, or null if the input is empty or too short
	 */
	private String decodeChallenge(String s) {		
		
		// Null and empty input both return null; "".equals(null) is just false, so this order
		// throws nothing.
		if ("".equals(s) || s==null) {			
			return null;	
		}
		
		
		byte[] requestBytes = Base64Util.decode(s);
		
		// bytes up to index 47 are read below
		if(requestBytes.length<48) return null;
		
		LogUtil.LogMe("the length of decoded is:"+requestBytes.length);
		
		byte[] new_challenge=new byte[34];
		
		// prefix byte before the first 16-byte block
		new_challenge[0]=16;
		
		// do not take the first 12 bytes	
		for(int i=12,j=1;i<28;i++,j++){
		     // Input bytes 12..27 fill indexes 1..16, so byte 12 lands at 1 and byte 27 at 16.
		     new_challenge[j]=requestBytes[i];		
		}
		// prefix byte before the second 16-byte block
		new_challenge[17]=16;		
		
		// Input bytes 32..47 fill indexes 18..33, so 1+16+1+16 = 34; bytes 28..31 and any past 47
		// are dropped.
		for(int i=32,j=18;i<48;i++,j++){
			new_challenge[j]=requestBytes[i];
		}
		
		logChallengeBytes(new_challenge);
		
		String new_challenge_encoded=new String(Base64Util.encode(new_challenge));
		
		LogUtil.LogMe("the decoded value is:"+new_challenge_encoded);
		
		return new_challenge_encoded;
	}
	
	private void logChallengeBytes(byte[] bytes){
		if(bytes==null || bytes.length==0 ) return;
		
		int count=0;
		
		for(byte b:bytes){			
			LogUtil.LogMe("new_challenge["+count+"]:"+b);
			count++;
		}
	}
	
	private IMyMobileKey mobileKeyService;
	
	private ServiceConnection serviceConnection = new ServiceConnection() {
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
					
				mobileKeyService=IMyMobileKey.Stub.asInterface(service);
				
				LogUtil.LogMe("in onServiceConnected...mobileKey:"+mobileKeyService);
			
				// With no service or no challenge, the listener is never called.
				if(mobileKeyService==null || challengeValue==null || "".equals(challengeValue)){				
					return;
				}
				
				try {
					
					LogUtil.LogMe("in onServiceConnected...here is the aka-challenge value:"+challengeValue);
					// Blocking remote call, made on the thread that delivers onServiceConnected.
					String response=mobileKeyService.exchangeToken(clientId, challengeValue, 129, 2);
					
					LogUtil.LogMe("in onServiceConnected...here is the response code:"+response);
					
					callback.onAkaResponse(response);
					
				} catch (RemoteException e) {					
					// Only logged; the listener gets no call.
					LogUtil.LogMe(e.getMessage());
				}
				
			}
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				
					mobileKeyService = null;
					
					LogUtil.LogMe("in onServiceDisconnected...:"+mobileKeyService);
							
			}
	};
	
	private void bindMobileKeyService() {
		LogUtil.LogMe("in RemoteServiceUtil init...:"+mobileKeyService);
		Bundle bundle=new Bundle();
		Intent i=new Intent();
		i.setAction("com.att.csoiam.mobilekey.service.MobileKeyService");		
		// Setting the package makes the intent explicit, as bindService requires.
		i.setPackage("com.att.csoiam.mobilekey");	
		i.putExtras(bundle);	
		// Binding is asynchronous, so mobileKeyService may still be null when the next line logs
		// it.
		activity.bindService(i,serviceConnection, Context.BIND_AUTO_CREATE);
		LogUtil.LogMe("in RemoteServiceUtil init done...:"+mobileKeyService);
		
	}	
	
	public void unbindService(){
		if(activity!=null){
			activity.unbindService(serviceConnection);
		}		
	}


}
