// Stand-in for the OpenIM SDK's callback.
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {

	void onSuccess(Object... result);

	void onProgress(int progress);

	void onError(int errCode, String description);
}
