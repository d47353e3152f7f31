/*
 * Checks the app's OpenIM wiring against the YWIMKit, YWAPI and SysUtil classes under stubs. It
 * covers three things: the application registers itself with SysUtil; getIMKit caches one kit per
 * user and refuses empty ids; and loginOpenIM behaves as expected when a user is already logged in
 * or the password is empty. The last two tests open the conversation list and a chat through
 * OpenIMHelper. They read the intent from the application's shadow, because YWIMKit builds it on
 * SysUtil's application.
 */
package com.zenvoria.elinb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.wxlib.util.SysUtil;
import com.zenvoria.frame.openim.OpenIMHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ElinbDoctorTest {

	private final ElinbDoctor app = (ElinbDoctor) RuntimeEnvironment.getApplication();
	private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
	private Object[] success;
	private String error;

	/**
	 * The asserts read the fields as soon as this returns, so they rely on the callback running
	 * before loginOpenIM returns, as YWIMKit.login here does.
	 */
	private void login(String user, String pwd) {
		success = null;
		error = null;
		app.loginOpenIM(user, pwd, new IWxCallback() {
			public void onSuccess(Object... result) { success = result; }
			public void onProgress(int progress) { }
			public void onError(int errCode, String description) { error = description; }
		});
	}

	@Test
	public void startHandsTheAppToTheImSdk() {
		assertSame(app, SysUtil.getApplication());
		// isTCMSServiceProcess is true only for a process name ending in ":TcmsService", which the
		// test process lacks.
		assertFalse(SysUtil.isTCMSServiceProcess(app));
	}

	@Test
	public void loginRules() {
		assertNull(app.getIMKit(null));
		assertNull(app.getIMKit(""));
		// YWAPI.getIMKitInstance here returns a new kit on every call, so assertSame shows the app
		// caches kits per user.
		assertSame(app.getIMKit("doctor"), app.getIMKit("doctor"));
		assertNotSame(app.getIMKit("doctor"), app.getIMKit("nurse"));

		login("doctor", "secret");
		assertArrayEquals(new Object[] {"doctor"}, success);
		OpenIMHelper.login(activity, "nurse", "secret");
		// YWIMKit.login would refuse the empty password and, on success, passes the user id; the
		// empty result array shows the app answered without calling it.
		login("nurse", "");
		assertEquals(0, success.length); // logged in: onSuccess at once, with no new login
		// doctor logged in earlier, yet the test expects this login to reach YWIMKit and fail,
		// because nurse has logged in since.
		login("doctor", "");
		assertNotNull(error);
		login("doctor", "");
		assertNotNull(error); // the refused login cleared the flag
	}

	@Test
	public void conversationListOpensAfterLogin() {
		OpenIMHelper.getConversationActivityIntent(activity, "doctor", "secret");
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("doctor", started.getStringExtra("user"));
		// assertEquals demands exactly FLAG_ACTIVITY_NEW_TASK; YWIMKit's intent sets no flags of
		// its own.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
	}

	@Test
	public void chatOpensWithTargetAfterLogin() {
		OpenIMHelper.getChattingActivityIntent(activity, "doctor", "secret", "patient");
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("patient", started.getStringExtra("target"));
		// YWIMKit copies the appKey it is given into this extra, so this checks that the app
		// passes OPENIM_APP_KEY.
		assertEquals(ElinbDoctor.OPENIM_APP_KEY, started.getStringExtra("appKey"));
	}
}
