// Stand-in for the IM SDK's avatar tap callback: the Intent to open, or null.
package com.alibaba.mobileim.contact;

import android.content.Intent;

public interface IYWContactHeadClickCallback {
	Intent onShowProfileActivity(String userId, String appKey);
}
