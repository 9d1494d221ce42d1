/*
 * Orders Player objects by their position string. Two null positions are equal, and a null
 * position sorts before any non-null one. All other pairs compare with String.compareTo, which is
 * case-sensitive. Any non-Player argument throws ClassCastException.
 */
package com.dalraren.euro.model;

import java.util.Comparator;

public final class PositionComparator implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        if (((Player) a).getPosition() == null) {
            if (((Player) b).getPosition() == null) {
                return 0;
            } else {
                return -1;
            }
        } else {
            if (((Player) b).getPosition() == null) {
                return 1;
            } else {
                return ((Player) a).getPosition().compareTo(((Player) b).getPosition());
            }
        }
    }

}
