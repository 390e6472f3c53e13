// Stand-in for xUtils 2 DbUtils (com.lidroid.xutils, not served): entities kept in Android's SQLite, one table per class
// (class name with '.' as '_'), one column per field, the field "id" or "_id" as the auto key; values go as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase db;
    private final Set<Class<?>> created = new HashSet<>();
    private boolean allowTransaction;
    private boolean debug;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /** Opens the database; when its stored version differs, the listener is told (tables are kept). */
    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DbUtils utils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
        int old = utils.db.getVersion();
        if (old != dbVersion) {
            if (old != 0 && listener != null) listener.onUpgrade(utils, old, dbVersion);
            utils.db.setVersion(dbVersion);
        }
        return utils;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void save(Object entity) throws DbException {
        saveAll(Arrays.asList(entity));
    }

    public void saveAll(List<?> entities) throws DbException {
        write(() -> {
            for (Object entity : entities) {
                Field id = idField(entity.getClass());
                long row = db.insertOrThrow(table(entity.getClass()), null, values(entity, null));
                // The new row id is written back to the entity even by save; in xUtils only
                // saveBindingId does that, and its save leaves the id field as it was.
                if (id != null) setValue(entity, id, row);
            }
        });
    }

    public void saveOrUpdate(Object entity) throws DbException {
        Object id = idValue(entity);
        if (id != null && count(entity.getClass(), idWhere(entity)) > 0) update(entity);
        else save(entity);
    }

    public void update(Object entity, String... columns) throws DbException {
        WhereBuilder where = idWhere(entity);
        Set<String> only = columns == null || columns.length == 0 ? null : new HashSet<>(Arrays.asList(columns));
        write(() -> db.update(table(entity.getClass()), values(entity, only), where.toString(), where.args()));
    }

    public void delete(Object entity) throws DbException {
        delete(entity.getClass(), idWhere(entity));
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        write(() -> db.delete(table(entityType), where == null ? null : where.toString(), where == null ? null : where.args()));
    }

    public void dropTable(Class<?> entityType) throws DbException {
        write(() -> db.execSQL("DROP TABLE IF EXISTS " + name(entityType)));
        created.remove(entityType);
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<Object> rows = query(selector, 1);
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) query(selector, -1);
    }

    private List<Object> query(Selector selector, int limit) throws DbException {
        Class<?> type = selector.getEntityType();
        WhereBuilder where = selector.getWhere();
        String sql = "SELECT * FROM " + table(type) + (where == null ? "" : " WHERE " + where)
                + (selector.getOrderBy() == null ? "" : " ORDER BY " + selector.getOrderBy()) + (limit > 0 ? " LIMIT " + limit : "");
        if (debug) Log.d("DbUtils", sql);
        List<Object> rows = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, where == null ? null : where.args())) {
            while (c.moveToNext()) {
                Object entity = type.getDeclaredConstructor().newInstance();
                for (Field f : fields(type)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) continue;
                    Class<?> t = f.getType();
                    setValue(entity, f, t == String.class ? c.getString(i) : t == double.class || t == Double.class || t == float.class
                            || t == Float.class ? (Object) c.getDouble(i) : (Object) c.getLong(i));
                }
                rows.add(entity);
            }
        } catch (Exception e) {
            throw e instanceof DbException ? (DbException) e : new DbException(e);
        }
        return rows;
    }

    private long count(Class<?> type, WhereBuilder where) throws DbException {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table(type) + " WHERE " + where, where.args())) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private interface Work {
        void run() throws Exception;
    }

    private void write(Work work) throws DbException {
        if (allowTransaction) db.beginTransaction();
        try {
            work.run();
            if (allowTransaction) db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e instanceof DbException ? (DbException) e : new DbException(e);
        } finally {
            if (allowTransaction) db.endTransaction();
        }
    }

    private static String name(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    /** The table of an entity class, created on first use. */
    private String table(Class<?> type) throws DbException {
        String name = name(type);
        if (created.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
            Field id = idField(type);
            for (Field f : fields(type)) {
                Class<?> t = f.getType();
                sql.append(f.getName()).append(f == id ? " INTEGER PRIMARY KEY AUTOINCREMENT" : t == String.class ? " TEXT"
                        : t == double.class || t == Double.class || t == float.class || t == Float.class ? " REAL" : " INTEGER").append(',');
            }
            sql.setCharAt(sql.length() - 1, ')');
            if (debug) Log.d("DbUtils", sql.toString());
            try {
                db.execSQL(sql.toString());
            } catch (RuntimeException e) {
                created.remove(type);
                throw new DbException(e);
            }
        }
        return name;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || f.isSynthetic()) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static Field idField(Class<?> type) {
        for (Field f : fields(type)) if (f.getName().equals("id") || f.getName().equals("_id")) return f;
        return null;
    }

    private static Object idValue(Object entity) throws DbException {
        Field id = idField(entity.getClass());
        try {
            Object v = id == null ? null : id.get(entity);
            return v instanceof Number && ((Number) v).longValue() == 0 ? null : v;
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static WhereBuilder idWhere(Object entity) throws DbException {
        Object id = idValue(entity);
        if (id == null) throw new DbException(new IllegalArgumentException("entity has no id"));
        return WhereBuilder.b(idField(entity.getClass()).getName(), "=", id);
    }

    private static ContentValues values(Object entity, Set<String> only) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        Field id = idField(entity.getClass());
        for (Field f : fields(entity.getClass())) {
            // Anything that is not a number or boolean is written as its toString; xUtils instead
            // turns types such as Date into column values through its column converters.
            if (f == id || (only != null && !only.contains(f.getName()))) continue;
            Object v = f.get(entity);
            if (v == null) values.putNull(f.getName());
            else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
            else if (v instanceof Double || v instanceof Float) values.put(f.getName(), ((Number) v).doubleValue());
            else if (v instanceof Number) values.put(f.getName(), ((Number) v).longValue());
            else values.put(f.getName(), v.toString());
        }
        return values;
    }

    private static void setValue(Object entity, Field f, Object v) throws DbException {
        Class<?> t = f.getType();
        try {
            if (t == int.class || t == Integer.class) v = ((Number) v).intValue();
            else if (t == long.class || t == Long.class) v = ((Number) v).longValue();
            else if (t == short.class || t == Short.class) v = ((Number) v).shortValue();
            else if (t == boolean.class || t == Boolean.class) v = ((Number) v).longValue() != 0;
            else if (t == float.class || t == Float.class) v = ((Number) v).floatValue();
            f.set(entity, v);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }
}
