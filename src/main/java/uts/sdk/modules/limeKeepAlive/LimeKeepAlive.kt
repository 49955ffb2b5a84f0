package uts.sdk.modules.limeKeepAlive

/**
 * @description 保活服务接口
 */
interface LimeKeepAlive {
	/**
	 * @description 是否显示debug日志
	 * 
	 * @param isDebug 是否显示debug日志
	 * @returns void
	 */
	fun isDebug(isDebug: Boolean): Unit;

	/**
	 * @description 是否使用上次的配置
	 * 
	 * @param usePreviousConfig 是否使用上次的配置
	 * @returns void
	 */
	fun usePreviousConfig(usePreviousConfig: Boolean): Unit;

	/**
	 * @description 设置保活是否使用1像素注册
	 * 
	 * @param enabled 是否使用1像素
	 * @returns void
	 */
	fun setOnePixEnabled(enabled: Boolean): Unit;
	
	/**
	 * @description 设置耗时操作是否在主线程执行
	 * 
	 * @param enabled 是否在主线程执行
	 * @returns void
	 */
	fun setWorkOnMainThread(enabled: Boolean): Unit;
	/**
	 * @description 设置保活是否使用worker保活
	 * 
	 * @param enabled 是否使用worker保活
	 * @returns void
	 */
	fun setWorkerEnabled(enabled: Boolean): Unit;
	/**
	 * @description 设置 pendingIntent
	 * 
	 * @returns void
	 */
	fun setPendingIntent(): Unit;

	/**
	 *  @description 设置通知
	 * 
	 * @returns void
	 */
	fun setNotification(): Unit;

	/**
	 *  @description 设置小图标
	 * 
	 * @returns void
	 */
	fun setSmallIcon(): Unit;

	/**
	 * @description 设置小图标
	 * 
	 * @param icon 图标,base64,远程路径,本地路径(file://或unifile://)
	 * @returns void
	 */
	fun setSmallIcon(icon: String?): Unit;

	/**
	 *  @description 设置大图标
	 * 
	 * @returns void
	 */
	fun setLargeIcon(): Unit;

	/**
	 * @description 设置大图标
	 * 
	 * @param icon 图标,base64,远程路径,本地路径(file://或unifile://)
	 * @returns void
	 */
	fun setLargeIcon(icon: String?): Unit;

	/**
	 * @description 设置标题
	 * 
	 * @param title 标题
	 * @returns void
	 */
	fun setTitle(title: String): Unit;

	/**
	 * @description 设置内容
	 * 
	 * @param content 内容
	 * @returns void
	 */
	fun setContent(content: String): Unit;

	/**
	 * @description 设置渠道名称
	 * 
	 * @param channelName 渠道名称
	 * @returns void
	 */
	fun setChannelName(channelName: String): Unit;

	/**
	 * @description 设置渠道id
	 * 
	 * @param channelId 渠道id
	 * @returns void
	 */
	fun setChannelId(channelId: String): Unit;

	/**
	 * @description 设置服务id
	 * 
	 * @param serviceId 服务id
	 * @returns void
	 */
	fun setServiceId(serviceId: Number): Unit;

	/**
	 * @description 设置通知点击
	 * 
	 * @returns void
	 */
	fun setNotificationClick(): Unit;

	/**
	 * @description 设置Android8.0+是否隐藏通知
	 * 
	 * @param hide 是否隐藏
	 * @returns void
	 */
	fun hideNotificationAfterO(hide: Boolean): Unit;

	/**
	 * @description 设置是否隐藏通知
	 * 
	 * @param hide 是否隐藏
	 * @returns void
	 */
	fun hideNotification(hide: Boolean): Unit;

	/**
	 * @description 设置通知渠道
	 * 
	 * @returns void
	 */
	fun setNotificationChannel(): Unit;

	/**
	 * @description 设置是否使用崩溃重启UI
	 * 
	 * @param enabled 是否使用崩溃重启UI
	 * @returns void
	 */
	fun setCrashRestartUIEnabled(enabled: Boolean): Unit;

	/**
	 *  @description 设置音乐
	 * 
	 * @returns void
	 */
	fun setMusic(): Unit;

	/**
	 * @description 设置后台音乐是否启用
	 * 
	 * @param enabled 是否启用后台音乐
	 * @returns void
	 */
	fun setBackgroundMusicEnabled(enabled: Boolean): Unit;

	/**
	 * @description 设置音乐模式是否启用
	 * 
	 * @param enabled 是否启用音乐模式
	 * @returns void
	 */
	fun setMusicEnabled(enabled: Boolean): Unit;

	/**
	 * @description 设置音乐播放间隔
	 * 
	 * @param time 间隔
	 * @returns void
	 */
	fun setMusicInterval(time: Number): Unit;

	/**
	 * @description 开启服务
	 * 
	 * @returns void
	 */
	fun register(): Unit;

	/**
	 *  @description 关闭服务
	 * 
	 * @returns void
	 */
	fun unregister(): Unit;

	/**
	 *  @description 更新通知
	 * 
	 * @returns void
	 */
	fun updateNotification(): Unit;

	/**
	 * @description 重启服务
	 * 
	 * @returns void
	 */
	fun restart(): Unit;

	/**
	 * @description 是否运行中
	 * 
	 * @returns Boolean
	 */
	fun isRunning(): Boolean;

	/**
	 *  @description 添加后台回调
	 * 
	 * @returns void
	 */
	fun addCallback(cb: () -> Unit): Unit;

	/**
	 *  @description 添加后台回调
	 * 
	 * @returns void
	 */
	fun addCallback(cb: () -> Unit, work: ((time: Number) -> Unit)?): Unit;

	/**
	 * @description 添加一个isBackground值的更新回调
	 * 
	 * @param cb 回调
	 * @returns void
	 */
	fun addBackgroundCallback(cb: (isBackground: Boolean) -> Unit): Unit;

	/**
	 * @description 设置设备电源锁
	 * 
	 * @returns void
	 */
	fun setWakeLock(state: Number, tag: String): Unit;
	/**
	 * @description 申请设备电源锁
	 * 
	 * @returns void
	 */
	fun wakeLockAcquire(): Unit;
	/**
	 * @description 申请设备电源锁
	 * 
	 * @returns void
	 */
	fun wakeLockAcquire(time: Number?): Unit;

	/**
	 * @description 释放设备电源锁
	 * 
	 * @returns void
	 */
	fun wakeLockRelease(): Unit;

	/**
	 * @description 打开通知设置界面
	 * 
	 * @returns void
	 */
	fun openNotificationSettings(): Unit;

	/**
	 * @description 打开保活设置界面
	 * 
	 * @returns void
	 */
	fun openKeepAliveSettings(): Unit;

	/**
	 * @description 是否忽略电池优化
	 * 
	 * @returns Boolean
	 */
	fun isIgnoringBatteryOptimizations(): Boolean;

	/**
	 * @description 请求忽略电池优化
	 * 
	 * @returns void
	 */
	fun requestIgnoreBatteryOptimizations(): Unit;


}
