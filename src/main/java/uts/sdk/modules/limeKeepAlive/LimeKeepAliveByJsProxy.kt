/*
 * Exposes LimeKeepAlive to JavaScript: each ...ByJs method forwards its arguments unchanged to the
 * wrapped instance and returns that call's result. Callbacks coming from JavaScript arrive as
 * UTSCallback and are turned into Kotlin function types. Each adapter is cached in the callback's
 * fnJS, so the same UTSCallback yields the same function object on repeated calls.
 * useKeepAliveByJs builds the proxy around the shared instance from useKeepAlive.
 */
package uts.sdk.modules.limeKeepAlive

import io.dcloud.uts.UTSCallback

open class LimeKeepAliveByJsProxy {
  /**
   * Set once by the constructor; every method below delegates to it.
   */
  open lateinit var __instance: LimeKeepAlive;
  constructor(ins: LimeKeepAlive) {
    __instance = ins
  }
  open fun isRunningByJs(): Boolean {
    return __instance.isRunning()
  }
  open fun updateNotificationByJs(): Unit {
    return __instance.updateNotification()
  }
  open fun restartByJs(): Unit {
    return __instance.restart()
  }
  open fun unregisterByJs(): Unit {
    return __instance.unregister()
  }
  open fun registerByJs(): Unit {
    return __instance.register()
  }
  open fun addBackgroundCallbackByJs(cb: UTSCallback): Unit {
    // A function already cached in fnJS is reused; otherwise a new adapter is created and cached.
    // The cast requires any cached function to take one parameter, so a UTSCallback first adapted
    // for a method with a different parameter count fails here.
    return __instance.addBackgroundCallback((cb.fnJS ?: run {
        // Passes the Boolean straight through to the JavaScript callback.
        val clb1: (isBackground: Boolean) -> Unit = { isBackground -> cb.invoke(isBackground) };
        cb.fnJS = clb1;
        clb1
    }) as ((isBackground: Boolean) -> Unit))
  }
  open fun addCallbackByJs(cb: UTSCallback): Unit {
    // Same caching rule as above, but a cached function must take no parameters.
    return __instance.addCallback((cb.fnJS ?: run {
        val clb2: () -> Unit = { cb.invoke() };
        cb.fnJS = clb2;
        clb2
    }) as (() -> Unit))
  }
  /**
   * Overload with an optional work callback; a null work is forwarded as null rather than adapted.
   */
  open fun addCallbackByJs(cb: UTSCallback, work: UTSCallback?): Unit {
    return __instance.addCallback((cb.fnJS ?: run {
        val clb3: () -> Unit = { cb.invoke() };
        cb.fnJS = clb3;
        clb3
    }) as (() -> Unit), if (work == null) {
        null
    }
     else {
        (work.fnJS ?: run {
            // Forwards the time value to the JavaScript work callback; it is cached in work's own
            // fnJS, separate from cb.
            val clb4: (time: Number) -> Unit = { time -> work.invoke(time) };
            work.fnJS = clb4;
            clb4
        }) as (time: Number) -> Unit
    })
  }
  /**
   * Plain setters from here on pass their values to the instance unchanged, with no validation in
   * the proxy.
   */
  open fun isDebugByJs(isDebug: Boolean): Unit {
    return __instance.isDebug(isDebug)
  }
  open fun usePreviousConfigByJs(usePreviousConfig: Boolean): Unit {
    return __instance.usePreviousConfig(usePreviousConfig)
  }
  open fun setWorkOnMainThreadByJs(enabled: Boolean): Unit {
    return __instance.setWorkOnMainThread(enabled)
  }
  open fun setCrashRestartUIEnabledByJs(enabled: Boolean): Unit {
    return __instance.setCrashRestartUIEnabled(enabled)
  }
  open fun setWorkerEnabledByJs(enabled: Boolean): Unit {
    return __instance.setWorkerEnabled(enabled)
  }
  open fun setOnePixEnabledByJs(enabled: Boolean): Unit {
    return __instance.setOnePixEnabled(enabled)
  }
  open fun setMusicIntervalByJs(time: Number): Unit {
    return __instance.setMusicInterval(time)
  }
  open fun setMusicByJs(): Unit {
    return __instance.setMusic()
  }
  open fun setBackgroundMusicEnabledByJs(enabled: Boolean): Unit {
    return __instance.setBackgroundMusicEnabled(enabled)
  }
  open fun setMusicEnabledByJs(enabled: Boolean): Unit {
    return __instance.setMusicEnabled(enabled)
  }
  /**
   * Overload pairs such as this one and the next map to the instance's no-argument and icon-taking
   * variants.
   */
  open fun setLargeIconByJs(): Unit {
    return __instance.setLargeIcon()
  }
  /**
   * A null icon is forwarded as null; how it is handled is up to the instance.
   */
  open fun setLargeIconByJs(icon: String?): Unit {
    return __instance.setLargeIcon(icon)
  }
  open fun setSmallIconByJs(): Unit {
    return __instance.setSmallIcon()
  }
  open fun setSmallIconByJs(icon: String?): Unit {
    return __instance.setSmallIcon(icon)
  }
  open fun setContentByJs(content: String): Unit {
    return __instance.setContent(content)
  }
  open fun setTitleByJs(title: String): Unit {
    return __instance.setTitle(title)
  }
  open fun setChannelNameByJs(channelName: String): Unit {
    return __instance.setChannelName(channelName)
  }
  open fun setChannelIdByJs(channelId: String): Unit {
    return __instance.setChannelId(channelId)
  }
  open fun setServiceIdByJs(serviceId: Number): Unit {
    return __instance.setServiceId(serviceId)
  }
  open fun setPendingIntentByJs(): Unit {
    return __instance.setPendingIntent()
  }
  open fun setNotificationClickByJs(): Unit {
    return __instance.setNotificationClick()
  }
  open fun hideNotificationAfterOByJs(hide: Boolean): Unit {
    return __instance.hideNotificationAfterO(hide)
  }
  open fun hideNotificationByJs(hide: Boolean): Unit {
    return __instance.hideNotification(hide)
  }
  open fun setNotificationChannelByJs(): Unit {
    return __instance.setNotificationChannel()
  }
  open fun setNotificationByJs(): Unit {
    return __instance.setNotification()
  }
  open fun openKeepAliveSettingsByJs(): Unit {
    return __instance.openKeepAliveSettings()
  }
  /**
   * Returns the instance's Boolean result directly to JavaScript.
   */
  open fun isIgnoringBatteryOptimizationsByJs(): Boolean {
    return __instance.isIgnoringBatteryOptimizations()
  }
  open fun requestIgnoreBatteryOptimizationsByJs(): Unit {
    return __instance.requestIgnoreBatteryOptimizations()
  }
  /**
   * state and tag are forwarded untouched; their meaning is defined by the instance.
   */
  open fun setWakeLockByJs(state: Number, tag: String): Unit {
    return __instance.setWakeLock(state, tag)
  }
  open fun wakeLockAcquireByJs(): Unit {
    return __instance.wakeLockAcquire()
  }
  /**
   * time may be null and is forwarded as is, distinct from the no-argument overload above.
   */
  open fun wakeLockAcquireByJs(time: Number?): Unit {
    return __instance.wakeLockAcquire(time)
  }
  open fun wakeLockReleaseByJs(): Unit {
    return __instance.wakeLockRelease()
  }
  open fun openNotificationSettingsByJs(): Unit {
    return __instance.openNotificationSettings()
  }
}
