// Stand-in for the OpenIM SDK's kit of one user.
package com.alibaba.mobileim;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.wxlib.util.SysUtil;

public class YWIMKit implements IYWLoginService {

	private final String userId;

	YWIMKit(String userId) {
		this.userId = userId;
	}

	public IYWLoginService getLoginService() {
		return this;
	}

	/**
	 * Any non-empty id and password succeeds here, with no check against a server as the SDK
	 * makes.
	 */
	@Override
	public void login(YWLoginParam param, IWxCallback callback) {
		if (TextUtils.isEmpty(param.userId) || TextUtils.isEmpty(param.password)) {
			callback.onError(1, "empty user id or password");
		} else {
			callback.onSuccess(param.userId);
		}
	}

	public Intent getConversationActivityIntent() {
		return new Intent(SysUtil.getApplication(), IMScreenActivity.class).putExtra("user", userId);
	}

	public Intent getChattingActivityIntent(String userId, String appKey) {
		return getConversationActivityIntent().putExtra("target", userId).putExtra("appKey", appKey);
	}
}
