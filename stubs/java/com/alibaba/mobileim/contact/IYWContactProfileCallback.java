// Stand-in for the IM SDK's contact profile callback.
package com.alibaba.mobileim.contact;

import android.content.Intent;

public interface IYWContactProfileCallback {
	Intent onShowProfileActivity(String userId);

	IYWContact onFetchContactInfo(String userId);
}
