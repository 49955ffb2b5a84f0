/*
 * Wraps the Cactus keep-alive service behind the LimeKeepAlive interface and adds wake-lock,
 * battery-optimization and notification-settings helpers. The constructor gives the Cactus
 * instance a default title, content and service id, registers a broadcast receiver for four custom
 * actions, then requests three permissions and reports the outcome through the options callbacks.
 * Most other methods pass their argument, along with the application context, straight to the same
 * Cactus instance. The wake lock lives in a field: setWakeLock must run first, or the acquire and
 * release calls do nothing.
 */
package uts.sdk.modules.limeKeepAlive

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.gyf.cactus.Cactus
import com.gyf.cactus.callback.CactusCallback
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import io.dcloud.uts._uA
import io.dcloud.uts.console
import io.dcloud.uts.toString

open class LimeKeepAliveImpl : LimeKeepAlive {
	/**
	 * Assigned once in the constructor from Cactus.getInstance(), and used by every forwarding
	 * method below.
	 */
	lateinit var cactus : Cactus;
	/**
	 * Stays null until setWakeLock runs, and each wake-lock method checks for null before using
	 * it.
	 */
	private var mWake : PowerManager.WakeLock? = null;
	private val myBroadcastReceiver = MyBroadcastReceiver();
	/**
	 * Fetched once in the constructor. setWakeLock dereferences it with !!.
	 */
	private var mPowerManger : PowerManager? = null;
	constructor(
		options : UseKeepAliveOptions
	) {
		mPowerManger = UTSAndroid.getAppContext()!!.getSystemService(Context.POWER_SERVICE) as PowerManager;
		cactus = Cactus.getInstance();
		cactus.setTitle("limeKeepAlive");
		cactus.setContent("limeKeepAlive 正在运行");
		cactus.setServiceId(1872394);
		// These actions are what myBroadcastReceiver hears. setNotificationClick broadcasts the
		// first one, "lime-keep-alive_keeplive".
		val filter = IntentFilter();
		filter.addAction("lime-keep-alive_keeplive");
		filter.addAction("lime-keep-alive_screenoff");
		filter.addAction("lime-keep-alive_screenon");
		filter.addAction("lime-keep-alive_alera");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			UTSAndroid.getAppContext()!!.registerReceiver(myBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			UTSAndroid.getAppContext()!!.registerReceiver(myBroadcastReceiver, filter);
		}
		// The promise comes from requestPermison. If it resolves, success and complete both get
		// the same "ok" text. If it rejects, fail and complete both get the same text, built from
		// the rejected value.
		this.requestPermison(_uA(
			"android.permission.FOREGROUND_SERVICE",
			"android.permission.RECEIVE_BOOT_COMPLETED",
			"android.permission.GET_TASKS"
		)).then(fun(_result : Boolean){
			console.log("requestPermison ok");
			options.success?.invoke("【lime-keep-alive】ok");
			options.complete?.invoke("【lime-keep-alive】ok");

		}).`catch`(fun(error : Any?){
			console.log("requestPermison err", error);
			options.fail?.invoke("【lime-keep-alive】缺少以下权限: " + error.toString(10));
			options.complete?.invoke("【lime-keep-alive】缺少以下权限: " + error.toString(10));
		});
	}
	override fun isRunning() : Boolean {
		return cactus.isRunning(UTSAndroid.getAppContext()!!);
	}
	override fun updateNotification() {
		cactus.updateNotification(UTSAndroid.getAppContext()!!);
	}
	override fun restart() {
		cactus.restart(UTSAndroid.getAppContext()!!);
	}
	override fun unregister() {
		cactus.unregister(UTSAndroid.getAppContext()!!);
	}
	override fun register() {
		cactus.register(UTSAndroid.getAppContext()!!);
	}
	override fun addBackgroundCallback(cb : (isBackground : Boolean) -> Unit) {
		cactus.addBackgroundCallback(cb);
	}
	/**
	 * Passing null for work picks the logging-only callback branch of the overload below.
	 */
	override fun addCallback(cb : () -> Unit) {
		this.addCallback(cb, null);
	}
	override fun addCallback(cb : () -> Unit, work : ((times : Number) -> Unit)?) {
		if (work == null) {
			// Without a work callback only log the start, and call cb when the service stops
			cactus.addCallback(object : CactusCallback {
				override fun doWork(times : Int){
					console.log("addCallback dowork")
				}
				override fun onStop(){
					console.log("addCallback stop")
					cb()
				}
			})
		} else {
			// When a work callback is given, cb and work go to the Cactus overload unchanged.
			cactus.addCallback(cb, work);
		}
	}
	override fun isDebug(isDebug : Boolean){
		cactus.isDebug(isDebug);
	}
	override fun usePreviousConfig(usePreviousConfig : Boolean){
		cactus.usePreviousConfig(usePreviousConfig);
	}
	override fun setWorkOnMainThread(enabled : Boolean){
		cactus.setWorkOnMainThread(enabled);
	}
	override fun setLargeIcon() {
		this.setLargeIcon(null);
	}
	/**
	 * A null path, or a path that ImageUtils cannot turn into a bitmap, leaves the current large
	 * icon untouched.
	 */
	override fun setLargeIcon(icon : String?) {
		if (icon != null) {
			val bmp = ImageUtils.pathToBitmap(icon);
			if (bmp != null) {
				cactus.setLargeIcon(bmp);
			}
		}
	}
	override fun setSmallIcon() {
		this.setSmallIcon(null);
	}
	override fun setSmallIcon(icon : String?) {
		if (icon != null) {
			// Looks up a drawable by name in the app's own package. Android's getIdentifier
			// returns 0 when no such resource exists, and that 0 is passed on as the icon id.
			cactus.setSmallIcon(UTSAndroid.getAppContext()!!.getResources().getIdentifier(icon, "drawable", UTSAndroid.getAppContext()!!.getPackageName()));
		}
	}
	override fun setCrashRestartUIEnabled(enabled : Boolean){
		cactus.setCrashRestartUIEnabled(enabled);
	}
	/**
	 * setNotification and setNotificationChannel have empty bodies.
	 */
	override fun setNotification(){}
	override fun setNotificationChannel(){}
	override fun setContent(content : String){
		cactus.setContent(content);
	}
	override fun setTitle(title : String){
		cactus.setTitle(title);
	}
	override fun setWorkerEnabled(enabled : Boolean){
		cactus.setWorkerEnabled(enabled);
	}
	override fun setOnePixEnabled(enabled : Boolean){
		cactus.setOnePixEnabled(enabled);
	}
	override fun setChannelName(channelName : String){
		cactus.setChannelName(channelName);
	}
	override fun setChannelId(channelId : String){
		cactus.setChannelId(channelId);
	}
	override fun setServiceId(serviceId : Number){
		// The Number is truncated to Int, so a value such as 12.9 becomes 12.
		cactus.setServiceId(serviceId.toInt());
	}
	/**
	 * Builds an intent that relaunches the current uni activity, finding its class through
	 * Class.forName on the activity's local class name. If anything throws along the way, a
	 * warning is logged and the pending intent is left unchanged.
	 */
	override fun setPendingIntent(){
		try {
			val context = UTSAndroid.getUniActivity()!!
			val intent = Intent(context, Class.forName(context.getLocalClassName()))
			intent.setFlags(Constants.FLAG_NEW_TASK_RESET_IF_NEEDED);
			val pintent = PendingIntent.getActivity(context, 0, intent, Constants.FLAG_IMMUTABLE);
			cactus.setPendingIntent(pintent);
		} catch (e: Throwable) {
			console.warn("【lime-keep-alive】:", e)
		}
	}
	/**
	 * Tapping the notification sends the "lime-keep-alive_keeplive" broadcast instead of opening
	 * an activity. Request code 0 with FLAG_UPDATE_CURRENT means repeated calls refresh the same
	 * PendingIntent rather than creating new ones.
	 */
	override fun setNotificationClick() {
		val intent = Intent();
		intent.setAction("lime-keep-alive_keeplive");
		var flags = Constants.FLAG_UPDATE_CURRENT;
		// On M and above, FLAG_IMMUTABLE is added to the update flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags = (flags or Constants.FLAG_IMMUTABLE);
		}

