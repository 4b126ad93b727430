/*
 * Shared click listener whose callback does nothing when invoked.
 */
package net.telnorel.ns.view

import android.view.View

internal object AudioBarClickListener : View.OnClickListener {
  override fun onClick(v: View?) {}
}
