/*
 * Exercises the service side through the stub Cactus: register, restart and unregister with the
 * single notification, the stop, work and background callbacks, background music with its
 * interval, and the switches the stub only stores. page.stop and page.start take the only activity
 * out of the started state and back, which the stub reads as going to the background and
 * returning.
 */
import android.media.MediaPlayer
import android.os.Looper
import io.dcloud.uts.UTSCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class ServiceTest : PageFixture() {
    @Test
    fun registersRestartsAndUnregisters() {
        keepAlive.registerByJs()
        assertTrue(keepAlive.isRunningByJs())
        // Restart unregisters and then registers, so the notification is cancelled and posted
        // again under the same id, leaving one.
        keepAlive.restartByJs()
        assertTrue(keepAlive.isRunningByJs())
        assertEquals(1, notifications().size)
        keepAlive.unregisterByJs()
        assertFalse(keepAlive.isRunningByJs())
        assertEquals(0, notifications().size)
    }

    @Test
    fun callbacksHearTheServiceAndTheBackground() {
        val work = mutableListOf<Any?>()
        var stops = 0
        val background = mutableListOf<Any?>()
        keepAlive.setWorkOnMainThreadByJs(true)
        // The first callback adds 1 to stops and records each times value. The second adds 100 on
        // stop. Only the restart's unregister runs before the check, so stops = 1 + 100 = 101.
        keepAlive.addCallbackByJs(UTSCallback { stops++ }, UTSCallback { work.add(it[0]) })
        keepAlive.addCallbackByJs(UTSCallback { stops += 100 })
        keepAlive.addBackgroundCallbackByJs(UTSCallback { background.add(it[0]) })
        keepAlive.registerByJs()
        keepAlive.restartByJs()
        idle()
        // The stub's times counter counts every register of the shared Cactus. The two values are
        // compared with each other, so the restart's must be the register's plus one, rather than
        // fixed values like 1 and 2.
        assertEquals(work[0] as Int + 1, work[1])
        assertEquals(101, stops)
        assertTrue(consoleLogs().containsAll(listOf("addCallback dowork", "addCallback stop")))
        // Stopping the only activity brings the stub's started count to 0, which reports true.
        // Starting it again reports false.
        page.stop()
        page.start()
        assertEquals(listOf(true, false), background)
    }

    @Test
    fun playsTheMusicInTheBackgroundWithItsInterval() {
        // A 100 ms track with no preparation delay, so a play completes after 100 ms of looper
        // time.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        val players = mutableListOf<MediaPlayer>()
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        keepAlive.setMusicByJs()
        keepAlive.setMusicEnabledByJs(true)
        keepAlive.setBackgroundMusicEnabledByJs(true)
        keepAlive.setMusicIntervalByJs(1000)
        keepAlive.registerByJs()
        // With background music on, the stub's wanted is false while the app is in the foreground,
        // so no player is created yet.
        assertEquals(0, players.size)
        page.stop()
        val player = players.single()
        assertTrue(player.isPlaying)
        // After 100 ms the track completes. The completion listener posts replay 1000 ms later, so
        // nothing plays meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertFalse(player.isPlaying)
        // The 1000 ms interval has passed, so replay has started the player again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertTrue(player.isPlaying)
        page.start()
        // Back in the foreground wanted is false, so the stub releases the player, which ends in
        // state END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        keepAlive.setMusicEnabledByJs(false)
        keepAlive.setBackgroundMusicEnabledByJs(false)
    }

    @Test
    fun handsTheMeansToTheLibrary() {
        val workers = LinkedBlockingQueue<Thread>()
        keepAlive.setOnePixEnabledByJs(true)
        keepAlive.setWorkerEnabledByJs(true)
        keepAlive.setCrashRestartUIEnabledByJs(true)
        keepAlive.usePreviousConfigByJs(true)
        // With this false, the stub starts a new thread for each doWork. poll waits up to 5 s for
        // that concurrent run.
        keepAlive.setWorkOnMainThreadByJs(false)
        keepAlive.isDebugByJs(true)
        keepAlive.addCallbackByJs(UTSCallback {}, UTSCallback { workers.add(Thread.currentThread()) })
        keepAlive.registerByJs()
        // Debug is turned off after register, so only register's line is logged. The unregister
        // after the test adds none, and single() finds exactly one line.
        keepAlive.isDebugByJs(false)
        assertNotSame(Looper.getMainLooper().thread, workers.poll(5, TimeUnit.SECONDS))
        // The switches the stub only stores still appear in this line, which shows the page's
        // values reached Cactus.
        assertTrue(ShadowLog.getLogsForTag("Cactus").single().msg.contains(
            "onePix=true, worker=true, crashRestartUI=true, workOnMainThread=false, usePreviousConfig=true"))
    }
}
