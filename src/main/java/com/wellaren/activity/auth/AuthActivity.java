package com.wellaren.activity.auth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.football.livescore.stream.R;
import com.wellaren.auth.fragment.LoginFragment;
import com.wellaren.auth.fragment.LoginHelpFragment;
import com.wellaren.auth.fragment.SignupFragment;
import com.wellaren.model.ActivityResultEvent;

import de.greenrobot.event.EventBus;

/**
 * Hosts the sign-in screens: the login screen first, then sign-up or login help on request. Its
 * intent's extras are the AuthConfig bundle of every screen.
 */
public class AuthActivity extends AppCompatActivity implements LoginFragment.LoginFragmentListener,
        LoginHelpFragment.LoginHelpListener, OnLoginSuccessListener, OnLoadingListener {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, LoginFragment.newInstance(getOptions())).commit();
        }
    }

    private Bundle getOptions() {
        Bundle extras = getIntent().getExtras();
        return extras != null ? extras : new Bundle();
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onCredentialsEntered(String username, String password) {
        show(SignupFragment.newInstance(getOptions(), username, password));
    }

    @Override
    public void onLoginRequested() {
        show(LoginHelpFragment.newInstance(getOptions()));
    }

    @Override
    public void onHelpCompleted() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onLoadingStart() {
        progressDialog = ProgressDialog.show(this, null, getString(R.string.auth_progress_dialog_text), true);
    }

    @Override
    public void onLoadingFinish() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Fragments get the results of the activities they start through the activity, as an
     * ActivityResultEvent on the EventBus.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EventBus.getDefault().post(new ActivityResultEvent(requestCode, resultCode));
    }
}
