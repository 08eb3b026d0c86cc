// SQLite plugin from its script entry: the host sets the app context and a callback, then a page
// opens a database, creates a table, inserts, updates, queries, deletes, has a transaction rolled
// back, reads the path and open state, and closes.
package example;

import static uts.sdk.modules.wrsUtsSqlite.IndexKt.*;

import io.dcloud.uts.UTSAndroid;
import io.dcloud.uts.UTSArray;
import io.dcloud.uts.UTSArrayKt;
import io.dcloud.uts.UTSCallback;
import io.dcloud.uts.UTSJSONObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SqliteExample {
    /**
     * Keys sit at even positions, each followed by its value, so o("id", 1, "name", "Ann") sets id
     * to 1 and name to Ann.
     */
    static UTSJSONObject o(Object... kv) {
        UTSJSONObject j = new UTSJSONObject();
        for (int i = 0; i < kv.length; i += 2) j.set((String) kv[i], kv[i + 1]);
        return j;
    }
    /**
     * Wraps values in a UTSArray, the shape the sqls, columns and whereValues options take here.
     */
    static UTSArray<Object> a(Object... v) { return UTSArrayKt.utsArrayOf(v); }
    /**
     * Prints the query result's columnNames, read as an Object array, followed by its data.
     */
    static String rows(UTSJSONObject q) { return Arrays.toString((Object[]) q.get("columnNames")) + " " + q.get("data"); }

    @Test public void run() {
        UTSAndroid.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        List<Object> heard = new ArrayList<>();
        onSetCallbackByJs(new UTSCallback() {
            // Keeps the opt field of each callback's first argument, printed at the end to show
            // what the plugin reported.
            public Object invoke(Object... r) { heard.add(((UTSJSONObject) r[0]).get("opt")); return null; }
        });
        initDBByJs(o("dbName", "demo.db", "version", 1));
        createTableByJs(o("sqls", a(o("sql", "CREATE TABLE user(id INTEGER PRIMARY KEY, name TEXT, age INTEGER)"))));
        System.out.println("insert " + insertByJs(o("sqls", a(
                o("table", "user", "keyValues", o("id", 1, "name", "Ann", "age", 30)),
                o("table", "user", "keyValues", o("id", 2, "name", "Bob", "age", 25))))));
        // Here where and whereValues sit at the options' top level, beside sqls, whereas delete
        // puts them inside each sqls entry.
        System.out.println("update " + updateByJs(o("sqls", a(o("table", "user", "keyValues", o("age", 31))),
                "where", "id=?", "whereValues", a("1"))));
        System.out.println("query " + rows(queryByJs(o("table", "user", "columns", a("name", "age"),
                "where", "age>?", "whereValues", a("20"), "orderBy", "age DESC", "limit", "10"))));
        System.out.println("raw " + rows(queryByJs(o("sql", "SELECT count(*) AS n FROM user WHERE name<>?", "whereValues", a("x")))));
        System.out.println("delete " + delete_ByJs(o("sqls", a(o("table", "user", "where", "id=?", "whereValues", a("2"))))));
        // The second delete targets id 9, which was never inserted; the query after it shows
        // whether row 1, deleted first, is still there.
        System.out.println("transaction " + delete_ByJs(o("transaction", true, "sqls", a(
                o("table", "user", "where", "id=?", "whereValues", a("1")),
                o("table", "user", "where", "id=?", "whereValues", a("9"))))));
        System.out.println("after rollback " + rows(queryByJs(o("sql", "SELECT * FROM user"))));
        System.out.println("path " + getDBPathByJs() + ", open " + sqliteIsOpenByJs());
        // The close callback prints its first argument, and the next line checks the open state
        // after closing.
        closeByJs(new UTSCallback() { public Object invoke(Object... r) { System.out.println("closed " + r[0]); return null; } });
        System.out.println("open " + sqliteIsOpenByJs() + ", callback heard " + heard);
    }
}
