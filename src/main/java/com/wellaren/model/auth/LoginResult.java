package com.wellaren.model.auth;

/**
 * The auth backend's answer: a status ("SUCCESS" or an error) and, on success, the session.
 */
public final class LoginResult {

    public String status;
    public String session;
}
