package com.wellaren.manager;

/**
 * The app's sign-in state: the session that the auth backend gave, and the service that asks it.
 */
public final class AuthManager {

    public String session;
    public final AuthService authService;

    public AuthManager(AuthService authService) {
        this.authService = authService;
    }
}
