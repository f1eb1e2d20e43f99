/*
 * Maps the public fields of model classes to rows in one private SQLite database file using
 * reflection. Each model exposes a public field "dbName" whose value, prefixed with "tb_", names
 * its table, and a public int "_id" that holds the row key. Read methods run a query, create one
 * model per row and copy each column into the public field with the same name, choosing the cursor
 * getter through getValueType and columnValue. Write methods walk getFields and build INSERT or
 * UPDATE statements with one placeholder per field. Every static method relies on appContext,
 * which the constructor sets, so an instance must be created first.
 */
package cn.bravomex.ddch.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bravomex.ddch.sql.model.Model;
import app.config.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SqlHelper {

    /**
     * Every openOrCreateDatabase call uses this file name, and copytodb reads the asset of the
     * same name, so all tables share this one file.
     */
    private static final String DB_NAME = "ddch.db";

    /**
     * Each table has an autoincrement _id key that matches the model's "_id" field, and its column
     * names must equal the model's public field names so that reads and writes can pair them.
     */
    private static final String SQL_CREATE_TB_ORDER = "CREATE TABLE IF NOT EXISTS tb_order(_id INTEGER PRIMARY KEY AUTOINCREMENT, status INTEGER,time VARCHAR,details VARCHAR, money DOUBLE, order_num VARCHAR,account_name VARCHAR,remark VARCHAR);";
    private static final String SQL_CREATE_TB_SHOPS = "CREATE TABLE IF NOT EXISTS tb_shops(_id INTEGER PRIMARY KEY AUTOINCREMENT, shop_code INTEGER,shop_num INTEGER,shop_status INTEGER,shop_name VARCHAR,shop_icon VARCHAR, shop_value DOUBLE, shop_details VARCHAR,remark VARCHAR);";
    private static final String SQL_CREATE_TB_USER = "CREATE TABLE IF NOT EXISTS tb_user(_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id INTEGER,name VARCHAR, sex INTEGER, phone VARCHAR, type INTEGER, address VARCHAR,qq VARCHAR, cell VARCHAR, email VARCHAR, age INTEGER, shop VARCHAR, remark VARCHAR);";
    /**
     * initDatabaseSystem runs this drop just before the create below, so tb_value comes back empty
     * on every init, while the other tables keep their rows because of IF NOT EXISTS.
     */
    private static final String SQL_DROP_TB_VALUE = "DROP TABLE IF EXISTS tb_value;";
    private static final String SQL_CREATE_TB_VALUE = "CREATE TABLE IF NOT EXISTS tb_value(_id INTEGER PRIMARY KEY AUTOINCREMENT, shop_code INTEGER,money DOUBLE, icon VARCHAR,mlow DOUBLE, remark VARCHAR);";
    private static final String SQL_CREATE_TB_ADDRESS = "CREATE TABLE IF NOT EXISTS tb_address(_id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR,status INTEGER,position INTEGER,address VARCHAR, phone VARCHAR, remark VARCHAR);";
    private static final String SQL_CREATE_TB_CONTACT = "CREATE TABLE IF NOT EXISTS tb_contact(_id INTEGER PRIMARY KEY AUTOINCREMENT, c_id INTEGER,c_status INTEGER,c_text VARCHAR, remark VARCHAR);";
    private static final String SQL_CREATE_TB_VERSION = "CREATE TABLE IF NOT EXISTS tb_version(_id INTEGER PRIMARY KEY AUTOINCREMENT, version INTEGER,tb_name VARCHAR,remark VARCHAR);";
    private static final String SQL_CREATE_TB_HOT = "CREATE TABLE IF NOT EXISTS tb_hot(_id INTEGER PRIMARY KEY AUTOINCREMENT, homepage INTEGER,c_id INTEGER,position INTEGER,t_id VARCHAR,icon VARCHAR,des VARCHAR,sale_num INTEGER,remark VARCHAR);";
    private static final String SQL_CREATE_TB_PRODUCT = "CREATE TABLE IF NOT EXISTS tb_product(_id INTEGER PRIMARY KEY AUTOINCREMENT, code_id INTEGER,name VARCHAR,remark VARCHAR);";
    private static final String SQL_CREATE_TB_PRODUCT_DES = "CREATE TABLE IF NOT EXISTS tb_product_des(_id INTEGER PRIMARY KEY AUTOINCREMENT, code_id INTEGER,position INTEGER,count INTEGER,des VARCHAR,remark VARCHAR);";
    private static final String SQL_CREATE_TB_TITLEBAR = "CREATE TABLE IF NOT EXISTS tb_titlebar(_id INTEGER PRIMARY KEY AUTOINCREMENT, c_id INTEGER,position INTEGER,icon VARCHAR,title VARCHAR,remark VARCHAR);";
    private static final String SQL_CREATE_TB_SORT = "CREATE TABLE IF NOT EXISTS tb_sort(_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,position INTEGER,icon VARCHAR,title VARCHAR,remark VARCHAR);";
    private static final String SQL_CREATE_TB_TYPE = "CREATE TABLE IF NOT EXISTS tb_type(_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,position INTEGER,icon VARCHAR,title VARCHAR,remark VARCHAR);";

    /**
     * This field is static so the static methods can reach it; the most recently constructed
     * SqlHelper sets the context they all use.
     */
    private static Context appContext = null;


    /**
     * Call this before any static method. Until then copytodb and initDatabaseSystem return
     * without doing anything, and the other methods would dereference a null context.
     */
    public SqlHelper(Context context) {
        appContext = context;
    }

    /**
     * 以 where 条件 (like ...) 查询
     */
    public static List SearchLike(Class c, String sql) {
        // The list is still returned when the query throws, because the exception is caught and
        // printed, so a failure gives an empty or partial list; null comes back only when opening
        // the database yields null.
        List list = new ArrayList();

        SQLiteDatabase db = appContext.openOrCreateDatabase(DB_NAME,
                Context.MODE_PRIVATE, null);
        if (db == null)
            return null;

        try {

            // A throwaway instance is built only to read dbName, so the model class needs a public
            // no-argument constructor and a public dbName field; for example, dbName "order"
            // selects table tb_order.
            Object z = c.newInstance();
            Field f = c.getField("dbName");
            String table = "tb_" + f.get(z);
            // The sql argument is appended verbatim after WHERE and no arguments are bound, so it
            // must be a complete condition, such as "remark like '%a%'".
            Cursor cursor = db.rawQuery("select * from " + table + " where " + sql,
                    null);
            while (cursor != null && cursor.moveToNext()) {
                // A fresh model is created for each row, so fields with no matching column keep
                // that instance's defaults.
                Model m = (Model) c.newInstance();
                int collen = cursor.getColumnCount();

                for (int i = 0; i < collen; ++i) {
                    String colname = cursor.getColumnName(i);
                    // getField finds only public fields, inherited ones included, so a private
                    // field never receives a column value.
                    try {
                        f = c.getField(colname);
                    } catch (NoSuchFieldException e) {
                        // 无对应字段的列跳过
                        continue;
                    }

                    // 设置所有字段
                    switch (getValueType(f.getType())) {
                        // Types 1 and 3 both go through columnValue, which picks the getter from
                        // the exact field type; fields that getValueType rates as -1 are left
                        // unset.
                        case 1:
                            f.set(m, columnValue(cursor, i, f.getType()));
                            break;
                        case 2:
                            // String fields take the column text as it is.
                            f.set(m, cursor.getString(i));
                            break;
                        case 3:
                            f.set(m, columnValue(cursor, i, f.getType()));
                            break;

                        default:
                            break;
                    }

                }

                list.add(m);
            }

            // The cursor is closed here, before the finally block closes the database it reads
            // from.
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return list;

    }

    public static void clearDb(Class c) {

        // Deletes every row of the model's table by passing null as the where clause; any
        // exception is printed rather than thrown.
        SQLiteDatabase db = appContext.openOrCreateDatabase(DB_NAME,
                Context.MODE_PRIVATE, null);
        if (db == null)
            return;
        try {

            Object z = c.newInstance();
            Field f = c.getField("dbName");
            String table = "tb_" + f.get(z);
            db.delete(table, null, null);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

    }

    /**
     * Copies the asset named fileName to the path newPath in 4096-byte chunks, replacing any
     * existing file; IOExceptions go to the caller.
     */
    public static void copyFile(String fileName, String newPath) throws IOException {

        int byteread = 0;
        InputStream inStream = appContext.getAssets().open(fileName); // 读入原文件
        FileOutputStream fs = new FileOutputStream(new File(newPath));
        byte[] buffer = new byte[4096];
        while ((byteread = inStream.read(buffer)) != -1) {
            fs.write(buffer, 0, byteread);
        }
        inStream.close();
        fs.close();

    }

    /**
     * Overwrites the on-disk database file with the packaged asset of the same name.
     */
    public static void copytodb() {
        if (appContext == null) {
            return;
        }

        // 拷贝数据库
        SQLiteDatabase db = appContext.openOrCreateDatabase(DB_NAME,
                Context.MODE_PRIVATE, null);
        if (db != null) {
            db.close();
        }

        File dbFile = appContext.getDatabasePath(DB_NAME);
        try {
            InputStream open = appContext.getAssets().open(DB_NAME);
            // FileOutputStream truncates the existing file, so all rows written earlier are
            // replaced by the asset's contents.
            OutputStream dbfile = new FileOutputStream(dbFile);

            byte[] mByte = new byte[4096];
            int len = 0;

            while ((len = open.read(mByte)) != -1) {
                dbfile.write(mByte, 0, len);
            }
            open.close();
            dbfile.close();

        } catch (IOException e) {
            e.printStackTrace();

            LogUtils.logError("dbinit:copyfile", "hremote.db copy fail.");
            return;
        }

    }

    /**
     * Deletes the row whose _id equals id in the class's table. It returns true even when no row
     * matched, because the count from delete is ignored, and exceptions reach the caller.
     */
    public static boolean deleteFromDb(Class c, int id) throws Exception {

        SQLiteDatabase db = appContext.openOrCreateDatabase(DB_NAME,
                Context.MODE_PRIVATE, null);
        if (db == null)
            return false;

        Object z = c.newInstance();
        Field f = c.getField("dbName");
        String table = "tb_" + f.get(z);
        LogUtils
                .logInfo("deleteFromDb SQL", table + " _id=" + String.valueOf(id));
        db.delete(table, "_id=?", new String[]{String.valueOf(id)});
        if (db != null) {
            db.close();
        }
        return true;
    }

    /**
     * Uses the object's own dbName and _id. An _id of -1 marks an object that has no stored row,
     * and in that case the method returns false without deleting anything.
     */
    public static boolean deleteFromDb(Object obj) throws Exception {

        SQLiteDatabase db = appContext.openOrCreateDatabase(DB_NAME,
                Context.MODE_PRIVATE, null);
        if (db == null || obj == null)
            return false;

        // getClass gives the runtime class, so dbName and _id are looked up on the concrete model
        // rather than on a declared type.
        Class c = obj.getClass();
        Field f = c.getField("dbName");

        String table = "tb_" + f.get(obj);

        f = c.getField("_id");
        int id = f.getInt(obj);
        if (id == -1) {
            db.close();
            return false;
        }

        try {

            LogUtils.logInfo("deleteFromDb SQL",
                    table + " _id=" + String.valueOf(id));
            db.delete(table, "_id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return true;
    }

    /**
     * Takes the table name from the first item, so every item must belong to that same table.
     * Items whose _id is -1 are skipped, and the method returns true even if it skipped them all.
     */
    public static boolean deleteFromDb(List list) throws Exception {

        SQLiteDatabase db = appContext.openOrCreateDatabase(DB_NAME,
                Context.MODE_PRIVATE, null);
        if (db == null || list == null || list.size() <= 0)
            return false;

        Class cls = ((Model) list.get(0)).getClass();
        Field fdb = cls.getField("dbName");
        String table = "tb_" + fdb.get(list.get(0));
        int len = list.size();
        Field f;
        for (int i = 0; i < len; ++i) {
            // The -1 check reads _id by reflection on each item's class, while the log and the
            // delete below read it through the Model cast.
            f = ((Model) list.get(i)).getClass().getField("_id");
            int id = f.getInt(list.get(i));
            if (id == -1) {
                continue;
            }

            LogUtils.logInfo("deleteFromDb SQL",
                    table + " _id=" + String.valueOf((((Model) (list.get(i))))._id));
            db.delete(table, "_id=?", new String[]{String
                    .valueOf((((Model) (list.get(i))))._id)});
        }
        if (db != null) {
            db.close();
        }

        return true;

    }

    /**
     * 判断传入的实例对象，同时与DB数据中的字段对应 1 int/Integer/long/Long/short/Short/byte
     * /Byte/boolean/Boolean 2 String 3 float/Float/double/Double
     */
    private static int getValueType(Class cls) {

        // Type names are joined into "|"-terminated strings and matched with contains. For
        // example, str_int becomes "int|java.lang.Integer|short|…|java.lang.Boolean|", so a long
        // field (name "long") returns 1.
        String[] listInt = {"int", "java.lang.Integer", "short",
                "java.lang.Short", "java.lang.Long", "long", "byte",
                "java.lang.Byte", "boolean", "java.lang.Boolean"};
        String str_int = "";
        for (String str : listInt) {
            str_int += (str + "|");
        }

        String[] listFloat = {"float", "java.lang.Float", "double",
                "java.lang.Double"};
        String str_float = "";
        for (String str : listFloat) {
            str_float += (str + "|");
        }

        String[] listString = {"java.lang.String"};
        String str_String = "";
        for (String str : listString) {
            str_String += str;
        }

        // The integer list is tested first. For a Double field, the name "java.lang.Double" is not
        // in str_int and does not equal the String name, but str_float contains it, so the result
        // is 3.
        if (str_int.contains(cls.getName())) {
            return 1;
        }
        // Strings use equals because the list holds a single name, so str_String has no separator.
        if (cls.getName().equals(str_String)) {
            return 2;
        }
        if (str_float.contains(cls.getName())) {
            return 3;
        }

        // Any other type, such as char or a nested object, gets -1, and the readers leave that
        // field untouched.
        return -1;

    }

    /**
     * Reads a numeric column as a value that matches the field type exactly.
     */
    static Object columnValue(Cursor cursor, int i, Class t) {
        // Each branch returns a wrapper that matches the field exactly, because Field.set refuses,
        // for example, an Integer for a Long field or a byte field; byte fields get getInt
        // narrowed by a cast.
        if (t == long.class || t == Long.class) return cursor.getLong(i);
        if (t == short.class || t == Short.class) return cursor.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) cursor.getInt(i);
        // Booleans are stored as integers, and any nonzero value reads as true, so 2 gives true
        // and 0 gives false.
        if (t == boolean.class || t == Boolean.class) return cursor.getInt(i) != 0;
        if (t == double.class || t == Double.class) return cursor.getDouble(i);
        if (t == float.class || t == Float.class) return cursor.getFloat(i);
        // int and Integer fields fall through to here.
        return cursor.getInt(i);
    }

    /**
     * 初始化DB
     */
    public static void initDatabaseSystem() {
        // Without a context the method returns silently and creates no tables.
        if (appContext == null) {
            return;
        }

        SQLiteDatabase db = appContext.openOrCreateDatabase(DB_NAME,
                Context.MODE_PRIVATE, null);
        if (db == null)
            return;

        // The CREATE TABLE IF NOT EXISTS statements add missing tables and keep existing ones with
        // their rows. The order does not matter, except that tb_value must be dropped before it is
        // created.
        db.execSQL(SQL_CREATE_TB_ORDER);
        db.execSQL(SQL_CREATE_TB_SHOPS);
        db.execSQL(SQL_CREATE_TB_USER);
        db.execSQL(SQL_DROP_TB_VALUE);
        db.execSQL(SQL_CREATE_TB_VALUE);
        db.execSQL(SQL_CREATE_TB_ADDRESS);
        db.execSQL(SQL_CREATE_TB_CONTACT);
        db.execSQL(SQL_CREATE_TB_VERSION);
        db.execSQL(SQL_CREATE_TB_HOT);
        db.execSQL(SQL_CREATE_TB_PRODUCT);
        db.execSQL(SQL_CREATE_TB_PRODUCT_DES);
        db.execSQL(SQL_CREATE_TB_TITLEBAR);
        db.execSQL(SQL_CREATE_TB_SORT);
        db.execSQL(SQL_CREATE_TB_TYPE);

        db.close();

    }

    /**
     * Builds an INSERT from every public field except dbName and _id, so SQLite assigns _id. For
     * fields dbName, _id, name and remark, the statement is "INSERT INTO tb_x(name,remark)
     * VALUES(?,?)" with obs {name, remark}.
     */
    public static boolean insertToDb(Object obj) throws Exception {

        SQLiteDatabase db = appContext.openOrCreateDatabase(DB_NAME,
                Context.MODE_PRIVATE, null);
        if (db == null || obj == null)
            return false;

        Class cls = obj.getClass();
        Field[] fs = cls.getFields();

        Field fdb = cls.getField("dbName");

        String table = "tb_" + fdb.get(obj);

        // The size subtracts the two skipped fields, which assumes dbName and _id are both public
        // fields of the class.
        Object[] obs = new Object[fs.length - 2];

        String sql = "INSERT INTO " + table + "(";
        String ext = " VALUES(";

        int i = 0;

        // Column names and values are gathered in the same loop, so they stay paired whatever
        // order getFields returns.
        for (Field f : fs) {
            if (f.getName().equals("dbName")) {
                continue;
            }

            if (f.getName().equals("_id")) {
                continue;
            }
            sql += (f.getName() + ",");
            ext += ("?,");
            obs[i] = f.get(obj);
            ++i;
        }
        // These trims remove the trailing comma left by the loop from each list.
        sql = sql.substring(0, sql.length() - 1);
        ext = ext.substring(0, ext.length() - 1);

        ext += ")";
        sql += ")";
        sql += ext;
        LogUtils.logInfo("SQL ", sql);
        // execSQL binds obs by position and returns no row id, so the object's _id keeps its old
        // value after the insert.
        db.execSQL(sql, obs);
        if (db != null) {
            db.close();
        }
        return true;

    }

    /**
     * Runs one INSERT per item, using the first item's table and field list, so every item must
     * have the same public fields.
     */
    public static boolean insertToDb(List list) throws Exception {

        SQLiteDatabase db = appContext.openOrCreateDatabase(DB_NAME,
                Context.MODE_PRIVATE, null);
        if (db == null || list == null || list.size() <= 0)
            return false;

        Class cls = list.get(0).getClass();
        Field[] fs = cls.getFields();
        Field fdb = cls.getField("dbName");

        String table = "tb_" + fdb.get(list.get(0));

        int len = list.size();

        // A single array is reused for every row, and each pass overwrites all of its slots before
        // execSQL reads it.
        Object[] obs = new Object[fs.length - 2];

        for (int j = 0; j < len; ++j) {
            String sql = "INSERT INTO " + table + "(";
            String ext = " VALUES(";
            int i = 0;

            for (Field f : fs) {
                if (f.getName().equals("dbName")) {
                    continue;
                }

                if (f.getName().equals("_id")) {
                    continue;
                }

                sql += (f.getName() + ",");
                ext += ("?,");
                obs[i] = f.get(list.get(j));
                ++i;
            }

            sql = sql.substring(0, sql.length() - 1);
            ext = ext.substring(0, ext.length() - 1);

            ext += ")";
            sql += ")";
            sql += ext;
            LogUtils.logInfo("SQL ", sql);
            db.execSQL(sql, obs);
        }
        if (db != null) {
            db.close();
        }

        return true;
    }

    /**
     * 通过文本批量导入 tb.sql文件的语法问题确保无写错了
     */

    public static void patchDbWithFile() {
        // Runs each line of the asset "tb.sql" as one statement, so every statement must fit on a
        // single line. The first failing line stops the loop, and the lines already run stay
        // applied because no transaction wraps them.
        SQLiteDatabase db = appContext.openOrCreateDatabase(DB_NAME,
                Context.MODE_PRIVATE, null);
        if (db == null)
            return;

        InputStreamReader ir = null;
        try {
            ir = new InputStreamReader(appContext.getAssets().open("tb.sql"));

            BufferedReader br = new BufferedReader(ir);
            String line = null;
            while (null != (line = br.readLine())) {
                db.execSQL(line);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (db != null) {
                db.close();
            }
        }

    }

    public static List readFromDb(Class c) {
        // Reads every row of the table with no filter, grouping or ordering.
        return readFromDb(c, null, null, null, null);
    }

    /**
     * The parameter named orderBy is passed in SQLiteDatabase.query's groupBy slot, and sort in
     * its orderBy slot, so an ordering such as "_id DESC" belongs in sort.
     */
    public static List readFromDb(Class c, String selection,
                                  String[] selectionArgs, String orderBy, String sort) {
        List list = new ArrayList();

        SQLiteDatabase db = appContext.openOrCreateDatabase(DB_NAME,
                Context.MODE_PRIVATE, null);
        if (db == null)
            return null;

        try {

            Object z = c.newInstance();
            Field f = c.getField("dbName");
            String table = "tb_" + f.get(z);
            // A null column array selects every column, so each field that has a matching column
            // is filled.
            Cursor cursor = db.query(table, null, selection, selectionArgs,
                    orderBy, null, sort, null);

            while (cursor != null && cursor.moveToNext()) {
                Model m = (Model) c.newInstance();
                int collen = cursor.getColumnCount();

                for (int i = 0; i < collen; ++i) {
                    String colname = cursor.getColumnName(i);
                    try {
                        f = c.getField(colname);
                    } catch (NoSuchFieldException e) {
                        // 无对应字段的列跳过
                        continue;
                    }

                    // 设置所有字段
                    switch (getValueType(f.getType())) {
                        case 1:
                            f.set(m, columnValue(cursor, i, f.getType()));
                            break;
                        case 2:
                            f.set(m, cursor.getString(i));
                            break;
                        case 3:
                            f.set(m, columnValue(cursor, i, f.getType()));
                            break;

                        default:
                            break;
                    }

                }

                list.add(m);
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * Same as the overload above, but limit is passed to SQLite as a LIMIT clause, for example
     * "10" or "20,10".
     */
    public static List readFromDb(Class c, String selection,
                                  String[] selectionArgs, String orderBy, String sort, String limit) {
        List list = new ArrayList();

        SQLiteDatabase db = appContext.openOrCreateDatabase(DB_NAME,
                Context.MODE_PRIVATE, null);
        if (db == null)
            return null;

        try {

            Object z = c.newInstance();
            Field f = c.getField("dbName");
            String table = "tb_" + f.get(z);
            // orderBy goes to the groupBy slot and sort to the orderBy slot here too.
            Cursor cursor = db.query(table, null, selection, selectionArgs,
                    orderBy, null, sort, limit);

            while (cursor != null && cursor.moveToNext()) {
                Model m = (Model) c.newInstance();
                int collen = cursor.getColumnCount();

                for (int i = 0; i < collen; ++i) {
                    String colname = cursor.getColumnName(i);
                    try {
                        f = c.getField(colname);
                    } catch (NoSuchFieldException e) {
                        // 无对应字段的列跳过
                        continue;
                    }

                    // 设置所有字段
                    switch (getValueType(f.getType())) {
                        case 1:
                            f.set(m, columnValue(cursor, i, f.getType()));
                            break;
                        case 2:
                            f.set(m, cursor.getString(i));
                            break;
                        case 3:
                            f.set(m, columnValue(cursor, i, f.getType()));
                            break;

                        default:
                            break;
                    }

                }

                list.add(m);
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * Builds an UPDATE that sets every public field except dbName and _id and is keyed on _id. For
     * fields dbName, _id, name and remark, it produces "UPDATE tb_x SET name=?,remark=? WHERE
     * _id=?" with obs {name, remark, id}.
     */
    public static boolean updateDb(Object obj) throws Exception {

        SQLiteDatabase db = appContext.openOrCreateDatabase(DB_NAME,
                Context.MODE_PRIVATE, null);
        if (db == null || obj == null)
            return false;

        Class cls = obj.getClass();
        Field[] fs = cls.getFields();

        Field fdb = cls.getField("dbName");

        String table = "tb_" + fdb.get(obj);

        // There is one slot per field except dbName; the last slot holds _id for the WHERE
        // placeholder.
        Object[] obs = new Object[fs.length - 1];

        String sql = "UPDATE " + table + " SET ";
        fdb = cls.getField("_id");
        // An _id of -1 marks an object with no stored row, so nothing is updated and false is
        // returned.
        if (fdb.getInt(obj) == -1) {
            db.close();
            return false;
        }
        int i = 0;

        for (Field f : fs) {
            if (f.getName().equals("dbName")) {
                continue;
            }

            if (f.getName().equals("_id")) {
                // _id always goes in the final slot so that it matches the trailing WHERE
                // placeholder, wherever getFields lists it.
                obs[obs.length - 1] = f.get(obj);
                continue;
            }
            sql += (f.getName() + "=?,");

            obs[i] = f.get(obj);
            ++i;
        }
        // Removes the comma left after the last "=?".
        sql = sql.substring(0, sql.length() - 1);
        sql += " WHERE _id=?";
        LogUtils.logInfo("updateDb SQL_id=" + obs[obs.length - 1], sql);

        db.execSQL(sql, obs);
        if (db != null) {
            db.close();
        }
        return true;
    }

    /**
     * Runs one UPDATE per item against the first item's table, skipping items whose _id is -1. The
     * value array is shared across items and fully overwritten each pass.
     */
    public static boolean updateDb(List list) throws Exception {

        SQLiteDatabase db = appContext.openOrCreateDatabase(DB_NAME,
                Context.MODE_PRIVATE, null);
        if (db == null || list == null || list.size() <= 0)
            return false;

        Class cls = list.get(0).getClass();
        Field[] fs = cls.getFields();
        Field fdb = cls.getField("dbName");

        String table = "tb_" + fdb.get(list.get(0));

        int len = list.size();

        Object[] obs = new Object[fs.length - 1];

        for (int j = 0; j < len; ++j) {
            String sql = "UPDATE " + table + " SET ";
            // The _id field is looked up on each item's own class for the -1 check, while values
            // come from the first item's field list.
            fdb = list.get(j).getClass().getField("_id");

            if (fdb.getInt(list.get(j)) == -1) {
                continue;
            }
            int i = 0;

            for (Field f : fs) {
                if (f.getName().equals("dbName")) {
                    continue;
                }

                if (f.getName().equals("_id")) {
                    obs[obs.length - 1] = f.get(list.get(j));
                    continue;
                }

                sql += (f.getName() + "=?,");

                obs[i] = f.get(list.get(j));
                ++i;
            }

            sql = sql.substring(0, sql.length() - 1);
            sql += " WHERE _id=?";
            LogUtils.logInfo("updateDb SQL_id=" + obs[obs.length - 1], sql);

            db.execSQL(sql, obs);
        }

        if (db != null) {
            db.close();
        }

        return true;

    }

}
