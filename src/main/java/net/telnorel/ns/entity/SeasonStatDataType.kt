/*
 * A marker annotation with no members, kept only in source code.
 */
package net.telnorel.ns.entity

@Retention(AnnotationRetention.SOURCE)
annotation class SeasonStatDataType
