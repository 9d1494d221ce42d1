/*
 * Sorts Standing rows by goal difference, lowest first, counting a null as 10000 so it lands after
 * typical values. For example, -3 against 2 returns -5.
 */
package com.dalraren.euro.model;

import java.util.Comparator;

public final class StandingGoalDifferenceComparator implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        int aDiff = ((Standing) a).getGoalDifference() == null ? 10000 : ((Standing) a).getGoalDifference();
        int bDiff = ((Standing) b).getGoalDifference() == null ? 10000 : ((Standing) b).getGoalDifference();
        return aDiff - bDiff;
    }

}
