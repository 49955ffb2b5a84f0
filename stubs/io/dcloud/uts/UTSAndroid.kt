/*
 * Stand-in for uni-app's runtime (io.dcloud.uts), the host program that loads this plug-in and that no
 * registry here serves. It holds only what the plug-in calls: the app's context and current activity,
 * handed in by the host's activity (UniAppActivity), path conversion, permission checks and the bridge
 * that hands the plug-in's proxies to the page's script.
 */
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import java.io.File

object UTSAndroid {
    private var activity: Activity? = null

    internal fun onActivityCreated(activity: Activity) {
        this.activity = activity
    }

    fun getUniActivity(): Activity? = activity

    fun getAppContext(): Context? = activity?.applicationContext

    /** `unifile://x` is x in the app's files folder; any other path is one of the app's packaged assets. */
    fun convert2AbsFullPath(path: String): String {
        if (path.startsWith("unifile://")) {
            return File(getAppContext()!!.filesDir, path.removePrefix("unifile://")).absolutePath
        }
        return "/android_asset/" + path.removePrefix("/")
    }

    fun checkSystemPermissionGranted(activity: Activity, permissions: UTSArray<String>): Boolean =
        permissions.every { activity.checkPermission(it, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED }

    /** Asks nobody: reports the permissions as they are granted now. */
    fun requestSystemPermission(
        activity: Activity,
        permissions: UTSArray<String>,
        success: (allGranted: Boolean, grantedList: UTSArray<String>) -> Unit,
        fail: (doNotAskAgain: Boolean, missingList: UTSArray<String>) -> Unit
    ) {
        val missing = UTSArray<String>()
        permissions.filterTo(missing) { !checkSystemPermissionGranted(activity, _uA(it)) }
        if (missing.isEmpty()) success(true, permissions) else fail(false, missing)
    }
}

object UTSBridge {
    private val instances = mutableListOf<Any>()

    /** Keeps the instance and returns the id by which the page's script finds it again. */
    fun registerJavaScriptClassInstance(instance: Any): Int {
        instances.add(instance)
        return instances.size - 1
    }

    fun getJavaScriptClassInstance(id: Int): Any? = instances.getOrNull(id)
}
