package net.telnorel.ns.entity

/**
 * @property version 更新後的版本號
 * @property mandatory 是否為強制更新
 * @property downloadURL 下載位址
 */
data class AutoUpdateData(var version: String, var mandatory: Boolean, var downloadURL: String)
