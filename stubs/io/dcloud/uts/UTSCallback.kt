// Stand-in for the script runtime's handle on a page's function; the host implements it.
package io.dcloud.uts

abstract class UTSCallback {
	abstract fun invoke(vararg args: Any?): Any?
}
