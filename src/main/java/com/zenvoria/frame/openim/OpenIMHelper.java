/*
 * Static entry points that let an activity reach the OpenIM login and chat screens through the
 * application object. Each method casts activity.getApplication() to ElinbDoctor, so the app must
 * use that Application class or the cast throws ClassCastException.
 */
package com.zenvoria.frame.openim;

import android.app.Activity;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.zenvoria.elinb.ElinbDoctor;

public class OpenIMHelper {
	
	public static void getChattingActivityIntent(Activity activity, String userid, String password, String target) {
		ElinbDoctor elinbDoctor = (ElinbDoctor) activity.getApplication() ;
		elinbDoctor.getChattingActivityIntent(userid, password, target);
	}
	
	public static void getConversationActivityIntent(Activity activity, String userid, String password){
		ElinbDoctor elinbDoctor = (ElinbDoctor) activity.getApplication() ;
		elinbDoctor.getConversationActivityIntent(userid, password);
	}
	
	/**
	 * Logs in without opening a screen. Errors are only printed, and success only sets the
	 * application's login flag, so later chat calls for the same user skip the login.
	 */
	public static void login(Activity activity, String userid, String password){
		ElinbDoctor elinbDoctor = (ElinbDoctor) activity.getApplication() ;
		IWxCallback callback = new IWxCallback() {

			@Override
			public void onSuccess(Object... result) {
				
			}

			@Override
			public void onProgress(int progress) {
				
			}

			@Override
			public void onError(int errCode, String description) {
				System.out.println("errCode::::"+errCode) ;
				System.out.println("description::::"+description) ;
			}
		} ;
		elinbDoctor.loginOpenIM(userid, password, callback);
	}	
	
}
