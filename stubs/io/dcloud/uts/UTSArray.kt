// Stand-in for the script runtime's array.
package io.dcloud.uts

open class UTSArray<E> : ArrayList<E>() {
	fun push(vararg items: E): Number {
		addAll(items)
		return size
	}
}

fun <E> utsArrayOf(vararg items: E): UTSArray<E> {
	val array = UTSArray<E>()
	array.addAll(items)
	return array
}
