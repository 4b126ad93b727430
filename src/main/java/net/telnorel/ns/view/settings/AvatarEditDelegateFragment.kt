/*
 * Base fragment that lets a screen take a new avatar from the camera or a content picker and hands
 * the result to subclasses as a local file. showAvatarOptions builds a dialog whose camera entry
 * appears only on devices with a camera and asks for the camera permission when needed. Both
 * routes end in onActivityResult: picked content is copied into localUserAvatarFile, while the
 * camera writes straight to that file through a FileProvider URI, and each success calls
 * onAvatarSelected. Permission answers arrive in onRequestPermissionsResult, which retries the
 * camera or forwards FILE_PERMISSION results to onStoragePermissionGranted.
 */
package net.telnorel.ns.view.settings

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import net.telnorel.def.ns.R
import net.telnorel.ns.view.NsDialog
import net.telnorel.ns.view.OptionsAdapter

abstract class AvatarEditDelegateFragment : Fragment() {

    /**
     * Does nothing while detached, because context is null then; the dialog needs a non-null
     * fragmentManager when shown.
     */
    protected fun showAvatarOptions() {
        context?.let { ctx ->
            val options = mutableListOf<OptionsAdapter.Option>().also {
                if (ctx.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    it.add(OptionsAdapter.Option(
                            text = ctx.getString(R.string.option_image_capture),
                            iconRes = R.drawable.ic_profile_camera,
                            callback = {
                                if (ctx.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                    launchCamera()
                                } else {
                                    // Uses REQUEST_TAKE_PHOTO as the permission request code, so
                                    // onRequestPermissionsResult can launch the camera once the
                                    // permission is granted.
                                    requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_TAKE_PHOTO)
                                }
                            }))
                }
                it.add(OptionsAdapter.Option(
                        text = ctx.getString(R.string.option_image_picking),
                        iconRes = R.drawable.ic_dialog_album,
                        callback = {
                            val intent = Intent(Intent.ACTION_GET_CONTENT)
                            intent.type = "image/*"
                            startActivityForResult(Intent.createChooser(intent, null), PHOTO_PICKING)
                        }
                ))
            }
            NsDialog.Builder(ctx).apply {
                setMessage(ctx.getString(R.string.title_change_profile_image))
                setOptions(options.toTypedArray())
                show(fragmentManager!!, null)
            }
        }
    }

    /**
     * Receives localUserAvatarFile after a camera capture that produced the file, or after picked
     * content has been fully copied into it.
     */
    abstract fun onAvatarSelected(file: File)

    /**
     * Hook for subclasses; the default does nothing.
     */
    open fun onStoragePermissionGranted() { }

    /**
     * Creates the images folder under filesDir if it is missing. The returned path is fixed, so
     * each new avatar overwrites the previous one.
     */
    private fun createAvatarFile(context: Context): File {
        //app-private directory, needs no permission
        val storageDir = File("${context.filesDir.absolutePath}/images").also {
            if (! it.exists()) it.mkdir()
        }

        //path of the temporary avatar file
        return File("${storageDir.absoluteFile}/JPEG_TMP_USER_IMG.jpg")
    }

    /**
     * Resolved once on first use; the fragment must be attached at that moment because context is
     * force-unwrapped.
     */
    protected val localUserAvatarFile: File by lazy { createAvatarFile(context!!) }

    /**
     * Request codes shared by startActivityForResult and requestPermissions; FILE_PERMISSION is
     * protected so subclasses can request it and be routed to onStoragePermissionGranted.
     */
    private val REQUEST_TAKE_PHOTO = 102
    private val PHOTO_PICKING = 103
    protected val FILE_PERMISSION = 104


    protected fun launchCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.flags = Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION

        context?.let { context ->
            if (intent.resolveActivity(context.packageManager) != null) {
                val out: Uri =
                        FileProvider.getUriForFile(
                                context,
                                "net.telnorel.def.ns.fileprovider",
                                localUserAvatarFile
                        )
                // EXTRA_OUTPUT makes the camera app write the image into localUserAvatarFile,
                // which is why the REQUEST_TAKE_PHOTO branch reads that file instead of the result
                // Intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, out)
                startActivityForResult(intent, REQUEST_TAKE_PHOTO)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results fall through with no action.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PHOTO_PICKING && data != null) {

                val uri = data.data as Uri
                val context = context!!

                val resolver = context.contentResolver
                val inputStream: InputStream? = resolver.openInputStream(uri)
                if (inputStream != null) {
                    val bufferedInputStream = if (inputStream is BufferedInputStream) {
                        inputStream
                    } else {
                        BufferedInputStream(inputStream)
                    }

                    val localTempFile = localUserAvatarFile
                    val outputStream = FileOutputStream(localTempFile)

                    // Copies in chunks of up to 8 bytes until read returns -1 at end of stream;
                    // count limits each write, so a short final read writes only the bytes
                    // actually read.
                    val buffer = ByteArray(8)
                    var count = bufferedInputStream.read(buffer)
                    while(count != -1) {
                        outputStream.write(buffer, 0, count)
                        count = bufferedInputStream.read(buffer)
                    }
                    outputStream.flush()
                    outputStream.close()
                    bufferedInputStream.close()

                    onAvatarSelected(localTempFile)
                }

            } else if (requestCode == REQUEST_TAKE_PHOTO) {
                // Throws when the file is absent after a capture reported RESULT_OK.
                if (localUserAvatarFile.exists()) {
                    onAvatarSelected(localUserAvatarFile)
                } else {
                    throw RuntimeException(" the Uri of photo is null")
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_TAKE_PHOTO) {
            // Relaunches the camera when no entry in grantResults is a denial.
            if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                launchCamera()
            }
        } else if (requestCode == FILE_PERMISSION) {
            onStoragePermissionGranted()
        }
    }
}
