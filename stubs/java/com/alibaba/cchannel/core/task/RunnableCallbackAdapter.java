// Stand-in for the cloud channel's task callback.
package com.alibaba.cchannel.core.task;

public class RunnableCallbackAdapter<T> {
	public void onSuccess(T result) {
	}

	public void onFailed(Exception e) {
	}
}
