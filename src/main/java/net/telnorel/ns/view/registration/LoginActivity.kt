/*
 * Drives the login screen (phone number with SMS code, WeChat sign-in and QQ sign-in), handing
 * each request to LoginRegisterViewModel and reacting to its LiveData. onCreate builds the view
 * models, may request SMS and phone-state permissions, then wires the observers and input
 * validation; onStart sets the terms text and the click listeners. Buttons are disabled when a
 * request goes out and re-enabled only by observers: the resend countdown reaching 0 frees
 * btnVerify and the phone field, and any verifySMSCodeResult frees btnNext. A successful login
 * sets RESULT_OK and starts a notification fetch, and the activity finishes only when that fetch
 * reports back.
 */
package net.telnorel.ns.view.registration

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.tencent.connect.common.Constants
import com.tencent.tauth.Tencent
import kotlinx.android.synthetic.main.activity_login.*
import net.telnorel.def.ns.R
import net.telnorel.extension.wxapi.WechatApi
import net.telnorel.api.SMSListener
import net.telnorel.api.TrackingUtil
import net.telnorel.api.phoneNumberRegex
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.InputBinder
import net.telnorel.ns.view.NsDialog
import net.telnorel.ns.view.ValidResult
import net.telnorel.ns.view.Verification
import net.telnorel.ns.view.VerificationResult
import net.telnorel.ns.view.Invalid
import net.telnorel.ns.view.registration.QqLoginManager.BaseUiListener
import net.telnorel.ns.view.registration.QqLoginManager.QqLoginListener
import net.telnorel.ns.view.settings.AboutUsWebViewActivity
import net.telnorel.ns.view.settings.NotificationViewModel
import net.telnorel.ns.view.user.setup.UserSetupActivity
import wechat.login.auth.WechatLoginHelper

class LoginActivity : BaseActivity() {

    override fun getPageName() = pageName

    private val pageName = "login_page"

    /**
     * Built in onCreate; the same instance is passed to QqLoginManager.login and to
     * Tencent.onActivityResultData, so both calls share one listener.
     */
    private lateinit var baseUiListener: BaseUiListener

    private lateinit var viewModel: LoginRegisterViewModel
    private lateinit var notificationViewModel: NotificationViewModel

    /**
     * Only success is acted on: the access token goes to viewModel.loginWithQq, while cancel and
     * error leave the screen as it was. viewModel is lateinit, so this must not fire before
     * onCreate assigns it.
     */
    private val uiListener = object : QqLoginListener {
        override fun onSuccess(accessToken: String) {
            viewModel.loginWithQq(accessToken)
        }

        override fun onCancel() {}

        override fun onError() {}
    }

    companion object {
        private val permissionRequestCode = 123

        /**
         * The "param_is_delete" extra is read back in onCreate, where true shows the
         * deleted-successfully dialog on arrival.
         */
        fun createIntent(context: Context, isDelete: Boolean) =
            Intent(context, LoginActivity::class.java).putExtra("param_is_delete", isDelete)

        /**
         * isDelete defaults to false, so callers that only need a login result get the plain
         * screen.
         */
        fun startActivityForResult(requestCode: Int, context: Activity, isDelete: Boolean = false) =
            context.startActivityForResult(createIntent(context,isDelete), requestCode)

        fun startActivity(context: Context, isDelete: Boolean = false) = context.startActivity(createIntent(context, isDelete))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // A missing extras bundle gives null and a missing key gives false; in both cases no
        // dialog appears.
        intent.extras?.getBoolean("param_is_delete", false)?.let {
            if (it) {
                showDeletedSuccessDialog()
            }
        }

        baseUiListener = BaseUiListener(uiListener)
        // Both view models are scoped to this activity and must exist before observeViewModel and
        // the click listeners use them.
        viewModel = ViewModelProviders.of(this)[LoginRegisterViewModel::class.java]
        notificationViewModel = ViewModelProvider(this)[NotificationViewModel::class.java]

        // The request is made when either READ_SMS or READ_PHONE_STATE is missing.
        // RECEIVE_SMS is asked for alongside them but never checked.
        if (
            checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
            || checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
        ) requestPermissions(
            arrayOf(
                Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_PHONE_STATE
            ),
            permissionRequestCode
        )

        // Observers and validation both use the views inflated by setContentView above, so they
        // must come after it.
        observeViewModel()
        setupInputValidation()
    }

    /**
     * Together with onResume, this brackets each visible period; any activity started on top, such
     * as a login screen, logs a new exit/enter pair.
     */
    override fun onPause() {
        super.onPause()
        TrackingUtil.trackEvent("NS_Login_Pageview_ExitTime")
    }

