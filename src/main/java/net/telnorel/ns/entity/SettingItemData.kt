package net.telnorel.ns.entity

import androidx.fragment.app.FragmentActivity

/**
 * @property cache 快取資料根據 item 不同, 有不同意思
 */
data class SettingItemData(
    var itemName: Int,
    var cache: String,
    var type: SettingItemType,
    var callback: ((activity: FragmentActivity) -> Unit),
    var isDisplayDialog: Boolean = false, // 按了之後要秀 dialog 嗎?
    var dialogTitleTextRes: Int? = null,
    var dialogMessageTextRes: Int? = null,
    var dialogPositiveBtTextRes: Int? = null,
    var dialogNegativeBtTextRes: Int? = null
)
