// Stand-in for the cloud channel's environment choice.
package com.alibaba.cchannel;

public enum CloudChannelEnv {
	ONLINE
}
