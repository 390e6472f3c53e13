// Stand-in for xUtils 2 WhereBuilder (com.lidroid.xutils, not served): one "column op ?" condition with its value.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {
    final String sql;
    final Object value;

    private WhereBuilder(String column, String op, Object value) {
        this.sql = column + " " + op + " ?";
        this.value = value;
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder(column, op, value);
    }

    public String[] args() {
        return new String[]{String.valueOf(value)};
    }

    @Override
    public String toString() {
        return sql;
    }
}
