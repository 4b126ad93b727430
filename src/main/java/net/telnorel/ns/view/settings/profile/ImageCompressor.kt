package net.telnorel.ns.view.settings.profile

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Rewrites an image file in place as JPEG, downsampled and turned upright from its EXIF
 * orientation.
 */
object ImageCompressor {
    fun compress(src: File) {
        compressFile(src, 1000)
    }

    private fun compressFile(file: File, idealMaxSize: Int) {
        val options = BitmapFactory.Options()
        // Bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, options)
        options.inSampleSize = calculateInSampleSize(options, idealMaxSize)
        options.inJustDecodeBounds = false
        val exif = ExifInterface(file.absolutePath)
        val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL)
        var rotationAngle = 0
        // Flipped and normal orientations leave the angle at 0.
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotationAngle = 90
            ExifInterface.ORIENTATION_ROTATE_180 -> rotationAngle = 180
            ExifInterface.ORIENTATION_ROTATE_270 -> rotationAngle = 270
        }
        val matrix = Matrix()
        matrix.postRotate(rotationAngle.toFloat())
        val compressed = BitmapFactory.decodeFile(file.absolutePath, options)

        val rotatedBitmap = Bitmap.createBitmap(compressed, 0, 0, compressed.width, compressed.height, matrix, true)
        try {
            FileOutputStream(file).use { fos -> rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos) }

        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Files still over 2 MiB after the first pass are compressed once more from the
        // rewritten file with a smaller target of 800.
        if (idealMaxSize > 800 && file.length() > 2 * 1024 * 1024) compressFile(file, 800)
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options, reqSize: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // Images no larger than reqSize on either side keep sample size 1.
        if (height > reqSize || width > reqSize) {

            val halfHeight = height / 2
            val halfWidth = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize >= reqSize && halfWidth / inSampleSize >= reqSize) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }
}
