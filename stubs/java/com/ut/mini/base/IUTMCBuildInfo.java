// Stand-in for the UT analytics library's build-info interface.
package com.ut.mini.base;

public interface IUTMCBuildInfo {
    String getBuildID();

    String getGitCommitID();

    String getShortSDKVersion();

    String getFullSDKVersion();
}
