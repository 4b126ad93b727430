/*
 * Indexed by TrackingUtil.PageMode.ordinal(): Dialog reads 1 and PAGE reads 2, the same as the
 * table of this name in the article package. Other modes read 0.
 */
package net.telnorel.ns.view.forum;

import net.telnorel.api.TrackingUtil;

public final class TrackingTargetSwitchMap {
    public static final int[] $SwitchMap$net$telnorel$ns$TrackingUtil$TrackingTarget = new int[TrackingUtil.PageMode.values().length];

    static {
        $SwitchMap$net$telnorel$ns$TrackingUtil$TrackingTarget[TrackingUtil.PageMode.Dialog.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$TrackingUtil$TrackingTarget[TrackingUtil.PageMode.PAGE.ordinal()] = 2;
    }
}
