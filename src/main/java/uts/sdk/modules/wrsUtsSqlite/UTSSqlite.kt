/*
 * Wraps an Android SQLiteDatabase behind JSON-shaped calls. initDB opens the database through
 * UTSSQLiteOpenHelper. insert, delete, update and execSQL read a "sqls" array and run each item in
 * turn, and the first three report per-item success as booleans in "execuResults". A "transaction"
 * key decides whether a batch is bracketed by beginTransaction and endTransaction, and a flagged
 * item turns the commit into a rollback. The data methods do nothing and return an empty object
 * while db is null, so initDB must run first; close resets db and dbHelp together.
 */
package uts.sdk.modules.wrsUtsSqlite

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.toString_number_nullable

open class UTSSqlite {
    open var dbFilePath : String = ""
    open var db : SQLiteDatabase? = null
    open var dbHelp : UTSSQLiteOpenHelper? = null
    /**
     * Kept here so initDB can hand it to a helper created after the callback was set.
     */
    open var handle : ((UTSJSONObject) -> Unit)? = null

    /**
     * Setting it on both the field and any live helper means the callback reaches the helper
     * whether it is set before or after initDB.
     */
    open fun onSetCallback(callback: (UTSJSONObject) -> Unit){
        this.handle = callback
        this.dbHelp?.callback = callback
    }
    open fun initDB(params: UTSJSONObject) {
        // Closing first releases a database opened by an earlier initDB, so calling it again with
        // another name leaves no open handle behind.
        close(fun(_: UTSJSONObject){})
        
        // Any non-null dbName is turned into a string; without one the file is "info.db".
        val name = if(params["dbName"] != null)"" + params["dbName"].toString_number_nullable(10) else "info.db"
        // The version goes through a string and toInt, so a value whose string form is not an
        // integer makes toInt throw.
        val version = if(params["version"] != null)("" + params["version"].toString_number_nullable(10)).toInt() else 1
        // Without an app context no helper is built; close has already nulled dbHelp, so db also
        // ends up null.
        UTSAndroid.getAppContext()?.let{
            this.dbHelp = UTSSQLiteOpenHelper(it,name, null, version)
            this.dbHelp!!.callback = this.handle
        }
        // getWritableDatabase creates or upgrades the file through the helper before returning it.
        this.db = this.dbHelp?.getWritableDatabase()
    }
    open fun getDBPath() : String?{
        return this.db?.getPath()
    }
    open fun createTable(params: UTSJSONObject): UTSJSONObject{
        return execSQL(params)
    }
    /**
     * Always returns an empty object; no per-statement results are reported, and a throwing
     * statement propagates with earlier statements already applied.
     */
    open fun execSQL(params: UTSJSONObject): UTSJSONObject{
        val obj = UTSJSONObject()
        if (this.db != null) {
            if(params["sqls"] != null){
                val transaction = getTransaction(params)
                (params["sqls"] as UTSArray<*>).forEach{ item ->
                    val sqlItem = item as UTSJSONObject
                    val sql = sqlItem["sql"]
                    val values = sqlItem["values"]
                    if(sql != null){
                        // Each item goes through the overload below, which begins and ends its own
                        // transaction when transaction is true.
                        this.execSQL("" + sql.toString_number_nullable(10),values as UTSArray<Any?>?,transaction)
                    }
                }
            }
        }
        return obj
    }
    open fun insert(params: UTSJSONObject): UTSJSONObject{
        var obj = UTSJSONObject()
        this.db?.let{ database->
            if(params["sqls"] != null){
                // Starts a transaction only when params has transaction true; endTransaction reads
                // the same flag, so the two always pair.
                beginTransaction(params)
                var needRollback = false
                val results = UTSArray<Any>()
                (params["sqls"] as UTSArray<*>)
                    .forEach{ item ->
                        val sqlItem = item as UTSJSONObject
                        val table = sqlItem["table"]
                        val keyValues = sqlItem["keyValues"]
                        if(table != null){
                            // SQLiteDatabase.insert returns the new row id, or -1 on error, so
                            // only a positive id counts as success. Missing keyValues passes null
                            // values, which with a null nullColumnHack yields -1.
                            if(database.insert("" + table.toString_number_nullable(10),null,if(keyValues != null) this.converJSONObjectTo(keyValues as UTSJSONObject) else null)>0){
                                results.push(true)
                            }else{
                                results.push(false)
                                needRollback=true
                            }
                        }else{
                            // An item without a table is reported false but does not set
                            // needRollback, so the other items can still commit.
                            results.push(false)
                        }
                        
                    }

                // Commits only if no item set needRollback; otherwise the whole batch is rolled
                // back.
                endTransaction(params,needRollback)
                obj.set("execuResults",results)
            }
        }
        return obj
    }
    open fun delete(params: UTSJSONObject): UTSJSONObject{
        var obj = UTSJSONObject()
        this.db?.let{ database->
            if(params["sqls"] != null){
                beginTransaction(params)
                var needRollback = false
                val results = UTSArray<Any>()
                (params["sqls"] as UTSArray<*>)
                    .forEach{ item ->
                        val sqlItem = item as UTSJSONObject
                        val table = sqlItem["table"]
                        if(table != null){
                            // Missing whereValues becomes an empty array, so a where clause with
                            // no placeholders still works.
                            val whereValues = if(sqlItem["whereValues"] != null)(sqlItem["whereValues"] as UTSArray<String>)else UTSArray<String>()
                            val where = if(sqlItem["where"] != null)("" + sqlItem["where"].toString_number_nullable(10))else null
                            // A delete that matches no rows returns 0, which is reported as false
                            // and, inside a transaction, rolls back the batch even though nothing
                            // failed.
                            // A delete that throws (an unknown column, say) fails its item the same
                            // way, so the transaction still ends.
                            val deleted = try { database.delete("" + table.toString_number_nullable(10),where,whereValues.toTypedArray()) } catch (e: SQLException) { 0 }
                            if(deleted>0) {
                                results.push(true)
                            }else{
                                results.push(false)
                                needRollback=true
                            }
                        }else{
                            results.push(false)
                        }
                        
                    }
                endTransaction(params,needRollback)
                obj.set("execuResults",results)
            }
        }
        return obj
    }
    open fun query(params: UTSJSONObject): UTSJSONObject{
        var obj = UTSJSONObject()
        this.db?.let{ database->
            var cursor : Cursor?=null
            // table takes precedence; sql is used only when table is absent.
            if(params["table"] != null){
                val columns = if(params["columns"] != null)(params["columns"] as UTSArray<String>)else null
                // These casts are unchecked, so a non-string where, groupBy, having, orderBy or
                // limit throws ClassCastException.
                val where = if(params["where"] != null)(params["where"] as String)else null
                val whereValues = if(params["whereValues"] != null)(params["whereValues"] as UTSArray<String>)else null
                
                val groupBy =  if(params["groupBy"] != null)(params["groupBy"] as String)else null
                val having =  if(params["having"] != null)(params["having"] as String)else null
                val orderBy = if(params["orderBy"] != null)(params["orderBy"] as String)else null
                val limit = if(params["limit"] != null)(params["limit"] as String)else null
                cursor = database.query("" + params["table"].toString_number_nullable(10),columns?.toTypedArray(),where,whereValues?.toTypedArray(),groupBy,having,orderBy,limit)
            }else if(params["sql"] != null){
                val whereValues = if(params["whereValues"] != null)(params["whereValues"] as UTSArray<String>)else null
                // whereValues binds positionally to the ? placeholders in the raw SQL.
                cursor = database.rawQuery("" + params["sql"].toString_number_nullable(10),whereValues?.toTypedArray())
            }
            // If neither table nor sql is given, no cursor exists and the empty object is
            // returned.
            if(cursor != null) obj = getResult(cursor,obj)
        }
        return obj
    }
    open fun update(params: UTSJSONObject): UTSJSONObject{
        var obj = UTSJSONObject()
        this.db?.let{ database->
            if(params["sqls"] != null){
                beginTransaction(params)
                var needRollback = false
                val results = UTSArray<Any>()
                (params["sqls"] as UTSArray<*>).forEach{ item ->
                    val sqlItem = item as UTSJSONObject
                    val table = sqlItem["table"]
                    if(table != null){
                        // where and whereValues are read from the top-level params, not from the
                        // item, so every item in the batch uses the same filter.
                        val where = if(params["where"] != null)(params["where"] as String)else null
                        val whereValues = if(params["whereValues"] != null)(params["whereValues"] as UTSArray<String>)else null
                        val keyValues = sqlItem["keyValues"] as UTSJSONObject?
                        // An update that throws (a constraint, an unknown column) fails its item as
                        // insert's -1 does, so the transaction still ends.
                        val updated = try { database.update("" + table.toString_number_nullable(10),if(keyValues != null) this.converJSONObjectTo(keyValues) else null,where,whereValues?.toTypedArray()) } catch (e: SQLException) { 0 }
                        // update returns the number of rows changed. Zero matches, like a caught
                        // exception, marks the item false and forces a rollback.
                        if(updated>0) {
                            results.push(true)
                        }else{
                            results.push(false)
                            needRollback=true
                        }
                    }else{
                        results.push(false)
                    }
                }
                endTransaction(params,needRollback)
                obj.set("execuResults",results)
            }
        }
        return obj
    }
    open fun isOpen() : Boolean{
        // Reports false when initDB never produced a database or close has run.
        return this.db?.isOpen?:false
    }
    open fun close(callback: (UTSJSONObject) -> Unit){
        // The database closes before its helper; the callback then runs synchronously with an
        // empty object.
        this.db?.close()
        this.db = null
        this.dbHelp?.close()
        this.dbHelp = null
        callback(UTSJSONObject())
    }

