package net.telnorel.ns.view.article;

import net.telnorel.api.TrackingUtil;

/**
 * Sized by values().length so every TrackingTarget ordinal is a valid index. Dialog is 1 and PAGE
 * is 2.
 */
public final class TrackingTargetSwitchMap {
    public static final int[] $SwitchMap$net$telnorel$ns$TrackingUtil$TrackingTarget = new int[TrackingUtil.TrackingTarget.values().length];

    static {
        $SwitchMap$net$telnorel$ns$TrackingUtil$TrackingTarget[TrackingUtil.TrackingTarget.Dialog.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$TrackingUtil$TrackingTarget[TrackingUtil.TrackingTarget.PAGE.ordinal()] = 2;
    }
}
