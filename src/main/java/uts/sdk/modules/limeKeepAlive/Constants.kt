package uts.sdk.modules.limeKeepAlive

import android.app.PendingIntent
import android.content.Intent

/**
 * @description Android API常量类
 */
open class Constants {
    /**
     * The Android intent and PendingIntent flags that the plug-in uses.
     */
    companion object {
        val FLAG_ACTIVITY_NEW_TASK = Intent.FLAG_ACTIVITY_NEW_TASK
        val FLAG_NEW_TASK_RESET_IF_NEEDED = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        val FLAG_UPDATE_CURRENT = PendingIntent.FLAG_UPDATE_CURRENT
        val FLAG_IMMUTABLE = PendingIntent.FLAG_IMMUTABLE
    }
}
