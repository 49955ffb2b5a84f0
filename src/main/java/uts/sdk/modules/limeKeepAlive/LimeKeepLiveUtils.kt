/*
 * Helpers that check and request exemption from battery optimization and that launch vendor
 * screens where a user can let the app start or run in the background. openKeepLive reads
 * Build.BRAND through the is* checks and hands off to the first matching open* method. Each open*
 * method starts either an explicit component via openActivity or a package's launch intent via
 * openApp. Every method lives in the companion object and keeps no state, and every launch adds a
 * new-task flag before starting.
 */
package uts.sdk.modules.limeKeepAlive

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

import io.dcloud.uts.toLowerCase
import io.dcloud.uts.console

open class LimeKeepLiveUtils {
	companion object {
        /**
         * Returns false when no PowerManager is available and true on any release below API 23, so
         * API 22 gives true without asking; otherwise it returns the system's answer for this
         * app's own package.
         */
        fun isIgnoringBatteryOptimizations(context:Context):Boolean {
			var isIgnoring = false;
			val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager?;
			if (powerManager != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					isIgnoring = powerManager.isIgnoringBatteryOptimizations(context.packageName);
				} else {
					isIgnoring = true;
				}
			}
			return isIgnoring;
		}
        /**
         * Opens the system screen that asks to exempt this app's package. Below API 23 it does
         * nothing, and any exception from starting the activity is logged rather than thrown.
         */
        fun requestIgnoreBatteryOptimizations(context:Context) {
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					val intent =  Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
					intent.addFlags(Constants.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse("package:" + context.packageName));
					context.startActivity(intent);
				}
			}
			catch (e:Throwable) {
				console.error(e)
			}
		}

        /**
         * Starts the named package's launch intent. Callers that have fallbacks move on to the
         * next package only when this call throws.
         */
        fun openApp(context:Context, packageName:String) {
			val openApp = context.getPackageManager().getLaunchIntentForPackage(packageName);
			openApp?.addFlags(Constants.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(openApp);
		}
        /**
         * Builds an explicit intent for the given activity class inside the given package. If the
         * component cannot be started, the exception reaches the caller.
         */
        fun openActivity(context:Context,packageName:String,activityDir:String){
			val intent = Intent();
			intent.setComponent(ComponentName(packageName,activityDir));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
        // Opens the vendor-specific auto-start / background management screen
        fun openKeepLive(context:Context):Unit {
            // Brands are tested in this fixed order and only the first match opens a screen. A
            // brand not listed here, or a null brand, leaves this call doing nothing.
            if (isHuawei()) {
                openHuaweiSetting(context);
            } else if (isXiaomi()) {
                openXiaomiSetting(context);
            } else if (isOPPO()) {
                openOPPOSetting(context);
            } else if (isVIVO()) {
                openVIVOSetting(context);
            } else if (isMeizu()) {
                openMeizuSetting(context);
            } else if (isSamsung()) {
                openSamsungSetting(context);
            } else if (isSmartisan()) {
                openSmartisanSetting(context);
            } else if (isLeTV()) {
                openLeTVSetting(context);
            }
		}

        /**
         * Matches both "huawei" and "honor" after lowercasing, so a brand of "HONOR" also takes
         * the Huawei path.
         */
        fun isHuawei():Boolean {return  if (Build.BRAND == null) false else toLowerCase(Build.BRAND) == "huawei" || toLowerCase(Build.BRAND) == "honor" };

        fun openHuaweiSetting(context:Context):Unit {
            // Tries the startup-manager list first and, if starting it throws, the boot-start
            // activity; an error from that second attempt propagates.
            try {
                openActivity(context,"com.huawei.systemmanager","com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
            } catch (e:Throwable) {
                openActivity(context,"com.huawei.systemmanager","com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
            }
		}

        fun isXiaomi():Boolean {return  Build.BRAND != null && toLowerCase(Build.BRAND) == "xiaomi" }

        fun openXiaomiSetting(context:Context) {
            openActivity(context,"com.miui.securitycenter","com.miui.permcenter.autostart.AutoStartManagementActivity");
        }
        fun isOPPO():Boolean {return  Build.BRAND != null && toLowerCase(Build.BRAND) == "oppo" }
        fun openOPPOSetting(context:Context){
            // Each nested catch tries the next package, so the four names are attempted in order
            // until one launch succeeds. A failure on the last one escapes to the caller.
            try {
                openApp(context,"com.coloros.phonemanager");
            } catch (e0:Throwable) {
                try {
                    openApp(context,"com.oppo.safe");
                } catch (e1:Throwable) {
                    try {
                        openApp(context,"com.coloros.oppoguardelf");
                    } catch (e2:Throwable) {
                        openApp(context,"com.coloros.safecenter");
                    }
                }
            }
        }
        fun isVIVO():Boolean {return  Build.BRAND != null && toLowerCase(Build.BRAND) == "vivo" }

        fun openVIVOSetting(context:Context):Unit {
            openApp(context,"com.iqoo.secure");
        }
        fun isMeizu():Boolean {return  Build.BRAND != null && toLowerCase(Build.BRAND) == "meizu" }
        fun openMeizuSetting(context:Context){
            openApp(context,"com.meizu.safe");
        }
        fun isSamsung():Boolean {return  Build.BRAND != null && toLowerCase(Build.BRAND) == "samsung" }
        fun openSamsungSetting(context:Context):Unit {
            // Tries the package with the _cn suffix first, then falls back to the one without it
            // if that launch throws.
            try {
                openApp(context,"com.samsung.android.sm_cn");
            } catch (e:Throwable) {
                openApp(context,"com.samsung.android.sm");
            }
        }
        fun isLeTV():Boolean {return  Build.BRAND != null && toLowerCase(Build.BRAND) == "letv" }
        fun openLeTVSetting(context:Context):Unit {
            openActivity(context,"com.letv.android.letvsafe","com.letv.android.letvsafe.AutobootManageActivity");
        }
        fun isSmartisan():Boolean {return  Build.BRAND != null && toLowerCase(Build.BRAND) == "smartisan" }

        fun openSmartisanSetting(context:Context):Unit {
            openApp(context,"com.smartisanos.security");
        }
	}
}
