/*
 * Feedback form screen where the user writes a message and a contact address. Text watchers on
 * both fields recompute whether the send button is enabled after each edit. A click checks the
 * contact against an email pattern, then either shows an error dialog or hands both texts to
 * FeedbackViewModel. The view model's result LiveData drives a success dialog whose button closes
 * the screen. The toolbar's home button asks for confirmation before leaving when either field
 * holds text.
 */
package net.telnorel.ns.view

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import net.telnorel.def.ns.R
import net.telnorel.api.TrackingUtil

class FeedbackActivity : AppCompatActivity() {

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }

        fun createIntent(context: Context): Intent {
            return Intent(context, FeedbackActivity::class.java)
        }
    }

    private lateinit var viewModel: FeedbackViewModel

    /**
     * True when either field holds any text, whitespace included, and the infix or evaluates every
     * operand. Example: content "  " with an empty contact gives true, so leaving asks for
     * confirmation.
     */
    private fun hasUnsavedInput(): Boolean {
        val result =
                findViewById<EditText>(R.id.edit_feedback_content).text.toString().isNotEmpty() or
                findViewById<EditText>(R.id.edit_feedback_content).text.toString().isNotBlank() or
                findViewById<EditText>(R.id.edit_feedback_contact).text.toString().isNotEmpty() or
                findViewById<EditText>(R.id.edit_feedback_content).text.toString().isNotBlank()

        return result
    }

    private fun isContactEmailValid(): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(findViewById<EditText>(R.id.edit_feedback_contact).text.toString()).matches()
    }

    /**
     * Requires non-blank content and a non-empty contact. Email format is not checked here.
     * Example: content "hi" with contact "x" enables the button, and the click then shows the
     * error dialog.
     */
    private fun isFormComplete(): Boolean {
        val result =
                findViewById<EditText>(R.id.edit_feedback_content).text.toString().isNotEmpty() and
                findViewById<EditText>(R.id.edit_feedback_content).text.toString().isNotBlank() and
                findViewById<EditText>(R.id.edit_feedback_contact).text.toString().isNotEmpty() and
                findViewById<EditText>(R.id.edit_feedback_content).text.toString().isNotBlank()

        return result
    }

    /**
     * Called from both text watchers, so the button follows every edit. Before the first edit, it
     * keeps the enabled state set in the layout.
     */
    private fun updateSubmitButton() {
        findViewById<Button>(R.id.bt_send).isEnabled = isFormComplete()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        setSupportActionBar(findViewById<NsToolbar>(R.id.toolbar).toolbarDelegate)
        findViewById<Button>(R.id.bt_send).setText(R.string.button_submit)

        viewModel = ViewModelProvider(this).get(FeedbackViewModel::class.java)
        // Only a true result reacts here, and a false result leaves the form as it is. Any error
        // toast comes from the view model. Observing with this activity as owner stops delivery
        // once it is destroyed.
        viewModel.reportFeedbackResult.observe(this, Observer { success ->
            if (success) {
                NsDialog.Builder(this)
                        .apply {
                            setMessage(resources.getString(R.string.feedback_success))
                            setTitle(resources.getString(R.string.feedback_success_content))
                            setNegativeButton(resources.getString(R.string.i_want_leave), object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    TrackingUtil.trackEvent("NS_Personal_Click_FeedbackSubmit_Confirm")
                                    // Closes the screen only after the user acknowledges the
                                    // success dialog.
                                    finish()
                                }

                            })
                        }
                        .show(supportFragmentManager, null)
            }
        })

        // Only afterTextChanged is used. The other two callbacks are required by TextWatcher and
        // are left empty.
        findViewById<EditText>(R.id.edit_feedback_content).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        findViewById<EditText>(R.id.edit_feedback_contact).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        findViewById<EditText>(R.id.edit_feedback_content).setOnFocusChangeListener(ContentFocusListener)
        findViewById<EditText>(R.id.edit_feedback_contact).setOnFocusChangeListener(ContactFocusListener)

        findViewById<Button>(R.id.bt_send).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                TrackingUtil.trackEvent("NS_Personal_Click_Feedback_Submit")
                // Format is checked here rather than in updateSubmitButton, so an enabled button
                // can still lead to this error dialog.
                if (!isContactEmailValid()) {
                    NsDialog.Builder(this@FeedbackActivity)
                            .apply {
                                setTitle(resources.getString(R.string.feedback_content_error))
                                setPositiveButton(resources.getString(R.string.ok), OkDismissListener)
                            }
                            .show(supportFragmentManager, null)

                } else {
                    // Both texts are sent untrimmed, and each click starts a new request. The
                    // outcome arrives later through reportFeedbackResult.
                    viewModel.reportFeedback(findViewById<EditText>(R.id.edit_feedback_content).text.toString(),
                            findViewById<EditText>(R.id.edit_feedback_contact).text.toString())
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            TrackingUtil.trackEvent("NS_Personal_Click_Feedback_Exit")
            // Asks before leaving when either field holds text. The leave button goes back, while
            // the other only dismisses the dialog and keeps the input.
            if (hasUnsavedInput()) {
                NsDialog.Builder(this)
                        .apply {
                            setMessage(resources.getString(R.string.leave_feedback))
                            setTitle(resources.getString(R.string.leave_feedback_content))
                            setNegativeButton(resources.getString(R.string.i_want_leave), object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    TrackingUtil.trackEvent("NS_Personal_Click_Feedback_ExitConfirm")
                                    onBackPressed()
                                }

                            })
                            setPositiveButton(resources.getString(R.string.au_dialog_option_skip), ExitLaterListener)
                        }
                        .show(supportFragmentManager, null)
            } else {
                onBackPressed()
            }
            // Returned for the home item in both branches, so the default handling does not also
            // run.
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
