/*
 * Maps Role by ordinal: SYSTEM 1, ADMIN 2, USER 3. Any Role constant not listed keeps the array's
 * default of 0.
 */
package net.telnorel.ns.view.match.detail;

import net.telnorel.ns.entity.Role;

public final class RoleSwitchMap {
    public static final int[] $SwitchMap$net$telnorel$ns$entity$Role = new int[Role.values().length];

    static {
        $SwitchMap$net$telnorel$ns$entity$Role[Role.SYSTEM.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$entity$Role[Role.ADMIN.ordinal()] = 2;
        $SwitchMap$net$telnorel$ns$entity$Role[Role.USER.ordinal()] = 3;
    }
}