		val broadcast = PendingIntent.getBroadcast(UTSAndroid.getAppContext()!!, 0, intent, flags);
		cactus.setPendingIntent(broadcast);
	}
	override fun setMusicInterval(time : Number){
		cactus.setMusicInterval(time.toLong());
	}
	/**
	 * Looks up a raw resource named "cactus" in the app package. If it is missing, the id passed
	 * on is 0.
	 */
	override fun setMusic(){
		cactus.setMusicId(UTSAndroid.getAppContext()!!.getResources().getIdentifier(
		"cactus",
		"raw",
		UTSAndroid.getAppContext()!!.getPackageName()));
	}
	override fun setBackgroundMusicEnabled(enabled : Boolean) {
		cactus.setBackgroundMusicEnabled(enabled);
	}
	override fun setMusicEnabled(enabled : Boolean) {
		cactus.setMusicEnabled(enabled);
	}
	override fun hideNotificationAfterO(hide : Boolean) {
		cactus.hideNotificationAfterO(hide);
	}
	override fun hideNotification(hide : Boolean) {
		cactus.hideNotification(hide);
	}
	override fun openKeepAliveSettings() {
		LimeKeepLiveUtils.openKeepLive(UTSAndroid.getAppContext()!!)
	}
	override fun isIgnoringBatteryOptimizations() : Boolean {
		return LimeKeepLiveUtils.isIgnoringBatteryOptimizations(UTSAndroid.getAppContext()!!)
	}
	override fun requestIgnoreBatteryOptimizations() {
		LimeKeepLiveUtils.requestIgnoreBatteryOptimizations(UTSAndroid.getAppContext()!!)
	}
	/**
	 * Any lock still held is released before it is replaced, so the old one cannot stay held. The
	 * new lock is not reference counted, so a single release frees it no matter how many times it
	 * was acquired. state takes PowerManager wake-lock level flags.
	 */
	override fun setWakeLock(state : Number, tag : String) {
		this.wakeLockRelease()
		mWake = mPowerManger!!.newWakeLock(state.toInt(), tag)
		mWake?.setReferenceCounted(false)
	}
	override fun wakeLockAcquire() {
		this.wakeLockAcquire(null)
	}
	/**
	 * With null, the lock is held until released. Otherwise time is a timeout in milliseconds: for
	 * example, 60000 releases it automatically after one minute. Errors are only logged.
	 */
	override fun wakeLockAcquire(time : Number?) {
		try {
			if (time == null) {
				if (mWake != null) {
					mWake?.acquire()
				}
			} else {
				if (mWake != null) {
					mWake?.acquire(time.toLong())
				}
			}
		} catch (e: Throwable) {
			console.warn("【lime-keep-alive】:", e)
		}
	}
	/**
	 * Releases only when the lock exists and is held. Any exception is swallowed without logging.
	 */
	override fun wakeLockRelease() {
		try {
			if (mWake != null) {
				if (mWake!!.isHeld()) {
					mWake!!.release()
				}
			}
		} catch (e: Throwable) {}
	}
	/**
	 * First tries the per-app notification settings screen, adding both the standard extras and
	 * the "app_package"/"app_uid" extras. FLAG_ACTIVITY_NEW_TASK is required because the start
	 * comes from the application context rather than an activity.
	 */
	override fun openNotificationSettings() {
		val context = UTSAndroid.getAppContext()!!
		try {
			val intent = Intent()
			intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
			intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.getApplicationInfo().uid)
			intent.setFlags(Constants.FLAG_ACTIVITY_NEW_TASK)
			intent.putExtra("app_package", context.getPackageName())
			intent.putExtra("app_uid", context.getApplicationInfo().uid)
			context.startActivity(intent)
		} catch (e: Throwable) {
			// Fall back to the app details page
			val intent = Intent()
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
			intent.setData(Uri.fromParts("package", context.getPackageName(), null))
			intent.setFlags(Constants.FLAG_ACTIVITY_NEW_TASK)
			context.startActivity(intent)
		}
	}
	/**
	 * Returns true only when notifications are enabled for the app and a channel with this id
	 * exists.
	 */
	private fun checkAppNotification(id : String) : Boolean {
		val context = UTSAndroid.getAppContext()
		val notificationManagerCompat = NotificationManagerCompat.from(context!!)
		val channel = notificationManagerCompat.getNotificationChannel(id)
		return notificationManagerCompat.areNotificationsEnabled() && channel != null
	}
	/**
	 * Checks one permission, wrapped in a single-element array, against the current uni activity.
	 */
	private fun checkSystemPermissionGranted(permission : String) : Boolean {
		return UTSAndroid.checkSystemPermissionGranted(UTSAndroid.getUniActivity()!!, _uA(
			permission
		));
	}
	/**
	 * If every permission is already granted, including the case of an empty array, the promise
	 * resolves true. The system request's success callback also resolves true. Its failure
	 * callback rejects with the list passed as its second argument.
	 */
	private fun requestPermison(permissions : UTSArray<String>) : UTSPromise<Boolean> {
		return UTSPromise(fun(resolve, reject){
			if (permissions.every(fun(permission): Boolean {
				return checkSystemPermissionGranted(permission)
			})) {
				resolve(true);
			}
			UTSAndroid.requestSystemPermission(UTSAndroid.getUniActivity()!!, permissions, fun(_ : Boolean, _ : UTSArray<String>){
				resolve(true);
			}
			, fun(_ : Boolean, grantedList : UTSArray<String>){
				reject(grantedList);
			}
			);
		}
		);
	}
}
