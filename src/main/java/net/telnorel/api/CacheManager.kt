/*
 * Measures and empties the app's cache directory by walking it recursively. Both walks catch every
 * exception, so they count or delete what they can and never throw.
 */
package net.telnorel.api

import android.content.Context

import java.io.File

object CacheManager {

    /**
     * Deletes files but leaves the directories themselves in place. It returns true whatever was
     * removed, including for a null context.
     */
    fun clearCache(context: Context?): Boolean {
        deleteFilesRecursively(context?.cacheDir)
        return true
    }


    fun getCacheSize(context: Context?): String {
        var size = 0.0
        size += getDirectorySize(context?.cacheDir)

        // Converts bytes to KB, then to MB above 1024 KB. For example, 3,145,728 bytes gives
        // "3.00MB" and 512,000 gives "500.00KB". String.format uses the default locale, so the
        // decimal mark can be a comma.
        size /= 1024

        if (size > 1024) {
            size /= 1024
            return String.format("%.2f", size) + "MB"
        } else {
            return String.format("%.2f", size) + "KB"
        }
    }

    private fun deleteFilesRecursively(file: File?) {
        try {
            file?.let {
                it.listFiles().forEach { f ->
                    if (f.isDirectory)
                        deleteFilesRecursively(f)
                    else if (f.isFile)
                        f.delete()
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Each nested call has its own try, so a failing subdirectory adds 0 while its siblings still
     * count.
     */
    private fun getDirectorySize(file: File?): Long {
        var dirSize = 0L
        try {
            file?.let {
                // Sum into a local so that a failure part way through reports 0
                var total = 0L
                it.listFiles().forEach { f ->
                    f?.let { fi ->
                        if (fi.isDirectory) {
                            total += getDirectorySize(fi)
                        } else if (fi.isFile) {
                            total += fi.length()
                        }
                    }
                }
                dirSize = total
            }
        } catch (e: Exception) {
        }

        return dirSize
    }
}
