/*
 * Resolves a possibly relative video path to an absolute one and returns its first frame as a
 * base64 PNG, logging and returning an empty string on any throwable.
 */
package uts.sdk.modules.nkVideoFrame

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.console

// 同步方法：获取视频第一帧（base64 PNG）
val getVideoFirstFrame = fun(videoPath: String): String {
	try {
		// 将可能的相对路径转换为绝对路径
		val resolvedPath = UTSAndroid.convert2AbsFullPath(videoPath)
		return NativeCode.getVideoFirstFrame(resolvedPath)
	} catch (e: Throwable) {
		console.error("获取视频第一帧失败:", e)
		return ""
	}
}

// JS 调用入口
fun getVideoFirstFrameByJs(videoPath: String): String {
	// Delegates directly, so JS callers get the same empty string on failure.
	return getVideoFirstFrame(videoPath)
}
