package com.wellaren.manager;

import com.wellaren.model.forum.ForumAccount;
import com.wellaren.util.ErrorLogger;
import com.wellaren.util.JsonHttp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * The session with a forum, over HTTP with JSON: one account per forum module, and the session
 * token and cookies of the forum last asked for. The load and sign calls block: run them off the
 * main thread.
 */
public final class ForumSessionStore {

    public String sessionToken;
    public String sessionCookies;

    private final ConfigManager configManager;
    private final Map<Long, ForumAccount> accounts = new HashMap<Long, ForumAccount>();
    private String forumUrl;

    public ForumSessionStore(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public synchronized ForumAccount getAccount(long moduleId) {
        forumUrl = configManager.getForumUrl(moduleId);
        ForumAccount account = accounts.get(moduleId);
        if (account == null) {
            account = new ForumAccount(moduleId);
            accounts.put(moduleId, account);
        }
        return account;
    }

    public void loadForumConfig(long moduleId) throws IOException, JSONException {
        ForumAccount account = getAccount(moduleId);
        account.config = new ForumAccount.Config(JsonHttp.read(JsonHttp.send(forumUrl + "/config", null, null)));
    }

    public boolean isSignedIn() {
        return sessionToken != null;
    }

    /**
     * Signs in to the forum last asked for. Without a user name or password nobody is signed in.
     */
    public boolean signIn(String userName, String passWord) throws IOException, JSONException {
        if (userName == null || passWord == null) {
            return false;
        }
        JSONObject body = new JSONObject().put("userName", userName).put("password", passWord);
        HttpURLConnection connection = JsonHttp.send(forumUrl + "/signin", null, body);
        sessionToken = JsonHttp.read(connection).getString("token");
        sessionCookies = connection.getHeaderField("Set-Cookie");
        return true;
    }

    /**
     * Loads the signed-in user of the module's forum; with no session there is none.
     */
    public void loadAccount(long moduleId) throws IOException, JSONException {
        ForumAccount account = getAccount(moduleId);
        if (isSignedIn()) {
            account.user = new ForumAccount.User(JsonHttp.read(JsonHttp.send(forumUrl + "/account", sessionCookies, null)));
        } else {
            account.user = null;
        }
    }

    /**
     * Ends the session at the module's forum; false when the forum had none or could not be asked.
     */
    public boolean signOut(long moduleId) {
        try {
            getAccount(moduleId);
            JsonHttp.read(JsonHttp.send(forumUrl + "/signout", sessionCookies, new JSONObject()));
            return true;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }
}
