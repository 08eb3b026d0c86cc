// Stand-in for the script runtime's console and number formatting.
package io.dcloud.uts

object console {
	fun error(vararg args: Any?) {
		System.err.println(args.joinToString(" "))
	}
}

// A value as the script's String() gives it: a whole number prints without ".0", null as "null".
fun Any?.toString_number_nullable(radix: Number? = 10): String = when (this) {
	is Double, is Float -> {
		val d = (this as Number).toDouble()
		if (d == Math.floor(d) && !d.isInfinite()) d.toLong().toString(radix?.toInt() ?: 10) else d.toString()
	}
	is Int, is Long, is Short, is Byte -> (this as Number).toLong().toString(radix?.toInt() ?: 10)
	else -> toString()
}
