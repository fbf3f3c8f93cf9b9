package com.wellaren.auth.fragment;

import android.accounts.Account;
import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.activity.auth.AuthConfig;
import com.wellaren.activity.auth.OnLoadingListener;
import com.wellaren.activity.auth.OnLoginSuccessListener;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.ActivityResultEvent;
import com.wellaren.model.auth.LoginRequest;
import com.wellaren.model.auth.LoginResult;
import com.wellaren.task.BackgroundTask;
import com.football.livescore.stream.R;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.UUID;

/**
 * Login screen that shows a username and password form and Facebook, Twitter and Google buttons as
 * AuthConfig allows. Google sign-in goes through a GoogleApiClient, and errors are resolved
 * through an activity result that comes back on the EventBus.
 */
public final class LoginFragment extends AuthBaseFragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback {

    /**
     * Listener that the hosting activity has to implement
     */
    public interface LoginFragmentListener {

        void onCredentialsEntered(String username, String password);

        void onLoginRequested();

    }

    private ApplicationContext applicationContext;

    // the views we need to set listeners on
    private View loginContainer;
    EditText usernameInput;
    EditText passwordInput;
    private TextView loginHelpButton;
    private Button loginButton;
    private Button signupButton;
    private Button facebookButton;
    private Button twitterButton;
    private Button googleButton;

    // the configuration for this fragment
    AuthConfig authOptions;

    LoginFragmentListener fragmentListener;
    private OnLoginSuccessListener loginSuccessListener;

    GoogleApiClient googleApiClient;
    private boolean resolvingError;
    boolean googleSignInStarted;

    /**
     * Configuration is passed as fragment arguments so it survives when the framework recreates
     * the fragment; onCreateView reads it back through AuthConfig.fromBundle.
     */
    public static LoginFragment newInstance(Bundle configOptions) {
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setArguments(configOptions);
        return loginFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        applicationContext = (ApplicationContext) getActivity().getApplicationContext();

        // The client is built here but not connected; the callbacks below continue the sign-in
        // once a connection is made.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_PROFILE)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();
        // Guarded because EventBus throws when an already registered subscriber registers again;
        // onDestroy does the matching unregister.
        if(!EventBus.getDefault().isRegistered(this) )
            EventBus.getDefault().register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        // Both settings are forced off after the arguments are read, so whatever the bundle says
        // about them has no effect on this screen.
        authOptions = AuthConfig.fromBundle(getArguments(), getActivity());
        authOptions.setEmailAsUsername(false);
        authOptions.setPasswordLoginEnabled(false);

        View root = inflater.inflate(R.layout.auth_login_fragment, parent, false);
        ImageView logoImageView = (ImageView) root.findViewById(R.id.app_logo);

        loginContainer = root.findViewById(R.id.auth_login);
        usernameInput = (EditText) root.findViewById(R.id.login_username_input);
        passwordInput = (EditText) root.findViewById(R.id.login_password_input);

        loginHelpButton = (Button) root.findViewById(R.id.auth_login_help);
        loginButton = (Button) root.findViewById(R.id.auth_login_button);
        signupButton = (Button) root.findViewById(R.id.auth_signup_button);

        facebookButton = (Button) root.findViewById(R.id.facebook_login);
        twitterButton = (Button) root.findViewById(R.id.twitter_login);
        googleButton = (Button) root.findViewById(R.id.google_login);

        if (logoImageView != null && authOptions.appLogo != null) {
            logoImageView.setImageResource(authOptions.appLogo);
        }

        // The flag is a Boolean and may be null; null counts as disabled, as it does for the
        // social login flags below.
        boolean loginEnabled = (authOptions.passwordLoginEnabled != null && authOptions.passwordLoginEnabled);

        if (loginEnabled) {
            if (usernameInput == null) {
                getString(R.string.auth_login_warning_layout_missing_username_field);
            }
            if (passwordInput == null) {
                getString(R.string.auth_login_warning_layout_missing_password_field);
            }
            if (loginButton == null) {
                getString(R.string.auth_login_warning_layout_missing_login_button);
            }
            if (signupButton == null) {
                getString(R.string.auth_login_warning_layout_missing_signup_button);
            }
            if (loginHelpButton == null) {
                getString(R.string.auth_login_warning_layout_missing_login_help_button);
            }
            // The form is wired only when all five views exist in the layout, so a layout missing
            // any of them hides the whole form rather than showing part of it.
            loginEnabled = usernameInput != null && passwordInput != null && loginButton != null
                    && signupButton != null && loginHelpButton != null;
            if (!loginEnabled) {
                getString(R.string.auth_login_warning_disabled_username_password_login);
            }
        }



        if (loginEnabled) {
            loginContainer.setVisibility(View.VISIBLE);

            if (authOptions.isEmailAsUsername()) {
                // the user can only login with email
                usernameInput.setHint(R.string.auth_email_input_hint);
                usernameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
            if (authOptions.loginButtonText != null) {
                loginButton.setText(authOptions.loginButtonText);
            }
            // Username is checked before password, so one tap shows at most one toast.
            loginButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String username = usernameInput.getText().toString();
                    String password = passwordInput.getText().toString();

                    if (username.length() == 0) {
                        if (authOptions.isEmailAsUsername()) {
                            showToast(R.string.auth_no_email_toast);
                        } else {
                            showToast(R.string.auth_no_username_toast);
                        }
                    } else if (password.length() == 0) {
                        showToast(R.string.auth_no_password_toast);
                    }
                }
            });