    // Maps each JSON value to a ContentValues entry according to its runtime type
    open fun converJSONObjectTo(params: UTSJSONObject) : ContentValues{
        var contentValue = ContentValues()
        params.toMap().forEach{ value, key ->
            val ofType = UTSAndroid.`typeof`(value);
            // Values of any type not listed here, such as nested objects or arrays, are skipped
            // without error.
            when(ofType){
                "Int"-> contentValue.put(key,value as Int);
                "Long"-> contentValue.put(key,value as Long);
                "number"-> contentValue.put(key,("" + value.toString_number_nullable(10)).toDouble());
                "string"-> contentValue.put(key,"" + value.toString_number_nullable(10));
                "boolean"-> contentValue.put(key,value as Boolean);
                "Float"-> contentValue.put(key,value as Float);
                "Double"-> contentValue.put(key,value as Double);
            }
        }
        return contentValue
    }

    open fun getResult(cursor: Cursor, result: UTSJSONObject): UTSJSONObject{
        // An empty result leaves out both columnNames and data, so callers must handle their
        // absence.
        if(cursor.getCount() > 0){
            val columnName = cursor.getColumnNames()
            result.set("columnNames",columnName)
            val columnNameLength = columnName.size
            val datas = UTSArray<Any>()
            while(cursor.moveToNext()){
                val columnValues = UTSArray<Any?>()
                // Each row's values follow the order of columnNames. For SELECT id, name, data
                // looks like [[1, "a"], [2, "b"]], with integers read as Long.
                for(i in 0 until columnNameLength){
                    val index = cursor.getColumnIndex(columnName[i])
                    val type = cursor.getType(index)
                    // The value is chosen by the SQLite storage type of each cell, so one column
                    // can yield different Kotlin types from row to row.
                    when(type){
                        Cursor.FIELD_TYPE_INTEGER-> columnValues.push(cursor.getLong(index));
                        Cursor.FIELD_TYPE_FLOAT-> columnValues.push(cursor.getDouble(index));
                        Cursor.FIELD_TYPE_STRING-> columnValues.push(cursor.getString(index));
                        Cursor.FIELD_TYPE_BLOB-> columnValues.push(cursor.getBlob(index));
                        Cursor.FIELD_TYPE_NULL-> columnValues.push(null);
                    }
                }
                datas.push(columnValues)
            }
            result.set("data",datas)
        }
        // The cursor is closed whether or not it had rows.
        cursor.close()
        return result
    }

