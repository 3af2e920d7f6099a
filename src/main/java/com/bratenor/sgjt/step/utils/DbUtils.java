/*
 * Maps plain classes to SQLite tables by reflection. createDb sets the single shared Database
 * helper that all other methods use, so it must run before queryByWhere, insert or update.
 * Database.open runs CREATE TABLE IF NOT EXISTS the first time a class is used and remembers that
 * class, so tables are created lazily. Columns come from the non-static, non-synthetic fields.
 * Values are written as text through ContentValues and read back according to each field's type.
 */
package com.bratenor.sgjt.step.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bratenor.sgjt.utils.util.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库（SQLite）：一个实体类一张表，表名为类名，列为类的字段（long/int 或 String），字段 id 为自增主键。
 */
public class DbUtils {

    /**
     * Single helper shared by all static methods; only createDb replaces it.
     */
    private static Database database;

    /** 打开（必要时新建）名为 dbName 的数据库 */
    public static synchronized void createDb(Context context, String dbName) {
        Context app = context.getApplicationContext();
        // Reused when called again with the same application context and name, as on every
        // StepService.onCreate; a different name swaps in a new helper, and later calls use that
        // database.
        if (database == null || database.context != app || !dbName.equals(database.getDatabaseName())) {
            database = new Database(app, dbName);
        }
    }

    public static Database getDatabase() {
        return database;
    }

    public static class Database extends SQLiteOpenHelper {

        private final Context context;
        private boolean debugged;
        /**
         * Classes whose table has been created through this helper; a new helper starts empty and
         * runs CREATE TABLE IF NOT EXISTS again, which leaves existing tables as they are.
         */
        private final java.util.Set<Class<?>> tables = new java.util.HashSet<>();

        Database(Context context, String name) {
            // Version 1, with empty onCreate and onUpgrade: the schema is built table by table in
            // open, not by the helper callbacks.
            super(context, name, null, 1);
            this.context = context;
        }

        /** 为 true 时在日志中输出执行的 SQL */
        public void setDebugged(boolean debugged) {
            this.debugged = debugged;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        private SQLiteDatabase open(Class<?> cla) {
            // Known classes skip the CREATE statement and only get the writable database.
            if (tables.contains(cla)) {
                return getWritableDatabase();
            }
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(cla.getSimpleName()).append(" (");
            String sep = "";
            for (Field field : columns(cla)) {
                // A field named id becomes the auto-increment primary key, String fields become
                // TEXT and every other type becomes INTEGER; StepData gives id INTEGER PRIMARY KEY
                // AUTOINCREMENT, today TEXT and step TEXT, in the order that reflection returns
                // the fields.
                sql.append(sep).append(field.getName()).append(' ').append("id".equals(field.getName())
                        ? "INTEGER PRIMARY KEY AUTOINCREMENT" : field.getType() == String.class ? "TEXT" : "INTEGER");
                sep = ", ";
            }
            sql.append(')');
            log(sql);
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL(sql.toString());
            // Recorded only after execSQL succeeds, so a CREATE that threw is tried again on the
            // next call.
            tables.add(cla);
            return db;
        }

        private void log(Object sql) {
            if (debugged) {
                LogUtils.debugWithTag("DbUtils", sql);
            }
        }
    }

    private static List<Field> columns(Class<?> cla) {
        List<Field> fields = new ArrayList<>();
        for (Field field : cla.getDeclaredFields()) {
            // Static and synthetic fields are skipped, so constants and hidden references never
            // become columns.
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                // Lets private fields be read and written.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** field 列等于 values 的行（values 作为参数绑定） */
    public static <T> List<T> queryByWhere(Class<T> cla, String field, String[] values) {
        List<T> result = new ArrayList<>();
        List<Field> fields = columns(cla);
        boolean known = false;
        for (Field f : fields) {
            // The column name is checked against the class's fields because it is pasted into the
            // SQL text; only the values are bound as parameters.
            known |= f.getName().equals(field);
        }
        if (!known) {
            throw new IllegalArgumentException("no column " + field + " in " + cla.getSimpleName());
        }
        // For StepData and "today" this gives SELECT * FROM StepData WHERE today = ?, with the
        // date bound from values.
        String sql = "SELECT * FROM " + cla.getSimpleName() + " WHERE " + field + " = ?";
        database.log(sql);
        try (Cursor cursor = database.open(cla).rawQuery(sql, values)) {
            while (cursor.moveToNext()) {
                // Each result row needs a no-argument constructor; a reflective failure is
                // rethrown as an IllegalStateException.
                T row = cla.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    // Columns are looked up by field name, so each field should have a column of
                    // the same name.
                    int index = cursor.getColumnIndex(f.getName());
                    if (f.getType() == String.class) {
                        f.set(row, cursor.getString(index));
                    } else if (f.getType() == int.class) {
                        f.setInt(row, cursor.getInt(index));
                    } else {
                        f.setLong(row, cursor.getLong(index));
                    }
                }
                result.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    /** 新增一行，自增 id 写回实体 */
    public static long insert(Object entity) {
        try {
            // The entity must declare a field named id; if it does not, the NoSuchFieldException
            // comes out as an IllegalStateException.
            Field idField = entity.getClass().getDeclaredField("id");
            idField.setAccessible(true);
            // The row id returned by insert is copied into the entity so that later update calls
            // can find the row.
            long id = database.open(entity.getClass()).insert(entity.getClass().getSimpleName(), null, values(entity));
            idField.setLong(entity, id);
            return id;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 按 id 更新该行 */
    public static int update(Object entity) {
        try {
            Field idField = entity.getClass().getDeclaredField("id");
            idField.setAccessible(true);
            // Matches the row by the entity's current id and returns the number of rows changed, 0
            // when no row has that id.
            return database.open(entity.getClass()).update(entity.getClass().getSimpleName(), values(entity),
                    "id = ?", new String[]{String.valueOf(idField.getLong(entity))});
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ContentValues values(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : columns(entity.getClass())) {
            // id is left to the database on insert and used only in the WHERE clause on update, so
            // it is never written as a value.
            if (!"id".equals(f.getName())) {
                Object value = f.get(entity);
                // Every non-null value is stored as text (12 becomes "12") and left to the
                // column's SQLite type affinity; null fields become NULL.
                values.put(f.getName(), value == null ? null : String.valueOf(value));
            }
        }
        return values;
    }
}
