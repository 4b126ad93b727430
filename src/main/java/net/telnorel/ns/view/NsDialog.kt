/*
 * A DialogFragment that inflates a fixed layout and fills its title row, message, content frame
 * and up to two buttons from a stored NsDialogBuilder. Builder collects every setting into that
 * NsDialogBuilder and, on show, passes it to the private constructor. The fragment applies it in
 * onViewCreated, once the view exists, because the setters here find their widgets through
 * requireView. Button and list clicks go to DialogInterface.OnClickListener callbacks with the
 * fragment's dialog and either the button constant or the row position. The companion offers a
 * separate shortcut that shows a SucceedDialog.
 */
package net.telnorel.ns.view

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import net.telnorel.def.ns.R
import net.telnorel.api.R as NsR
import kotlin.math.roundToInt

class NsDialog: DialogFragment {

    /**
     * Public no-argument constructor; a fragment that the FragmentManager recreates comes through
     * here with params left null, so onViewCreated then applies nothing.
     */
    constructor()

    private constructor(params: NsDialogBuilder): this() {
        this.params = params
    }

    /**
     * Settings are held only in this field, not in fragment arguments; the value is null when the
     * no-argument constructor was used.
     */
    private var params: NsDialogBuilder? = null

    companion object {
        /**
         * Shows a [SucceedDialog] with [message] and [positiveAction].
         * @param context The context of the dialog
         * @param message The message displayed on the dialog
         * @param positiveAction The action handed to the dialog
         * @param autoDismissAfter The time handed to the dialog, 3000 by default
         */
        fun showDialog(context: Context, message: CharSequence?, positiveAction: ((DialogInterface) -> Unit)? = null, autoDismissAfter: Long = 3000) {
            SucceedDialog(context, message, positiveAction, autoDismissAfter).show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_ns, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the layout is inflated and attached, so any setter that applyTo calls can
        // resolve its views through requireView.
        this.params?.applyTo(this)
    }

    /**
     * Fills and reveals the negative or positive button. Its listener gets the fragment's dialog
     * and the same constant passed in here. Any value other than the three DialogInterface button
     * constants throws IllegalArgumentException.
     */
    internal fun setButton(whichButton: Int, text: CharSequence?, listener: DialogInterface.OnClickListener?) {
        when (whichButton) {
            DialogInterface.BUTTON_NEUTRAL ->
                TODO("it's unused in design")
            DialogInterface.BUTTON_NEGATIVE -> {
                requireView().findViewById<Button>(NsR.id.buttonNegative).apply {
                    setText(text)
                    // With a null listener no click handler is installed here, so the button keeps
                    // whatever listener it already had.
                    if (listener != null) {
                        setOnClickListener {
                            listener.onClick(dialog, whichButton)
                        }
                    }
                    visibility = View.VISIBLE
                }
            }
            DialogInterface.BUTTON_POSITIVE -> {
                requireView().findViewById<Button>(NsR.id.buttonPositive).apply {
                    setText(text)
                    if (listener != null) {
                        setOnClickListener {
                            listener.onClick(dialog, whichButton)
                        }
                    }
                    visibility = View.VISIBLE
                }
            }
            else ->
                throw IllegalArgumentException("Invalid button type : $whichButton")
        }
        // The shared button row is made visible after either button is set.
        requireView().findViewById<LinearLayout>(NsR.id.vgButtons).visibility = View.VISIBLE
    }

    /**
     * A null or empty text hides the whole title row, for example "" gives GONE. The text view is
     * still assigned in both cases.
     */
    fun setTitle(text: CharSequence?) {
        if (text.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(NsR.id.vgTitle).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(NsR.id.vgTitle).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(NsR.id.tvTitle).text = text
    }

    internal fun setMessageText(cs: CharSequence?) {
        requireView().findViewById<TextView>(NsR.id.tvMessage).text = cs
    }

    internal fun setItems(items: Array<CharSequence>, listener: DialogInterface.OnClickListener?) {
        // Wraps plain strings in the platform single-line list item layout and passes them to
        // setListAdapter, so a click reports the row's index as which.
        val adapter = ArrayAdapter(context!!, android.R.layout.simple_list_item_1, android.R.id.text1, items)
        setListAdapter(adapter, listener)
    }

    protected fun addContentView(view: View) {
        requireView().findViewById<FrameLayout>(NsR.id.vgContent).addView(view)
    }

    fun setListAdapter(adapter: ListAdapter, onItemClickListener: DialogInterface.OnClickListener?) {
        // A new list is built on each call and appended to the content frame, so calling this
        // twice adds two lists.
        val list = RecycleListView(context!!)
        list.adapter = adapter
        // The row position, not a button constant, goes to the listener as which; with a null
        // listener the click does nothing.
        list.setOnItemClickListener { parent, view, position, id ->
            onItemClickListener?.onClick(dialog, position)
        }
        // Converts 4dp of bottom padding to pixels, for example a density of 2.75 gives 11.
        val paddingBottom = (4 * list.resources.displayMetrics.density).roundToInt()
        list.setPadding(0, 0, 0, paddingBottom)
        addContentView(list)
    }

    /**
     * Builder class for NsDialog. setMessage fills the dialog's title row and setTitle its text
     * below it; the callers pass their heading and text that way.
     */
    class Builder(context: Context) {

        /**
         * Every builder call writes into this one object, and the dialog created by show keeps it.
         */
        private val params: NsDialogBuilder = NsDialogBuilder(context)

        /**
         * The resource overloads resolve the id with getText, which keeps styled text, and then
         * route it the same way as the text overloads.
         */
        fun setTitle(@StringRes titleId: Int): Builder {
            this.params.setMessage(this.params.getContext().getText(titleId))
            return this
        }

        fun setMessage(@StringRes messageId: Int): Builder {
            this.params.setTitle(this.params.getContext().getText(messageId))
            return this
        }

        fun setTitle(text: CharSequence?): Builder {
            this.params.setMessage(text)
            return this
        }

        fun setMessage(text: CharSequence?): Builder {
            this.params.setTitle(text)
            return this
        }

        fun setPositiveButton(@StringRes textId: Int, listener: DialogInterface.OnClickListener): Builder {
            this.params.setPositiveText(this.params.getContext().getText(textId))
            this.params.setPositiveListener(listener)
            return this
        }

        fun setNegativeButton(@StringRes textId: Int, listener: DialogInterface.OnClickListener): Builder {
            this.params.setNegativeText(this.params.getContext().getText(textId))
            this.params.setNegativeListener(listener)
            return this
        }

        fun setPositiveButton(text: CharSequence, listener: DialogInterface.OnClickListener): Builder{
            this.params.setPositiveText(text)
            this.params.setPositiveListener(listener)
            return this
        }

        fun setNegativeButton(text: CharSequence, listener: DialogInterface.OnClickListener): Builder{
            this.params.setNegativeText(text)
            this.params.setNegativeListener(listener)
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.params.setCancelable(cancelable)
            return this
        }

        /**
         * Pairs an OptionsAdapter with an OptionClickListener over the same array, so a clicked
         * row's index selects the matching option's callback.
         */
        internal fun setOptions(options: Array<OptionsAdapter.Option>): Builder {
            val adapter = OptionsAdapter(params.getContext(), options)
            val listener: DialogInterface.OnClickListener = OptionClickListener(options)
            return setAdapter(adapter, listener)
        }

        fun setAdapter(adapter: ListAdapter, listener: DialogInterface.OnClickListener): Builder {
            this.params.setAdapter(adapter)
            this.params.setItemListener(listener)
            return this
        }

        fun show(fragmentManager: FragmentManager, tag: String?) {
            // Each call builds a new fragment that shares this builder's params object.
            NsDialog(params).show(fragmentManager, tag)
        }

        private class OptionClickListener(private val mOptions: Array<OptionsAdapter.Option>) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                // BUTTON_POSITIVE is negative, so it cannot be an array index. Any other value is
                // used as a row position, and the dialog is dismissed in both cases.
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    val option = mOptions[which]
                    option.callback()
                }
                dialog.dismiss()
            }
        }

    }


}
