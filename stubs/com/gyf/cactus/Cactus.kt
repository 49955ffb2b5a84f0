/*
 * Stand-in for the keep-alive library Cactus (com.gyf.cactus), which no registry reachable here serves.
 * It holds only what the plug-in calls and does that work in the app's own process: it shows the
 * keep-alive notification, runs the callbacks, follows the app's activities for the background callbacks
 * and plays the keep-alive music. The rest of the real library (its service in a second process, the
 * one-pixel activity, the periodic worker, the crash-restart screen, saved settings) is not rebuilt:
 * those switches are only kept, and logged with each register and unregister under isDebug(true).
 */
package com.gyf.cactus

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.gyf.cactus.callback.CactusCallback

class Cactus private constructor() {
    companion object {
        private val instance = Cactus()

        @JvmStatic
        fun getInstance(): Cactus = instance
    }

    private var title = ""
    private var content = ""
    private var channelId = "cactus"
    private var channelName = "cactus"
    private var serviceId = 1
    private var smallIcon = 0
    private var largeIcon: Bitmap? = null
    private var pendingIntent: PendingIntent? = null
    private var hideNotification = false
    private var hideNotificationAfterO = false
    private var musicId = 0
    private var musicEnabled = false
    private var backgroundMusicEnabled = false
    private var musicInterval = 0L
    private var onePixEnabled = false
    private var workerEnabled = false
    private var crashRestartUIEnabled = false
    private var workOnMainThread = false
    private var debug = false
    private var usePreviousConfig = false

    private val callbacks = mutableListOf<CactusCallback>()
    private val backgroundCallbacks = mutableListOf<(Boolean) -> Unit>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var context: Context? = null
    private var running = false
    private var times = 0
    private var shownId = 0
    private var followed: Application? = null
    private var startedActivities = 0
    private var background = false
    private var player: MediaPlayer? = null
    private val replay = Runnable { player?.start() }

    fun setTitle(title: String) { this.title = title }
    fun setContent(content: String) { this.content = content }
    fun setChannelId(channelId: String) { this.channelId = channelId }
    fun setChannelName(channelName: String) { this.channelName = channelName }
    fun setServiceId(serviceId: Int) { this.serviceId = serviceId }
    fun setSmallIcon(smallIcon: Int) { this.smallIcon = smallIcon }
    fun setLargeIcon(largeIcon: Bitmap) { this.largeIcon = largeIcon }
    fun setPendingIntent(pendingIntent: PendingIntent) { this.pendingIntent = pendingIntent }
    fun hideNotification(hide: Boolean) { hideNotification = hide }
    fun hideNotificationAfterO(hide: Boolean) { hideNotificationAfterO = hide }
    fun setMusicId(musicId: Int) { this.musicId = musicId }
    fun setMusicEnabled(enabled: Boolean) { musicEnabled = enabled }
    fun setBackgroundMusicEnabled(enabled: Boolean) { backgroundMusicEnabled = enabled }
    fun setMusicInterval(interval: Long) { musicInterval = interval }
    fun setOnePixEnabled(enabled: Boolean) { onePixEnabled = enabled }
    fun setWorkerEnabled(enabled: Boolean) { workerEnabled = enabled }
    fun setCrashRestartUIEnabled(enabled: Boolean) { crashRestartUIEnabled = enabled }
    fun setWorkOnMainThread(enabled: Boolean) { workOnMainThread = enabled }
    fun isDebug(isDebug: Boolean) { debug = isDebug }
    fun usePreviousConfig(usePreviousConfig: Boolean) { this.usePreviousConfig = usePreviousConfig }

    fun addCallback(callback: CactusCallback) { callbacks.add(callback) }

    fun addCallback(stop: () -> Unit, work: (Int) -> Unit) {
        addCallback(object : CactusCallback {
            override fun doWork(times: Int) = work(times)
            override fun onStop() = stop()
        })
    }

    fun addBackgroundCallback(callback: (Boolean) -> Unit) { backgroundCallbacks.add(callback) }

    fun isRunning(context: Context): Boolean = running

    fun register(context: Context) {
        if (running) return
        this.context = context.applicationContext
        running = true
        val started = ++times
        log("register")
        showNotification()
        for (callback in callbacks) {
            val work = Runnable { callback.doWork(started) }
            if (workOnMainThread) mainHandler.post(work) else Thread(work).start()
        }
        followActivities()
        updateMusic()
    }

    fun unregister(context: Context) {
        if (!running) return
        running = false
        log("unregister")
        notificationManager().cancel(shownId)
        updateMusic()
        callbacks.forEach { it.onStop() }
    }

    fun restart(context: Context) {
        unregister(context)
        register(context)
    }

    fun updateNotification(context: Context) {
        if (running) showNotification()
    }

    private fun notificationManager() = context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun showNotification() {
        val context = context!!
        val manager = notificationManager()
        manager.cancel(shownId)
        val afterO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        if (if (afterO) hideNotificationAfterO else hideNotification) return
        val builder = if (afterO) {
            manager.createNotificationChannel(NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW))
            Notification.Builder(context, channelId)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(context)
        }
        builder.setContentTitle(title)
            .setContentText(content)
            .setSmallIcon(if (smallIcon != 0) smallIcon else context.applicationInfo.icon)
            .setLargeIcon(largeIcon)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
        manager.notify(serviceId, builder.build())
        shownId = serviceId
    }

    /** The app is in the background from when its last started activity stops until one starts again. */
    private fun followActivities() {
        val app = context as Application
        if (followed === app) return
        followed = app
        startedActivities = 0
        background = false
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                startedActivities++
                if (background) setBackground(false)
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivities = maxOf(startedActivities - 1, 0)
                if (startedActivities == 0) setBackground(true)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    private fun setBackground(background: Boolean) {
        this.background = background
        backgroundCallbacks.forEach { it(background) }
        updateMusic()
    }

    /** Plays the music while running (only in the background with background music), with the interval between plays. */
    private fun updateMusic() {
        val wanted = running && musicEnabled && musicId != 0 && (background || !backgroundMusicEnabled)
        if (wanted && player == null) {
            player = MediaPlayer.create(context, musicId)?.apply {
                setOnCompletionListener { mainHandler.postDelayed(replay, musicInterval) }
                start()
            }
        } else if (!wanted && player != null) {
            mainHandler.removeCallbacks(replay)
            player?.release()
            player = null
        }
    }

    private fun log(event: String) {
        if (debug) {
            Log.d("Cactus", "$event: title=$title, content=$content, channelId=$channelId, channelName=$channelName, " +
                "serviceId=$serviceId, music=$musicEnabled, backgroundMusic=$backgroundMusicEnabled, " +
                "onePix=$onePixEnabled, worker=$workerEnabled, crashRestartUI=$crashRestartUIEnabled, " +
                "workOnMainThread=$workOnMainThread, usePreviousConfig=$usePreviousConfig")
        }
    }
}
