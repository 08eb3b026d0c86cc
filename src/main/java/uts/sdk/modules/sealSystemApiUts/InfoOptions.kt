package uts.sdk.modules.sealSystemApiUts

import io.dcloud.uts.UTSObject

// 获取模式信息
open class InfoOptions(
	var success: ((res: Any) -> Unit)? = null,
	var fail: ((res: Any) -> Unit)? = null,
	var complete: ((res: Any) -> Unit)? = null
) : UTSObject() {
}
