/*
 * Shows the privacy instruction screen with an accept button that is hidden once PrivacyViewModel
 * reports the instruction as admitted. The view model is obtained in onCreate, before
 * onViewCreated reads it and onActivityCreated wires the button.
 */
package net.telnorel.ns.view.settings

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.fragment_user_privacy.*
import net.telnorel.def.ns.R

class UserPrivacyFragment : Fragment() {

    private lateinit var viewModel: PrivacyViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_user_privacy, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Accepting saves the admission, then returns RESULT_OK to whoever started the host
        // activity for a result and closes that activity.
        btnAccept.setOnClickListener {
            viewModel.saveInstructionAdmission()
            activity?.apply {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment rather than to its activity.
        viewModel = ViewModelProviders.of(this).get(PrivacyViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (viewModel.isInstructionAdmitted()) {
            btnAccept.visibility = View.GONE
        } else {
            btnAccept.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        fun create() = UserPrivacyFragment()
    }
}
