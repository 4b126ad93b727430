/*
 * Request body that pairs an affiliate code with the TokenModel entries to register.
 */
package net.telnorel.ns.repository.remote.bean

data class RegisterNotificationTokenRequestModel(
    val affiliateCode: String,
    val tokenList: List<TokenModel>
)
