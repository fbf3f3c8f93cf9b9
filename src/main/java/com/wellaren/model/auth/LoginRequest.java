package com.wellaren.model.auth;

import java.util.UUID;

/**
 * What the auth backend needs to sign in with a provider's token.
 */
public final class LoginRequest {

    public UUID appGuid;
    public String provider;
    public String idToken;
    public String displayName;
    public String email;
    public String clientId;
}
