/*
 * Creates an empty MutableLiveData of LikeState; it holds nothing until a state is posted.
 */
package net.telnorel.ns.view.forum

import androidx.lifecycle.MutableLiveData
import net.telnorel.api.LikeState

object LikeStateInitializer : () -> MutableLiveData<LikeState> {

    override fun invoke(): MutableLiveData<LikeState> {
        return MutableLiveData()
    }

}
