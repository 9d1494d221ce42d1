/*
 * Callback an activity implements to receive the credentials entered in LoginFragment.
 */
package com.dalraren.euro.ui.fragment;

public interface LoginListener {
   void onCredentialsEntered(String email, String password);
}
