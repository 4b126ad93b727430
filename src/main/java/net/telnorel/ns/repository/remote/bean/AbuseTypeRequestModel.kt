/*
 * Request body with one report_type value for abuse-type queries.
 */
package net.telnorel.ns.repository.remote.bean

data class AbuseTypeRequestModel(
    val report_type: String
)
