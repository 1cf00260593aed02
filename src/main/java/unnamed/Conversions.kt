package unnamed

import androidx.compose.ui.unit.IntRect

object Conversions {
    // The same edges as an Android Rect.
    fun toRect(bounds: IntRect?) = bounds?.let { android.graphics.Rect(it.left, it.top, it.right, it.bottom) }

    // A file name for a cache key: the hex SHA-256 of its text.
    fun hashKey(key: String): String =
        java.security.MessageDigest.getInstance("SHA-256").digest(key.toByteArray()).joinToString("") { "%02x".format(it) }

}
