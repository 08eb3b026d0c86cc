// Stand-in for the script runtime's Android bridge (the host app provides the real one).
package io.dcloud.uts

import android.content.Context
import java.io.File

object UTSAndroid {
	private var appContext: Context? = null

	// The host hands its application context in before any plugin call.
	fun setAppContext(context: Context?) {
		appContext = context
	}

	fun getAppContext(): Context? = appContext

	// Absolute paths stay, a file:// prefix is dropped, a relative path resolves against the app's files folder.
	fun convert2AbsFullPath(path: String): String {
		val p = path.removePrefix("file://")
		if (p.isEmpty() || p.startsWith("/")) return p
		return File(appContext!!.filesDir, p).absolutePath
	}

	fun `typeof`(value: Any?): String = when (value) {
		null -> "object"
		is String -> "string"
		is Boolean -> "boolean"
		is Int -> "Int"
		is Long -> "Long"
		is Float -> "Float"
		is Double -> "Double"
		is Number -> "number"
		else -> "object"
	}
}
