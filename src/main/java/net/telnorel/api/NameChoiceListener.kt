package net.telnorel.api

/**
 * A callback that receives a chosen name, which may be null.
 */
interface NameChoiceListener {
    fun onNameChosen(name: String?)
}
