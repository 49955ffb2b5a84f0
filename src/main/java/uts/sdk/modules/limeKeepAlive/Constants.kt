package uts.sdk.modules.limeKeepAlive

/**
 * @description Android API常量类
 */
open class Constants {
    /**
     * Raw integer values of the Android intent and PendingIntent flags.
     */
    companion object {
        val FLAG_ACTIVITY_NEW_TASK = 0x10000000
        /**
         * Equals FLAG_ACTIVITY_NEW_TASK with bit 0x00200000 also set.
         */
        val FLAG_NEW_MULTIPLE_TASK = 0x10200000
        val FLAG_UPDATE_CURRENT = 0x8000000
        val FLAG_IMMUTABLE = 0x4000000
    }
}
