package com.wellaren.auth.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaren.activity.auth.AuthConfig;
import com.wellaren.activity.auth.OnLoadingListener;
import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.AuthService;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;
import com.football.livescore.stream.R;

/**
 * Form that asks for an email address. The first valid tap submits it, and taps after submission
 * report completion to the host.
 */
public final class LoginHelpFragment extends AuthBaseFragment implements View.OnClickListener {

    // used to notify listeners that the login help has been successfully completed
    public interface LoginHelpListener {

        void onHelpCompleted();

    }

    // these are references to the visible elements on the fragment

    private TextView headingText;

    private EditText emailInput;
    private Button submitButton;

    private LoginHelpListener helpListener;
    private AuthConfig authOptions;
    private boolean emailSubmitted = false; // whether the email has been submitted

    /**
     * Creates a new {@code LoginHelpFragment} that displays a form allowing the user to enter their email address.
     *
     * @param arguments The arguments that represent the state of the {@code LoginHelpFragment}.
     * @return an instance of {@code LoginHelpFragment}.
     */
    public static LoginHelpFragment newInstance(Bundle arguments) {
        LoginHelpFragment instance = new LoginHelpFragment();
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        authOptions = AuthConfig.fromBundle(getArguments(), getActivity());

        View root = inflater.inflate(R.layout.auth_login_help_fragment, parent, false);

        ImageView logoImageView = (ImageView) root.findViewById(R.id.app_logo);
        headingText = (TextView) root.findViewById(R.id.login_help_instructions);
        emailInput = (EditText) root.findViewById(R.id.login_help_email_input);
        submitButton = (Button) root.findViewById(R.id.login_help_submit);
        // The logo is optional; it is set only when both the view and the configured resource
        // exist.
        if (logoImageView != null && authOptions.appLogo != null) {
            logoImageView.setImageResource(authOptions.appLogo);
        }

        // Set the listener for the middle button
        submitButton.setOnClickListener(this);

        return root;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // The host must implement both interfaces, or attaching throws IllegalArgumentException.
        if (!(activity instanceof OnLoadingListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoadingListener");
        }
        loadingListener = (OnLoadingListener) activity;

        if (!(activity instanceof LoginHelpListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoginHelpSuccessListener");
        }
        helpListener = (LoginHelpListener) activity;
    }


    @Override
    public void onClick(View v) {
        // emailSubmitted changes what the button does. Before submission an empty email only shows
        // a toast; afterwards a tap tells the host that help is finished.
        if (!emailSubmitted) {
            String email = emailInput.getText().toString();
            if (email.length() == 0) {
                showToast(R.string.auth_no_email_toast);
            }
            else
            {
                submitEmail();
            }
        } else {
            helpListener.onHelpCompleted();
        }
    }

    /**
     * Sends the email to the auth backend, which mails the account's sign-in instructions. Once it
     * is sent, the form says so and the button leads back; a failure shows a toast and keeps the
     * form.
     */
    private void submitEmail() {
        final String email = emailInput.getText().toString();
        final AuthService authService = ((ApplicationContext) getActivity().getApplicationContext()).authManager.authService;
        new BackgroundTask() {
            private boolean sent;

            @Override
            protected void onPreExecute() {
                loadingListener.onLoadingStart();
            }

            @Override
            protected Object doInBackground() {
                try {
                    sent = authService.sendLoginHelp(email);
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
                return sent;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (!isAdded()) {
                    return;
                }
                loadingListener.onLoadingFinish();
                if (sent) {
                    emailSubmitted = true;
                    headingText.setText(R.string.auth_login_help_email_sent);
                    emailInput.setVisibility(View.GONE);
                    submitButton.setText(R.string.auth_login_help_login_again_button_label);
                } else {
                    showToast(R.string.auth_login_help_failed_toast);
                }
            }
        }.execute();
    }

}
