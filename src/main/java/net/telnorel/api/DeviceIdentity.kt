/*
 * Derives a device identifier, and from it a user id carrying a double-MD5 hash. getDeviceId
 * prefers the phone's IMEI when READ_PHONE_STATE is granted and otherwise falls back to
 * ANDROID_ID. hashedUserId passes that id through md5OrRaw.
 */
package net.telnorel.api

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import androidx.core.content.ContextCompat
import java.io.UnsupportedEncodingException
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class DeviceIdentity {
    companion object {
        /**
         * @return IMEI if READ_PHONE_STATE allowed else ANDROID_ID
         */
        fun getDeviceId(context: Context): String {
            var deviceId: String? = null
            try {
                val permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    // API 26 and above read the IMEI through tm.imei, while older releases use the
                    // deprecated deviceId.
                    deviceId = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        tm.imei
                    } else {
                        tm.deviceId
                    }
                }
            } catch (ignore: SecurityException) {
            }
            if (deviceId == null) {
                // The fallback runs when permission is denied, when the telephony call returned
                // null or when it threw SecurityException. It reads from NSApplication's content
                // resolver, not from the passed context.
                val androidId: String = Settings.Secure.getString(NSApplication.getInstance().contentResolver, Settings.Secure.ANDROID_ID)
                deviceId = androidId
            }
            return deviceId
        }

        fun md5OrRaw(input: String): String {
            return try {
                val digest = MessageDigest.getInstance("MD5")
            // MD5 is applied twice, hashing the digest of the input. Signum 1 makes the 16 bytes a
            // non-negative number.
            val hashString = digest.digest(digest.digest(input.toByteArray())).let {
                    BigInteger(1, it)
                }
                // The %032X format pads with zeros to 32 uppercase hex digits, so leading zero
                // bytes are kept.
                String.format("%032X", hashString)
            } catch (e: NoSuchAlgorithmException) {
                Log.d("UserIdsUtils", "unsupported hash - md5")
                input
            } catch (e: UnsupportedEncodingException) {
                Log.d("UserIdsUtils", "unsupported encoding - UTF-8")
                input
            }
        }

        val hashedUserId: String
            get() {
                val uuid = getDeviceId(NSApplication.getInstance())
                val randomNumbers = "01"
                val toHash = uuid + randomNumbers
                val hashed = md5OrRaw(toHash)
                val checkSum = hashed.substring(hashed.length - 5)
                // The result is the id, then "01", then the 32-character hash of both; for id
                // "abc" that is "abc01" followed by 32 hex digits.
                return uuid + randomNumbers + hashed
            }
    }
}
