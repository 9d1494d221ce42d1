/*
 * Caches a bio row's label and value views in the row's tag.
 */
package com.dalraren.euro.ui.fragment;

import android.widget.TextView;

final class ViewHolder {
	TextView label;
	TextView value;
}
