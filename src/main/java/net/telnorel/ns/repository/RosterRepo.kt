/*
 * Wraps the remote entity API for favourite players and teams. Each add, remove or check call zips
 * the user's current favourite ids with the entity id looked up for one player or team. It then
 * either compares the two or builds a new id list and sends it through updateFavoriteEntities.
 * Lookups go through findEntityIDs, and favourite option lists are flattened into one picker list.
 * getInterestList marks recommended entries the user already favours, and every API call is tagged
 * with tagDescAndTrans before it is returned.
 */
package net.telnorel.ns.repository

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.Observables
import net.telnorel.api.League
import net.telnorel.ns.entity.EntitySearchResult
import net.telnorel.ns.entity.FavoriteOptionList
import net.telnorel.ns.entity.PickerEntry
import net.telnorel.ns.entity.PlayerProfile
import net.telnorel.ns.entity.TeamProfile
import net.telnorel.ns.repository.remote.EntityApi
import net.telnorel.ns.repository.remote.bean.AddFavoriteEntityRequestModel
import net.telnorel.ns.repository.remote.bean.PlayerProfileRequestModel
import net.telnorel.ns.repository.remote.bean.SearchRequestModel
import net.telnorel.ns.repository.remote.bean.TeamProfileRequestModel

class RosterRepo(private val api: EntityApi) : BaseRepository() {

    private val favoriteList = arrayListOf<PickerEntry>()

    /**
     * Fetches the user's favourites and flattens them, so callers can map each entry to its id.
     * The lock covers only building the observable, not the later network request.
     */
    private fun getFavoriteList(): Observable<ArrayList<PickerEntry>> = synchronized(this) {
        api.getUserFavoriteEntity()
            .tagDescAndTrans("Get Favorite Entity List")
            .map { it.flaten() }
    }

    fun addPlayerToFavorite(league: League, playerID: String): Observable<Boolean> {
        val newList = arrayListOf<String>()
        // zip emits only once both the favourite list and the entity lookup have emitted. If the
        // lookup emits nothing, no update is sent.
        val targetObservable = Observable.zip(getFavoriteList().map {
            it.map { it.id }
        }, findEntityIDs(league, listOf(playerID), true),
            BiFunction<List<String>, List<String>, ArrayList<String>> { favoritList, entityIDs ->
                val sequence = if (entityIDs.isNotEmpty()) entityIDs[0] else ""
                // The found entity id goes first and the old favourites follow, so favourites [5,
                // 9] plus entity id 7 give [7, 5, 9]. An empty id is left out, and the old list is
                // sent unchanged.
                if (sequence.isNotEmpty()) {
                    newList.add(sequence)
                }
                newList.addAll(favoritList)
                newList
            }).flatMap { updateFavoriteEntities(it) }
        return targetObservable
    }

    fun addTeamToFavorite(league: League, teamID: String): Observable<Boolean> {
        val newList = arrayListOf<String>()
        val targetObservable = Observable.zip(getFavoriteList().map {
            it.map { it.id }
        }, findEntityIDs(league, listOf(teamID), false),
            BiFunction<List<String>, List<String>, ArrayList<String>> { favoritList, entityIDs ->
                newList.addAll(favoritList)
                val sequence: String = if (entityIDs.isNotEmpty()) entityIDs[0] else ""
                // Unlike the player version, the team id is appended after the existing favourites
                // and only if absent. [5, 9] plus 7 gives [5, 9, 7], while plus 5 it stays [5, 9].
                if (sequence.isNotEmpty() && !newList.contains(sequence)) {
                    newList.add(sequence)
                }
                newList
            }).flatMap { updateFavoriteEntities(it) }
        return targetObservable
    }

    /**
     * Marks each entry of targetList whose id matches a favourite as selected and stamps it with
     * the current time. Entries are changed in place and unmatched ones are left as they are.
     */
    fun findAndSelectSameEntry(
        favoriteList: List<PickerEntry>,
        targetList: List<PickerEntry>
    ) {
        for (entry in favoriteList) {
            targetList.find { it.id == entry.id }?.apply {
                isSelected = true
                updatedTime = System.currentTimeMillis()
            }
        }
    }

    fun findEntityIDs(league: League, ids: List<String>, isPlayer: Boolean)
            : Observable<List<String>> {
        if (isPlayer) {
            // The ids go to the API in the list's toString form, so listOf("12") is sent as [12].
            return api.getPlayerInfo(league.slug, ids.toString())
                .tagDescAndTrans("Get player info (IDs: $ids)")
                .filter {
                    // An empty response is filtered out, so the observable emits nothing rather
                    // than an empty list.
                    it.isNotEmpty()
                }.map {
                    // Each player's profile key-value pairs are searched for the "entity_id" key.
                    // A missing key gives "", which keeps one result per returned player.
                    it.map { it.profile.find { it.key == "entity_id" }?.value ?: "" }
                }
        } else {
            return api.getTeamInfo(league.slug, ids.toString())
                .tagDescAndTrans("Get team info (IDs: $ids)").filter {
                    it.isNotEmpty()
                }.map {
                    // A null team entity id becomes "", matching how the player branch treats a
                    // missing value.
                    it.map { it.entry.entityId.orEmpty() }
                }
        }
    }

    /**
     * Concatenates the four lists in a fixed order: players, soccer teams, west teams, then east
     * teams.
     */
    fun FavoriteOptionList.flaten(): ArrayList<PickerEntry> {
        val list = arrayListOf<PickerEntry>()
        list.addAll(playerList)
        list.addAll(soccerTeamList)
        list.addAll(westTeamList)
        list.addAll(eastTeamList)
        return list
    }