    override fun onResume() {
        super.onResume()
        TrackingUtil.trackEvent("NS_Login_Pageview_EnterTime")
    }

    override fun onStart() {
        super.onStart()

        // Rebuilt on every onStart: the hint, the app name, then the user agreement and privacy
        // policy texts, each with its own ClickableSpan, joined by a separator.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps each span from spreading onto text appended after it.
        tvTermsAndConditions.text =
            SpannableStringBuilder(tvTermsAndConditions.resources.getString(R.string.hint_acceptance_terms_and_conditions))
                .append(tvTermsAndConditions.resources.getString(R.string.app_name))
                .append(
                    tvTermsAndConditions.resources.getString(R.string.item_user_agreement),
                    UserAgreementSpan(tvTermsAndConditions, this@LoginActivity),
                    SPAN_EXCLUSIVE_EXCLUSIVE
                )
                .append(" \uff0c")
                .append(
                    tvTermsAndConditions.resources.getString(R.string.item_privacy_policy),
                    PrivacyPolicySpan(tvTermsAndConditions, this@LoginActivity),
                    SPAN_EXCLUSIVE_EXCLUSIVE
                )

        // Without LinkMovementMethod, the TextView does not deliver taps to the ClickableSpans.
        tvTermsAndConditions.movementMethod = LinkMovementMethod.getInstance()

        // The listeners are assigned in onStart, so each start replaces them with fresh ones.
        btnVerify.setOnClickListener {
            TrackingUtil.trackEvent("NS_Login_Click_Verify")
            // The button and the phone field stay locked until the countdown observer sees 0,
            // either because the countdown ends or because errorMsg forces it to 0. This keeps the
            // number fixed while its code is pending.
            btnVerify.isEnabled = false
            etPhoneNumber.isEnabled = false
            // The country code is always "+86"; only the local number comes from the field.
            viewModel.checkPhoneRegistered(countryCode = "+86", phoneNumber = etPhoneNumber.text.toString())
        }

        btnNext.setOnClickListener {
            TrackingUtil.trackEvent("NS_Login_Click_Login")
            // Regex.matches needs the whole text to match, so extra characters around a valid
            // number fail the check.
            if (phoneNumberRegex.matches(etPhoneNumber.text)) {
                tilPhoneNumber.isErrorEnabled = false
                // Re-enabled only by verifySMSCodeResult, so a second tap cannot send a duplicate
                // verification.
                btnNext.isEnabled = false
                viewModel.verifySmsCode(
                    etVerificationCode.text.toString(),
                    countryCode = "+86",
                    phoneNumber = etPhoneNumber.text.toString()
                )
            } else {
                // No request is sent and btnNext stays enabled, so the user can correct the number
                // and tap again.
                tilPhoneNumber.isErrorEnabled = true
                tilPhoneNumber.error = getString(R.string.error_incorrect_length_of_phone_number)
            }
        }

        btnWechatLogin.setOnClickListener {
            TrackingUtil.trackEvent("NS_Login_Click_WeChatLogin")
            // When WeChat is not installed, a non-cancelable dialog with a single dismiss button
            // appears instead of the login.
            if (WechatApi.api.isWXAppInstalled) {

                WechatLoginHelper.startLogin(this)
            } else {
                NsDialog.Builder(this).apply {
                    setTitle(R.string.no_wechat)
                    setPositiveButton(R.string.wechat_ok, WeChatDismissListener)
                    setCancelable(false)
                }.show(supportFragmentManager, null)
            }
        }

        btnQqLogin.setOnClickListener {
            TrackingUtil.trackEvent("NS_Login_Click_QQtLogin")
            // onActivityResult forwards Constants.REQUEST_LOGIN results to
            // Tencent.onActivityResultData with this same baseUiListener.
            QqLoginManager.login(this@LoginActivity, baseUiListener)
        }

        etPhoneNumber.onFocusChangeListener = PhoneNumberFocusListener
        etVerificationCode.onFocusChangeListener = VerificationCodeFocusListener
    }

