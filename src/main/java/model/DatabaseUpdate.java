package model;

/**
 * One record of a pushed database update: which row of which table, and the column and value.
 */
public class DatabaseUpdate {

    /**
     * A mutable holder. Every field is text, whatever the column's type, and stays null until set.
     */
    private String entityId;
    private String tableName;
    private String columnName;
    private String value;

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
