/*
 * Edits a user's profile on top of MakeAccountActivity. A positive EXTRA_USER_ID hides the email
 * and password fields, requests the avatar and starts ProfileEditLoadTask. attemptSave compares
 * the form with originalUser. If something changed, it sends the user and any new avatar bitmap to
 * SettingsService with action edit_profile; otherwise it just closes. The menu opens the public
 * profile or logs out.
 */
package com.dalraren.euro.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.facebook.Session;
import com.dalraren.euro.data.service.SettingsService;
import com.dalraren.euro.model.UserProfile;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.SportsImageLoader;
import com.dalraren.saudi.R;

public class ProfileEditActivity extends MakeAccountActivity {

  /**
   * The profile as first loaded, kept only for comparison. While it or user is null,
   * hasUnsavedChanges reports false, so saving just closes the screen.
   */
  UserProfile originalUser;
  int userId;
  
  @Override
  protected final int getMenuResource() {
    return R.menu.edit_profile;
  }

  @Override
  protected final void loadIntentExtras() {
    ActivityUtils.setTitle(this, R.string.my_profile);
    Intent intent = getIntent();
    if (intent == null) finish();
    else {
      int id = intent.getIntExtra("EXTRA_USER_ID", -1);
      // An invalid id closes the screen; no image is loaded and no load task starts.
      if (id <= 0) {
        finish();
        return;
      }
      emailField.setVisibility(View.GONE);
      passwordField.setVisibility(View.GONE);
      verifyPasswordField.setVisibility(View.GONE);
      super.loadIntentExtras();
      userId = id;
      final String url = "https://media.example/images//users/" + userId
          + "-sq.png";
      imageLoader.displayTypedImage(url, avatarView, SportsImageLoader.USER_IMAGE_TYPE);
      new ProfileEditLoadTask(this).execute();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case R.id.profile:
      Intent intent = new Intent(this, ProfileActivity.class);
      // Only the id is passed, so ProfileActivity takes its load-by-id path instead of binding a
      // UserProfile extra.
      intent.putExtra("EXTRA_USER_ID", userId);
      startActivity(intent);
      return true;

    case R.id.logout:
      // Logout clears the stored session, closes any open Facebook session and drops its token,
      // then closes the screen.
      android.support.v4.app.I.clearSession(this);
      Session openSession = Session.getActiveSession();
      if (openSession != null) {
        openSession.closeAndClearTokenInformation();
      }
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected final boolean hasUnsavedChanges() {
    // The nickname is read from the field; gender and location are read from user. The birthdate
    // counts as changed only when the edited one is non-null and differs, so clearing it to null
    // is not a change.
    return originalUser != null && user != null && nameField != null
        && (!nameField.getText().toString().equals(originalUser.getNickname())
            || !TextUtils.equals(user.getGender(), originalUser.getGender())
            || (user.getBirthdate() != null && !user.getBirthdate().equals(originalUser.getBirthdate()))
            || avatarBitmap != null
            || !TextUtils.equals(user.getLocation(), originalUser.getLocation()));
  }

  @Override
  protected final String getServiceAction() {
    return "edit_profile";
  }

  @Override
  protected final void attemptSave() {
    if (hasUnsavedChanges()) {
      user.setNickname(nameField.getText().toString());
      // Index 0 writes "male", 1 writes "female", any other index keeps the old value.
      int selectedGenderIndex = genderSpinner.getSelectedItemPosition();
      if (selectedGenderIndex == 0) {
        user.setGender("male");
      } else if (selectedGenderIndex == 1) {
        user.setGender("female");
      }
      // The progress stays up while the service works; onSignupError hides it again on failure.
      showProgress(R.string.saving);
      Intent intent = new Intent(this, SettingsService.class);
      intent.setAction("edit_profile");
      intent.putExtra("user", user);
      if (avatarBitmap != null) {
        intent.putExtra("user_image", avatarBitmap);
      }
      startService(intent);
    } else {
      // With no detected change the screen closes without calling the service.
      finish();
    }
  }

  @Override
  protected final void onSignupError(Intent intent) {
    hideProgress();
    Toast.makeText(ProfileEditActivity.this, R.string.try_again_later,
        Toast.LENGTH_SHORT).show();
  }
}
