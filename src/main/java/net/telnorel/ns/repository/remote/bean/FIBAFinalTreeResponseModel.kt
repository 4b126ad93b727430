/*
 * Flattens a bracket tree into the seven match slots of FIBATreeData: the root match, its two
 * children and their four grandchildren. A level is read from the tree only where its parent node
 * has exactly two children. Otherwise those slots keep placeholder matches built by getDummyMatch.
 * Nodes deeper than the grandchildren are ignored.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.FIBATreeData
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.MatchStatus

data class FIBAFinalTreeResponseModel(val Data: FibaTreeNode) : ResponseModelBase<FIBATreeData>() {
    /**
     * Builds a fresh placeholder for each slot: empty strings, basketball as the sport, zero, and
     * PREPARED status.
     */
    private fun getDummyMatch(): MatchEntry =
            MatchEntry("", SportType.BASKETBALL, "", "", "", "", "", "", "", "", 0, MatchStatus.PREPARED, "", "", "", "", "", "")

    override fun transform(): FIBATreeData {
        var third1 = Data.toMatchEntry()
        var second1 = getDummyMatch()
        var second2 = getDummyMatch()
        var first1 = getDummyMatch()
        var first2 = getDummyMatch()
        var first3 = getDummyMatch()
        var first4 = getDummyMatch()

        // Example: a root with three children fills only third1. If the root has two children,
        // where the first has one child and the second has two, the code fills second1, second2,
        // first3 and first4, while first1 and first2 stay placeholders.
        if (Data.childs.size == 2) {
            second1 = Data.childs[0].toMatchEntry()
            second2 = Data.childs[1].toMatchEntry()
            if (Data.childs[0].childs.size == 2) {
                first1 = Data.childs[0].childs[0].toMatchEntry()
                first2 = Data.childs[0].childs[1].toMatchEntry()
            }

            if (Data.childs[1].childs.size == 2) {
                first3 = Data.childs[1].childs[0].toMatchEntry()
                first4 = Data.childs[1].childs[1].toMatchEntry()
            }
        }

        return FIBATreeData(third1, second1, second2, first1, first2, first3, first4)
    }
}
