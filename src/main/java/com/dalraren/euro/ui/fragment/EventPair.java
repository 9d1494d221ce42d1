/*
 * Pairs a substitution's incoming and outgoing events for SummaryAdapter.updateData.
 */
package com.dalraren.euro.ui.fragment;

import com.dalraren.euro.model.PlayerProfile;

final class EventPair {
	PlayerProfile subIn;
	PlayerProfile subOut;
}
