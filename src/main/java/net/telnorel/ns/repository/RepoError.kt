/*
 * Pairs a numeric status with a message to describe a repository error.
 */
package net.telnorel.ns.repository

data class RepoError(val status: Int, val message: String)
