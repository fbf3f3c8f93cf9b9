package com.wellaren.model.forum;

import org.json.JSONObject;

/**
 * One forum module's account: the forum's config and the signed-in user, each null until loaded.
 * Values are kept as the forum returns them; a flag is on when it is "1".
 */
public final class ForumAccount {

    public final long moduleId;
    public Config config;
    public User user;

    public ForumAccount(long moduleId) {
        this.moduleId = moduleId;
    }

    public boolean isSignedIn() {
        return user != null;
    }

    public boolean isRestricted() {
        return user != null && "1".equals(user.restricted);
    }

    public boolean canGuestSearch() {
        return config != null && "1".equals(config.guestSearchEnabled);
    }

    public boolean supportsMessages() {
        return config != null && "1".equals(config.messagesEnabled);
    }

    public boolean supportsConversations() {
        return config != null && "1".equals(config.conversationsEnabled);
    }

    public static final class Config {
        public final String guestMembersEnabled;
        public final String signUpEnabled;
        public final String guestSearchEnabled;
        public final String messagesEnabled;
        public final String conversationsEnabled;

        public Config(JSONObject json) {
            guestMembersEnabled = json.optString("guestMembersEnabled", null);
            signUpEnabled = json.optString("signUpEnabled", null);
            guestSearchEnabled = json.optString("guestSearchEnabled", null);
            messagesEnabled = json.optString("messagesEnabled", null);
            conversationsEnabled = json.optString("conversationsEnabled", null);
        }
    }

    public static final class User {
        public final String userName;
        public final String userId;
        public final String avatarUrl;
        public final String restricted;

        public User(JSONObject json) {
            userName = json.optString("userName", null);
            userId = json.optString("userId", null);
            avatarUrl = json.optString("avatarUrl", null);
            restricted = json.optString("restricted", null);
        }
    }
}
