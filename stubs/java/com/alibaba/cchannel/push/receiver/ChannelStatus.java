// Stand-in for the push channel's status.
package com.alibaba.cchannel.push.receiver;

public class ChannelStatus {
}
