package com.dalraren.euro.ui.fragment;

import android.view.KeyEvent;
import android.view.View;

final class PasswordKeyListener implements View.OnKeyListener {
   private LoginFragment fragment;

   PasswordKeyListener(LoginFragment fragment) {
      this.fragment = fragment;
   }

   public final boolean onKey(View view, int keyCode, KeyEvent event) {
      boolean handled = false;
      // Only ACTION_DOWN counts, so each Enter press triggers a single attempt. Enter is consumed;
      // other keys return false so typing still works.
      if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
         LoginFragment.attemptLogin(this.fragment);

         handled = true;
      }

      return handled;
   }
}
