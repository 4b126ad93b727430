/*
 * Numbers four FootballIncident.IncidentType constants by ordinal: YELLOW_CARDS 1, RED_CARD 2,
 * YELLOW_TO_RED 3, PENALTY_MISSED 4. Every other type keeps 0, so GOAL.ordinal() looks up 0 here.
 */
package net.telnorel.ns.view.match.detail;

import net.telnorel.ns.repository.remote.bean.FootballIncident;

public final class CardIncidentSwitchMap {
    public static final int[] $SwitchMap$net$telnorel$ns$repository$remote$bean$FootballIncident$IncidentType = new int[FootballIncident.IncidentType.values().length];

    static {
        $SwitchMap$net$telnorel$ns$repository$remote$bean$FootballIncident$IncidentType[FootballIncident.IncidentType.YELLOW_CARDS.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$repository$remote$bean$FootballIncident$IncidentType[FootballIncident.IncidentType.RED_CARD.ordinal()] = 2;
        $SwitchMap$net$telnorel$ns$repository$remote$bean$FootballIncident$IncidentType[FootballIncident.IncidentType.YELLOW_TO_RED.ordinal()] = 3;
        $SwitchMap$net$telnorel$ns$repository$remote$bean$FootballIncident$IncidentType[FootballIncident.IncidentType.PENALTY_MISSED.ordinal()] = 4;
    }
}