    private fun observeViewModel() {
        // Read once here and reused on every countdown tick.
        val countDownUnit = resources.getString(R.string.count_down_unit)
        val btnVerifyText = resources.getString(R.string.btn_verify)

        viewModel.resendSmsCodeCountDown.observe(this, Observer {
            // A non-zero value shows the remaining count followed by count_down_unit, so 30 gives
            // "30" plus the unit. A value of 0 restores the btn_verify label.
            btnVerify.text = if (it == null || it != 0L) "$it$countDownUnit" else btnVerifyText

            // Countdown finished: allow requesting a new code
            if (it != null && it == 0L) {
                btnVerify.isEnabled = true
                etPhoneNumber.isEnabled = true
            }
        })

        // Every emission opens the confirm dialog, whatever its value, and the dialog's only
        // button just dismisses it.
        viewModel.isPhoneRegistered.observe(this, Observer {
            AlertDialog.Builder(this)
                .setTitle(R.string.dialog_login_confirm_title)
                .setMessage(R.string.dialog_login_confirm_content)
                .setNegativeButton(R.string.error_dialog_positive_button, ErrorDismissListener)
                .show()
        })

        // A code delivered through SMSListener is written straight into the code field, replacing
        // anything typed.
        SMSListener.smsCode.observe(this, Observer {
            etVerificationCode.setText(it)
        })

        viewModel.loginData.observe(this, Observer {
            // A null value carries no login and is ignored.
            if (it == null) {
                return@Observer
            }
            // RESULT_OK is set now, but finish waits for the notification fetch result below. A
            // new registration also launches UserSetupActivity before that finish.
            setResult(RESULT_OK)
            notificationViewModel.fetchNotificationListWhenLogin()
            if (viewModel.isNewRegister)
                UserSetupActivity.start(this)
        })

        // Any emission finishes the screen, so completing the login depends on this fetch
        // reporting back.
        notificationViewModel.fetchNoticationListResult.observe(this, Observer {
            finish()
        })

        viewModel.errorMsg.observe(this, Observer {
            TrackingUtil.trackEvent("login_server_error")
            // The server message is matched by substring against user_already_deleted. A match
            // shows the non-cancelable deleted-account dialog; anything else shows the raw
            // message.
            if (!it.contains(getString(R.string.user_already_deleted)))
            {
                showErrorDialog(it)
            } else{
                showAlreadyDeletedDialog()
            }
            // Stopping the timer and posting 0 sends the countdown observer to its 0 branch, which
            // restores the label and re-enables btnVerify and the phone field. postValue delivers
            // later on the main thread, not within this call.
            viewModel.countDownTimer.cancel()
            viewModel.resendSmsCodeCountDown.postValue(0)
        })

        viewModel.verifySMSCodeResult.observe(this, Observer {
            // Any result unlocks btnNext, which pairs with the disable in its click listener.
            btnNext.isEnabled = true
        })
    }

