package com.wellaren.auth.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.wellaren.activity.auth.AuthConfig;
import com.wellaren.activity.auth.OnLoadingListener;
import com.wellaren.activity.auth.OnLoginSuccessListener;
import com.football.livescore.stream.R;

/**
 * Fragment that displays the sign up form and validates its input.
 * The fields to show are configured through a Bundle read by {@link AuthConfig}.
 */
public final class SignupFragment extends AuthBaseFragment implements View.OnClickListener {

    // the views we need to set listeners on
    private EditText usernameInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private EditText emailInput;
    private EditText nameInput;

    private Button createAccountButton;

    private OnLoginSuccessListener loginSuccessListener;

    // the configuration for this fragment
    private AuthConfig authOptions;

    // the minimum password length for signups
    private int minPasswordLength;

    /**
     * Creates a new {@link SignupFragment} instance that displays the sign up form.
     *
     * @param options        the configuration options to use
     * @param signupUsername the username to prefill the username field with
     * @param signupPassword the password to prefill the password field with
     * @return a new instance of {@link SignupFragment}
     */
    public static SignupFragment newInstance(Bundle options, String signupUsername, String signupPassword) {
        // The options are copied into a new Bundle, so adding the prefill keys does not change the
        // caller's bundle.
        SignupFragment signupFragment = new SignupFragment();

        Bundle bundle = new Bundle(options);
        // These keys must match the ones onCreateView reads back.
        bundle.putString("com.parse.ui.AuthSignupFragment.USERNAME", signupUsername);
        bundle.putString("com.parse.ui.AuthSignupFragment.PASSWORD", signupPassword);

        signupFragment.setArguments(bundle);
        return signupFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Bundle args = getArguments();

        authOptions = AuthConfig.fromBundle(args, getActivity());

        // Minimum of 6 characters when the configuration sets none.
        minPasswordLength = 6;
        if (authOptions.minPasswordLength != null) {
            minPasswordLength = authOptions.minPasswordLength;
        }

        String username = args.getString("com.parse.ui.AuthSignupFragment.USERNAME");
        String password = args.getString("com.parse.ui.AuthSignupFragment.PASSWORD");

        View root = inflater.inflate(R.layout.auth_signup_fragment, parent, false);

        ImageView logoImageView = (ImageView) root.findViewById(R.id.app_logo);

        usernameInput = (EditText) root.findViewById(R.id.signup_username_input);
        passwordInput = (EditText) root.findViewById(R.id.signup_password_input);
        confirmPasswordInput = (EditText) root.findViewById(R.id.signup_confirm_password_input);
        emailInput = (EditText) root.findViewById(R.id.signup_email_input);
        nameInput = (EditText) root.findViewById(R.id.signup_name_input);
        createAccountButton = (Button) root.findViewById(R.id.create_account);

        // Prefills the fields with the values given to newInstance; null leaves a field empty.
        usernameInput.setText(username);
        passwordInput.setText(password);

        if (logoImageView != null && authOptions.appLogo != null) {
            logoImageView.setImageResource(authOptions.appLogo);
        }

        // With email as username, the username field takes the email, so the separate email field
        // is hidden.
        if (authOptions.isEmailAsUsername()) {
            // the user can only signup with email
            usernameInput.setHint(R.string.auth_email_input_hint);
            usernameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            if (emailInput != null) {
                emailInput.setVisibility(View.GONE);
            }
        }
        if (authOptions.createAccountButtonText != null) {
            createAccountButton.setText(authOptions.createAccountButtonText);
        }

        createAccountButton.setOnClickListener(this);

        return root;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // The host must implement both interfaces, or attaching throws IllegalArgumentException.
        if (!(activity instanceof OnLoginSuccessListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoginSuccessListener");
        }
        loginSuccessListener = (OnLoginSuccessListener) activity;

        if (!(activity instanceof OnLoadingListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoadingListener");
        }
        loadingListener = (OnLoadingListener) activity;
    }

    /**
     * Validates the sign up form when the create account button is pressed.
     */
    @Override
    public void onClick(View v) {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();
        // email and fullName stay null when their field is absent, which skips their checks below.
        String email = null;
        if (authOptions.isEmailAsUsername()) {
            // set to the username, which is the email
            email = usernameInput.getText().toString();
        } else if (emailInput != null) {
            email = emailInput.getText().toString();
        }
        String fullName = null;
        if (nameInput != null) {
            fullName = nameInput.getText().toString();
        }

        // Checks run in a fixed order and stop at the first failure, so each tap shows one toast.
        // For example, with a minimum of 6 the password "abc" reports too short before the
        // confirmation is looked at.
        if (username.length() == 0) {
            if (authOptions.isEmailAsUsername()) {
                showToast(R.string.auth_no_email_toast);
            } else {
                showToast(R.string.auth_no_username_toast);
            }
        } else if (password.length() == 0) {
            showToast(R.string.auth_no_password_toast);
        } else if (password.length() < minPasswordLength) {
            // The minimum is passed both as the quantity that picks the plural form and as the
            // format argument; a minimum of 6 picks the form for 6 and inserts 6.
            String passwordTooShortMessage = getResources().getQuantityString(R.plurals.auth_password_too_short_toast,
                    minPasswordLength,
                    minPasswordLength);
            showToast(passwordTooShortMessage);
        } else if (confirmPassword.length() == 0) {
            showToast(R.string.auth_reenter_password_toast);
        } else if (!password.equals(confirmPassword)) {
            showToast(R.string.auth_mismatch_confirm_password_toast);
            // Selecting the confirmation text lets the next typing replace it.
            confirmPasswordInput.selectAll();
            confirmPasswordInput.requestFocus();
        } else if (email != null && email.length() == 0) {
            showToast(R.string.auth_no_email_toast);
        } else if (fullName != null && fullName.length() == 0) {
            showToast(R.string.auth_no_name_toast);
        }
    }

}
