/*
 * Reads device sound state (ringer mode, Do Not Disturb filter and four stream volumes) from
 * Android system services and reports it through callback options. Each getter builds a
 * UTSJSONObject result with code and msg. On success it also adds data. It then calls success or
 * fail, and finally complete. The two maps turn raw platform constants into descriptions for
 * RingerModeData and DndStatusData. The ByJs functions wrap JS option objects in InfoOptions so
 * both entry points share one implementation.
 */
package uts.sdk.modules.sealSystemApiUts

import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import android.os.Build
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.utsArrayOf

// 铃声模式映射
val ringerModeMap = Map<Number, String>(
	utsArrayOf(
		utsArrayOf(AudioManager.RINGER_MODE_NORMAL, "正常模式，可以播放声音和振动"),
		utsArrayOf(AudioManager.RINGER_MODE_SILENT, "静音模式，既不播放声音也不振动"),
		utsArrayOf(AudioManager.RINGER_MODE_VIBRATE, "振动模式，只振动")
	)
)

// 免扰模式状态映射
val dndStatusMap = Map<Number, String>(
	utsArrayOf(
		utsArrayOf(NotificationManager.INTERRUPTION_FILTER_NONE, "完全不接收通知"),
		utsArrayOf(NotificationManager.INTERRUPTION_FILTER_ALARMS, "仅接收闹钟通知"),
		utsArrayOf(NotificationManager.INTERRUPTION_FILTER_PRIORITY, "接收优先级高的通知"),
		utsArrayOf(NotificationManager.INTERRUPTION_FILTER_ALL, "接收所有类型的通知"),
		utsArrayOf(NotificationManager.INTERRUPTION_FILTER_UNKNOWN, "未知的状态")
	)
)

// 获取模式
fun getRingerMode(options: InfoOptions) {
	// If the app context is missing, every getter reports code 1001 through fail, and success is
	// not called. complete then gets the same result as success or fail.
	val context = UTSAndroid.getAppContext()
	if (context != null) {
		val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
		val ringerMode = audioManager.getRingerMode()
		val res = object : UTSJSONObject() {
			var code: Number = 200
			var msg: String = "success"
			// RingerModeData looks up the description, so a mode absent from ringerModeMap gets a
			// null modeName.
			var data = RingerModeData(ringerMode)
		}
		// success always runs before complete, and both receive the same res object.
		options.success?.invoke(res)
		options.complete?.invoke(res)
	} else {
		val res = object : UTSJSONObject() {
			var code: Number = 1001
			var msg: String = "context is null"
		}
		options.fail?.invoke(res)
		options.complete?.invoke(res)
	}
}

// 获取免打扰状态
fun getDndStatus(options: InfoOptions) {
	val context = UTSAndroid.getAppContext()
	if (context != null) {
		// getCurrentInterruptionFilter needs API 23 (M); older devices get code 1002 through fail
		// instead of a status.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
			val filter = notificationManager.getCurrentInterruptionFilter()
			val res = object : UTSJSONObject() {
				var code: Number = 200
				var msg: String = "success"
				var data = DndStatusData(filter)
			}
			options.success?.invoke(res)
			options.complete?.invoke(res)
		} else {
			val res = object : UTSJSONObject() {
				var code: Number = 1002
				var msg: String = "version is too low"
			}
			options.fail?.invoke(res)
			options.complete?.invoke(res)
		}
	} else {
		// The context is checked before the API level, so a missing context reports 1001 even on
		// old devices.
		val res = object : UTSJSONObject() {
			var code: Number = 1001
			var msg: String = "context is null"
		}
		options.fail?.invoke(res)
		options.complete?.invoke(res)
	}
}


// 获取不同流的音量
fun getStreamVolume(options: InfoOptions) {
	val context = UTSAndroid.getAppContext()
	if (context != null) {
		val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
		// Each value is the raw volume index AudioManager reports for that stream, not a
		// percentage; its range depends on that stream's maximum.
		val musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
		val ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING)
		val alarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM)
		val notificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)

		val res = object : UTSJSONObject() {
			var code: Number = 200
			var msg: String = "success"
			// Each volume key sits next to a fixed description key, e.g. volumeRing beside
			// volumeRingName.
			var data: UTSJSONObject = UTSJSONObject(Map<String, Any>(utsArrayOf(
					utsArrayOf("volumeMusic", musicVolume),
					utsArrayOf("volumeMusicName", "音乐流，通常用于媒体播放"),
					utsArrayOf("volumeRing", ringVolume),
					utsArrayOf("volumeRingName", "铃声音量"),
					utsArrayOf("volumeAlarm", alarmVolume),
					utsArrayOf("volumeAlarmName", "报警声音量"),
					utsArrayOf("volumeNotification", notificationVolume),
					utsArrayOf("volumeNotificationName", "通知声音量")
			)))
		}
		options.success?.invoke(res)
		options.complete?.invoke(res)
	} else {
		val res = object : UTSJSONObject() {
			var code: Number = 1001
			var msg: String = "context is null"
		}
		options.fail?.invoke(res)
		options.complete?.invoke(res)
	}
}
// JS 别名
fun getRingerModeByJs(options: InfoOptionsJSONObject) {
	// Each lambda forwards to the JS object's callback only when it is set, so unset JS callbacks
	// are skipped.
	getRingerMode(InfoOptions(
			success = { res -> options.success?.invoke(res) },
			fail = { res -> options.fail?.invoke(res) },
			complete = { res -> options.complete?.invoke(res) }
	))
}

fun getDndStatusByJs(options: InfoOptionsJSONObject) {
  getDndStatus(InfoOptions(
      success = { res -> options.success?.invoke(res) },
      fail = { res -> options.fail?.invoke(res) },
      complete = { res -> options.complete?.invoke(res) }
    ))
}

fun getStreamVolumeByJs(options: InfoOptionsJSONObject) {
	getStreamVolume(InfoOptions(
			success = { res -> options.success?.invoke(res) },
			fail = { res -> options.fail?.invoke(res) },
			complete = { res -> options.complete?.invoke(res) }
	))
}
