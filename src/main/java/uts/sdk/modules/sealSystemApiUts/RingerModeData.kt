/*
 * Pairs a ringer mode with its ringerModeMap description, null when unmapped.
 */
package uts.sdk.modules.sealSystemApiUts

import io.dcloud.uts.UTSJSONObject

// 铃声信息
class RingerModeData(mode: Int) : UTSJSONObject() {
	var mode: Int = mode
	var modeName: String? = ringerModeMap[mode]
}
