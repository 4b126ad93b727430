/*
 * One complete log record, serialized by Gson with the snake_case keys log_id, device_info,
 * edition and content, while the other fields keep their property names.
 */
package telnorel.net.elklogger.model

import com.google.gson.annotations.SerializedName

import telnorel.net.elklogger.Logger

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID

/**
 * Defaults are evaluated at each construction: datetime and timestamp read the clock separately
 * and can differ slightly, and every record gets a new random UUID.
 */
data class ElkLog(
        val type: String,
        val category: String,
        val level: Logger.Level,
        val version: Version,
        val platform: String = "Android",
        val datetime: String =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.getDefault()).format(Calendar.getInstance().timeInMillis),
        val timestamp: Long = Calendar.getInstance().timeInMillis,
        @SerializedName("log_id")
        val id: String = UUID.randomUUID().toString(),
        val agent: String = "telnorel.net.elklogger:1.0",
        @SerializedName("device_info")
        val buildDeviceInfo: DeviceInfo,
        @SerializedName("edition")
        val buildIssueInfo: String,
        @SerializedName("content")
        val logContent: LogContent)
