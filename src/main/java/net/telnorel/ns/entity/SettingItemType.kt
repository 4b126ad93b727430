/*
 * An enum that declares no constants, so it has no values.
 */
package net.telnorel.ns.entity

enum class SettingItemType
