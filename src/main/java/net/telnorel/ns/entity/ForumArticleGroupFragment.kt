/*
 * Pairs a forum article group's id, name and read-only flag with its Fragment.
 */
package net.telnorel.ns.entity

import androidx.fragment.app.Fragment

data class ForumArticleGroupFragment(
    val id: String,
    val fragment: Fragment,
    val name: String,
    val readOnly: Boolean
)
