/*
 * Exposes a mutable LiveData of MatchType that every implementer must provide.
 */
package net.telnorel.ns.view.entitypage.team

import androidx.lifecycle.MutableLiveData
import net.telnorel.api.MatchType

interface TeamDataSource {
  val data: MutableLiveData<MatchType>
}
