/*
 * Collects dialog settings through setters and copies them onto an NsDialog when applyTo is
 * called. Each setter only stores its value, so setters can be called in any order and one builder
 * can be applied to several dialogs. In applyTo the title and message are always passed on, even
 * when null. The list, buttons and cancelable flag are passed only when set, which leaves the
 * dialog's own values in place otherwise.
 */
package net.telnorel.ns.view

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.ListAdapter

internal open class NsDialogBuilder(
    private val context: Context
) {

  @Suppress("MemberVisibilityCanPrivate")
  private val mInflater: LayoutInflater =
    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

  @Suppress("MemberVisibilityCanPrivate")
  fun getContext() = context

  private var title: CharSequence? = null
  private var message: CharSequence? = null
  private var positiveText: CharSequence? = null
  private var positiveListener: DialogInterface.OnClickListener? = null
  private var negativeText: CharSequence? = null
  private var negativeListener: DialogInterface.OnClickListener? = null
  private var neutralText: CharSequence? = null
  private var neutralListener: DialogInterface.OnClickListener? = null
  /**
   * Nullable so that an unset value leaves the dialog's cancelable setting untouched; only an
   * explicit true or false is applied.
   */
  private var cancelable: Boolean? = null
  private var items: Array<CharSequence>? = null

  private var adapter: ListAdapter? = null

  /**
   * Passed to whichever of the adapter list and the plain items list is set, so both kinds of list
   * report clicks to the same listener.
   */
  private var itemListener: DialogInterface.OnClickListener? = null

  fun setNegativeText(text: CharSequence?) {
    negativeText = text
  }

  fun setPositiveText(text: CharSequence?) {
    positiveText = text
  }

  fun setTitle(title: CharSequence?) {
    this.title = title
  }

  fun setMessage(message: CharSequence?) {
    this.message = message
  }

  fun setItemListener(listener: DialogInterface.OnClickListener?) {
    this.itemListener = listener
  }

  fun setPositiveListener(listener: DialogInterface.OnClickListener?) {
    this.positiveListener = listener
  }

  fun setNegativeListener(listener: DialogInterface.OnClickListener?) {
    this.negativeListener = listener
  }

  fun setCancelable(value: Boolean?) {
    this.cancelable = value
  }

  fun setAdapter(adapter: ListAdapter?) {
    this.adapter = adapter
  }

  /**
   * When both an adapter and items are set, both calls are made, adapter first, and both use the
   * same itemListener.
   */
  fun applyTo(dialog: NsDialog) {
    dialog.setTitle(title)

    dialog.setMessageText(message)

    adapter?.let { dialog.setListAdapter(it, itemListener) }
    items?.let { dialog.setItems(it, itemListener) }
    // A button whose text is unset is skipped even if its listener was set, because the listener
    // is only read inside the text's let block.
    positiveText?.let { dialog.setButton(DialogInterface.BUTTON_POSITIVE, it, positiveListener) }
    negativeText?.let { dialog.setButton(DialogInterface.BUTTON_NEGATIVE, it, negativeListener) }
    neutralText?.let { dialog.setButton(DialogInterface.BUTTON_NEUTRAL, it, neutralListener) }
    cancelable?.let { dialog.setCancelable(it) }
  }

}