    fun getEntityListByKeyword(keyword: String): Observable<EntitySearchResult> {
        return api
            .getEntityListByName(SearchRequestModel(keyword))
            .tagDescAndTrans("Get Entity list By keyword")
    }

    fun getInterestList(): Observable<Pair<ArrayList<PickerEntry>, FavoriteOptionList>> {
        // Pairs the recommended list with the user's favourites, then marks recommended entries
        // that are already favoured, category by category.
        return Observables.zip(
            RepoCore.rosterRepo.getRecommendEntityList(),
            RepoCore.rosterRepo.getUserFavoriteEntityList()
        ) { it1, it2 ->
            val rosterRepo = RepoCore.rosterRepo
            rosterRepo.findAndSelectSameEntry(it2.eastTeamList, it1.eastTeamList)
            rosterRepo.findAndSelectSameEntry(it2.westTeamList, it1.westTeamList)
            rosterRepo.findAndSelectSameEntry(it2.playerList, it1.playerList)
            rosterRepo.findAndSelectSameEntry(it2.soccerTeamList, it1.soccerTeamList)
            // The first value is the flattened favourites and the second is the recommended list,
            // now carrying the selection marks.
            Pair(it2.flaten(), it1)
        }
    }

    fun getPlayerProfile(playerID: String): Observable<PlayerProfile> {
        // toInt throws NumberFormatException for a non-numeric id, and it does so when this method
        // is called, before any request is made.
        return api.getPlayerProfile(PlayerProfileRequestModel(playerID.toInt()))
            .tagDescAndTrans("Get Player Profile(ID: $playerID)")
    }

    fun getRecommendEntityList(): Observable<FavoriteOptionList> {
        return api
            .getRecommendEntityList()
            .tagDescAndTrans("Get Favorite Entity List (v2)")
    }

    fun getTeamProfile(teamID: String): Observable<TeamProfile> {
        return api.getTeamProfile(TeamProfileRequestModel(teamID.toInt()))
            .tagDescAndTrans("Get Team profile(ID: $teamID)")
    }

    fun getUserFavoriteEntityList(): Observable<FavoriteOptionList> {
        return api
            .getUserFavoriteEntity()
            .tagDescAndTrans("Get User Favorite Entity List (v2)")
    }


    fun isPlayerFavorite(league: League, playerID: String): Observable<Boolean> {
        val targetObservable = Observable.zip(getFavoriteList().map {
            it.map { it.id }
        }, findEntityIDs(league, listOf(playerID), true),
            BiFunction<List<String>, List<String>, Boolean> { favoritList, entityIDs ->
                val id = if (entityIDs.isNotEmpty()) entityIDs[0] else ""
                // If the lookup returned an empty list, "" is checked instead. The answer is then
                // true only if the favourites contain an empty id.
                favoritList.contains(id)
            })
        return targetObservable
    }

    fun isTeamFavorite(league: League, teamID: String): Observable<Boolean> {
        // Favourites hold entity ids, so the team's entity id is looked up as the player check does.
        return Observable.zip(getFavoriteList().map { it.map { it.id } }, findEntityIDs(league, listOf(teamID), false),
            BiFunction<List<String>, List<String>, Boolean> { favoritList, entityIDs ->
                favoritList.contains(if (entityIDs.isNotEmpty()) entityIDs[0] else "")
            })
    }

    fun removePlayerFavorite(league: League, playerID: String): Observable<Boolean> {
        val newList = arrayListOf<String>()
        val targetObservable = Observable.zip(getFavoriteList().map { it.map { it.id } },
            findEntityIDs(league, listOf(playerID), true),
            BiFunction<List<String>, List<String>, ArrayList<String>> { favoritList, entityIDs ->
                val id = if (entityIDs.isNotEmpty()) entityIDs[0] else ""
                newList.addAll(favoritList)
                // A missing or empty id leaves the list unchanged, but the unchanged list is still
                // sent as an update. remove drops only the first match.
                if (newList.contains(id)) {
                    newList.remove(id)
                }
                newList
            }).flatMap { updateFavoriteEntities(newList) }
        return targetObservable
    }

    fun removeTeamFavorite(league: League, teamID: String): Observable<Boolean> {
        val newList = arrayListOf<String>()
        val targetObservable = Observable.zip(getFavoriteList().map { it.map { it.id } },
            findEntityIDs(league, listOf(teamID), false),
            BiFunction<List<String>, List<String>, ArrayList<String>> { favoritList, entityIDs ->
                newList.addAll(favoritList)
                val id = if (entityIDs.isNotEmpty()) entityIDs[0] else ""
                // Same as the player removal: an unmatched id still results in the current
                // favourites being sent back.
                if (newList.contains(id)) {
                    newList.remove(id)
                }
                newList
            }).flatMap { updateFavoriteEntities(it) }
        return targetObservable
    }

    fun updateFavoriteEntities(idList: List<String>): Observable<Boolean> {
        // The member's favourite-set flag is raised and the local list is cleared before the
        // request is even subscribed, so both happen whether or not the update succeeds.
        RepoCore.accountRepo.userProfile.asMemberOrNull?.isFavoriteSet = true
        favoriteList.clear()
        // Every id must parse as an Int. A non-numeric id throws here, synchronously, before the
        // request is built.
        return api.setFavoriteEntity(AddFavoriteEntityRequestModel(idList.map { it.toInt() }))
            .tagDescAndTrans("Update Favorite Entities")
    }
}
