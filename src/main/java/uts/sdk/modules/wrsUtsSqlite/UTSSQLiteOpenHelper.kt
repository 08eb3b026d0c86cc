/*
 * Opens an Android SQLite database through SQLiteOpenHelper and reports its lifecycle events to an
 * optional callback as UTS JSON objects. Each handler builds an object whose opt key names the
 * event. The callback must be set before the database is first opened, or those events go
 * unreported.
 */
package uts.sdk.modules.wrsUtsSqlite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import io.dcloud.uts.UTSJSONObject

open class UTSSQLiteOpenHelper : SQLiteOpenHelper {
	/**
	 * When this is null, events are dropped. Handlers copy it to a local val because a mutable
	 * property cannot be smart-cast to non-null.
	 */
	var callback: ((res: UTSJSONObject) -> Unit)? = null


	constructor(
		context: Context,
		name: String,
		factory: SQLiteDatabase.CursorFactory?,
		version: Int
	) : super(context, name, factory, version) {

	}

	override fun onCreate(sqLiteDatabase: SQLiteDatabase) {
		var res: UTSJSONObject = UTSJSONObject();
		res.set("opt", "onCreate");
		val callbackfunc = this.callback
		if (callbackfunc != null) {
			callbackfunc(res);
		}
	}

	override fun onOpen(db: SQLiteDatabase) {
		super.onOpen(db)
		// 在每次打开数据库连接时执行的代码
		var res: UTSJSONObject = UTSJSONObject();
		res.set("opt", "onOpen");
		val callbackfunc = this.callback
		if (callbackfunc != null) {
			callbackfunc(res);
		}
	}

	override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
		var res: UTSJSONObject = UTSJSONObject();
		res.set("opt", "onUpgrade");
		// For example, opening a version 1 file with version 2 gives oldVersion 1 and newVersion
		// 2.
		res.set("oldVersion", oldVersion);
		res.set("newVersion", newVersion);
		val callbackfunc = this.callback
		if (callbackfunc != null) {
			callbackfunc(res);
		}
	}
}