            if (authOptions.signupButtonText != null) {
                signupButton.setText(authOptions.signupButtonText);
            }
            signupButton.setOnClickListener(new SignupClickListener(this));
            if (authOptions.loginHelpText != null) {
                loginHelpButton.setText(authOptions.loginHelpText);
            }
            loginHelpButton.setOnClickListener(new LoginHelpClickListener(this));
        }




        // A social button is shown only when its flag is true and the layout contains the button;
        // Twitter and Google follow the same rule.
        boolean fbLoginEnabled = (authOptions.facebookLoginEnabled != null && authOptions.facebookLoginEnabled);
        if (fbLoginEnabled) {
            if (facebookButton == null) {
                this.getString(R.string.auth_login_warning_disabled_facebook_login);
            }
            fbLoginEnabled =  (facebookButton != null);
        }
        if (fbLoginEnabled) {
            facebookButton.setVisibility(View.VISIBLE);
            if (authOptions.facebookLoginButtonText != null) {
                facebookButton.setText(authOptions.facebookLoginButtonText);
            }
            facebookButton.setOnClickListener(new FacebookLoginClickListener(this));
        }


        boolean twLoginEnabled = (authOptions.twitterLoginEnabled != null && authOptions.twitterLoginEnabled);
        if (twLoginEnabled) {
            if (twitterButton == null) {
                this.getString(R.string.auth_login_warning_disabled_twitter_login);
            }
            twLoginEnabled =  (twitterButton != null);
        }
        if (twLoginEnabled) {
            twitterButton.setVisibility(View.VISIBLE);
            if (authOptions.twitterLoginButtonText != null) {
                twitterButton.setText(authOptions.twitterLoginButtonText);
            }
            twitterButton.setOnClickListener(new TwitterLoginClickListener(this));
        }

        boolean glLoginEnabled = (authOptions.googleLoginEnabled != null && authOptions.googleLoginEnabled);
        if (glLoginEnabled) {
            if (googleButton == null) {
                this.getString(R.string.auth_login_warning_disabled_google_login);
            }
            glLoginEnabled =  (googleButton != null);
        }
        if (glLoginEnabled) {
            googleButton.setVisibility(View.VISIBLE);
            if (authOptions.googleLoginButtonText != null) {
                googleButton.setText(authOptions.googleLoginButtonText);
            }
            googleButton.setOnClickListener(new GoogleLoginClickListener(this));
        }


        return root;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The host activity must implement all three callback interfaces, checked in this order,
        // or attaching throws IllegalArgumentException.
        if (!(activity instanceof LoginFragmentListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthLoginFragmentListener");
        }
        fragmentListener = (LoginFragmentListener) activity;

        if (!(activity instanceof OnLoginSuccessListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoginSuccessListener");
        }
        loginSuccessListener = (OnLoginSuccessListener) activity;

        if (!(activity instanceof OnLoadingListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoadingListener");
        }
        loadingListener = (OnLoadingListener) activity;
    }

    @Override
    public void onConnected(Bundle bundle)
    {
        Plus.PeopleApi.loadVisible(googleApiClient, null).setResultCallback(this);
        // Fetching the token blocks, and GoogleAuthUtil.getToken must not run on the main thread,
        // so the login runs in a background task.
        new GoogleLoginTask().execute(new String[0]);
    }

    @Override
    public void onConnectionSuspended(int i)
    {
        // A suspended connection is reconnected at once.
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        // resolvingError stops a second resolution from starting while one is open. It is cleared
        // when the result arrives in onEventMainThread or when the intent cannot be sent.
        if (!resolvingError)
        {
            if (connectionResult.hasResolution())
            {
                try
                {
                    resolvingError = true;
                    // Request code 0 is the code onEventMainThread matches. The result goes to the
                    // activity, which must post it as an ActivityResultEvent.
                    getActivity().startIntentSenderForResult(connectionResult.getResolution().getIntentSender(), 0, null, 0, 0, 0);
                }
                catch (IntentSender.SendIntentException e)
                {
                    resolvingError = false;
                    googleApiClient.connect();
                }
            }
        }
    }

    /**
     * Exchanges the signed-in Google account for an ID token and sends it to the auth service. If
     * any step throws, loginResult stays null; onPostExecute then ends in its catch block and
     * shows "failed".
     */
    private final class GoogleLoginTask extends BackgroundTask
    {
        private LoginResult loginResult;
        private String webClientId = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";
        private String serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";

        @Override
        protected void onPostExecute(Object result)
        {
            // The user may have left the screen while the task ran; then there is nothing to
            // toast on or finish.
            if (!isAdded()) {
                return;
            }
            try
            {
                Toast.makeText(getActivity(), loginResult.status, Toast.LENGTH_LONG).show();
                // Only the status "SUCCESS" stores the session and closes the activity.
                if(loginResult.status.equals("SUCCESS"))
                {
                    applicationContext.authManager.session = loginResult.session;
                    getActivity().finish();
                }
                else
                {
                    Toast.makeText(getActivity(), "failed", Toast.LENGTH_LONG).show();
                }
            }
            catch(Exception ex)
            {
                Toast.makeText(getActivity(), "failed", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Object doInBackground() {
            return requestIdToken();
        }

        private String requestIdToken() {

            // Returns null when there is no current profile. Otherwise it returns the token, or an
            // empty string if getToken threw.
            Person currentPerson = Plus.PeopleApi.getCurrentPerson(googleApiClient);
            if (currentPerson == null) {
                return null;
            } else {
                String person_name = currentPerson.getDisplayName();
                currentPerson.getImage();
                currentPerson.getUrl();
                String person_account_name = Plus.AccountApi.getAccountName(googleApiClient);

                String email = Plus.AccountApi.getAccountName(googleApiClient);

                Account account = new Account(email, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
                // With the "audience:server:client_id:" prefix, getToken returns an ID token for
                // that client instead of an OAuth access token.
                String scopes = "audience:server:client_id:" + webClientId;
                String idToken = "";
                try {
                    idToken = GoogleAuthUtil.getToken(getActivity(), account, scopes);

                    LoginRequest data = new LoginRequest();
                    data.appGuid = UUID.fromString("00000000-0000-0000-0000-000000000000");
                    data.provider = "GOOGLE";
                    data.idToken = idToken;
                    data.displayName = person_name;
                    data.email = person_account_name;
                    data.clientId = serverClientId;

                   // This runs on the background thread; onPostExecute reads the stored result
                   // after the task ends.
                   loginResult= applicationContext.authManager.authService.login(data);
                } catch (IOException e) {
                    Log.e("Wellaren", "Error retrieving ID token.", e);
                } catch (GoogleAuthException e) {
                    Log.e("Wellaren", "Error retrieving ID token.", e);
                }
                catch (Exception ex) {
                    Log.e("Wellaren", "Error retrieving ID token.", ex);
                }
                return idToken;
            }
        }




    }

    @Override
    public void onResult(Result result) {

    }

    @Override
    public void onDestroy()
    {
        if(EventBus.getDefault().isRegistered(this) )
            EventBus.getDefault().unregister(this);
        googleApiClient.disconnect();

        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for every ActivityResultEvent; only request code 0
     * belongs to the resolution started in onConnectionFailed.
     */
    public void onEventMainThread(ActivityResultEvent event){
        if (event.requestCode == 0) {
            // A cancelled resolution resets googleSignInStarted. Any result clears resolvingError
            // and reconnects if the client is not already connected.
            if( event.resultCode != Activity.RESULT_OK){
                googleSignInStarted = false;
            }
            resolvingError = false;
            if (!googleApiClient.isConnected()) {
                googleApiClient.reconnect();
            }
        }
    }
}
