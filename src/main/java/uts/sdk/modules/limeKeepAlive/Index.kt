/*
 * Entry points of the module: a lazily created shared LimeKeepAlive, the path resolver used by
 * ImageUtils, and the registration that hands the shared instance to JavaScript.
 */
package uts.sdk.modules.limeKeepAlive

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.substring

var limeKeepAlive: LimeKeepAlive? = null

/**
 * @description 创建保活服务实例
 *
 * @param options 配置选项
 * @returns LimeKeepAlive 实例
 */
val useKeepAlive = fun(options: UseKeepAliveOptions): LimeKeepAlive {
	// Only the first call's options are used; every later call returns the same instance and
	// ignores its options.
	if (limeKeepAlive == null) {
		limeKeepAlive = LimeKeepAliveImpl(options)
	}
	return limeKeepAlive!!
}

/**
 * @description 获取图片的本地路径，网络图片、svg和base64图片返回null
 * 
 * @param path 图片路径
 * @returns String? 本地路径
 */
fun getResourcePath(path: String): String?{
	if (path.startsWith("http") || path.startsWith("<svg") || path.startsWith("data:image/") ) {
		return null
	} else if (path.startsWith("file://")) {
		return path.substring(7)
	} else if (path.startsWith("unifile://")) {
		return UTSAndroid.convert2AbsFullPath(path)
	} else {
		return UTSAndroid.convert2AbsFullPath(path)
	}
}

/**
 * The JS option callbacks are wrapped so each fires only if present; the returned Int is the
 * bridge's handle for the registered proxy.
 */
fun useKeepAliveByJs(options: UseKeepAliveOptionsJSONObject): Int = UTSBridge.registerJavaScriptClassInstance(
	LimeKeepAliveByJsProxy(useKeepAlive(
		UseKeepAliveOptions(
			success = {
				options.success?.invoke(it)
			},
			fail = {
				options.fail?.invoke(it)
			},
			complete = {
				options.complete?.invoke(it)
			}
		)
	))
)
