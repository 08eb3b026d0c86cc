/*
 * Holds optional success, fail and complete callbacks on a UTS JSON object.
 */
package uts.sdk.modules.sealSystemApiUts

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class InfoOptionsJSONObject : UTSJSONObject() {
	open var success: UTSCallback? = null;
	open var fail: UTSCallback? = null;
	open var complete: UTSCallback? = null;
}
