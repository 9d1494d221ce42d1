/*
 * Holds the three text views of one lineup row so LineupAdapter can reuse them without repeated
 * lookups.
 */
package com.dalraren.euro.ui.fragment;

import android.widget.TextView;

final class PlayerViewHolder {
   TextView number;
   TextView name;
   TextView position;

   PlayerViewHolder(LineupFragment fragment) {}
}
