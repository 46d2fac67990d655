// Stand-in for xUtils' DbUtils: a small ORM over SQLite. An entity's table has a column for each
// non-static, non-transient field (named as the field; "id" is the autoincrement key), values are
// bound as parameters, and the id of a new row is written back to the entity.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
    private static final Set<String> OPS = new HashSet<String>(Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">="));
    private final SQLiteDatabase database;
    private final Set<Class<?>> created = new HashSet<Class<?>>();

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context) {
        return new DbUtils(context.getApplicationContext().openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
    }

    /** Inserts an entity whose id is 0 (writing the new id back), else updates its row. */
    public void saveOrUpdate(Object entity) throws DbException {
        try {
            Map<String, Field> columns = table(entity.getClass());
            Field id = columns.get("id");
            ContentValues values = new ContentValues();
            for (Field field : columns.values()) {
                if (field != id) {
                    put(values, field.getName(), toColumn(field.getType(), field.get(entity)));
                }
            }
            long idValue = ((Number) id.get(entity)).longValue();
            if (idValue == 0) {
                long rowId = database.insertOrThrow(tableName(entity.getClass()), null, values);
                id.set(entity, id.getType() == int.class ? (Object) (int) rowId : (Object) rowId);
            } else {
                database.update(tableName(entity.getClass()), values, "id = ?", new String[]{String.valueOf(idValue)});
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        // Unlike xUtils, whose saveOrUpdateAll returns at once for a null or empty list, this stub
        // has no such check, so a null list throws NullPointerException once the transaction has
        // begun.
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                saveOrUpdate(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void delete(Object entity) throws DbException {
        try {
            Field id = table(entity.getClass()).get("id");
            database.delete(tableName(entity.getClass()), "id = ?", new String[]{String.valueOf(id.get(entity))});
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<T> type = (Class<T>) selector.getEntityType();
        // This call creates the table when it is missing, so a class that has never been saved
        // gives an empty list, whereas xUtils' findAll returns null when the table does not exist.
        Map<String, Field> columns = table(type);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(tableName(type));
        List<String> args = new ArrayList<String>();
        if (selector.getWhereColumn() != null) {
            Field field = column(columns, selector.getWhereColumn());
            // Only these seven comparison operators pass; forms that xUtils' WhereBuilder also
            // takes, such as LIKE, IN and BETWEEN, are rejected here with a DbException.
            if (!OPS.contains(selector.getWhereOp())) {
                throw new DbException("unknown operator " + selector.getWhereOp());
            }
            sql.append(" WHERE ").append(field.getName()).append(' ').append(selector.getWhereOp()).append(" ?");
            Object value = selector.getWhereValue();
            Object columnValue = value == null ? null : toColumn(value.getClass(), value);
            args.add(String.valueOf(columnValue));
        }
        if (selector.getOrderBy() != null) {
            sql.append(" ORDER BY ").append(column(columns, selector.getOrderBy()).getName());
        }
        List<T> result = new ArrayList<T>();
        Cursor cursor = database.rawQuery(sql.toString(), args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                T entity = type.getDeclaredConstructor().newInstance();
                for (Field field : columns.values()) {
                    field.set(entity, fromColumn(field.getType(), cursor, cursor.getColumnIndexOrThrow(field.getName())));
                }
                result.add(entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    private static Field column(Map<String, Field> columns, String name) throws DbException {
        Field field = columns.get(name);
        if (field == null) {
            throw new DbException("no column " + name);
        }
        return field;
    }

    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    /** The entity's columns by name; creates its table on first use. */
    private Map<String, Field> table(Class<?> type) throws DbException {
        Map<String, Field> columns = new LinkedHashMap<String, Field>();
        for (Field field : type.getDeclaredFields()) {
            if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !field.isSynthetic()) {
                field.setAccessible(true);
                columns.put(field.getName(), field);
            }
        }
        // Only a field named id counts as the key in this stub; xUtils also accepts a field named
        // _id or one marked with its @Id annotation.
        if (!columns.containsKey("id")) {
            throw new DbException(type.getName() + " has no id field");
        }
        if (created.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type))
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns.values()) {
                if (!field.getName().equals("id")) {
                    sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
                }
            }
            database.execSQL(sql.append(')').toString());
        }
        return columns;
    }

    private static String sqlType(Class<?> type) throws DbException {
        ColumnConverter<?> converter = ColumnConverterFactory.getColumnConverter(type);
        if (converter != null) {
            return converter.getColumnDbType().name();
        }
        if (type == long.class || type == Long.class || type == int.class || type == Integer.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == String.class || type.isEnum()) {
            return "TEXT";
        }
        throw new DbException("unsupported column type " + type.getName());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object toColumn(Class<?> type, Object value) {
        ColumnConverter converter = ColumnConverterFactory.getColumnConverter(type);
        if (value == null) {
            return null;
        }
        if (converter != null) {
            return converter.fieldValue2ColumnValue(value);
        }
        return value instanceof Enum ? ((Enum) value).name() : value;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object fromColumn(Class<?> type, Cursor cursor, int index) {
        ColumnConverter<?> converter = ColumnConverterFactory.getColumnConverter(type);
        if (cursor.isNull(index) && !type.isPrimitive()) {
            return null;
        }
        if (converter != null) {
            return converter.getFieldValue(cursor, index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, cursor.getString(index));
        }
        return cursor.getString(index);
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value);
        } else {
            values.put(key, value.toString());
        }
    }
}
