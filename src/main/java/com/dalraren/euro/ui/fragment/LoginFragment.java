/*
 * Shows a sign-in form and passes the entered email and password to the hosting activity through
 * LoginListener. onCreateView builds the form from LoginLinearLayout and keeps its two fields. It
 * prefills the email from the argument set by newInstance and wires up the sign-in button and the
 * password key listener, both of which call attemptLogin.
 */
package com.dalraren.euro.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalraren.euro.ui.util.LoginLinearLayout;
import com.dalraren.saudi.R;

public final class LoginFragment extends Fragment {
   EditText emailField;
   EditText passwordField;
   private static String logTag = "com.dalraren.euro.ui.fragment.LoginFragment";

   // Passes the entered credentials to the hosting activity, or shows an error if one is empty.
   static void attemptLogin(LoginFragment fragment) {
      FragmentActivity activity;
      // A fragment that is detached from its activity ignores the attempt without any message.
      if((activity = fragment.getActivity()) != null) {
         String email = fragment.emailField.getText().toString();
         String password = fragment.passwordField.getText().toString();
         // Both fields must be non-empty; for example, an email with a blank password shows the
         // invalid-credentials toast and passes nothing on. An activity that is not a
         // LoginListener receives neither a call nor a message.
         if(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            if(activity instanceof LoginListener) {
               ((LoginListener)activity).onCredentialsEntered(email, password);
            }

         } else {
            Toast.makeText(activity, R.string.invalid_email_password, Toast.LENGTH_SHORT).show();
         }
      }
   }

   public static LoginFragment newInstance(String emailAddress) {
      Bundle args;
      (args = new Bundle()).putString("PREPOPULATE_EMAIL", emailAddress);
      LoginFragment fragment;
      (fragment = new LoginFragment()).setArguments(args);
      return fragment;
   }

   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Log.d(logTag, "onCreateView()");
      LoginLinearLayout layout = new LoginLinearLayout(this.getActivity());
      EditText field = (EditText) layout.findViewById(R.id.email);
      this.emailField = field;
      field = (EditText) layout.findViewById(R.id.password);
      this.passwordField = field;
      ((Button) layout.findViewById(R.id.sign_in_button)).setOnClickListener(new SignInClickListener(this));
      Bundle args;
      // Arguments are absent when the fragment was built without newInstance; in that case both
      // fields start empty.
      if((args = this.getArguments()) != null) {
         String email = args.getString("PREPOPULATE_EMAIL");
         // With the email prefilled, focus moves to the password field so the user can type it at
         // once.
         if(!TextUtils.isEmpty(email)) {
            this.emailField.setText(email);
            this.passwordField.requestFocus();

         }
      }

      this.passwordField.setOnKeyListener(new PasswordKeyListener(this));
      return layout;
   }
}
