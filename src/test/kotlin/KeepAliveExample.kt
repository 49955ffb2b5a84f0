/*
 * The start: does the host's part (uni-app's runtime starts its activity, the install grants the
 * manifest's permissions), then calls the plug-in as a page's script would and prints what comes back.
 * Run it with: mvn -q test -Dtest=KeepAliveExample
 */
import android.app.Notification
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.os.Looper
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UniAppActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.limeKeepAlive.LimeKeepAliveByJsProxy
import uts.sdk.modules.limeKeepAlive.UseKeepAliveOptionsJSONObject
import uts.sdk.modules.limeKeepAlive.useKeepAliveByJs

/**
 * Runs as a single Robolectric test that only prints. Its one check is single() further down,
 * which fails unless exactly one notification is shown.
 */
@RunWith(RobolectricTestRunner::class)
class KeepAliveExample {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // The activity is set up before useKeepAliveByJs, because the UTSAndroid stub's activity
        // and app context are null until an activity has been created.
        Robolectric.buildActivity(UniAppActivity::class.java).setup()
        // Grants every permission the manifest requests. requestedPermissions is null for a
        // manifest with no uses-permission, and the !! would then throw.
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)

        val id = useKeepAliveByJs(UseKeepAliveOptionsJSONObject().apply {
            success = UTSCallback { println("success: " + it[0]) }
            fail = UTSCallback { println("fail: " + it[0]) }
            complete = UTSCallback { println("complete: " + it[0]) }
        })
        // The id is the proxy's index in UTSBridge's list. The cast fails if that id holds
        // something else.
        val keepAlive = UTSBridge.getJavaScriptClassInstance(id) as LimeKeepAliveByJsProxy
        keepAlive.setTitleByJs("Yinxin IM")
        keepAlive.setContentByJs("Messages keep arriving")
        keepAlive.setSmallIconByJs("push_small")
        keepAlive.setLargeIconByJs("/static/logo.png")
        keepAlive.setNotificationClickByJs()
        // With this true, the stub Cactus posts each doWork to the main looper, so "service
        // started" prints only at the idle below.
        keepAlive.setWorkOnMainThreadByJs(true)
        keepAlive.addCallbackByJs(UTSCallback { println("service stopped") }, UTSCallback { println("service started, times: " + it[0]) })
        keepAlive.registerByJs()
        shadowOf(Looper.getMainLooper()).idle()
        println("isRunning: " + keepAlive.isRunningByJs())
        // single() throws if no notification, or more than one, is shown.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT))
        // In the stub Cactus, unregister cancels the notification and runs each onStop at once, so
        // "service stopped" prints before the last isRunning line.
        keepAlive.unregisterByJs()
        println("isRunning: " + keepAlive.isRunningByJs())
    }
}
