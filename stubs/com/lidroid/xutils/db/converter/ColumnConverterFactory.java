// Stand-in for xUtils' converter registry: the ColumnConverter DbUtils uses for a field type.
package com.lidroid.xutils.db.converter;

import java.util.concurrent.ConcurrentHashMap;

public class ColumnConverterFactory {
    private static final ConcurrentHashMap<Class<?>, ColumnConverter<?>> CONVERTERS = new ConcurrentHashMap<Class<?>, ColumnConverter<?>>();

    public static void registerColumnConverter(Class<?> columnType, ColumnConverter<?> converter) {
        CONVERTERS.put(columnType, converter);
    }

    /** The converter registered for this type, or null. */
    public static ColumnConverter<?> getColumnConverter(Class<?> columnType) {
        return CONVERTERS.get(columnType);
    }
}
