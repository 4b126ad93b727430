/*
 * Coach record; Gson reads the colon-keyed JSON names name:cn and name:en into name_cn and
 * name_en.
 */
package net.telnorel.ns.repository.remote.bean

import com.google.gson.annotations.SerializedName

data class Coach(
    val id: String,
    @SerializedName("name:cn")
    val name_cn: String,
    @SerializedName("name:en")
    val name_en: String,
    val logo: String
)
