/*
 * Checks three squad orderings by sorting small lists with Collections.sort and comparing the
 * resulting ids against an expected order. The Standing cases are built by stat, which puts a
 * shirt number into the goal-difference field and a goal count into the points field, and they are
 * read back through persons; the Player case sorts players by their position.
 */
package com.dalraren.euro.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The squad's sort orders (SquadAdapter modes 0, 1, 2): shirt number ascending with unknown
 * numbers last, position by name with unknown positions first, goals descending with none as 0.
 */
public class StandingComparatorsTest {

    /**
     * Builds a Standing whose goal difference holds the shirt number and whose points hold the
     * goals; either may be null for an unknown value, and the second constructor argument is the
     * id the assertions later expect back.
     */
    private static Standing stat(int personId, Integer shirt, Integer goals) {
        Standing s = new Standing("st-" + personId, personId, 1, 10);
        s.setGoalDifference(shirt);
        s.setPoints(goals);
        return s;
    }

    /**
     * Reads getRank from each entry in list order; the assertions rely on it giving the person id
     * passed to stat.
     */
    private static List<Integer> persons(List<Standing> list) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Standing s : list) {
            ids.add(s.getRank());
        }
        return ids;
    }

    @Test
    public void shirtNumbersAscendUnknownLast() {
        List<Standing> squad = new ArrayList<Standing>(Arrays.asList(
                stat(1, 10, 0), stat(2, null, 0), stat(3, 1, 0), stat(4, 4, 0)));
        // Shirts 10, none, 1 and 4 for persons 1 to 4 sort as 1, 4, 10 and then the missing one,
        // giving persons 3, 4, 1, 2.
        Collections.sort(squad, new StandingGoalDifferenceComparator());
        assertEquals(Arrays.asList(3, 4, 1, 2), persons(squad));
    }

    @Test
    public void goalsDescendNoneCountsAsZero() {
        List<Standing> squad = new ArrayList<Standing>(Arrays.asList(
                stat(1, 1, null), stat(2, 2, 3), stat(3, 3, 0), stat(4, 4, 7)));
        // Goals none, 3, 0 and 7 sort as 7, 3 and then two zeros; Collections.sort is stable, so
        // person 1 (none, read as 0) stays ahead of person 3.
        Collections.sort(squad, new StandingPointsComparator());
        assertEquals(Arrays.asList(4, 2, 1, 3), persons(squad));
    }

    @Test
    public void positionsByNameUnknownFirst() {
        Player a = new Player(1, "a", "A");
        a.setPosition("Goalkeeper");
        Player b = new Player(2, "b", "B");
        b.setPosition("Attacker");
        Player c = new Player(3, "c", "C");
        Player d = new Player(4, "d", "D");
        d.setPosition("Defender");
        List<Player> players = new ArrayList<Player>(Arrays.asList(a, b, c, d));
        // Player c has no position and comes first; the rest follow Attacker, Defender,
        // Goalkeeper, giving ids 3, 2, 4, 1.
        Collections.sort(players, new PositionComparator());
        List<Integer> ids = new ArrayList<Integer>();
        for (Player p : players) {
            ids.add(p.getId());
        }
        assertEquals(Arrays.asList(3, 2, 4, 1), ids);
    }
}
