package uts.sdk.modules.wrsUtsSqlite

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * Every function in this file goes to this one instance, so every caller shares a single database
 * and a single callback.
 */
private val sqlite: UTSSqlite = UTSSqlite();

fun getSqlite(): UTSSqlite {
	return sqlite;
}

/**
 * A later call replaces the callback set by an earlier one, because they all go to the same shared
 * instance.
 */
fun onSetCallback(callback: (res: UTSJSONObject) -> Unit) {
	sqlite.onSetCallback(callback)
}

fun initDB(params: UTSJSONObject) {
	sqlite.initDB(params);
}

fun getDBPath(): String {
	return sqlite.getDBPath() ?: "";
}

fun createTable(params: UTSJSONObject): UTSJSONObject {
	var result = sqlite.createTable(params);
	return result
}

fun execSQL(params: UTSJSONObject): UTSJSONObject {
	var result = sqlite.execSQL(params);
	return result;
}

fun insert(params: UTSJSONObject): UTSJSONObject {
	var result = sqlite.insert(params);
	return result;
}
/**
 * The trailing underscore keeps the name clear of the JS keyword delete, and the ByJs variant
 * follows the same rule.
 */
fun delete_(params: UTSJSONObject): UTSJSONObject {
	var result = sqlite.delete(params);
	return result;
}

fun query(params: UTSJSONObject): UTSJSONObject {
	var result = sqlite.query(params)
	return result;
}

fun update(params: UTSJSONObject): UTSJSONObject {
	var result = sqlite.update(params)
	return result;
}

fun sqliteIsOpen(): Boolean {
	return sqlite.isOpen();
}

fun close(
	callback: (res: UTSJSONObject) -> Unit
) {
	sqlite.close(callback);
}

fun onSetCallbackByJs(callback: UTSCallback) {
	// Wraps the JS callback in a Kotlin lambda so the shared instance is handed the function type
	// it expects.
	return onSetCallback({ resp ->
		callback.invoke(resp)
	})
}

fun initDBByJs(params: UTSJSONObject) {
	initDB(params)
}

fun getDBPathByJs(): String {
	return getDBPath();
}

fun createTableByJs(params: UTSJSONObject): UTSJSONObject {
	var result = createTable(params);
	return result;
}

fun execSQLByJs(params: UTSJSONObject): UTSJSONObject {
	var result = execSQL(params);
	return result;
}

fun insertByJs(params: UTSJSONObject): UTSJSONObject {
	var result = insert(params);
	return result;
}
fun delete_ByJs(params: UTSJSONObject): UTSJSONObject {
	var result = delete_(params);
	return result;
}

fun queryByJs(params: UTSJSONObject): UTSJSONObject {
	var result = query(params)
	return result;
}

fun updateByJs(params: UTSJSONObject): UTSJSONObject {
	var result = update(params)
	return result;
}

fun sqliteIsOpenByJs(): Boolean {
	return sqliteIsOpen();
}

fun closeByJs(
	callback: UTSCallback
) {
	// Only the JS callback is adapted here, and the close result is passed through as it is.
	return close({ resp ->
		callback.invoke(resp)
	});
}
