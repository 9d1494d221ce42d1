/*
 * Match data plus a competition lookup by id, which ThisWeekAdapter reads for each match's title.
 */
package com.dalraren.euro.ui.fragment;

import android.util.SparseArray;

import com.dalraren.euro.model.MatchEntry;
import com.dalraren.euro.ui.match.MatchData;

public final class ThisWeekData extends MatchData
{
  public SparseArray<MatchEntry> competitions;
}
