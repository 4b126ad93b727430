/*
 * Carries the same name, English name, league and logo as a tab entry, plus a Fragment.
 */
package net.telnorel.ns.entity

import androidx.fragment.app.Fragment
import net.telnorel.api.League

data class TabFragment(
    val name: String,
    val nameEn: String,
    val league: League,
    val logo: String,
    val fragment: Fragment
)
