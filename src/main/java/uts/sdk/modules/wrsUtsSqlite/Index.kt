/*
 * These module functions forward every database operation to one shared UTSSqlite instance. Each
 * plain function delegates directly. Each ByJs variant calls its plain counterpart and, where a
 * callback is taken, wraps the UTSCallback in a Kotlin lambda. Because every caller goes through
 * the same instance, any state it holds is seen by all later calls.
 */
package uts.sdk.modules.wrsUtsSqlite

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * Created once, when this file's class is first loaded, and reused by every function below.
 */
private val sqlite: UTSSqlite = UTSSqlite();

fun getSqlite(): UTSSqlite {
	return sqlite;
}

fun onSetCallback(callback: (res: UTSJSONObject) -> Unit) {
	sqlite.onSetCallback(callback)
}

fun initDB(params: UTSJSONObject) {
	sqlite.initDB(params);
}

fun getDBPath(): String {
	// A null path from the instance becomes an empty string, so callers never receive null.
	return sqlite.getDBPath() ?: "";
}

fun createTable(params: UTSJSONObject): UTSJSONObject {
	return sqlite.createTable(params);
}

fun execSQL(params: UTSJSONObject): UTSJSONObject {
	return sqlite.execSQL(params);
}

fun insert(params: UTSJSONObject): UTSJSONObject {
	return sqlite.insert(params);
}
fun delete_(params: UTSJSONObject): UTSJSONObject {
	return sqlite.delete(params);
}

fun query(params: UTSJSONObject): UTSJSONObject {
	return sqlite.query(params);
}

fun update(params: UTSJSONObject): UTSJSONObject {
	return sqlite.update(params);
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
	// Adapts the JS callback: each response object is handed to invoke unchanged.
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
	return createTable(params);
}

fun execSQLByJs(params: UTSJSONObject): UTSJSONObject {
	return execSQL(params);
}

fun insertByJs(params: UTSJSONObject): UTSJSONObject {
	return insert(params);
}
fun delete_ByJs(params: UTSJSONObject): UTSJSONObject {
	return delete_(params);
}

fun queryByJs(params: UTSJSONObject): UTSJSONObject {
	return query(params);
}

fun updateByJs(params: UTSJSONObject): UTSJSONObject {
	return update(params);
}

fun sqliteIsOpenByJs(): Boolean {
	return sqliteIsOpen();
}

fun closeByJs(
	callback: UTSCallback
) {
	// Same wrapping as onSetCallbackByJs, so the result of close reaches the JS side as the
	// callback argument.
	return close({ resp ->
		callback.invoke(resp)
	});
}
