/*
 * Numbers eight IncidentType constants 1 through 8 by ordinal, with GOAL first and SUBSTITUTION
 * last. The card types and PENALTY_MISSED are not set here and stay 0; CardIncidentSwitchMap
 * numbers those instead.
 */
package net.telnorel.ns.view.match.detail;

import net.telnorel.ns.repository.remote.bean.FootballIncident;

public final class FootballIncidentSwitchMap {
    public static final int[] $SwitchMap$net$telnorel$ns$repository$remote$bean$FootballIncident$IncidentType = new int[FootballIncident.IncidentType.values().length];

    static {
        // The numbers only have meaning within one table. For example, the slot at
        // PENALTY.ordinal() holds 3 here, while IncidentTypeSwitchMap puts PENALTY at 2.
        $SwitchMap$net$telnorel$ns$repository$remote$bean$FootballIncident$IncidentType[FootballIncident.IncidentType.GOAL.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$repository$remote$bean$FootballIncident$IncidentType[FootballIncident.IncidentType.OWN_GOAL.ordinal()] = 2;
        $SwitchMap$net$telnorel$ns$repository$remote$bean$FootballIncident$IncidentType[FootballIncident.IncidentType.PENALTY.ordinal()] = 3;
        $SwitchMap$net$telnorel$ns$repository$remote$bean$FootballIncident$IncidentType[FootballIncident.IncidentType.START.ordinal()] = 4;
        $SwitchMap$net$telnorel$ns$repository$remote$bean$FootballIncident$IncidentType[FootballIncident.IncidentType.END.ordinal()] = 5;
        $SwitchMap$net$telnorel$ns$repository$remote$bean$FootballIncident$IncidentType[FootballIncident.IncidentType.INTERMISSION.ordinal()] = 6;
        $SwitchMap$net$telnorel$ns$repository$remote$bean$FootballIncident$IncidentType[FootballIncident.IncidentType.INJURY_TIME.ordinal()] = 7;
        $SwitchMap$net$telnorel$ns$repository$remote$bean$FootballIncident$IncidentType[FootballIncident.IncidentType.SUBSTITUTION.ordinal()] = 8;
    }
}
