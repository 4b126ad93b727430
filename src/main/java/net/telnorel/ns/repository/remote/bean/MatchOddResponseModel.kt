/*
 * Reduces the odds response to one MatchOdd built from the first entry; an empty list yields -1.0
 * for all three values.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.MatchOdd

data class MatchOddResponseModel(
    val Data: List<OddData>
): ResponseModelBase<MatchOdd>() {
    override fun transform(): MatchOdd {
        return if (Data.isNotEmpty()) {
            Data[0].toMatchOdd()
        } else {
            MatchOdd(-1.0, -1.0, -1.0)
        }
    }
}
