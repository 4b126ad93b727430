/*
 * Odds row for one match; toMatchOdd keeps only the home odds, away odds and handicap.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.MatchOdd

data class OddData(val away_odds: Double, val bet_type: Int, val handicap: Double, val home_odds: Double, val match_id: Int) {
    fun toMatchOdd(): MatchOdd {
        return MatchOdd(home_odds, away_odds, handicap)
    }
}
