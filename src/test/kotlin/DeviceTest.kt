/*
 * Checks the plug-in's device calls against Robolectric's shadows. It covers the wake lock with
 * and without a timeout, opening the notification settings or falling back to the app's details
 * page, opening a maker's auto-start screen chosen by brand, and the battery-optimisation check
 * and request. PageFixture opens a fresh plug-in before each test. Results are read back from
 * shadow state. nextStartedActivity removes the start it returns, so each check sees only starts
 * made after the last one it read.
 */
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowPowerManager
import java.time.Duration

class DeviceTest : PageFixture() {
    /**
     * With checkActivities(true), Robolectric's startActivity throws for any intent that no
     * installed activity resolves, and the setting stays on for the rest of the test. The
     * ResolveInfo added here makes this one intent resolve to the given component, so only starts
     * of that intent succeed.
     */
    private fun installActivity(intent: Intent, component: ComponentName) {
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(intent, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = component.packageName; name = component.className }
        })
    }

    @Test
    fun holdsTheDeviceAwake() {
        // Acquiring before setWakeLockByJs is expected to create no lock, so no latest wake lock
        // exists yet.
        keepAlive.wakeLockAcquireByJs()
        assertNull(ShadowPowerManager.getLatestWakeLock())
        // The flags and tag are the two arguments of PowerManager.newWakeLock. The lock captured
        // on the next line is the one every later call works on.
        keepAlive.setWakeLockByJs(PowerManager.PARTIAL_WAKE_LOCK, "lime:keep")
        val lock = ShadowPowerManager.getLatestWakeLock()
        keepAlive.wakeLockAcquireByJs()
        keepAlive.wakeLockAcquireByJs()
        assertTrue(lock.isHeld)
        // One release undoes the two acquires above, so the test expects acquires not to be
        // counted.
        keepAlive.wakeLockReleaseByJs()
        assertFalse(lock.isHeld)
        // A release of a lock that is no longer held must not throw, or the test fails here.
        keepAlive.wakeLockReleaseByJs()
        // The timeout is in milliseconds: 60000 ms is 60 s. Idling the main looper for 61 s passes
        // it, and the lock is then expected to be released on its own.
        keepAlive.wakeLockAcquireByJs(60000)
        assertTrue(lock.isHeld)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertFalse(lock.isHeld)
    }

    @Test
    fun opensTheNotificationSettingsOrTheAppDetails() {
        // No activity check is on yet, so any intent starts. The first start is expected to be the
        // app-notification-settings intent, carrying the package in EXTRA_APP_PACKAGE.
        keepAlive.openNotificationSettingsByJs()
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(app.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))

        val details = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", app.packageName, null))
        // From here only the details intent resolves. The test expects the plug-in to fall back to
        // it, and compares the package: uri in its data.
        installActivity(details, ComponentName("com.android.settings", "Details"))
        keepAlive.openNotificationSettingsByJs()
        assertEquals(details.data, shadowOf(app).nextStartedActivity.data)
    }

    @Test
    fun opensTheMakersAutoStartSettings() {
        // No activity check is active here, so the Xiaomi auto-start component starts even though
        // nothing resolves it.
        ShadowBuild.setBrand("Xiaomi")
        keepAlive.openKeepAliveSettingsByJs()
        val xiaomi = ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")
        assertEquals(xiaomi, shadowOf(app).nextStartedActivity.component)

        ShadowBuild.setBrand("OPPO")
        // For this brand the test expects the call to throw out to the caller.
        assertThrows(Exception::class.java) { keepAlive.openKeepAliveSettingsByJs() }

        ShadowBuild.setBrand("HONOR")
        val bootStart = ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity")
        // The boot-start component is made resolvable, and HONOR is expected to open this Huawei
        // system-manager screen.
        installActivity(Intent().setComponent(bootStart), bootStart)
        keepAlive.openKeepAliveSettingsByJs()
        assertEquals(bootStart, shadowOf(app).nextStartedActivity.component)

        // The earlier starts have all been taken by nextStartedActivity, so null shows that this
        // brand started nothing.
        ShadowBuild.setBrand("Pixel")
        keepAlive.openKeepAliveSettingsByJs()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun dealsWithBatteryOptimisation() {
        assertFalse(keepAlive.isIgnoringBatteryOptimizationsByJs())
        // The shadow PowerManager reports the package as not exempt until it is set here.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        assertTrue(keepAlive.isIgnoringBatteryOptimizationsByJs())
        // The package is already exempt, yet the request is still expected to start the system
        // request.
        keepAlive.requestIgnoreBatteryOptimizationsByJs()
        val request = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.action)
        assertEquals("package:" + app.packageName, request.dataString)
    }
}
