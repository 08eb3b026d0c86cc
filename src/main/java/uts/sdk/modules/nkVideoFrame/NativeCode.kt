/*
 * Decodes the frame at time zero of a video file with MediaMetadataRetriever, compresses it to PNG
 * and encodes it as single-line base64; every failure path returns an empty string.
 */
package uts.sdk.modules.nkVideoFrame

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.Base64
import java.io.ByteArrayOutputStream

/**
 * 工具类
 */
internal object NativeCode{
	/**
	 * 获取视频第一帧（PNG base64）
	 */
	fun getVideoFirstFrame(videoPath: String): String {
		if (videoPath.isEmpty()) {
			return ""
		}
		val retriever = MediaMetadataRetriever()
		try {
			retriever.setDataSource(videoPath)
			val bitmap = retriever.getFrameAtTime(0)
			if (bitmap != null) {
				val baos = ByteArrayOutputStream()
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
				val bytes = baos.toByteArray()
				return Base64.encodeToString(bytes, Base64.NO_WRAP)
			}
		} catch (e: Exception) {
			return ""
		} finally {
			// Runs on both the success and exception returns, so the retriever is always released.
			retriever.release()
		}
		return ""
	}

}
