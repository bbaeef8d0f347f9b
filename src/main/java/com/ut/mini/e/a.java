/*
 * One shared instance reports fixed build information. Each getter returns a constant, and the
 * full version is the short version joined to the build id by a dot.
 */
package com.ut.mini.e;

import com.ut.mini.base.IUTMCBuildInfo;

public final class a implements IUTMCBuildInfo {
    private static a instance = new a();

    public static a a() {
        return instance;
    }

    @Override
    public final String getBuildID() {
        return "347369";
    }

    @Override
    public final String getGitCommitID() {
        return "8d1a02b84bebe302ec5e78332fbc5f45975ee9b9";
    }

    @Override
    public final String getShortSDKVersion() {
        return "4.3.9";
    }

    @Override
    public final String getFullSDKVersion() {
        return "4.3.9.347369";
    }
}
