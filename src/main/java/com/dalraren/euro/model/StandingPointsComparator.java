/*
 * Sorts Standing rows by points, highest first, counting a null as 0. For example, 7 against 4
 * returns -3, so 7 comes first.
 */
package com.dalraren.euro.model;

import java.util.Comparator;

public final class StandingPointsComparator implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        int aPoints = ((Standing) a).getPoints() == null ? 0 : ((Standing) a).getPoints();
        int bPoints = ((Standing) b).getPoints() == null ? 0 : ((Standing) b).getPoints();
        return bPoints - aPoints;
    }

}
