package com.wellaren.manager;

import com.wellaren.model.auth.LoginRequest;
import com.wellaren.model.auth.LoginResult;
import com.wellaren.util.JsonHttp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The app's auth backend, over HTTP with JSON. Its calls block: run them off the main thread.
 */
public final class AuthService {

    private final String authUrl;

    public AuthService(String authUrl) {
        this.authUrl = authUrl;
    }

    public LoginResult login(LoginRequest request) throws IOException, JSONException {
        JSONObject body = new JSONObject()
                .put("appGuid", String.valueOf(request.appGuid))
                .put("provider", request.provider)
                .put("idToken", request.idToken)
                .put("displayName", request.displayName)
                .put("email", request.email)
                .put("clientId", request.clientId);
        JSONObject answer = JsonHttp.read(JsonHttp.send(authUrl + "/login", null, body));
        LoginResult result = new LoginResult();
        result.status = answer.getString("status");
        result.session = answer.optString("session", null);
        return result;
    }

    /**
     * Asks the backend to send the account's sign-in instructions to an email address; true when
     * it did.
     */
    public boolean sendLoginHelp(String email) throws IOException, JSONException {
        JSONObject body = new JSONObject().put("email", email);
        return "SUCCESS".equals(JsonHttp.read(JsonHttp.send(authUrl + "/help", null, body)).getString("status"));
    }
}
