// Stand-in for the script runtime's Map: built from [key, value] pairs, iterated as (value, key).
package io.dcloud.uts

open class Map<K, V>(pairs: UTSArray<*>? = null) {
	private val entries = LinkedHashMap<K, V>()

	init {
		@Suppress("UNCHECKED_CAST")
		pairs?.forEach { pair -> val kv = pair as List<Any?>; entries[kv[0] as K] = kv[1] as V }
	}

	internal constructor(from: kotlin.collections.Map<K, V>) : this() {
		entries.putAll(from)
	}

	operator fun get(key: K): V? = entries[key]

	fun forEach(callback: (value: V, key: K) -> Unit) {
		for ((k, v) in entries) callback(v, k)
	}

	override fun toString(): String = entries.toString()
}
