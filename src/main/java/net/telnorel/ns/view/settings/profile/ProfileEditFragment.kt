/*
 * Shows the user's name and avatar, lets them set a nickname while none exists, and uploads a new
 * avatar, all through a ProfileEditViewModel shared with the host activity. onActivityCreated
 * wires the view model's LiveData to the name, avatar, loading and error views and then stores the
 * view model, and onResume reloads the profile. Every path that ends in success goes through a
 * dialog that tracks the event and notifies the host Callback.
 */
package net.telnorel.ns.view.settings.profile

import android.app.Activity
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.File
import kotlinx.android.synthetic.main.fragment_profile_edit.*
import kotlinx.android.synthetic.main.fragment_profile_edit.view.*
import net.telnorel.def.ns.R
import net.telnorel.api.LoginGuard
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.view.InputBinder
import net.telnorel.ns.view.NsDialog
import net.telnorel.ns.view.settings.AvatarEditDelegateFragment
import net.telnorel.api.GlideOptionUser
import net.telnorel.api.nicknameRegex

class ProfileEditFragment : AvatarEditDelegateFragment() {
    /**
     * Passes the picture chosen through the base class's avatar options to the view model for
     * upload.
     */
    override fun onAvatarSelected(picture: File) {
        viewModel.uploadAvatar(picture)
    }

    private lateinit var viewModel: ProfileEditViewModel

    /**
     * The host activity, set only while attached; onDetach clears it so that dialog callbacks
     * arriving late do nothing.
     */
    private var listener: Callback? = null

    override fun onAttach(context: Activity) {
        super.onAttach(context)
        if (context is Callback) {
            listener = context
        } else {
            // A host without Callback fails at attach time instead of silently never hearing about
            // a save.
            throw IllegalStateException(" ${context.javaClass.name} is not ${Callback::class.java.name}")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    private var avatarLoaded = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to the activity, so it outlives recreation of this fragment.
        with(ViewModelProviders.of(activity!!).get(ProfileEditViewModel::class.java)) {
            isNicknameEmpty()
            userProfileLiveData.observe(viewLifecycleOwner,
                Observer<UserProfileData> { userProfileData ->
                    if (LoginGuard.hasNickname()) {
                        tvUserName.text = userProfileData.nickname
                    } else {
                        tvUserName.text = userProfileData.account
                    }
                    Glide.with(this@ProfileEditFragment)
                        .load(userProfileData.avatarURL)
                        .apply(RequestOptions.circleCropTransform())
                        .apply(GlideOptionUser)
                        .into(iv_avatar)
                    avatarLoaded = true
                }
            )

            // Visibility is decided once here from the view model, not on later profile updates.
            tilNewName.visibility = if (isNicknameEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // Null and false are ignored, and only true opens the success dialog.
            updateUserNameSuccessfully.observe(this@ProfileEditFragment, Observer { successfully ->
                if (successfully == true) activity?.run {
                    NsDialog.showDialog(
                        this,
                        getString(R.string.save_successfully),
                        {
                            TrackingUtil.trackEvent("member_profile_save_success")
                            listener?.onSaveSuccess()
                        }
                    )
                }
            })
            // Every emitted error opens a dialog titled with that error, whose single button
            // dismisses it.
            error.observe(this@ProfileEditFragment, Observer { error ->
                val builder = NsDialog.Builder(context = activity!!)
                builder.setTitle(error)
                builder.setNegativeButton(R.string.error_dialog_positive_button, DismissDialogListener)
                builder.show(fragmentManager!!, null)
            })

            // Changes activated, not enabled, so enabling stays with the input binding and clicks
            // still reach the listener while loading.
            isLoading.observe(this@ProfileEditFragment, Observer { isLoading ->
                btnSave.isActivated = !isLoading
            })
            etNewName.setText(currentNickname())
            // Stored last; onResume and the click listeners use it, and both run only after this
            // method.
            viewModel = this
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile_edit, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the observer above refreshes the name and avatar.
        viewModel.loadUserProfile()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The two callbacks turn Save on and off. NameValidator only rejects empty text, so the
        // nickname pattern is checked separately on click.
        InputBinder.bind(etNewName, NameValidator(), { btnSave.isEnabled = true }) {
            btnSave.isEnabled = false
        }

        btnSave.setOnClickListener {
            val pattern = nicknameRegex
            // On a match the hint and helper text turn gray; on a mismatch they take the title
            // colour and nothing is sent.
            if (pattern.matches(etNewName.text)) {
                val color = ColorStateList.valueOf(resources.getColor(R.color.match_text_gray, activity!!.theme))
                // Sent only while no nickname exists; the outcome arrives through
                // updateUserNameSuccessfully or error.
                if (viewModel.isNicknameEmpty()) viewModel.updateUserName(etNewName.text.toString())

                view.tilNewName.setHintTextColor(color)
                view.tilNewName.setHelperTextColor(color)
            } else {
                val color = ColorStateList.valueOf(resources.getColor(R.color.titleText, activity!!.theme))
                view.tilNewName.setHintTextColor(color)
                view.tilNewName.setHelperTextColor(color)
            }

            // When the view model reports a nickname already set, the success dialog opens
            // straight after the click rather than from updateUserNameSuccessfully.
            if (!viewModel.isNicknameEmpty()) {
                activity?.run {
                    NsDialog.showDialog(
                        this,
                        getString(R.string.save_successfully),
                        {
                            TrackingUtil.trackEvent("member_profile_save_success")
                            listener?.onSaveSuccess()
                        }
                    )
                }
            }
        }
        vgAvatar.setOnClickListener {
            pickAvatar()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun pickAvatar() {
        showAvatarOptions()
    }

    interface Callback {
        fun onSaveSuccess()
    }

    companion object Factory {

        fun create(): ProfileEditFragment {
            return ProfileEditFragment()
        }
    }
}
