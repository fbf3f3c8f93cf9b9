package com.wellaren.activity.forum;

import android.app.Activity;

/**
 * Another screen of the larger program; its screen lies outside this one. Started from the forum
 * account page with the module id.
 */
public class ForumSignUpActivity extends Activity {
}
