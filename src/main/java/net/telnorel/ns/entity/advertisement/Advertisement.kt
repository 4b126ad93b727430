/*
 * Sealed base for the advertisement kinds; it declares no members.
 */
package net.telnorel.ns.entity.advertisement

sealed class Advertisement
