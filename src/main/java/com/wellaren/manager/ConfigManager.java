package com.wellaren.manager;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The app's settings, read from assets/config.json: the theme, the auth backend's URL, the forum
 * module that the app shows and the URL of each forum module.
 */
public final class ConfigManager {

    public final Theme theme = new Theme();
    public final String authUrl;
    public final long forumModuleId;
    private final JSONObject forums;

    public ConfigManager(Context context) throws IOException, JSONException {
        InputStream in = context.getAssets().open("config.json");
        JSONObject config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        in.close();
        JSONObject themeConfig = config.getJSONObject("theme");
        theme.PrimaryBgColor = themeConfig.getString("PrimaryBgColor");
        theme.ActionBarBgColor = themeConfig.getString("ActionBarBgColor");
        authUrl = config.getString("authUrl");
        forumModuleId = config.getLong("forumModuleId");
        forums = config.getJSONObject("forums");
    }

    public String getForumUrl(long moduleId) {
        return forums.optString(String.valueOf(moduleId), null);
    }

    public static final class Theme {
        // "DARK" selects the dark layouts
        public String PrimaryBgColor;
        // "#RRGGBB"
        public String ActionBarBgColor;
    }
}
