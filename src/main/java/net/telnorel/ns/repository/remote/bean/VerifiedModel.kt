/*
 * Holds a single flag, hasAccount, saying whether an account exists.
 */
package net.telnorel.ns.repository.remote.bean

data class VerifiedModel(val hasAccount: Boolean)
