// Stand-in for the IM SDK's password types.
package com.alibaba.mobileim.login;

public enum YWPwdType {
	pwd
}
