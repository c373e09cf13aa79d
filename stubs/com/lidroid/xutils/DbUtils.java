// Replaces xUtils 2: DbUtils over Android's SQLite. One table per class (named from the class name),
// one TEXT column per non-static, non-transient field, superclass fields included.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import org.apache.log4j.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    private static final Logger logger = Logger.getLogger(DbUtils.class);

    private final SQLiteDatabase database;

    private boolean debug;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    /** Each call here is one statement, already atomic on its own. */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        try (Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{tableName(entityType)})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        try {
            log("DELETE FROM " + tableName(entityType));
            database.delete(quote(tableName(entityType)), null, null);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void save(Object entity) throws DbException {
        String table = quote(tableName(entity.getClass()));
        List<Field> fields = columns(entity.getClass());
        try {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
            ContentValues values = new ContentValues();
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                // Every column is TEXT and every value is stored through String.valueOf, while
                // xUtils 2 picks column types such as INTEGER from the field type.
                sql.append(i == 0 ? "" : ", ").append(quote(field.getName())).append(" TEXT");
                Object value = field.get(entity);
                values.put(quote(field.getName()), value == null ? null : String.valueOf(value));
            }
            log(sql.append(')').toString());
            database.execSQL(sql.toString());
            log("INSERT INTO " + table + " " + values.keySet());
            // No id column is required here, while xUtils 2 requires each entity to have an id
            // field.
            database.insertOrThrow(table, null, values);
        } catch (IllegalAccessException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    private static String tableName(Class<?> entityType) {
        return entityType.getName().replace('.', '_');
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static List<Field> columns(Class<?> entityType) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> type = entityType; type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private void log(String sql) {
        if (debug) {
            logger.debug(sql);
        }
    }
}
