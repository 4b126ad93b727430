package net.telnorel.ns.view

import android.text.TextWatcher
import android.widget.EditText
import androidx.core.util.Supplier
import androidx.core.widget.doAfterTextChanged

/**
 * Verifies the text of an EditText now and on every change: a valid text runs success, an invalid
 * one fail.
 */
object InputBinder : VerificationActionFactory() {

  fun bind(editText: EditText, verification: Verification, success: () -> Unit, fail: () -> Unit) {
    lateinit var watcher: TextWatcher
    val action = createAction(Supplier { editText.text }, success, { fail() }, verification) {
      editText.removeTextChangedListener(watcher)
    }
    watcher = editText.doAfterTextChanged { action.execute() }
    action.execute()
  }
}
