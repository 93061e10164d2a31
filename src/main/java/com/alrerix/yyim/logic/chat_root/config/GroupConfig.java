/*
 * Stores a per-group speaking state for the signed-in user through PreferencesToolkits, under the
 * key "<user uid>-say-<mId>". The setter writes the raw status string, and the check reports true
 * only when the stored string is exactly "2".
 */
package com.alrerix.yyim.logic.chat_root.config;

import android.text.TextUtils;

import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.utils.PreferencesToolkits;

public class GroupConfig {

    
    /**
     * Any exception while reading the local user info becomes null, so both public methods treat
     * it as having no local user.
     */
    private static RosterElementEntity2 getLocalUser() {
        try {
            return YYIMManager.getIMClientManager().getLocalUserInfo();

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns false when there is no local user, when nothing is stored (the lookup defaults to an
     * empty string), or when the stored value is anything other than "2".
     */
    public static boolean isUserInGroupNoSay(String mId) {

        RosterElementEntity2 localUser = getLocalUser();

        if (localUser == null) {
            return false;
        }

        String userId = localUser.getUser_uid();

        String fValue = PreferencesToolkits.get(YYIMManager.contextSDK, userId + "-say-" + mId, "");

        if (!TextUtils.isEmpty(fValue)) {
            return "2".equals(fValue);
        }

        return false;
    }


    public static void setUserInfoGroupSayState(String mId, String status) {

        RosterElementEntity2 localUser = getLocalUser();

        // An empty status is dropped rather than stored, so it can never overwrite a state already
        // saved for this mId.
        if (localUser == null || TextUtils.isEmpty(status)) {
            return;
        }

        String userId = localUser.getUser_uid();
        PreferencesToolkits.set(YYIMManager.contextSDK, userId + "-say-" + mId, status);

    }


}
