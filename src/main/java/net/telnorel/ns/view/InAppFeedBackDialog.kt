/*
 * Collects feedback reasons in a full-screen dialog. Four checkboxes add or remove the ids "1" to
 * "4" in selectedReasons, and a fifth checkbox only enables a free-text field. The send button
 * passes the list and the text to a tracking call, records the feedback as done in local storage,
 * and then dismisses. The opening time is stored in onCreate, the window is sized in onStart, and
 * all listeners are wired in onViewCreated. updateSubmitState runs after every reason toggle and
 * text edit.
 */
package net.telnorel.ns.view

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import net.telnorel.def.ns.R
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.repository.RepoCore

/**
 * Feedback dialog whose title and four reason labels, and which tracking call is sent, depend on
 * like. like is kept in the arguments, so the fragment manager can recreate the dialog.
 */
class InAppFeedBackDialog() : DialogFragment() {
    constructor(like: Boolean) : this() {
        arguments = Bundle().apply { putBoolean("like", like) }
    }

    /**
     * Read from the arguments on each access. requireArguments throws if the no-argument
     * constructor was used without arguments being set, and a missing key reads as false.
     */
    private val like: Boolean get() = requireArguments().getBoolean("like")

    /**
     * Holds the ids of checked reasons in the order they were checked, so checking 3 and then 1
     * gives ["3", "1"]. This same list is handed to the tracking call.
     */
    private val selectedReasons: ArrayList<String> = ArrayList()
    /**
     * Written only by updateSubmitState, which also pushes it to the send button.
     */
    private var submitEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Runs on every fragment creation, including recreation, so the stored time is refreshed
        // each time the dialog comes back.
        RepoCore.localStorageRepo.saveLastOpenInAppFeedbackTime(System.currentTimeMillis())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A transparent window background means only the inflated layout's own drawing shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.view_in_app_feedback, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Sized in onStart, once the dialog window is in use, so the dialog fills the screen in
        // both directions.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // like only picks which strings fill the same five views; the ids and listeners below are
        // identical for both cases.
        if (like) {
            requireView().findViewById<TextView>(R.id.tv_title).text =
                view.resources.getString(R.string.in_app_feedback_like_title)
            requireView().findViewById<CheckBox>(R.id.ct_01).text =
                view.resources.getString(R.string.in_app_feedback_like_reason01)
            requireView().findViewById<CheckBox>(R.id.ct_02).text =
                view.resources.getString(R.string.in_app_feedback_like_reason02)
            requireView().findViewById<CheckBox>(R.id.ct_03).text =
                view.resources.getString(R.string.in_app_feedback_like_reason03)
            requireView().findViewById<CheckBox>(R.id.ct_04).text =
                view.resources.getString(R.string.in_app_feedback_like_reason04)
        } else {
            requireView().findViewById<TextView>(R.id.tv_title).text =
                view.resources.getString(R.string.in_app_feedback_dislike_title)
            requireView().findViewById<CheckBox>(R.id.ct_01).text =
                view.resources.getString(R.string.in_app_feedback_dislike_reason01)
            requireView().findViewById<CheckBox>(R.id.ct_02).text =
                view.resources.getString(R.string.in_app_feedback_dislike_reason02)
            requireView().findViewById<CheckBox>(R.id.ct_03).text =
                view.resources.getString(R.string.in_app_feedback_dislike_reason03)
            requireView().findViewById<CheckBox>(R.id.ct_04).text =
                view.resources.getString(R.string.in_app_feedback_dislike_reason04)
        }

        // On uncheck, find returns the stored "1" or null, and removing null leaves the list
        // unchanged.
        requireView().findViewById<CheckBox>(R.id.ct_01).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked) {
                selectedReasons.remove(selectedReasons.find { it == "1" })
            } else {
                selectedReasons.add("1")
            }
            updateSubmitState()
        }
        requireView().findViewById<CheckBox>(R.id.ct_02).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked) {
                selectedReasons.remove(selectedReasons.find { it == "2" })
            } else {
                selectedReasons.add("2")
            }
            updateSubmitState()
        }
        requireView().findViewById<CheckBox>(R.id.ct_03).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked) {
                selectedReasons.remove(selectedReasons.find { it == "3" })
            } else {
                selectedReasons.add("3")
            }
            updateSubmitState()
        }
        requireView().findViewById<CheckBox>(R.id.ct_04).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked) {
                selectedReasons.remove(selectedReasons.find { it == "4" })
            } else {
                selectedReasons.add("4")
            }
            updateSubmitState()
        }
        // ct_05 adds no reason id. It only toggles whether et_other accepts input, and any text
        // already typed still counts toward enabling send.
        requireView().findViewById<CheckBox>(R.id.ct_05).setOnCheckedChangeListener { buttonView, isChecked ->
            requireView().findViewById<EditText>(R.id.et_other).isEnabled = isChecked
        }
        requireView().findViewById<EditText>(R.id.et_other).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs after every edit, so clearing the text while no reasons are checked disables
            // send again.
            override fun afterTextChanged(s: Editable?) {
                updateSubmitState()
            }
        })

        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog?.dismiss()
        }

        // Sends the current selectedReasons list and the raw text, which may be empty. like picks
        // the stay or the leave tracking call.
        view.findViewById<Button>(R.id.bt_send).setOnClickListener {
            if (like) {
                TrackingUtil.trackStayFeedback(
                    selectedReasons,
                    requireView().findViewById<EditText>(R.id.et_other).text.toString()
                )
            } else {
                TrackingUtil.trackLeaveFeedback(
                    selectedReasons,
                    requireView().findViewById<EditText>(R.id.et_other).text.toString()
                )
            }
            // save to localstorage
            RepoCore.localStorageRepo.saveInAppFeedbackDone()
            // Dismissal comes last, so tracking and the stored flag both happen before the dialog
            // closes.
            dialog?.dismiss()
        }
    }

    private fun updateSubmitState() {
        // With no reasons checked and text "a", this gives true; with no reasons and text "", it
        // gives false.
        submitEnabled =
            selectedReasons.isNotEmpty() || requireView().findViewById<EditText>(R.id.et_other).text.toString().length > 0
        view?.findViewById<Button>(R.id.bt_send)?.isEnabled = submitEnabled
    }
}
