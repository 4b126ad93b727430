/*
 * Declares an empty final class with no members in this package.
 */
package net.telnorel.ns.view.section;

public final class FibaGroupSwitchMap {
}
