// Stand-in for the Alibaba SDK's environment choice.
package com.alibaba.sdk.android;

public enum Environment {
	ONLINE
}
