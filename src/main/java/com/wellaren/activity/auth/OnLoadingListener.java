package com.wellaren.activity.auth;

/**
 * Implemented by the auth host: shows that a request of a fragment's is running.
 */
public interface OnLoadingListener {

    void onLoadingStart();

    void onLoadingFinish();
}
