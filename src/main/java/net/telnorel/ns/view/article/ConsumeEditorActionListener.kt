/*
 * A shared editor-action listener that returns true for every action, so each action counts as
 * consumed.
 */
package net.telnorel.ns.view.article

import android.view.KeyEvent
import android.widget.TextView

internal object ConsumeEditorActionListener : TextView.OnEditorActionListener {

    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return true
    }
}