    /**
     * Reports to VdsAgent, then tracks the event on every focus change, both gaining and losing
     * focus, because hasFocus is not checked.
     */
    private object PhoneNumberFocusListener : View.OnFocusChangeListener {
        @Instrumented
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            VdsAgent.onFocusChange(this, view, hasFocus)
            TrackingUtil.trackEvent("NS_Login_Input_PhoneNumber")
        }
    }

    /**
     * Works like PhoneNumberFocusListener for the code field and also tracks on both gain and loss
     * of focus.
     */
    private object VerificationCodeFocusListener : View.OnFocusChangeListener {
        @Instrumented
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            VdsAgent.onFocusChange(this, view, hasFocus)
            TrackingUtil.trackEvent("NS_Login_Input_VerifyNumber")
        }
    }

    private fun setupInputValidation() {
        // Blank input and input the regex rejects both return the same error text; anything
        // phoneNumberRegex matches in full is ValidResult. errorText is resolved once, when this
        // object is built during onCreate.
        val phoneNumberVerification = object : Verification {
            private val errorText = getString(R.string.error_incorrect_length_of_phone_number)

            override fun verify(sequence: CharSequence): VerificationResult {
                return if (sequence.isNullOrBlank()) {
                    Invalid(
                        errorText
                    )
                } else if (!phoneNumberRegex.matches(sequence)) {
                    Invalid(
                        errorText
                    )
                } else ValidResult
            }
        }

        // The lambdas enable and disable btnVerify; InputBinder chooses which one runs from
        // phoneNumberVerification's result.
        InputBinder.bind(
            etPhoneNumber,
            phoneNumberVerification,
            {
                btnVerify.isEnabled = true
            },
            {
                btnVerify.isEnabled = false
            })

        // The same binding for the code field drives btnNext through VerificationCodeValidator.
        InputBinder.bind(
            etVerificationCode,
            VerificationCodeValidator(),
            {
                btnNext.isEnabled = true
            },
            {
                btnNext.isEnabled = false
            })
    }

    /**
     * Used for server errors other than the deleted-account case; this dialog is cancelable and
     * has one dismiss button.
     */
    private fun showErrorDialog(message: String){
        AlertDialog.Builder(this)
            .setMessage(message)
            .setNegativeButton(R.string.error_dialog_positive_button, ErrorMessageDismissListener)
            .show()
    }

    private fun showAlreadyDeletedDialog(){
        NsDialog.Builder(this).apply {
            setMessage(R.string.already_deleted_title)
            setTitle(R.string.already_deleted_content)
            setNegativeButton(R.string.error_dialog_positive_button, AlreadyDeletedDismissListener)
            setCancelable(false)
        }.show(supportFragmentManager, null)
    }

    /**
     * Shown from onCreate when the activity was opened with isDelete true; it is non-cancelable,
     * so only its button closes it.
     */
    private fun showDeletedSuccessDialog(){
        NsDialog.Builder(this).apply {
            setMessage(R.string.deleted_successfully)
            setTitle(R.string.already_deleted_content)
            setNegativeButton(R.string.error_dialog_positive_button, DeletedSuccessDismissListener)
            setCancelable(false)
        }.show(supportFragmentManager, null)
    }

    /**
     * Reports the click to VdsAgent, then closes the dialog; the other dismiss listeners in this
     * class work the same way.
     */
    private object ErrorMessageDismissListener : DialogInterface.OnClickListener {
        @Instrumented
        override fun onClick(dialog: DialogInterface, which: Int) {
            VdsAgent.onClick(this, dialog, which)
            dialog.dismiss()
        }
    }

    private object AlreadyDeletedDismissListener : DialogInterface.OnClickListener {
        @Instrumented
        override fun onClick(dialog: DialogInterface, which: Int) {
            VdsAgent.onClick(this, dialog, which)
            dialog.dismiss()
        }
    }

    private object DeletedSuccessDismissListener : DialogInterface.OnClickListener {
        @Instrumented
        override fun onClick(dialog: DialogInterface, which: Int) {
            VdsAgent.onClick(this, dialog, which)
            dialog.dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result is dropped before the request code is checked, so a cancelled flow
        // changes nothing here.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            // WeChat login result
            132 -> {
                // Expects data whose extras hold a non-null "wechat_code"; requireNotNull and the
                // !! operators throw if any of these is absent.
                viewModel.loginWithWechat(requireNotNull(data).extras!!.getString("wechat_code")!!)
            }
            Constants.REQUEST_LOGIN -> {
                // Passes the result to Tencent together with baseUiListener, the wrapper around
                // uiListener built in onCreate.
                Tencent.onActivityResultData(requestCode, resultCode, data, baseUiListener)
            }
        }
    }

    private object WeChatDismissListener : DialogInterface.OnClickListener {
        @Instrumented
        override fun onClick(dialog: DialogInterface, which: Int) {
            VdsAgent.onClick(this, dialog, which)
            dialog.dismiss()
        }
    }

    /**
     * Tracks the click, then opens AboutUsWebViewActivity with the "user_agreement" key from the
     * TextView's context. updateDrawState paints the span in notice_text_red with no underline,
     * using the activity theme to resolve the colour.
     */
    private class UserAgreementSpan(private val view: TextView, private val activity: LoginActivity) : ClickableSpan() {
        @Instrumented
        override fun onClick(widget: View) {
            VdsAgent.onClick(this, widget)
            view.context.let {
                TrackingUtil.trackEvent("NS_Login_Click_About_UserPolicy")
                AboutUsWebViewActivity.start(it, "user_agreement") }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = view.resources.getColor(R.color.notice_text_red, activity.theme)
            ds.isUnderlineText = false
        }
    }

    /**
     * Mirrors UserAgreementSpan but tracks the privacy event and opens the "privacy_policy" page.
     */
    private class PrivacyPolicySpan(private val view: TextView, private val activity: LoginActivity) : ClickableSpan() {
        @Instrumented
        override fun onClick(widget: View) {
            VdsAgent.onClick(this, widget)
            view.context.let {
                TrackingUtil.trackEvent("NS_Login_Click_About_Privacy")
                AboutUsWebViewActivity.start(it, "privacy_policy") }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = view.resources.getColor(R.color.notice_text_red, activity.theme)
            ds.isUnderlineText = false
        }
    }

    private object ErrorDismissListener : DialogInterface.OnClickListener {
        @Instrumented
        override fun onClick(dialog: DialogInterface, which: Int) {
            VdsAgent.onClick(this, dialog, which)
            dialog.dismiss()
        }
    }
}
