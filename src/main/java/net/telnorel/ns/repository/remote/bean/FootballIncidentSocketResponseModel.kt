/*
 * Socket payload that pairs a channel id with one incident; FootballIncidentModel reads only
 * footballIncident.
 */
package net.telnorel.ns.repository.remote.bean

import com.google.gson.annotations.SerializedName

data class FootballIncidentSocketResponseModel(
    @SerializedName("channel_id")
    val channelId: String,
    @SerializedName("football_incident")
    val footballIncident: FootballIncidentData
)
