/*
 * Starts a login attempt through LoginFragment.attemptLogin each time the sign-in button is
 * clicked.
 */
package com.dalraren.euro.ui.fragment;

import android.view.View;

final class SignInClickListener implements View.OnClickListener {
   private LoginFragment fragment;

   SignInClickListener(LoginFragment fragment) {
      this.fragment = fragment;
   }

   public final void onClick(View view) {
      LoginFragment.attemptLogin(this.fragment);
   }
}
