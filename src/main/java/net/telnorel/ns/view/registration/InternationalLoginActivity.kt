/*
 * Drives a login screen where the user picks a country dialling code, types a phone number, asks
 * for an SMS code and submits it, or signs in through Google or Facebook instead. onCreate builds
 * the country spinner, the view models and both sign-in clients, then requests SMS permissions,
 * wires observers and installs input validators. onStart builds the terms text and the verify and
 * next handlers, then fetches country codes. LoginRegisterViewModel carries each request and
 * answers through LiveData observed in observeViewModel, which toggles buttons, shows dialogs and,
 * after a login, fetches notifications and finishes once that fetch reports back. The nested span
 * and listener classes are small helpers, and the listeners are shared through static instances.
 */
package net.telnorel.ns.view.registration

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.OnFailureListener
import kotlinx.android.synthetic.main.activity_international_login.*
import net.telnorel.def.ns.R
import net.telnorel.api.SMSListener
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.entity.CountryCodeEntry
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.InputBinder
import net.telnorel.ns.view.Invalid
import net.telnorel.ns.view.NsDialog
import net.telnorel.ns.view.ValidResult
import net.telnorel.ns.view.Verification
import net.telnorel.ns.view.VerificationResult
import net.telnorel.ns.view.settings.AboutUsWebViewActivity
import net.telnorel.ns.view.settings.NotificationViewModel
import net.telnorel.ns.view.user.setup.UserSetupActivity

class InternationalLoginActivity : BaseActivity() {

    companion object {
        /**
         * Tags the permission request made in requestSmsPermissions.
         */
        private var permissionRequestCode = 126
        /**
         * onActivityResult compares against this to route the Google sign-in result; any other
         * request code goes to the Facebook callback manager.
         */
        private var googleSignInRequestCode = 9001

        /**
         * The boolean stored under param_is_delete makes onCreate show the deleted-successfully
         * dialog when it is true.
         */
        fun createIntent(context: Context, isDelete: Boolean) =
            Intent(context, InternationalLoginActivity::class.java).putExtra(
                "param_is_delete",
                isDelete
            )

        /**
         * isDelete defaults to false, so a plain start opens the screen without that dialog.
         */
        fun start(context: Context, isDelete: Boolean = false) {
            context.startActivity(createIntent(context, isDelete))
        }
    }

    private lateinit var viewModel: LoginRegisterViewModel
    private lateinit var notificationViewModel: NotificationViewModel
    private lateinit var googleSignInClient: GoogleSignInClient
    private lateinit var callbackManager: CallbackManager
    /**
     * Holds the spinner labels; position i must match countryCodeList[i], because onItemSelected
     * indexes the list with the spinner position.
     */
    private lateinit var countryCodeAdapter: ArrayAdapter<CharSequence>
    /**
     * Assigned by the countryCodeList observer before the adapter is refilled, so each spinner
     * position indexes a list of the same size and order.
     */
    private lateinit var countryCodeList: List<CountryCodeEntry>
    /**
     * Set by the spinner listener; the verify and next handlers send its countryCode along with
     * the typed phone number.
     */
    private lateinit var currentCountryCode: CountryCodeEntry
    /**
     * Returned by getPageName.
     */
    private var pageName = "international_login_page"

    /**
     * Launches the interactive account chooser with googleSignInRequestCode. A silent sign-in also
     * starts, and its failures are only printed by FailureLogger.
     */
    private fun startGoogleSignIn() {
        val signInIntent = googleSignInClient.signInIntent
        googleSignInClient.silentSignIn().addOnFailureListener(FailureLogger.instance)
        startActivityForResult(signInIntent, googleSignInRequestCode)
    }

    /**
     * Shown when a server error contains the already-deleted string. It cannot be cancelled, so
     * the user has to press the button, which only dismisses it.
     */
    private fun showAlreadyDeletedDialog() {
        val builder = NsDialog.Builder(this)
        builder.setMessage(R.string.already_deleted_title)
        builder.setTitle(R.string.already_deleted_content)
        builder.setNegativeButton(
            R.string.error_dialog_positive_button,
            AlreadyDeletedDismissListener.instance
        )
        builder.setCancelable(false)
        builder.show(supportFragmentManager, null)
    }

