package com.dalraren.euro.ui.fragment;

import android.widget.TextView;

/**
 * Holds the three text views of one lineup row so recycled rows skip findViewById.
 */
final class PlayerViewHolder {
   TextView number;
   TextView name;
   TextView position;

   private PlayerViewHolder(LineupFragment fragment) {}

   /**
    * The byte argument is not read. This constructor only forwards to the private one.
    */
   PlayerViewHolder(LineupFragment fragment, byte ignored) {
      this(fragment);
   }
}
