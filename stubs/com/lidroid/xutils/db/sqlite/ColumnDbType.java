// Stand-in for xUtils' column types: the SQLite type a ColumnConverter stores its value as.
package com.lidroid.xutils.db.sqlite;

public enum ColumnDbType {
    INTEGER, REAL, TEXT, BLOB
}
