/*
 * A narrower IncidentType table: OWN_GOAL reads 1 and PENALTY reads 2. GOAL and every other type
 * read 0, so a lookup tells those two apart from the rest.
 */
package net.telnorel.ns.view.match.detail;

import net.telnorel.ns.repository.remote.bean.FootballIncident;

public final class IncidentTypeSwitchMap {
    public static final int[] $SwitchMap$net$telnorel$ns$repository$remote$bean$FootballIncident$IncidentType = new int[FootballIncident.IncidentType.values().length];

    static {
        $SwitchMap$net$telnorel$ns$repository$remote$bean$FootballIncident$IncidentType[FootballIncident.IncidentType.OWN_GOAL.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$repository$remote$bean$FootballIncident$IncidentType[FootballIncident.IncidentType.PENALTY.ordinal()] = 2;
    }
}