    open fun beginTransaction(params: UTSJSONObject){
        if(getTransaction(params)){
            this.db?.beginTransaction()
        }
    }

    open fun endTransaction(params: UTSJSONObject,needRollback: Boolean){
        val transaction = getTransaction(params)
        if(transaction){
            this.db?.let{ database->
                if(!needRollback)database.setTransactionSuccessful()
                database.endTransaction()
            }
        }
    }

    open fun getTransaction(params: UTSJSONObject) : Boolean{
        // The value is cast directly, so a non-boolean transaction value throws ClassCastException
        // instead of reading as false.
        return if(params["transaction"] != null)params["transaction"] as Boolean else false
    }
    
    /**
     * With transaction true, each statement gets its own begin/commit, so a batch from the JSON
     * overload is not atomic as a whole; a throwing execSQL escapes after its transaction ends.
     */
    open fun execSQL(sql: String,bindArgs: UTSArray<Any?>?,transaction:Boolean) {
        this.db?.let{ database->
            if(transaction)database.beginTransaction()
            try {
                if(bindArgs !=null)database.execSQL(sql,bindArgs.toTypedArray())
                else database.execSQL(sql)
                // This line is reached only if execSQL did not throw, so a failing statement
                // leaves the transaction unmarked and it rolls back.
                if(transaction)database.setTransactionSuccessful()
            } finally {
                // The finally block ends the transaction even when execSQL throws, so no
                // transaction stays open on the connection.
                if(transaction)database.endTransaction()
            }
        }
    }
    
}
