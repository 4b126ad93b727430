/*
 * Abuse report body: content and image may be null, and the other fields are required.
 */
package net.telnorel.ns.repository.remote.bean

data class ReportAbuseRequestModel(
    val content:String?,
    val image:String?,
    val problem_type:Int,
    val source_id:String,
    val source_type:Int
)
