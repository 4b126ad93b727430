/*
 * Collects a report reason and passes it to ReportViewModel. onCreate fills sourceId, sourceType
 * and imageUrl from the arguments. onActivityCreated then hands these to the view model factory,
 * so it depends on onCreate having run first, because the lateinit fields throw if read unset.
 * Picking a radio button enables save. Save maps the checked button to a ProblemType and submits
 * it. A true value on reportStatusLiveData closes the hosting activity.
 */
package net.telnorel.ns.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import net.telnorel.def.ns.R
import net.telnorel.ns.entity.ProblemType
import net.telnorel.ns.entity.SourceType

class ReportFragment : Fragment() {

    private lateinit var sourceId: String
    private lateinit var sourceType: SourceType
    private var imageUrl: String? = null
    private lateinit var viewModel: ReportViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment and survives configuration changes; the
        // factory, and so its arguments, is used only when no instance exists yet.
        viewModel = ViewModelProviders
            .of(this, ReportViewModel.ReportViewModelFactory(imageUrl, sourceId, sourceType))
            .get(ReportViewModel::class.java)
        // Observation is tied to the view's lifecycle; a false value (failed report) leaves the
        // screen open so the user can try again.
        viewModel.reportStatusLiveData.observe(viewLifecycleOwner, Observer { isSuccessful ->
            if (isSuccessful) activity?.finish()
        })
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val argument = requireArguments()
        sourceId = argument.getString(PARAM_SOURCE_ID)!!
        sourceType = argument.getSerializable(PARAM_SOURCE_TYPE) as SourceType
        imageUrl = argument.getString(PARAM_IMAGE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_report, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // checkId is -1 when the group has nothing checked, so save stays disabled until a reason
        // is picked.
        requireView().findViewById<RadioGroup>(R.id.rg_reason).setOnCheckedChangeListener { _, checkId ->
            requireView().findViewById<Button>(R.id.btnSave).isEnabled = checkId != -1

            // Only the "other" choice makes the free-text field visible.
            if (checkId == R.id.rbtn_otherReason) {
                requireView().findViewById<EditText>(R.id.et_otherReason).visibility = View.VISIBLE
            }
        }

        requireView().findViewById<Button>(R.id.btnSave).setOnClickListener {
            val group = requireView().findViewById<RadioGroup>(R.id.rg_reason)
            val checkedId = group.checkedRadioButtonId
            // Save is only enabled after a pick, so checkedId normally matches one of these seven
            // buttons; any other id throws.
            val validCheckId = when (checkedId) {
                R.id.rbtn_adsAndCheating -> ProblemType.ADVERTISERS_AND_CHEATING
                R.id.rbtn_falseInformation -> ProblemType.FALSE_INFORMATION
                R.id.rbtn_harmfulInformation -> ProblemType.HARMFUL_INFORMATION
                R.id.rbtn_infringement -> ProblemType.INFRINGEMENT
                R.id.rbtn_maliciousAttack -> ProblemType.MALICIOUS_ATTACK
                R.id.rbtn_otherReason -> ProblemType.OTHER_REASON
                R.id.rbtn_vulgarContents -> ProblemType.VULGAR_CONTENTS
                else -> throw IllegalArgumentException("undefined option: $checkedId")
            }
            // An "other" report needs non-blank text, for example "spam links" passes and "   "
            // does not. Without it, a non-cancelable dialog with a single dismiss button is shown
            // and nothing is submitted. Other reasons also send the text field's current contents,
            // which may be empty.
            if (validCheckId == ProblemType.OTHER_REASON) {
                if (requireView().findViewById<EditText>(R.id.et_otherReason).text.toString().isNotBlank() &&
                        requireView().findViewById<EditText>(R.id.et_otherReason).text.toString().isNotEmpty()) {

                    viewModel.submitReport(
                        ProblemType.OTHER_REASON,
                        requireView().findViewById<EditText>(R.id.et_otherReason).text.toString()
                    )
                } else {
                    val other = NsDialog.Builder(it.context)
                    other.setMessage(R.string.report_tips)
                    other.setTitle(R.string.report_tips_content)
                    other.setPositiveButton(
                        R.string.error_dialog_positive_button,
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                    )
                    other.setCancelable(false)
                    other.show(fragmentManager!!, null)
                }
            } else viewModel.submitReport(
                validCheckId,
                requireView().findViewById<EditText>(R.id.et_otherReason).text.toString()
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * These keys are shared with ReportActivity's intent extras.
         */
        const val PARAM_SOURCE_ID: String = "param_source_id"
        const val PARAM_SOURCE_TYPE: String = "param_source_type"
        const val PARAM_IMAGE: String = "param_image"

        /**
         * Values go into the arguments bundle rather than a constructor, so a fragment recreated
         * by the fragment manager gets them back in onCreate.
         */
        fun newInstance(sourceId: String, sourceType: SourceType, imageUrl: String?): ReportFragment {
            return ReportFragment().apply {
                arguments = Bundle().apply {
                    putString(PARAM_SOURCE_ID, sourceId)
                    putSerializable(PARAM_SOURCE_TYPE, sourceType)
                    putString(PARAM_IMAGE, imageUrl)
                }
            }
        }
    }
}
