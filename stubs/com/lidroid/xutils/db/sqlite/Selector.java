// Stand-in for xUtils' query builder: the entity class, one where condition and an order for DbUtils.findAll.
package com.lidroid.xutils.db.sqlite;

public class Selector {
    private final Class<?> entityType;
    private String whereColumn;
    private String whereOp;
    private Object whereValue;
    private String orderBy;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        this.whereColumn = column;
        this.whereOp = op;
        this.whereValue = value;
        return this;
    }

    /**
     * Each call replaces the order column, whereas xUtils' Selector adds a further ascending ORDER
     * BY term on every call.
     */
    public Selector orderBy(String column) {
        this.orderBy = column;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String getWhereColumn() {
        return whereColumn;
    }

    public String getWhereOp() {
        return whereOp;
    }

    public Object getWhereValue() {
        return whereValue;
    }

    public String getOrderBy() {
        return orderBy;
    }
}
