/*
 * Runs a screen for writing a new forum post, or editing an existing one, with a title, body text
 * and at most one image. The launch intent sets groupId and updateArticleId, and an empty
 * updateArticleId means a new post. A camera shot or a picked image is written to one private file
 * and uploaded through the view model. postImageContent then hands back a file name that goes into
 * postImagePath. Submitting builds the content parts and calls postForumArticle or
 * updateForumArticle, and LiveData observers finish the screen on success or re-enable the post
 * section on error.
 */
package net.telnorel.ns.view.forum

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.activity_forum_post.*

import net.telnorel.def.ns.R
import net.telnorel.api.ContentType
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.entity.ForumArticlePostContent
import net.telnorel.api.GlideOptionBig
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.NsDialog
import net.telnorel.ns.view.OptionsAdapter

/**
 * Mode is decided once in onCreate: an empty updateArticleId means a new post, and anything else
 * means editing that article. The mode selects the tracking event names, the button label, the
 * submit call and whether the title is locked.
 */
class ForumPostActivity : BaseActivity() {

    /**
     * Returned by getPageName.
     */
    private var pageName: String = "forum_article_post"
    private lateinit var viewModel: ForumViewModel

    /**
     * One fixed file path serves both the camera and the album copy, so each new image overwrites
     * the last one. It is built on first access, which also creates the images folder.
     */
    private val localPostImageFile: File by lazy { buildImageFile(this@ForumPostActivity) }
    /**
     * Holds the fileName from postImageContent or from the edited article's first cover, not a
     * local path. Empty means no image, and canSubmit, hasDraft and buildPostContents all test it.
     */
    private var postImagePath: String = ""
    /**
     * Needed only for new posts; submitPost throws if it is empty in that mode.
     */
    private var groupId: String = ""
    private var updateArticleId: String = ""

    /**
     * Offers the album option always and the camera option only on devices reporting some camera.
     * Each option logs its own tracking event before acting.
     */
    private fun showImageOptions() {
        if (updateArticleId.isNotEmpty()) {
            TrackingUtil.trackEvent(
                "NS_EditPost_Click_UploadIMG",
                mapOf("post_id" to updateArticleId)
            )
        } else {
            TrackingUtil.trackEvent(
                "NS_AddPost_Click_UploadIMG"
            )
        }
        val options = ArrayList<OptionsAdapter.Option>()

        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            options.add(
                OptionsAdapter.Option(
                    getString(R.string.option_image_capture),
                    R.drawable.ic_profile_camera
                ) {
                    if (updateArticleId.isNotEmpty()) {
                        TrackingUtil.trackEvent(
                            "NS_EditPost_Click_UploadIMG_Camera",
                            mapOf("post_id" to updateArticleId)
                        )
                    } else {
                        TrackingUtil.trackEvent(
                            "NS_AddPost_Click_UploadIMG_Camera"
                        )
                    }
                    // The permission request reuses REQUEST_IMAGE_CAPTURE as its code, so
                    // onRequestPermissionsResult can open the camera once permission is granted.
                    if (checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        dispatchCameraIntent()
                    } else {
                        requestPermissions(
                            arrayOf(android.Manifest.permission.CAMERA),
                            REQUEST_IMAGE_CAPTURE
                        )
                    }
                })

        }

        options.add(
            OptionsAdapter.Option(
                getString(R.string.option_image_picking),
                R.drawable.ic_dialog_album
            ) {
                if (updateArticleId.isNotEmpty()) {
                    TrackingUtil.trackEvent(
                        "NS_EditPost_Click_UploadIMG_Album",
                        mapOf("post_id" to updateArticleId)
                    )
                } else {
                    TrackingUtil.trackEvent(
                        "NS_AddPost_Click_UploadIMG_Album"
                    )
                }
                // Any image MIME type is accepted, and the chosen Uri comes back in
                // onActivityResult under REQUEST_PICK_IMAGE.
                val getIntent = Intent(Intent.ACTION_GET_CONTENT)
                getIntent.type = "image/*"

                startActivityForResult(Intent.createChooser(getIntent, null), REQUEST_PICK_IMAGE)
            })

