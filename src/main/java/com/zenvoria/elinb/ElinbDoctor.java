/*
 * Application class that keeps one OpenIM kit for the current user and logs that user in, caching
 * the user id and the login state so that repeated calls skip work. getIMKit builds a new kit
 * whenever the user id changes and clears the login flag. loginOpenIM calls getIMKit first, then
 * logs in and sets the flag in its callback. The two intent methods log in and, on success, start
 * the conversation list or a chat screen as a new task from the application context.
 */
package com.zenvoria.elinb;

import android.content.Intent;
import android.support.multidex.MultiDexApplication;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.wxlib.util.SysUtil;

public class ElinbDoctor extends MultiDexApplication {

	
	/**
	 * The same key goes to YWAPI.init, to each kit and to chat intents, so all of them share this
	 * one value.
	 */
	public static String OPENIM_APP_KEY = "YOUR_OPENIM_APP_KEY" ;
	
	
	private YWIMKit imKit = null ;
	
	private String openIMUserId = null ;
	
	private boolean isOpenIMLogin = false ;
	
	
	public YWIMKit getIMKit(String userid) {
		// A null or empty id returns null and leaves the cached kit and user id unchanged.
		if(userid == null || "".equals(userid)) {
			return null ;
		}
		
		// The kit is reused only for the same user. Calling getIMKit("a") twice returns one kit,
		// but a later getIMKit("b") initialises again and replaces it.
		if(userid.equals(openIMUserId) && imKit != null) {
			return imKit ;
		}
		
		YWAPI.init(this, OPENIM_APP_KEY);
		imKit = YWAPI.getIMKitInstance(userid, OPENIM_APP_KEY);
		this.openIMUserId = userid ;
		// A fresh kit has not logged in yet. Without this reset, loginOpenIM would skip the login
		// for the new kit.
		setOpenIMLogin(false) ;
		return imKit ;
	}
	
	public void loginOpenIM(String userid,String pwd,final IWxCallback callback) {
		// Login is skipped, with success reported at once, only when this same user has already
		// logged in on the current kit.
		if(openIMUserId != null && openIMUserId.equals(userid) && isOpenIMLogin){
			callback.onSuccess();
			return ;
		}
		
		final ElinbDoctor doctor = this ;
		
		// This call is made for its side effect of setting imKit, which the lines below read.
		getIMKit(userid);//初始化IMkit
		YWLoginParam loginParam = YWLoginParam.createLoginParam(userid, pwd);
		IYWLoginService loginService = imKit.getLoginService();
		
		loginService.login(loginParam, new IWxCallback() {	
			@Override
			public void onSuccess(Object... result) {
				// The flag is set before success is passed on, so a callback that calls
				// loginOpenIM again takes the short path.
				doctor.setOpenIMLogin(true) ;
				callback.onSuccess(result);
			}
			
			@Override
			public void onProgress(int progress) {
				callback.onProgress(progress);
			}
			
			@Override
			public void onError(int errCode, String description) {
				doctor.setOpenIMLogin(false) ;
				System.out.println("errCode:"+errCode) ;
				System.out.println("description:"+description) ;
				callback.onError(errCode,description); 
			}
		});
	}
	
	public void getConversationActivityIntent(final String userid,final String pwd) {
		final ElinbDoctor doctor = this ;
		final IWxCallback callback = new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				YWIMKit mIMKit = doctor.getIMKit(userid);
				//界面打开合作方界面
				Intent intent = mIMKit.getConversationActivityIntent();
				// started from the application context, so a new task is required
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			
			@Override
			public void onProgress(int progress) {
			}
			
			@Override
			public void onError(int errCode, String description) {
			}
		} ;
		
		loginOpenIM(userid, pwd, callback) ;
	}
	
	public void getChattingActivityIntent(final String userid,final String pwd,final String target) {
		final ElinbDoctor doctor = this ;
		final IWxCallback callback = new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				YWIMKit mIMKit = doctor.getIMKit(userid);
		    	//界面打开合作方界面
				Intent intent = mIMKit.getChattingActivityIntent(target, ElinbDoctor.OPENIM_APP_KEY);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			
			@Override
			public void onProgress(int progress) {
			}
			
			@Override
			public void onError(int errCode, String description) {
			}
		} ;
		
		loginOpenIM(userid, pwd, callback) ;
	}
	
	public void setOpenIMLogin(boolean openIMLogin) {
		this.isOpenIMLogin = openIMLogin;
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
				
		SysUtil.setApplication(this);
		if (SysUtil.isTCMSServiceProcess(this)) {
		}
	}
	
}
