package net.telnorel.ns.view.article;

import net.telnorel.api.TrackingUtil;

/**
 * Sized by values().length so every PageMode ordinal is a valid index. Dialog is 1 and PAGE
 * is 2.
 */
public final class TrackingTargetSwitchMap {
    public static final int[] $SwitchMap$net$telnorel$ns$TrackingUtil$TrackingTarget = new int[TrackingUtil.PageMode.values().length];

    static {
        $SwitchMap$net$telnorel$ns$TrackingUtil$TrackingTarget[TrackingUtil.PageMode.Dialog.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$TrackingUtil$TrackingTarget[TrackingUtil.PageMode.PAGE.ordinal()] = 2;
    }
}
