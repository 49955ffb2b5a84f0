/*
 * Turns an image reference into an Android Bitmap and returns null instead of throwing on any
 * failure. pathToBitmap first resolves the reference with getResourcePath. It decodes ordinary
 * files directly. Paths under /android_asset/ are opened through the current activity's asset
 * manager and decoded by streamToBitmap, which always closes the stream it receives.
 */
package uts.sdk.modules.limeKeepAlive

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.console
import io.dcloud.uts.replace
import java.io.File
import java.io.InputStream

/**
 * @description 图片工具类
 */
open class ImageUtils {
    companion object {
        /**
         * 将输入流转换为Bitmap
         */
        fun streamToBitmap(inputStream: InputStream): Bitmap? {
            // Stays null when decoding throws, and decodeStream itself may also return null for
            // data it cannot decode.
            var bitmap: Bitmap? = null
            try {
                bitmap = BitmapFactory.decodeStream(inputStream)
            } catch (err: Throwable) {
                console.log("从输入流转换Bitmap时出错: " + err)
            } finally {
                // Closing in finally means callers never close the stream themselves; a close
                // failure is only logged and does not discard an already decoded bitmap.
                try {
                    inputStream.close()
                }
                catch(err: Throwable) {
                    console.log("关闭输入流时出错: " + err)
                }
            }
            return bitmap
        }

        /**
         * 将图片路径转换为Bitmap，失败时返回null
         */
        fun pathToBitmap(path: String): Bitmap? {
            val imagePath: String
            try {
                // Network, svg and base64 references resolve to null and end here with a null
                // result.
                imagePath = getResourcePath(path) ?: return null
                // Asset paths skip the File existence check and fall through to the asset branch
                // below.
                if (!imagePath.startsWith("/android_asset/")) {
                    val imageFile = File(imagePath)
                    if (!imageFile.exists()) {
                        console.error("图片文件不存在: " + path)
                        return null
                    }
                    return BitmapFactory.decodeFile(imagePath)
                }
            } catch (err: Throwable) {
                console.error("转换图片失败: " + err)
                return null
            }
            try {
                // assets目录下的资源文件
                val assetsPath = imagePath.replace("/android_asset/", "")
                val inputStream: InputStream = UTSAndroid.getUniActivity()!!.resources!!.assets.open(assetsPath)
                return streamToBitmap(inputStream)
            } catch (err: Throwable) {
                // Any failure here, including a missing activity hit by the !! operators, yields
                // null without logging.
                return null
            }
        }
    }

}