    /**
     * Shown from onCreate when the launch intent carries param_is_delete set to true.
     */
    private fun showDeletedSuccessDialog() {
        val builder = NsDialog.Builder(this)
        builder.setMessage(R.string.deleted_successfully)
        builder.setTitle(R.string.already_deleted_content)
        builder.setNegativeButton(
            R.string.error_dialog_positive_button,
            DeletedDismissListener.instance
        )
        builder.setCancelable(false)
        builder.show(supportFragmentManager, null)
    }

    /**
     * Shared failure listener that only prints the exception's stack trace; one static instance is
     * reused.
     */
    class FailureLogger : OnFailureListener {
        override fun onFailure(exception: Exception) {
            exception.printStackTrace()
        }

        companion object {
            @JvmStatic
            val instance =
                FailureLogger()
        }
    }

    /**
     * A Google result with RESULT_OK reads the account from a silentSignIn task, passes a
     * non-empty ID token to loginWithGoogle and then signs the Google client out. Every other
     * result, including a cancelled Google sign-in, goes to the Facebook CallbackManager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == googleSignInRequestCode && resultCode == Activity.RESULT_OK) {
            val task = googleSignInClient.silentSignIn()
            val googleSignInAccount = task.result
            val idToken = googleSignInAccount?.idToken
            // A missing or empty token skips the login, but signOut below still runs.
            if (!idToken.isNullOrEmpty()) {
                val googleToken = task.result?.idToken!!
                viewModel.loginWithGoogle(googleToken)
            }
            googleSignInClient.signOut()
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_international_login)

        // Starts empty; the countryCodeList observer fills it later.
        countryCodeAdapter =
            ArrayAdapter(this, R.layout.view_spinner)
        countryCodeAdapter.setDropDownViewResource(R.layout.view_spinner_item)
        spinnerCountryCode.adapter = countryCodeAdapter
        spinnerCountryCode.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // position indexes countryCodeList directly, which holds only because the adapter
                // is filled from that same list in the same order.
                currentCountryCode = countryCodeList[position]
            }
        }

        // Missing extras or a false flag leave the dialog off.
        intent.extras?.getBoolean("param_is_delete", false)?.let {
            if (it) {
                showDeletedSuccessDialog()
            }
        }

        // Both view models are scoped to this activity, so they outlive configuration changes.
        viewModel = ViewModelProvider(this).get(LoginRegisterViewModel::class.java)
        notificationViewModel = ViewModelProvider(this).get(NotificationViewModel::class.java)
        // Asks for the email and an ID token; onActivityResult needs that token for
        // loginWithGoogle.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken("GOOGLE_SERVER_CLIENT_ID")
            .build()
        googleSignInClient = GoogleSignIn.getClient(this, gso)
        // Created once here. loginWithFacebook registers its callback on it, and onActivityResult
        // forwards non-Google results to it.
        callbackManager = CallbackManager.Factory.create()

        // Runs after the view models and sign-in clients exist, because observeViewModel and its
        // click handlers use them.
        requestSmsPermissions()
        observeViewModel()
        setupInputValidators()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the enter event in onResume to bracket time spent on the page.
        TrackingUtil.trackEvent("NS_Login_Pageview_ExitTime")
    }

    override fun onResume() {
        super.onResume()
        TrackingUtil.trackEvent("NS_Login_Pageview_EnterTime")
    }

    /**
     * Runs on every start, so the terms text and the verify and next handlers are rebuilt, and
     * country codes are fetched again, each time the screen becomes visible.
     */
    override fun onStart() {
        super.onStart()

        // Built as acceptance hint, app name, user agreement link, a separator, then privacy
        // policy link. SPAN_EXCLUSIVE_EXCLUSIVE keeps each span on its own appended text, so later
        // appends do not become clickable.
        tvTermsAndConditions.text =
            SpannableStringBuilder(tvTermsAndConditions.resources.getString(R.string.hint_acceptance_terms_and_conditions)).append(
                tvTermsAndConditions.resources.getString(R.string.app_name)
            ).append(
                tvTermsAndConditions.resources.getString(R.string.item_user_agreement),
                UserAgreementSpan(
                    tvTermsAndConditions,
                    this
                ), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            ).append(" ，").append(
                tvTermsAndConditions.resources.getString(R.string.item_privacy_policy),
                PrivacyPolicySpan(
                    tvTermsAndConditions,
                    this
                ), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        tvTermsAndConditions.movementMethod = LinkMovementMethod.getInstance()
        btnVerify.setOnClickListener {
            TrackingUtil.trackEvent("NS_Login_Click_Verify")
            // The button and phone field stay disabled until the resend countdown reaches 0 or an
            // error message arrives; observeViewModel handles both cases.
            btnVerify.isEnabled = false
            etPhoneNumber.isEnabled = false
            viewModel.checkPhoneRegistered(
                currentCountryCode.countryCode,
                etPhoneNumber.text.toString()
            )
        }

        btnNext.setOnClickListener {
            TrackingUtil.trackEvent("NS_Login_Click_Login")
            // In this class btnNext is re-enabled only by the verification-code validator's
            // success callback.
            btnNext.isEnabled = false
            viewModel.verifySmsCode(etVerificationCode.text.toString(), currentCountryCode.countryCode, etPhoneNumber.text.toString())
        }

        viewModel.fetchCountryCodes()
    }

    /**
     * Each bind pairs a field with a check and toggles one button: a blank phone number disables
     * btnVerify, and an empty code disables btnNext.
     */
    private fun setupInputValidators() {
        InputBinder.bind(
            etPhoneNumber, object : Verification {
                private val errorMessage =
                    getString(R.string.error_incorrect_length_of_phone_number)

                override fun verify(text: CharSequence): VerificationResult {
                    // Whitespace-only input counts as blank, so it is rejected.
                    return if (text.isNullOrBlank()) Invalid(
                        errorMessage
                    ) else ValidResult
                }
            },
            success = {
                btnVerify.isEnabled = true
            },
            fail = {
                btnVerify.isEnabled = false
            }
        )

        InputBinder.bind(
            etVerificationCode, object : Verification {
                override fun verify(text: CharSequence): VerificationResult {
                    // Only emptiness is checked, so a code made of spaces passes.
                    return if (text.isNullOrEmpty()) Invalid("empty verification code") else ValidResult
                }
            },
            success = {
                btnNext.isEnabled = true
            },
            fail = {
                btnNext.isEnabled = false
            }
        )
    }

    private fun observeViewModel() {
        // Read once and reused by the countdown observer for every tick.
        val countDownUnit = resources.getString(R.string.count_down_unit)
        val verifyButtonText = resources.getString(R.string.btn_verify)
        viewModel.resendSmsCodeCountDown.observe(this, Observer {
            // For example, a value of 30 shows 30 followed by the count_down_unit text. A value of
            // 0 restores the verify label and re-enables the button and phone field.
            btnVerify.text =
                if (it != 0L) "$it$countDownUnit" else verifyButtonText
            if (it == 0L) {
                btnVerify.isEnabled = true
                etPhoneNumber.isEnabled = true
            }
        })

        // Any emitted value opens this dialog. The SMS code was already requested with the check.
        viewModel.isPhoneRegistered.observe(this, Observer {
            AlertDialog.Builder(this)
                .setTitle(R.string.dialog_login_confirm_title)
                .setMessage(R.string.dialog_login_confirm_content)
                .setNegativeButton(
                    R.string.error_dialog_positive_button
                ) { dialog, which ->
                    dialog.dismiss()
                }
                .show()
        })

        // A code caught by the SMS listener fills the field automatically.
        SMSListener.smsCode.observe(this, Observer { code ->
            etVerificationCode.setText(code)
        })

        // A null profile is ignored. A non-null one marks the result OK for the caller and starts
        // the notification fetch, whose observer finishes this activity.
        viewModel.loginData.observe(this, Observer { profileData ->
            profileData?.let {
                setResult(Activity.RESULT_OK)
                notificationViewModel.fetchNotificationListWhenLogin()
                // A new registration also opens UserSetupActivity before this screen finishes.
                if (viewModel.isNewRegister) {
                    UserSetupActivity.start(this)
                }
            }
        })

        // Any emission closes the screen, whatever the fetch returned.
        notificationViewModel.fetchNoticationListResult.observe(this, Observer {
            finish()
        })

        // The list is stored before the adapter changes, so spinner positions index it correctly.
        // Each label is nameCn directly followed by countryCode, with no separator.
        viewModel.countryCodeList.observe(this, Observer {
            countryCodeList = it
            countryCodeAdapter.clear()
            countryCodeAdapter.addAll(it.map { it.nameCn + it.countryCode })
            countryCodeAdapter.notifyDataSetChanged()
            // Each fetch resets the selection to the first entry.
            spinnerCountryCode.setSelection(0)
        })

        // Any server error re-enables the phone input for a retry. A message containing the
        // already-deleted string gets its dedicated dialog instead of the generic one.
        viewModel.errorMsg.observe(this, Observer {
            TrackingUtil.trackEvent("login_server_error")
            btnVerify.isEnabled = true
            etPhoneNumber.isEnabled = true
            if (!it.contains(getString(R.string.user_already_deleted))) {
                displayErrorDialog(it)
            } else {
                showAlreadyDeletedDialog()
            }
        })

        // These click handlers are set in observeViewModel, which runs from onCreate, so they are
        // installed once per activity instance.
        btnGoogleLogin.setOnClickListener {
            startGoogleSignIn()
        }

        btnFacebookLogin.setOnClickListener {
            loginWithFacebook()
        }

        ic_close.setOnClickListener {
            finish()
        }
    }


    private fun requestSmsPermissions() {
        // The request is made when either READ_SMS or READ_PHONE_STATE is missing.
        if (checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(
                Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // RECEIVE_SMS is requested along with the two checked permissions, but it is not
            // itself checked.
            requestPermissions(
                arrayOf(
                    Manifest.permission.READ_SMS,
                    Manifest.permission.RECEIVE_SMS,
                    Manifest.permission.READ_PHONE_STATE
                ), permissionRequestCode
            )
        }
    }

    /**
     * Starts a Facebook login asking for email and registers a callback on callbackManager, which
     * onActivityResult feeds. Cancel, error or a null result posts false to facebookLoginResult;
     * success sends the access token to loginWithFacebook and posts true.
     */
    private fun loginWithFacebook() {
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("email"))

        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onCancel() {
                viewModel.facebookLoginResult.postValue(false)
            }

            override fun onSuccess(loginResult: LoginResult?) {
                if (loginResult != null) {
                    viewModel.loginWithFacebook(loginResult.accessToken.token)
                    viewModel.facebookLoginResult.postValue(true)
                } else {
                    viewModel.facebookLoginResult.postValue(false)
                }
            }

            override fun onError(error: FacebookException) {
                viewModel.facebookLoginResult.postValue(false)
            }
        })
    }

    override fun getPageName(): String = pageName

    /**
     * Uses the AndroidX AlertDialog, unlike the framework dialog in the phone-registered observer.
     * It can be cancelled, and its button only dismisses it.
     */
    private fun displayErrorDialog(errorMessage: String) {
        androidx.appcompat.app.AlertDialog.Builder(this)
            .setMessage(errorMessage)
            .setNegativeButton(
                R.string.error_dialog_positive_button,
                ErrorDismissListener.instance
            )
            .show()
    }

    /**
     * Clickable part of the terms text that logs a tracking event and opens the about web view
     * with the user_agreement key.
     */
    class UserAgreementSpan(
        private val textView: TextView,
        private val activity: InternationalLoginActivity
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            TrackingUtil.trackEvent("NS_Login_Click_About_UserPolicy")
            val context = textView.context
            AboutUsWebViewActivity.start(context, "user_agreement")
        }

        /**
         * Draws the link in notice_text_red with no underline, resolving the colour against the
         * activity theme.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = textView.resources.getColor(R.color.notice_text_red, activity.theme)
            ds.isUnderlineText = false
        }
    }

    /**
     * Same as UserAgreementSpan, but it logs the privacy event and opens the privacy_policy page.
     */
    class PrivacyPolicySpan(
        private val textView: TextView,
        private val activity: InternationalLoginActivity
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            TrackingUtil.trackEvent("NS_Login_Click_About_Privacy")
            val context = textView.context
            AboutUsWebViewActivity.start(context, "privacy_policy")
        }

        /**
         * Same styling as the user agreement link, so both links look alike.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = textView.resources.getColor(R.color.notice_text_red, activity.theme)
            ds.isUnderlineText = false
        }
    }

    /**
     * Stateless dismiss listener for the generic error dialog; its static instance is shared by
     * every such dialog.
     */
    class ErrorDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        companion object {
            @JvmStatic
            val instance =
                ErrorDismissListener()
        }
    }

    /**
     * Dismiss listener for the already-deleted dialog, shared through its static instance.
     */
    class AlreadyDeletedDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        companion object {
            @JvmStatic
            val instance =
                AlreadyDeletedDismissListener()
        }
    }

    /**
     * Dismiss listener for the deleted-successfully dialog, shared through its static instance.
     */
    class DeletedDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        companion object {
            @JvmStatic
            val instance =
                DeletedDismissListener()
        }
    }
}
