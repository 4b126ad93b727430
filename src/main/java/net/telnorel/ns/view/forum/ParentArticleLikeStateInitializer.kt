/*
 * Creates an empty MutableLiveData of LikeState for the parent article, used as a lazy
 * initializer.
 */
package net.telnorel.ns.view.forum

import androidx.lifecycle.MutableLiveData
import net.telnorel.api.LikeState

object ParentArticleLikeStateInitializer : () -> MutableLiveData<LikeState> {
    override fun invoke(): MutableLiveData<LikeState> {
        return MutableLiveData()
    }

}
