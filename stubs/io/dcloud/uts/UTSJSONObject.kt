// Stand-in for the script runtime's JSON object: keys set at run time, plus the own properties
// of a subclass (an object literal compiled to a class), read and written by name.
package io.dcloud.uts

import java.lang.reflect.Field

open class UTSJSONObject() {
	private val entries = LinkedHashMap<String, Any?>()

	constructor(map: Map<String, Any>) : this() {
		map.forEach { value, key -> entries[key] = value }
	}

	private fun field(key: String): Field? {
		var c: Class<*>? = javaClass
		while (c != null && c != UTSJSONObject::class.java) {
			c.declaredFields.firstOrNull { it.name == key }?.let { it.isAccessible = true; return it }
			c = c.superclass
		}
		return null
	}

	operator fun get(key: String): Any? {
		val f = field(key)
		return if (f != null) f.get(this) else entries[key]
	}

	operator fun set(key: String, value: Any?) {
		val f = field(key)
		if (f != null) f.set(this, value) else entries[key] = value
	}

	fun toMap(): Map<String, Any?> {
		val all = LinkedHashMap<String, Any?>()
		var c: Class<*>? = javaClass
		while (c != null && c != UTSJSONObject::class.java) {
			c.declaredFields.filter { !it.isSynthetic && !it.name.startsWith("$") && !java.lang.reflect.Modifier.isStatic(it.modifiers) }
				.forEach { it.isAccessible = true; all[it.name] = it.get(this) }
			c = c.superclass
		}
		all.putAll(entries)
		return Map(all)
	}

	override fun toString(): String = toMap().toString()
}
