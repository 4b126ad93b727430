/*
 * Shows the account-deletion form. The submit button's enabled state follows the acceptDelete
 * checkbox, and pressing submit opens a non-cancelable confirmation dialog whose delete button
 * calls deleteAccount on DeleteAccountViewModel. The fragment observes isDelete on the view
 * lifecycle and logs out through the view model once it turns true.
 */
package net.telnorel.ns.view.settings

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import net.telnorel.def.ns.R
import net.telnorel.ns.view.NsDialog

class DeleteAccountFragment : Fragment() {
    
    companion object Factory {
        fun newInstance() =DeleteAccountFragment()
    }

    lateinit var viewModel: DeleteAccountViewModel

    override fun onCreateView(
       inflater: LayoutInflater,
       container: ViewGroup?,
       savedInstanceState: Bundle?
   ): View? {
        // Scoped to this fragment, so the same view model survives configuration changes; it is
        // assigned here because onViewCreated reads it right afterwards.
        viewModel = ViewModelProviders.of(this).get(DeleteAccountViewModel::class.java)
        return inflater.inflate(R.layout.fragment_delete_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CheckBox>(net.telnorel.ns.R.id.acceptDelete).setOnCheckedChangeListener() { _, isChecked ->
            setSubmitEnabled(isChecked)
        }
        requireView().findViewById<Button>(net.telnorel.ns.R.id.btnSubmit).setOnClickListener() {
            showDeleteDialog()
        }

        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and a
        // recreated view does not add a second one; a false value leaves the screen unchanged.
        viewModel.isDelete.observe(viewLifecycleOwner, Observer {
                isDelete ->
            if(isDelete) {
                viewModel.logout(activity!!)
            }
        })
    }

    private fun showDeleteDialog() {
        NsDialog.Builder(activity!!).also {
            it.setMessage(R.string.delete_account)
            it.setTitle(R.string.delete_account_dialog_content)
            // The delete action sits on the negative button; it calls deleteAccount and the outcome
            // arrives through isDelete.
            it.setNegativeButton(R.string.i_want_to_delete_account, DialogInterface.OnClickListener { dialog, _ ->
                viewModel.deleteAccount()
                dialog.dismiss()
            })
            it.setPositiveButton(R.string.au_dialog_option_skip, SkipDialogListener)
            // Non-cancelable, so the dialog closes only through one of its two buttons.
            it.setCancelable(false)
        } .show(fragmentManager!!, null)
    }

    /**
     * Holds no state, so a single object serves every dialog; it only dismisses.
     */
    private object SkipDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Looks the button up through requireView on each call, so it may only be called while the
     * view exists.
     */
    fun setSubmitEnabled(isEnabled: Boolean) {
        requireView().findViewById<Button>(net.telnorel.ns.R.id.btnSubmit).isEnabled = isEnabled
    }
}
