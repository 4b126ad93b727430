/*
 * Maps SportType to case numbers by ordinal: BASKETBALL reads 1 and FOOTBALL reads 2. Any other
 * constant reads 0, because int arrays start zeroed.
 */
package net.telnorel.ns.view;

import net.telnorel.ns.repository.remote.bean.SportType;

public final class SportTypeSwitchMap {
    public static final int[] $SwitchMap$net$telnorel$ns$repository$remote$bean$SportType = new int[SportType.values().length];

    static {
        $SwitchMap$net$telnorel$ns$repository$remote$bean$SportType[SportType.BASKETBALL.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$repository$remote$bean$SportType[SportType.FOOTBALL.ordinal()] = 2;
    }
}
