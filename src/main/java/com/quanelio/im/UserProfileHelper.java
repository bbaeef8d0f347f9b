/*
 * Installs contact callbacks on the current kit's contact service. The head-click callback
 * requests the tapped user's profile and returns no Intent. The profile callback returns null both
 * for the profile activity and for contact info. initContactCallbacks should run after
 * IMKitHolder.initKit, as IMManager.loginIM does, and it empties the static user cache on each
 * call. UserInfo is an IYWContact that holds a nick, user id, app key and avatar path.
 */
package com.quanelio.im;

import android.content.Intent;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWContactService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserProfileHelper {

    private static Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();

    public static void initContactCallbacks() {
        // getKit falls back to the SDK's default kit when initKit made none, and the callbacks are
        // then set on that kit.
        final YWIMKit kit = IMManager.getInstance().getKit();
        userInfoCache.clear();
        final IYWContactService contactService = kit.getIMCore().getContactService();
        contactService.setContactHeadClickCallback(new IYWContactHeadClickCallback() {
            @Override
            public Intent onShowProfileActivity(final String userId, final String currentAppkey) {
                // fetchUserProfile takes a list of ids, so the single tapped id is wrapped in one.
                List<String> list = new ArrayList<>();
                list.add(userId);
                contactService.fetchUserProfile(list, currentAppkey, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... objects) {
                    }

                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onProgress(int i) {

                    }
                });
                // Returns null right after starting the fetch, whose callbacks do nothing with the
                // result.
                return null;
            }
        });
        contactService.setContactProfileCallback(new IYWContactProfileCallback() {

            @Override
            public Intent onShowProfileActivity(String userId) {
                return null;
            }

            @Override
            public IYWContact onFetchContactInfo(String userId) {
                return null;
            }

        });
    }

    /**
     * Only the show name can change after construction; the other fields are fixed by the
     * constructor.
     */
    private static class UserInfo implements IYWContact {
        private String mUserNick;
        private String mAvatarPath;
        private String mUserId;
        private String mappkey;
        /**
         * Parameter order is nick, userId, appkey, avatarpath, which differs from the order of the
         * getters and fields.
         */
        public UserInfo(String nick, String userId, String appkey, String avatarpath) {
            mUserNick = nick;
            mAvatarPath = avatarpath;
            mUserId = userId;
            mappkey = appkey;
        }
        @Override
        public String getAppKey() {
            return mappkey;
        }

        @Override
        public String getAvatarPath() {
            return mAvatarPath;
        }

        @Override
        public String getShowName() {
            return mUserNick;
        }

        public void setShowName(String nick) {
            this.mUserNick = nick;
        }

        @Override
        public String getUserId() {

            return mUserId;
        }

    }
}
