/*
 * Pairs an interruption-filter value with its dndStatusMap description, null when unmapped.
 */
package uts.sdk.modules.sealSystemApiUts

import io.dcloud.uts.UTSJSONObject

// 免打扰状态信息
class DndStatusData(status: Int) : UTSJSONObject() {
	var status: Int = status
	var statusName: String? = dndStatusMap[status]
}
