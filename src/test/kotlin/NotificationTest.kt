/*
 * Checks the keep-alive notification that the stub Cactus posts. It tests that the page's title,
 * text, channel, id and icons reach it, that updates and hiding change it, that icons which cannot
 * be loaded leave the previous icon in place, and where a tap leads. The receiver checks read
 * MyBroadcastReceiver's output from the "console" log tag, where the console stub writes.
 */
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Color
import com.solvotor.yinxinim.R
import io.dcloud.uts.UniAppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.limeKeepAlive.MyBroadcastReceiver
import uts.sdk.modules.limeKeepAlive.getResourcePath

class NotificationTest : PageFixture() {
    /**
     * The expected colour at pixel (10, 10) of /static/logo.png. Matching it shows the asset was
     * decoded into the large icon.
     */
    private val LOGO_RED = Color.rgb(200, 40, 40)

    @Test
    fun showsWhatThePageSet() {
        keepAlive.setTitleByJs("Yinxin IM")
        keepAlive.setContentByJs("online")
        keepAlive.setChannelIdByJs("keep")
        keepAlive.setChannelNameByJs("Keep alive")
        // 7.9 is expected to become notification id 7, so the number is truncated, not rounded.
        keepAlive.setServiceIdByJs(7.9)
        keepAlive.setSmallIconByJs("push_small")
        keepAlive.setLargeIconByJs("/static/logo.png")
        keepAlive.registerByJs()
        val manager = app.getSystemService(NotificationManager::class.java)!!
        val shown = shadowOf(manager).getNotification(7)
        assertEquals("Yinxin IM", shown.extras.getCharSequence(Notification.EXTRA_TITLE))
        assertEquals("online", shown.extras.getCharSequence(Notification.EXTRA_TEXT))
        assertEquals("keep", shown.channelId)
        // The channel name is read from the manager, because on O and later the stub creates the
        // channel before posting.
        assertEquals("Keep alive", manager.getNotificationChannel("keep").name)
        assertEquals(R.drawable.push_small, shown.smallIcon.resId)
        assertEquals(LOGO_RED, shown.getLargeIcon().bitmap.getPixel(10, 10))

        keepAlive.setTitleByJs("Away")
        keepAlive.updateNotificationByJs()
        assertEquals("Away", shadowOf(manager).getNotification(7).extras.getCharSequence(Notification.EXTRA_TITLE))
        // On O and later, the stub's showNotification cancels the shown id and returns before
        // notify while this is true. That is why id 7 is gone afterwards.
        keepAlive.hideNotificationAfterOByJs(true)
        keepAlive.updateNotificationByJs()
        keepAlive.hideNotificationAfterOByJs(false)
        assertNull(shadowOf(manager).getNotification(7))
    }

    @Test
    fun iconsThatCannotBeHadLeaveTheIconAsItWas() {
        assertNull(getResourcePath("https://example.com/logo.png"))
        assertNull(getResourcePath("<svg></svg>"))
        assertNull(getResourcePath("data:image/png;base64,AAAA"))
        assertEquals("/sdcard/logo.png", getResourcePath("file:///sdcard/logo.png"))
        // The unknown drawable name is expected to leave the small icon unset. The stub then falls
        // back to applicationInfo.icon, expected to be R.drawable.icon.
        keepAlive.setSmallIconByJs("no_such_icon")
        keepAlive.setLargeIconByJs("/static/logo.png")
        // This file is missing, so it must not replace the logo set just before it, and the red
        // pixel is still expected.
        keepAlive.setLargeIconByJs("file:///no/such/logo.png")
        keepAlive.registerByJs()
        val shown = notifications().single()
        assertEquals(R.drawable.icon, shown.smallIcon.resId)
        assertEquals(LOGO_RED, shown.getLargeIcon().bitmap.getPixel(10, 10))
    }

    @Test
    fun aTapOpensTheAppOrSendsTheClick() {
        // Called without arguments, setPendingIntentByJs is expected to make a tap open
        // UniAppActivity.
        keepAlive.setPendingIntentByJs()
        keepAlive.registerByJs()
        val open = shadowOf(notifications().single().contentIntent)
        assertTrue(open.isActivityIntent)
        assertEquals(UniAppActivity::class.java.name, open.savedIntent.component!!.className)

        // This replaces the tap action with one that, once sent and idled, reaches
        // MyBroadcastReceiver, which logs "keeplive".
        keepAlive.setNotificationClickByJs()
        keepAlive.updateNotificationByJs()
        notifications().single().contentIntent.send()
        idle()
        assertEquals("keeplive", consoleLogs().last())
    }

    @Test
    fun theReceiverLogsItsFourActionsOnly() {
        // The log count is taken first, so only the lines these broadcasts add are compared.
        val before = consoleLogs().size
        for (action in listOf("screenoff", "screenon", "alera")) app.sendBroadcast(Intent("lime-keep-alive_$action"))
        idle()
        // This calls onReceive directly, so the intent filter is bypassed. An unlisted action is
        // still expected to log nothing.
        MyBroadcastReceiver().onReceive(app, Intent("lime-keep-alive_other"))
        assertEquals(listOf("screenoff", "screenon", "alera"), consoleLogs().drop(before))
    }
}
