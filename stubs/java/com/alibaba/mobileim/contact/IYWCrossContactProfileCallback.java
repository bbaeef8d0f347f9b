// Stand-in for the IM SDK's profile callback for contacts of other app keys.
package com.alibaba.mobileim.contact;

public interface IYWCrossContactProfileCallback {
	IYWContact onFetchContactInfo(String userId, String appKey);
}
