// Stand-in for WeChat's API.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public interface IWXAPI {
	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean registerApp(String appId);

	/**
	 * Takes only a sign-in request in this stub, while WeChat's own interface takes any BaseReq.
	 */
	boolean sendReq(SendAuth.Req req);
}