        NsDialog.Builder(this).apply {
            setMessage(getString(R.string.forum_pick_a_picture))
            setOptions(options.toTypedArray())
        }.show(supportFragmentManager, null)
    }

    /**
     * Uses isEmpty rather than isBlank, so a title of only spaces still counts as a draft and
     * triggers the leave dialog.
     */
    private fun hasDraft(): Boolean {
        val emptyTitle = edit_title.text.toString().isEmpty()
        val emptyContent = edit_content.text.toString().isEmpty()
        return !(emptyTitle && emptyContent && postImagePath.isEmpty())
    }

    // A post needs a non-blank title plus either non-blank content or an uploaded image.
    private fun canSubmit(): Boolean {
        // Example: title "Hi", content "  " and no image gives false because the blank content is
        // not backed by an image. The same content with postImagePath set gives true.
        return !(edit_title.text.toString().isEmpty()
                || edit_title.text.toString().isBlank()
                || ((edit_content.text.toString().isEmpty()
                || edit_content.text.toString().isBlank())
                && postImagePath.isEmpty()));
    }

    /**
     * Only forgets the image reference and hides its preview; the local file stays as it is. The
     * button colour is then recomputed because the image may have been what made the post
     * submittable.
     */
    private fun clearImage() {
        postImagePath = ""
        section_post_image.visibility = View.GONE
        updatePostButton()
    }

    // Content part types: 1 = text, 2 = image.
    private fun buildPostContents(): ArrayList<ForumArticlePostContent> {
        // Three cases: image only gives one image part; text only gives one text part; otherwise
        // the text part comes before the image part. Content of only spaces plus an image falls
        // into the third case, so the spaces are sent as a text part.
        val contentPart = ArrayList<ForumArticlePostContent>()
        with(edit_content) {
            if ((text == null || text!!.isEmpty()) && postImagePath.isNotEmpty()) {
                contentPart.add(ForumArticlePostContent(postImagePath, 2))
            } else if ((text != null && text!!.isNotEmpty()) && postImagePath.isEmpty()) {
                contentPart.add(ForumArticlePostContent(edit_content.text.toString(), 1))
            } else {
                contentPart.add(ForumArticlePostContent(edit_content.text.toString(), 1))
                contentPart.add(ForumArticlePostContent(postImagePath, 2))
            }
        }

        return contentPart
    }

    /**
     * With a draft, the negative button leaves through onBackPressed and the positive button only
     * closes the dialog. With nothing typed, the screen is left at once without asking.
     */
    private fun confirmLeave() {
        if (hasDraft()) {
            val builder = NsDialog.Builder(this)
                .setMessage(resources.getString(R.string.forum_leave_post_article_content))
                .setTitle(resources.getString(R.string.forum_leave_post_article_title))
            builder.setNegativeButton(resources.getString(R.string.forum_leave), DialogInterface.OnClickListener { _, _ ->
                if (updateArticleId.isNotEmpty()) {
                    TrackingUtil.trackEvent("NS_EditPost_Click_LeavePost_Exist", mapOf("post_id" to updateArticleId))
                } else {
                    TrackingUtil.trackEvent("NS_AddPost_Click_LeavePost_Exist")
                }
                onBackPressed()
            })
            builder.setPositiveButton(resources.getString(R.string.au_dialog_option_skip),
                DialogInterface.OnClickListener { dialog, _ ->
                    if (updateArticleId.isNotEmpty()) {
                        TrackingUtil.trackEvent("NS_EditPost_Click_LeavePost_Later", mapOf("post_id" to updateArticleId))
                    } else {
                        TrackingUtil.trackEvent("NS_AddPost_Click_LeavePost_Later")
                    }
                    dialog.dismiss()
                })
            builder.show(supportFragmentManager, null)
        } else {
            onBackPressed()
        }
    }

    /**
     * Does nothing when canSubmit is false, so a click on the grey post label is ignored.
     */
    private fun submitPost() {
        if (canSubmit()) {
            // Disabled to block double submission. Only postForumArticleError turns it back on;
            // success finishes the screen.
            section_post.isEnabled = false
            // Length 0 means new-post mode; any other length updates the existing article.
            when (updateArticleId.length) {
                0 -> {
                    val cleanArticleGroupId = if (groupId.isNotEmpty()) {
                        groupId
                    } else {
                        // A new post cannot be created without a group, so an empty groupId throws
                        // here.
                        throw IllegalArgumentException("Group must not be null or empty")
                    }
                    viewModel.postForumArticle(
                        cleanArticleGroupId,
                        edit_title.text.toString(),
                        buildPostContents(),
                        emptyArray()
                    )
                }
                else -> viewModel.updateForumArticle(
                    updateArticleId,
                    edit_title.text.toString(),
                    buildPostContents(),
                    emptyArray()
                )
            }
        }
    }

    /**
     * The camera app writes the full-size photo into localPostImageFile through a FileProvider
     * content Uri, which it may write to because of the grant flag. The authority string must
     * match a provider declared for the app. When no app can take pictures, nothing happens.
     */
    private fun dispatchCameraIntent() {
        val captureImage = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        captureImage.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        if (captureImage.resolveActivity(packageManager) != null) {
            val imageUri: Uri =
                FileProvider.getUriForFile(
                    this@ForumPostActivity,
                    "net.telnorel.def.ns.fileprovider",
                    localPostImageFile
                )
            captureImage.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            startActivityForResult(captureImage, REQUEST_IMAGE_CAPTURE)
        }
    }

    /**
     * Only the colour shows whether posting is possible; the view itself is not disabled here. The
     * label switches between post and update by mode.
     */
    private fun updatePostButton() {
        if (canSubmit()) {
            tv_post.setTextColor(resources.getColor(R.color.audio_play_blue))
        } else {
            tv_post.setTextColor(resources.getColor(R.color.forum_post_gray))
        }

        if (updateArticleId.isEmpty()) {
            tv_post.setText(R.string.forum_article_post)
        } else {
            tv_post.setText(R.string.forum_update)
        }
    }

    override fun getPageName(): String {
        return pageName
    }

    /**
     * Results other than RESULT_OK, such as a cancelled camera or picker, are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_IMAGE_CAPTURE -> {
                    // The camera returns no data, so the photo is found by checking the file that
                    // was passed as EXTRA_OUTPUT.
                    if (localPostImageFile.exists()) {
                        uploadPostImage(localPostImageFile)
                    } else {
                        throw RuntimeException(" the Uri of photo is null")
                    }
                }
                REQUEST_PICK_IMAGE -> {
                    if (data != null) {
                        val imageUri = data.data as Uri
                        // Picked content may belong to another app, so its bytes are copied into
                        // the private file before upload. A null stream skips the whole step.
                        val inputStream = contentResolver.openInputStream(imageUri)

                        inputStream?.let {
                            val bufferedInputStream =
                                if (it is BufferedInputStream) it else BufferedInputStream(
                                    it, 8192
                                )

                            val tempImageFile = localPostImageFile
                            val fileOutputStream = FileOutputStream(tempImageFile)
                            val buffer = ByteArray(8)
                            var count: Int
                            // read returns the number of bytes filled, at most 8 here, and -1 at
                            // end of stream, which ends the loop. Exactly count bytes are written
                            // each time.
                            while ((bufferedInputStream.read(buffer).also { read -> count = read }) != -1) {
                                fileOutputStream.write(buffer, 0, count)
                            }
                            fileOutputStream.flush()
                            fileOutputStream.close()
                            bufferedInputStream.close()
                            // Upload starts only after both streams are closed, so the file is
                            // complete when the view model reads it.
                            uploadPostImage(tempImageFile)
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends clicks on the add-image, close-image and post views to their handlers; other ids are
     * ignored.
     */
    fun onButtonClicked(v: View) {
        when (v.id) {
            R.id.iv_add_image -> showImageOptions()
            R.id.iv_close -> clearImage()
            R.id.section_post -> submitPost()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forum_post)
        setSupportActionBar(toolbar.toolbarDelegate)
        setTitle(R.string.forum_article_main_post)

        // Both extras are asserted non-null, and createIntent always writes them. Launching this
        // screen any other way without both extras throws here.
        groupId = intent.getStringExtra(PARAM_GROUP_ID)!!
        updateArticleId = intent.getStringExtra(PARAM_UPDATE_ARTICLE_ID)!!

        viewModel = ViewModelProvider(this).get(ForumViewModel::class.java)
        iv_close.bringToFront()

        // Only the first uploaded item is used: its fileName is kept for submission and its url is
        // shown. An empty list is ignored.
        viewModel.postImageContent.observe(this, Observer {
            if (it.isNotEmpty()) {
                postImagePath = it.first().fileName
                section_post_image.visibility = View.VISIBLE
                Glide.with(this).load(it.first().url).apply(GlideOptionBig.clone().centerCrop()).into(
                    iv_content
                )
                updatePostButton()
            }
        })

        // Fires when a new article is created. RESULT_OK tells a fragment that used startForResult
        // to refresh, then the new article page opens and this screen closes.
        viewModel.postForumArticleIdResult.observe(this, Observer {
            TrackingUtil.trackEvent(
                "NS_AddPost_Click_Post",
                mapOf("post_id" to it)
            )
            setResult(Activity.RESULT_OK)
            ForumArticlePageActivity.start(this, it, true)
            finish()
        })

        // Undoes the disabling done in submitPost so the user can retry.
        viewModel.postForumArticleError.observe(this, Observer {
            section_post.isEnabled = true
        })

        edit_title.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The counter turns to the error colour only when the length equals exactly 50;
                // every other length uses white60.
                if (edit_title.text?.length == 50) {
                    til_title.setCounterTextColor(resources.getColorStateList(R.color.colorError))
                } else {
                    til_title.setCounterTextColor(resources.getColorStateList(R.color.white60))
                }
                updatePostButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Tracks only when the field gains focus, not when it loses it.
        edit_title.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                if (updateArticleId.isNotEmpty()) {
                    TrackingUtil.trackEvent("NS_EditPost_Input_Title", mapOf("post_id" to updateArticleId))
                } else {
                    TrackingUtil.trackEvent("NS_AddPost_Input_Title")
                }
            }
        }

        edit_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Same counter rule as the title, at exactly 2000 characters.
                if (edit_content.text?.length == 2000) {
                    til_content.setCounterTextColor(resources.getColorStateList(R.color.colorError))
                } else {
                    til_content.setCounterTextColor(resources.getColorStateList(R.color.white60))
                }
                updatePostButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        edit_content.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                if (updateArticleId.isNotEmpty()) {
                    TrackingUtil.trackEvent("NS_EditPost_Input_Content", mapOf("post_id" to updateArticleId))
                } else {
                    TrackingUtil.trackEvent("NS_AddPost_Input_Content")
                }
            }
        }

        // Fills the form in edit mode with the first TEXT part and the first cover. setText also
        // runs the watchers above, and updatePostButton is called again at the end to cover a
        // cover-only change.
        viewModel.forumArticleContent.observe(this, Observer {
            edit_title.setText(it.title)
            edit_content.setText(it.content.find { it.type == ContentType.TEXT }?.content)
            if (it.covers.isNotEmpty()) {
                section_post_image.visibility = View.VISIBLE
                Glide.with(this).load(it.covers.first().content)
                    .into(iv_content)
                postImagePath = it.covers.first().fileName
            }
            updatePostButton()
        })

        // Only a true result closes the screen; false leaves it open.
        viewModel.updateForumArticleResult.observe(this, Observer {
            if (it) {
                if (updateArticleId.isNotEmpty()) {
                    TrackingUtil.trackEvent("NS_EditPost_Click_Update", mapOf("post_id" to updateArticleId))
                }
                finish()
            }
        })

        // In edit mode the title is locked, and the fields are filled once forumArticleContent
        // delivers the article.
        if (updateArticleId.isNotEmpty()) {
            edit_title.setTextColor(getColor(R.color.btn_highlight_text_45))
            edit_title.isEnabled = false
            viewModel.loadArticle(updateArticleId)
        }
    }

    /**
     * The toolbar up arrow logs a leave event, then goes through the draft check instead of
     * closing directly; returning true marks the item handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                if (updateArticleId.isNotEmpty()) {
                    TrackingUtil.trackEvent("NS_EditPost_Click_LeavePost", mapOf("post_id" to updateArticleId))
                } else {
                    TrackingUtil.trackEvent("NS_AddPost_Click_LeavePost")
                }
                confirmLeave()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_IMAGE_CAPTURE -> {
                // all on an empty array is true, so a request finishing with no results also opens
                // the camera.
                val allGranted = grantResults.all { it == PackageManager.PERMISSION_GRANTED }
                if (allGranted) {
                    dispatchCameraIntent()
                }
            }

        }
    }

    /**
     * Runs on every resume, including the return from the camera or picker, after onActivityResult
     * has already started any upload. The screen closes whenever the view model reports the
     * posting instruction as not admitted.
     */
    override fun onResume() {
        super.onResume()
        if (!viewModel.isForumPostInstructionAdmitted()) {
            finish()
        }
    }

    /**
     * Both launch paths build the same intent, so the extras that onCreate asserts are always
     * present.
     */
    companion object Launcher {
        fun start(context: Context, group: String, updateId: String) {
            context.startActivity(createIntent(context, group, updateId))
        }

        fun startForResult(
            activity: Fragment,
            group: String,
            updateId: String = "",
            requestCode: Int
        ) {
            // Needs the fragment to be attached, because its context is asserted non-null.
            activity.startActivityForResult(createIntent(activity.context!!, group, updateId), requestCode)
        }

        fun createIntent(context: Context, group: String, updateId: String): Intent {
            return Intent(context, ForumPostActivity::class.java)
                .putExtra(PARAM_GROUP_ID, group)
                .putExtra(PARAM_UPDATE_ARTICLE_ID, updateId)
        }

        private const val PARAM_GROUP_ID = "param_group_id"
        private const val PARAM_UPDATE_ARTICLE_ID = "param_update_article_id"

        /**
         * REQUEST_IMAGE_CAPTURE is shared by the camera permission request and the capture result;
         * REQUEST_PICK_IMAGE marks album results.
         */
        private const val REQUEST_IMAGE_CAPTURE = 9527
        private const val REQUEST_PICK_IMAGE = 9528

    }

    /**
     * Always gives the same path, JPEG_TMP_USER_IMG.jpg under filesDir/images. mkdir creates just
     * the one missing level, since filesDir itself exists.
     */
    private fun buildImageFile(context: Context): File {
        val imageFileName = "JPEG_${"TMP"}_${"USER_IMG"}"
        val imageFolder = context.filesDir.absolutePath +"/images"
        val dir = File(imageFolder)
        if(!dir.exists()) dir.mkdir()
        return File(dir.absoluteFile.toString() + "/$imageFileName.jpg")
    }

    /**
     * The result comes back asynchronously through the postImageContent observer set up in
     * onCreate.
     */
    private fun uploadPostImage(file: File) {
        viewModel.uploadPostImage(file)
    }
}
