/*
 * Base for the table models, holding the row id, -1 until set, and a table name.
 */
package cn.bravomex.ddch.sql.model;

public class Model {

    public int _id = -1;
    public String dbName;

    public Model() {
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(super.toString()).append("[").append(dbName).append(",").append(_id).append("]");
        return sb.toString();
    }

}
