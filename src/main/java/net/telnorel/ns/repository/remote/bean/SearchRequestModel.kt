/*
 * Search request body that holds only the query string q.
 */
package net.telnorel.ns.repository.remote.bean

data class SearchRequestModel(val q:String)
