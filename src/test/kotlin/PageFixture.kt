/*
 * Base class for the Robolectric tests. Before each test it sets up UniAppActivity, grants every
 * manifest permission and opens the plug-in, recording in heard what the page's success, fail and
 * complete callbacks receive. After each test it unregisters. Helpers drain the main looper and
 * read the shown notifications and console log lines.
 */
import android.app.Application
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.os.Looper
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UniAppActivity
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import uts.sdk.modules.limeKeepAlive.LimeKeepAliveByJsProxy
import uts.sdk.modules.limeKeepAlive.UseKeepAliveOptionsJSONObject
import uts.sdk.modules.limeKeepAlive.limeKeepAlive
import uts.sdk.modules.limeKeepAlive.useKeepAliveByJs

/** Starts the host's activity with the manifest's permissions granted, then opens a page that calls useKeepAliveByJs. */
@RunWith(RobolectricTestRunner::class)
abstract class PageFixture {
    lateinit var app: Application
    lateinit var page: ActivityController<UniAppActivity>
    lateinit var keepAlive: LimeKeepAliveByJsProxy
    /**
     * Holds "success …", "fail …" and "complete …" entries in the order they arrive. JUnit makes a
     * new fixture per test, but a second openPage in the same test adds to the list, so callers
     * clear it first.
     */
    val heard = mutableListOf<String>()

    @Before
    fun startApp() {
        app = RuntimeEnvironment.getApplication()
        page = Robolectric.buildActivity(UniAppActivity::class.java).setup()
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
        keepAlive = openPage()
    }

    /**
     * The stub Cactus is one shared instance, and its register returns early while running.
     * Unregistering here keeps a running service from carrying into what follows.
     */
    @After
    fun stopService() = keepAlive.unregisterByJs()

    /** A new plug-in instance, as in a freshly started app. */
    fun openPage(): LimeKeepAliveByJsProxy {
        // Nulling the module's limeKeepAlive makes useKeepAliveByJs build a new instance instead
        // of reusing the shared one.
        limeKeepAlive = null
        val id = useKeepAliveByJs(UseKeepAliveOptionsJSONObject().apply {
            success = UTSCallback { heard.add("success " + it[0]) }
            fail = UTSCallback { heard.add("fail " + it[0]) }
            complete = UTSCallback { heard.add("complete " + it[0]) }
        })
        // The stub UTSPromise posts its then and catch handlers to the main looper, so results
        // delivered that way reach heard only after this idle.
        idle()
        return UTSBridge.getJavaScriptClassInstance(id) as LimeKeepAliveByJsProxy
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Messages written under the "console" tag, where the console stub logs.
     */
    fun consoleLogs() = ShadowLog.getLogsForTag("console").map { it.msg }
}
