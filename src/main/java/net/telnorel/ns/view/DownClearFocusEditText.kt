/*
 * An edit text that drops its focus on any key that reaches it before the input method, such as
 * back while the keyboard shows.
 */
package net.telnorel.ns.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent

import androidx.appcompat.widget.AppCompatEditText

class DownClearFocusEditText: AppCompatEditText {
    constructor(context: Context, attr: AttributeSet): super(context, attr)
    
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        clearFocus()
        return super.onKeyPreIme(keyCode, event)
    }
}
