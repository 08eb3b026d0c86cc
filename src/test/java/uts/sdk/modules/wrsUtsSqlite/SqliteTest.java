package uts.sdk.modules.wrsUtsSqlite;

import static org.junit.Assert.*;
import static uts.sdk.modules.wrsUtsSqlite.IndexKt.*;

import io.dcloud.uts.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SqliteTest {
    final List<String> heard = new ArrayList<>();

    static UTSJSONObject o(Object... kv) {
        UTSJSONObject j = new UTSJSONObject();
        for (int i = 0; i < kv.length; i += 2) j.set((String) kv[i], kv[i + 1]);
        return j;
    }
    static UTSArray<Object> a(Object... v) { return UTSArrayKt.utsArrayOf(v); }
    static String rows(String sql) { return "" + queryByJs(o("sql", sql)).get("data"); }
    static String results(UTSJSONObject r) { return "" + r.get("execuResults"); }

    @Before public void open() {
        UTSAndroid.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        onSetCallbackByJs(new UTSCallback() {
            public Object invoke(Object... r) { heard.add("" + r[0]); return null; }
        });
        initDBByJs(o("dbName", "t.db", "version", 2.0));
        createTableByJs(o("sqls", a(o("sql", "CREATE TABLE t(id INTEGER PRIMARY KEY, s TEXT, i INT, l INT, f REAL, d REAL, b INT)"))));
    }

    @Test public void initDbReportsLifecycleAndClose() {
        initDBByJs(o("dbName", "t.db", "version", 2));
        initDBByJs(o("dbName", "t.db", "version", 3));
        assertEquals("[{opt=onCreate}, {opt=onOpen}, {opt=onOpen}, {opt=onUpgrade, oldVersion=2, newVersion=3}, {opt=onOpen}]", "" + heard);
        assertTrue(getDBPathByJs().endsWith("/databases/t.db"));
        assertTrue(sqliteIsOpenByJs());
        closeByJs(new UTSCallback() { public Object invoke(Object... r) { heard.add("closed"); return null; } });
        assertFalse(sqliteIsOpenByJs());
        assertTrue(heard.contains("closed"));
    }

    @Test public void execSqlBindsValuesInTransaction() {
        execSQLByJs(o("transaction", true, "sqls", a(o("sql", "INSERT INTO t(id, s) VALUES(?, ?)", "values", a(1, "x")),
                o("sql", "UPDATE t SET i = ? WHERE id = 1", "values", a(7)))));
        assertEquals("[[1, x, 7]]", rows("SELECT id, s, i FROM t"));
    }

    @Test public void insertUpdateDeleteReportEachItem() {
        assertEquals("[true, false]", results(insertByJs(o("sqls", a(o("table", "t", "keyValues",
                o("id", 1, "s", "a", "i", 2, "l", 3L, "f", 1.5f, "d", 2.25, "b", true)), o("keyValues", o("id", 2)))))));
        assertEquals("[[1, a, 2, 3, 1.5, 2.25, 1]]", rows("SELECT * FROM t"));
        assertEquals("[true]", results(updateByJs(o("sqls", a(o("table", "t", "keyValues", o("s", "b"))),
                "where", "id=?", "whereValues", a("1")))));
        assertEquals("[[b]]", rows("SELECT s FROM t"));
        assertEquals("[true]", results(delete_ByJs(o("sqls", a(o("table", "t", "where", "s=?", "whereValues", a("b")))))));
        assertEquals("null", rows("SELECT * FROM t"));
    }

    @Test public void queryByTableAndBySql() {
        execSQLByJs(o("sqls", a(o("sql", "INSERT INTO t(id, s, i) VALUES(1, 'a', 5), (2, 'b', 5), (3, 'c', 9), (4, 'd', 1)"))));
        UTSJSONObject q = queryByJs(o("table", "t", "columns", a("i", "count(*)"), "where", "id>?", "whereValues", a("1"),
                "groupBy", "i", "having", "count(*)>0", "orderBy", "i DESC", "limit", "2"));
        assertEquals("[i, count(*)]", Arrays.toString((Object[]) q.get("columnNames")));
        assertEquals("[[9, 1], [5, 1]]", "" + q.get("data"));
        assertEquals("[[c]]", "" + queryByJs(o("sql", "SELECT s FROM t WHERE i=?", "whereValues", a("9"))).get("data"));
    }

    @Test public void failedItemRollsBackTransaction() {
        assertEquals("[true, false]", results(insertByJs(o("transaction", true, "sqls", a(
                o("table", "t", "keyValues", o("id", 1)), o("table", "t", "keyValues", o("id", 1)))))));
        assertEquals("null", rows("SELECT * FROM t"));
        insertByJs(o("sqls", a(o("table", "t", "keyValues", o("id", 1, "s", "a")), o("table", "t", "keyValues", o("id", 2)))));
        // The second item breaks the primary key: it fails, the first is rolled back, the transaction ends.
        assertEquals("[true, false]", results(updateByJs(o("transaction", true, "where", "id=?", "whereValues", a("1"),
                "sqls", a(o("table", "t", "keyValues", o("s", "b")), o("table", "t", "keyValues", o("id", 2)))))));
        assertEquals("[[a]]", rows("SELECT s FROM t WHERE id=1"));
        assertFalse(getSqlite().getDb().inTransaction());
        assertThrows(RuntimeException.class, () -> execSQLByJs(o("transaction", true, "sqls", a(o("sql", "INSERT INTO none VALUES(1)")))));
        assertFalse(getSqlite().getDb().inTransaction());
    }

    @Test public void wideNumbersKeepEveryDigit() {
        insertByJs(o("sqls", a(o("table", "t", "keyValues", o("id", 1, "l", 4102444800000L, "d", new java.math.BigDecimal("16777217.5"))))));
        assertEquals("[[4102444800000, 1.67772175E7]]", rows("SELECT l, d FROM t"));
    }

    @Test public void withoutAppContextEveryCallIsEmpty() {
        UTSAndroid.INSTANCE.setAppContext(null);
        initDBByJs(o("dbName", "t.db"));
        UTSJSONObject sqls = o("sqls", a(o("sql", "SELECT 1", "table", "t")), "table", "t");
        for (UTSJSONObject r : List.of(createTableByJs(sqls), execSQLByJs(sqls), insertByJs(sqls), updateByJs(sqls),
                delete_ByJs(sqls), queryByJs(sqls))) assertEquals("{}", "" + r);
        assertFalse(sqliteIsOpenByJs());
        assertEquals("", getDBPathByJs());
    }
}
