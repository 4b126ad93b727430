/*
 * Holds the interest picker's state: the east, west, player and soccer lists shown on screen, plus
 * a separate running selection capped at 20 entries. loadInterestList must run first, because
 * selection updates read the current value of each list. A toggle rebuilds the affected list with
 * the new isSelected flag, updates the selection and posts both. saveFavorites sends the selected
 * ids to the repository and reports the outcome through submitSuccess.
 */
package net.telnorel.ns.view.settings

import android.app.Application
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.schedulers.Schedulers.io
import kotlin.collections.ArrayList
import net.telnorel.ns.entity.PickerEntry
import net.telnorel.ns.view.ScopedViewModel
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.RetrofitException
import net.telnorel.ns.repository.remote.bean.SportType

class InterestPreferenceViewModel(
    application: Application
) : ScopedViewModel(application)  {

    /**
     * This is the selection matched by id. Removals replace it with a new filtered ArrayList
     * rather than mutating it.
     */
    private  var selectedEntries: ArrayList<PickerEntry> = ArrayList(20)

    val selectedCount  by lazy { MutableLiveData<Int>() }
    val eastList  by lazy { MutableLiveData<List<PickerEntry>>() }
    val westList  by lazy { MutableLiveData<List<PickerEntry>>() }
    val playerList  by lazy { MutableLiveData<List<PickerEntry>>() }
    val soccerList  by lazy { MutableLiveData<List<PickerEntry>>() }
    val selectedList  by lazy { MutableLiveData<List<PickerEntry>>() }
    val submitSuccess  by lazy { MutableLiveData<Boolean>() }
    val reachLimit by lazy { MutableLiveData<Boolean>() }

    /**
     * The repository result pairs the already chosen entries (first) with the lists to choose from
     * (second). The chosen entries are appended to the selection before any list is posted.
     */
    fun loadInterestList(){
        disposables.add(
            RepoCore.rosterRepo.getInterestList()
            .subscribeOn(io())
            .observeOn(mainThread())
            .subscribe(
                { options ->
                    selectedEntries.addAll(options.first)
                    eastList.postValue(options.second.eastTeamList)
                    westList.postValue(options.second.westTeamList)
                    playerList.postValue(options.second.playerList)
                    soccerList.postValue(options.second.soccerTeamList)
                    selectedList.postValue(selectedEntries)
                    selectedCount.postValue(selectedEntries.size)
                },{
                    if(it is RetrofitException){
                        it.showToast()
                    }
                    it.printStackTrace()
                })
        )
    }

    /**
     * Only the first non-null argument is used, and its current isSelected value is inverted, so a
     * tap toggles that entry.
     */
    fun updateSelection(eastEntry: PickerEntry? = null, westEntry: PickerEntry? = null, soccerEntry: PickerEntry? = null) {
        if (eastEntry != null) {
            updateLiveList(eastList, eastEntry, !eastEntry.isSelected)
        } else if (westEntry != null) {
            updateLiveList(westList, westEntry, !westEntry.isSelected)
        } else if (soccerEntry != null) {
            updateLiveList(soccerList, soccerEntry, !soccerEntry.isSelected)
        }
    }

    private fun updateLiveList(live: MutableLiveData<List<PickerEntry>>, entry: PickerEntry, isSelect: Boolean) {
        var canSelect = true
        // This throws if the list has never been posted. The list is rebuilt through the
        // PickerEntry constructor, and only that rebuilt list is changed and posted.
        val oriList = live.value!!.map { PickerEntry(it) }
        val tartget = oriList.firstOrNull{ it.id == entry.id }
        if ( tartget != null ) {
            tartget.isSelected = isSelect
            if ( tartget.isSelected ) {
                val prev = selectedEntries.firstOrNull { it.id == tartget.id }
                if ( prev == null ) {
                    if (selectedEntries.size < 20) { // not reaching limit
                        tartget.updatedTime = System.currentTimeMillis()
                        selectedEntries.add(tartget)
                    } else {
                        // At the limit, for example with 20 entries already selected, the rebuilt
                        // list is dropped, so the screen keeps showing the entry as unselected.
                        reachLimit.postValue(true)
                        // restore
                        canSelect = false
                    }
                } else { //duplicate
                    // An entry that is being turned on while its id is already selected is treated
                    // as a second tap. Its flag is turned back off and it leaves the selection.
                    tartget.isSelected = !tartget.isSelected
                    selectedEntries = selectedEntries.filterTo(ArrayList()) { it.id != entry.id }
                }
            } else {
                selectedEntries = selectedEntries.filterTo(ArrayList()) { it.id != entry.id }
            }
            if (canSelect) {
                selectedList.postValue( arrayListOf<PickerEntry>().apply {
                    addAll(selectedEntries)
                } )
                selectedCount.postValue(selectedEntries.size)
                live.postValue(oriList)
            }
        } else {
            // The entry is not in this list, so only the selection is updated and this list stays
            // as it was.
            selectedEntries = selectedEntries.filterTo(ArrayList()) { it.id != entry.id }
            selectedList.postValue(selectedEntries)
            selectedCount.postValue(selectedEntries.size)
        }
    }

    /**
     * This runs over all four lists, so each must already hold a value. Lists without the entry
     * take the not-found path, which removes the entry by id and posts the selection again.
     */
    fun deselectEntry(entry: PickerEntry) {
        updateLiveList(eastList, entry, false)
        updateLiveList(westList, entry, false)
        updateLiveList(playerList, entry, false)
        updateLiveList(soccerList, entry, false)
    }

    fun saveFavorites(isFirstTimeSetup: Boolean) {
        val target = selectedEntries.map { it.id }
        disposables.add(
            RepoCore.rosterRepo.updateFavoriteEntities(target)
                .subscribeOn(io())
                .observeOn(mainThread())
                .subscribe(
                    {
                        if(isFirstTimeSetup){
                            // Counts basketball picks against football picks and ignores other
                            // types. A tie goes to football: 3 and 3 gives FOOTBALL, 4 and 2 gives
                            // BASKETBALL, and an empty selection gives FOOTBALL.
                            val preferredSportType =
                                selectedEntries.fold(Pair(0, 0)) { first,  subPick ->
                                    when(subPick.sports_type){
                                        SportType.BASKETBALL -> Pair(first.first+1, first.second)
                                        SportType.FOOTBALL -> Pair(first.first, first.second+1)
                                        else -> Pair(first.first, first.second)
                                    }
                                }.let {
                                    if (it.first > it.second) SportType.BASKETBALL else SportType.FOOTBALL
                                }
                            RepoCore.localStorageRepo.savePreferSportTypeImmediately(preferredSportType)
                        }
                        submitSuccess.postValue(true)
                    },{
                        if (it is RetrofitException){
                            it.showToast()
                        }
                        it.printStackTrace()
                        submitSuccess.postValue(false)
                    }
                )
        )
    }

}
