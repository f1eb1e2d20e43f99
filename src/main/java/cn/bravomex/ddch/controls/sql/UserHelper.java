/*
 * Reflection-based persistence over a private SQLite database file named user.db. The context
 * given to the constructor is kept in a static field that the database methods read, so an
 * instance must be created before they are called; only initDatabaseSystem and copytodb check it
 * for null. A model's table is "tb_" plus the value of its public dbName field, and its columns
 * are its public field names, so rows and objects are mapped to each other by name. The schema
 * comes from hard-coded CREATE statements, from copying a user.db asset over the file, or from
 * statements read line by line from a tb.sql asset.
 */
package cn.bravomex.ddch.controls.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bravomex.ddch.controls.sql.model.Model;
import cn.bravomex.ddch.utils.mLog;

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

/**
 * Database helper class
 */
public class UserHelper {

    /**
     * Shared by every static method; each new UserHelper replaces it, so the most recently
     * constructed instance's context is the one used.
     */
    private static Context appContext = null;

    public UserHelper(Context context) {
        appContext = context;
    }

    /**
     * Creates the tables of user.db if they do not exist yet.
     */
    public static void initDatabaseSystem() {
        // Does nothing without a context. IF NOT EXISTS makes repeated calls harmless, but it also
        // means an existing table keeps its old columns if a statement here changes.
        if (appContext != null) {
            SQLiteDatabase db = appContext.openOrCreateDatabase("user.db", Context.MODE_PRIVATE, null);
            if (db != null) {
                db.execSQL("CREATE TABLE IF NOT EXISTS tb_user_setting(_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id INTEGER,auth INTEGER,value_type INTEGER,app_name VARCHAR,product_type VARCHAR,remark VARCHAR);");
                db.execSQL("CREATE TABLE IF NOT EXISTS tb_user_value(_id INTEGER PRIMARY KEY AUTOINCREMENT, code_id INTEGER,money DOUBLE,count INTEGER, code_type VARCHAR, remark VARCHAR);");
                db.execSQL("CREATE TABLE IF NOT EXISTS tb_discover(_id INTEGER PRIMARY KEY AUTOINCREMENT, d_id INTEGER,d_title VARCHAR,d_text VARCHAR, d_icon VARCHAR,d_address VARCHAR, remark VARCHAR);");
                db.execSQL("CREATE TABLE IF NOT EXISTS tb_count(_id INTEGER PRIMARY KEY AUTOINCREMENT, code_id INTEGER, sort_id INTEGER, type_id VARCHAR, update_time VARCHAR, visible INTEGER, remark VARCHAR);");
                db.close();
            }
        }
    }

    /**
     * Opening and closing the database first makes sure the database file and its directory exist.
     * The file is then overwritten byte for byte with the bundled user.db asset, replacing any
     * rows already stored. An IOException is printed and logged, not thrown.
     */
    public static void copytodb() {
        if (appContext != null) {
            SQLiteDatabase db = appContext.openOrCreateDatabase("user.db", Context.MODE_PRIVATE, null);
            if (db != null) {
                db.close();
            }
            File df = appContext.getDatabasePath("user.db");
            try {
                InputStream myInput = appContext.getAssets().open("user.db");
                OutputStream myOutput = new FileOutputStream(df);
                byte[] buffer = new byte[4096];
                int length;
                // read returns -1 at end of stream, and only length bytes are written, so a short
                // final chunk does not write stale bytes left in the buffer from the previous
                // read.
                while ((length = myInput.read(buffer)) != -1)
                {
                    myOutput.write(buffer, 0, length);
                }
                myInput.close();
                myOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
                mLog.e("dbinit:copyfile", "hremote.db copy fail.");
            }
        }
    }
    /**
     * oldPath names an asset inside the app package, not a file path, while newPath is a
     * filesystem path. IOExceptions reach the caller, and appContext must already be set.
     */
    public static void copyFile(String oldPath, String newPath) throws IOException {
        InputStream myInput = appContext.getAssets().open(oldPath);
        OutputStream myOutput = new FileOutputStream(new File(newPath));
        byte[] buffer = new byte[4096];
        int length;
        while ((length = myInput.read(buffer)) != -1)
        {
            myOutput.write(buffer, 0, length);
        }
        myInput.close();
        myOutput.close();
    }
    /**
     * Runs each line of the tb.sql asset as one statement through execSQL, so every statement must
     * sit on a single line. There is no transaction: lines before a failing one stay applied, the
     * failing line and all later ones are skipped, and the exception is only printed.
     */
    public static void patchDbWithFile() {
        SQLiteDatabase db = appContext.openOrCreateDatabase("user.db", Context.MODE_PRIVATE, null);
        if (db != null) {
            InputStreamReader read;
            try {
                read = new InputStreamReader(
                        appContext.getAssets().open("tb.sql"));
                BufferedReader bufferedReader = new BufferedReader(read);
                String lineTxt = null;
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    db.execSQL(lineTxt);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) db.close();
            }
        }
    }

    /**
     * A fresh instance is created only to read dbName, so the model needs a public no-arg
     * constructor. Every column is queried. For each row a new instance is filled, with each
     * column copied into the public field of the same name. The list holds Model instances despite
     * its declared element type. Any exception is printed and the rows read so far are returned.
     * The result is null only if the database could not be opened.
     */
    public static List<Class<? extends Model>> readFromDb(Class<? extends Model> classOfT, String selection, String[] selectionArgs, String groupBy, String orderBy) {
        List resultList = new ArrayList();
        SQLiteDatabase db = appContext.openOrCreateDatabase("user.db", Context.MODE_PRIVATE, null);
        if (db != null) {
            try {
                // For example, a model whose dbName is "user_value" is read from table
                // "tb_user_value".
                String SQL = "tb_" + classOfT.getField("dbName").get(classOfT.newInstance());
                Cursor cursor = db.query(SQL, null, selection, selectionArgs, groupBy, null, orderBy, null);
                while (cursor != null && cursor.moveToNext()) {
                    Model obj = classOfT.newInstance();
                    int columnCount = cursor.getColumnCount();
                    for (int i = 0; i < columnCount; i++) {
                        String columnName = cursor.getColumnName(i);
                        Field mField;
                        try {
                            mField = classOfT.getField(columnName);
                        } catch (NoSuchFieldException e) {
                            // getField finds only public fields, inherited ones included; a column
                            // with no matching field is skipped and that value is dropped.
                            continue;
                        }
                        // A field whose type maps to -1 matches no case and keeps the value its
                        // constructor gave it.
                        int type = getValueType(mField.getType());
                        switch (type) {
                            case 1:
                                mField.set(obj, readIntegerLike(cursor, i, mField.getType()));
                                break;
                            case 2:
                                mField.set(obj, cursor.getString(i));
                                break;
                            case 3:
                                mField.set(obj, readFloating(cursor, i, mField.getType()));
                                break;
                        }
                    }
                    resultList.add(obj);
                }
                if (cursor != null) cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) db.close();
            }
        } else {
            resultList = null;
        }
        return resultList;
    }

    /**
     * Same mapping as the five-argument version, with limit passed straight into the query's LIMIT
     * clause, for example "10" for ten rows or "5,10" to skip five and take ten.
     */
    public static List<Class<? extends Model>> readFromDb(Class<? extends Model> classOfT, String selection, String[] selectionArgs, String groupBy, String orderBy, String limit) {
        List resultList = new ArrayList();
        SQLiteDatabase db = appContext.openOrCreateDatabase("user.db", Context.MODE_PRIVATE, null);
        if (db != null) {
            try {
                String SQL = "tb_" + classOfT.getField("dbName").get(classOfT.newInstance());
                Cursor cursor = db.query(SQL, null, selection, selectionArgs, groupBy, null, orderBy, limit);
                while (cursor != null && cursor.moveToNext()) {
                    Model obj = classOfT.newInstance();
                    int columnCount = cursor.getColumnCount();
                    for (int i = 0; i < columnCount; i++) {
                        String columnName = cursor.getColumnName(i);
                        Field mField;
                        try {
                            mField = classOfT.getField(columnName);
                        } catch (NoSuchFieldException e) {
                            continue;
                        }
                        int type = getValueType(mField.getType());
                        switch (type) {
                            case 1:
                                mField.set(obj, readIntegerLike(cursor, i, mField.getType()));
                                break;
                            case 2:
                                mField.set(obj, cursor.getString(i));
                                break;
                            case 3:
                                mField.set(obj, readFloating(cursor, i, mField.getType()));
                                break;
                        }
                    }
                    resultList.add(obj);
                }
                if (cursor != null) cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) db.close();
            }
        } else {
            resultList = null;
        }
        return resultList;
    }

    /**
     * Deletes every row of the model's table, because the where clause is null, but keeps the
     * table itself. Failures are printed, not thrown.
     */
    public static void clearDb(Class<?> classOfT) {
        SQLiteDatabase db = appContext.openOrCreateDatabase("user.db", Context.MODE_PRIVATE, null);
        if (db != null) {
            try {
                String SQL = "tb_" + classOfT.getField("dbName").get(classOfT.newInstance());
                db.delete(SQL, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) db.close();
            }
        }
    }

    // 1: integer-like, 2: string, 3: floating point, -1: unsupported
    private static int getValueType(Class<?> classOfT) {
        // Worked cases: float.class has the name "float", which is not in the first list and is
        // not String, but is in the third list, so the result is 3. java.lang.Character appears in
        // no list, so the result is -1.
        int result = -1;
        // A substring test on the joined name list: "int" matches and so does any class name that
        // is a piece of this text. Booleans, longs and shorts all land in case 1 and are read
        // according to the field type.
        if ("int|java.lang.Integer|short|java.lang.Short|java.lang.Long|long|byte|java.lang.Byte|boolean|java.lang.Boolean".contains(classOfT.getName())) {
            result = 1;
        } else if (classOfT.getName().equals("java.lang.String")) {
            result = 2;
        } else if ("float|java.lang.Float|double|java.lang.Double".contains(classOfT.getName())) {
            result = 3;
        }
        return result;
    }

    /**
     * The value is boxed to match the field's own type because Field.set does not convert an
     * Integer into a Long or Boolean wrapper field. A 0/1 column becomes false/true. A byte field
     * keeps only the low 8 bits, so a stored 300 becomes 44.
     */
    private static Object readIntegerLike(Cursor cursor, int i, Class<?> type) {
        if (type == long.class || type == Long.class) return cursor.getLong(i);
        if (type == short.class || type == Short.class) return cursor.getShort(i);
        if (type == byte.class || type == Byte.class) return (byte) cursor.getInt(i);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(i) != 0;
        return cursor.getInt(i);
    }

    /**
     * Anything that is not a double field is read through getFloat, so values needing more than
     * float precision are rounded.
     */
    private static Object readFloating(Cursor cursor, int i, Class<?> type) {
        if (type == double.class || type == Double.class) return cursor.getDouble(i);
        return cursor.getFloat(i);
    }

    /**
     * Reads every row of the model's table, with no filter, grouping or ordering.
     */
    public static List<Class<? extends Model>> readFromDb(Class<? extends Model> classOfT) {
        return UserHelper.readFromDb(classOfT, null, null, null, null);
    }

    /**
     * Builds an INSERT whose column list is every public field except dbName and _id, so SQLite
     * assigns _id through AUTOINCREMENT. Values are bound as ? parameters, not spliced into the
     * SQL text. The bind array is sized on the assumption that dbName and _id are both public
     * fields of the class. Example: with fields dbName, _id, d_id and d_title this produces
     * "INSERT INTO tb_discover(d_id,d_title) VALUES(?,?)". The method returns false for a null
     * object, and SQL errors reach the caller.
     */
    @SuppressWarnings("unchecked")
    public static boolean insertToDb(Object obj) throws Exception {
        boolean result = false;
        SQLiteDatabase db = appContext.openOrCreateDatabase("user.db", Context.MODE_PRIVATE, null);
        if (db != null && obj != null) {
            Class cls = obj.getClass();
            Field[] fields = cls.getFields();
            String SQL;
            SQL = "tb_" + cls.getField("dbName").get(obj);
            Object[] binds = new Object[fields.length - 2];
            SQL = "INSERT INTO " + SQL + "(";
            String SQL_value = " VALUES(";
            int i = 0;
            // The order from getFields is not fixed, but column names and bind values come from
            // the same loop, so they stay paired.
            for (Field f : fields) {
                if (f.getName().equals("dbName")) continue;
                if (f.getName().equals("_id")) continue;
                SQL += f.getName() + ",";
                SQL_value += "?,";
                binds[i++] = f.get(obj);
            }
            // Drops the trailing comma that the loop leaves on both the column list and the
            // placeholder list.
            SQL = SQL.substring(0, SQL.length() - 1);
            SQL_value = SQL_value.substring(0, SQL_value.length() - 1);
            SQL += ")" + SQL_value + ")";
            mLog.i("SQL ", SQL);
            db.execSQL(SQL, binds);
            if (db != null) db.close();
            result = true;
        }
        return result;
    }

    /**
     * The field list and table are taken from the first element, so all elements are expected to
     * share its class. All inserts run in one transaction: if any insert throws, endTransaction
     * runs without setTransactionSuccessful, so every insert is rolled back and the exception
     * propagates. An empty list returns false.
     */
    @SuppressWarnings("unchecked")
    public static boolean insertToDb(List<?> objs) throws Exception {
        boolean result = false;
        SQLiteDatabase db = appContext.openOrCreateDatabase("user.db", Context.MODE_PRIVATE, null);
        if (db != null && objs != null && objs.size() > 0) {
            Class cls = objs.get(0).getClass();
            Field[] fields = cls.getFields();
            String tableName = "tb_" + cls.getField("dbName").get(objs.get(0));
            int size = objs.size();
            // One bind array is reused for every element; each pass overwrites all of its slots
            // before execSQL runs.
            Object[] binds = new Object[fields.length - 2];
            db.beginTransaction();
            try {
                for (int i = 0; i < size; i++) {
                    String SQL = "INSERT INTO " + tableName + "(";
                    String SQL_value = " VALUES(";
                    int j = 0;
                    for (Field f : fields) {
                        if (f.getName().equals("dbName")) continue;
                        if (f.getName().equals("_id")) continue;
                        SQL += f.getName() + ",";
                        SQL_value += "?,";
                        binds[j++] = f.get(objs.get(i));
                    }
                    SQL = SQL.substring(0, SQL.length() - 1);
                    SQL_value = SQL_value.substring(0, SQL_value.length() - 1);
                    SQL += ")" + SQL_value + ")";
                    mLog.i("SQL ", SQL);
                    db.execSQL(SQL, binds);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            if (db != null) db.close();
            result = true;
        }
        return result;
    }

    /**
     * An _id of -1 marks an object with no stored row; the method then closes the database and
     * returns false. Otherwise every other public field except dbName goes into SET, and the last
     * bind slot holds _id for the WHERE clause. Example: with fields dbName, _id, code_id and
     * money, the binds are [code_id, money, _id] for "UPDATE tb_user_value SET code_id=?,money=?
     * WHERE _id=?".
     */
    @SuppressWarnings("unchecked")
    public static boolean updateDb(Object obj) throws Exception {
        boolean result = false;
        SQLiteDatabase db = appContext.openOrCreateDatabase("user.db", Context.MODE_PRIVATE, null);
        if (db != null && obj != null) {
            Class cls = obj.getClass();
            Field[] fields = cls.getFields();
            String SQL;
            SQL = "tb_" + cls.getField("dbName").get(obj);
            Object[] binds = new Object[fields.length - 1];
            SQL = "UPDATE " + SQL + " SET ";
            // _id must be a public int-compatible field, because getInt throws for other types.
            if (cls.getField("_id").getInt(obj) == -1) {
                if (db != null) db.close();
            } else {
                int i = 0;
                for (Field f : fields) {
                    if (f.getName().equals("dbName")) continue;
                    if (f.getName().equals("_id")) {
                        binds[binds.length - 1] = f.get(obj);
                        continue;
                    }
                    SQL += f.getName() + "=?,";
                    binds[i++] = f.get(obj);
                }
                SQL = SQL.substring(0, SQL.length() - 1);
                SQL += " WHERE _id=?";
                mLog.i("updateDb SQL_id=" + binds[binds.length - 1], SQL);
                db.execSQL(SQL, binds);
                if (db != null) db.close();
                result = true;
            }
        }
        return result;
    }

    /**
     * Elements whose _id is -1 are skipped without notice, and the method still returns true. All
     * updates share one transaction, so an exception on any element rolls back every update in the
     * batch.
     */
    @SuppressWarnings("unchecked")
    public static boolean updateDb(List<?> objs) throws Exception {
        boolean result = false;
        SQLiteDatabase db = appContext.openOrCreateDatabase("user.db", Context.MODE_PRIVATE, null);
        if (db != null && objs != null && objs.size() > 0) {
            Class cls = objs.get(0).getClass();
            Field[] fields = cls.getFields();
            String tableName = "tb_" + cls.getField("dbName").get(objs.get(0));
            int size = objs.size();
            Object[] binds = new Object[fields.length - 1];
            db.beginTransaction();
            try {
                for (int i = 0; i < size; i++) {
                    String SQL = "UPDATE " + tableName + " SET ";
                    // The -1 test reads each element's own class, while the columns and table come
                    // from the first element's class.
                    if (objs.get(i).getClass().getField("_id").getInt(objs.get(i)) != -1) {
                        int j = 0;
                        for (Field f : fields) {
                            if (f.getName().equals("dbName")) continue;
                            if (f.getName().equals("_id")) {
                                binds[binds.length - 1] = f.get(objs.get(i));
                                continue;
                            }
                            SQL += f.getName() + "=?,";
                            binds[j++] = f.get(objs.get(i));
                        }
                        SQL = SQL.substring(0, SQL.length() - 1);
                        SQL += " WHERE _id=?";
                        mLog.i("updateDb SQL_id=" + binds[binds.length - 1], SQL);
                        db.execSQL(SQL, binds);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            if (db != null) db.close();
            result = true;
        }
        return result;
    }

    /**
     * Deletes one row per element by _id inside a single transaction; elements with _id -1 are
     * skipped. The table is taken from the first element, and any exception rolls back the whole
     * batch.
     */
    @SuppressWarnings("unchecked")
    public static boolean deleteFromDb(List<? extends Model> objs) throws Exception {
        boolean result = false;
        SQLiteDatabase db = appContext.openOrCreateDatabase("user.db", Context.MODE_PRIVATE, null);
        if (db != null && objs != null && objs.size() > 0) {
            Class cls = objs.get(0).getClass();
            String SQL;
            SQL = "tb_" + cls.getField("dbName").get(objs.get(0));
            int size = objs.size();
            db.beginTransaction();
            try {
                for (int i = 0; i < size; i++) {
                    if (objs.get(i).getClass().getField("_id").getInt(objs.get(i)) != -1) {
                        mLog.i("deleteFromDb SQL", SQL + " _id=" + String.valueOf(objs.get(i)._id));
                        db.delete(SQL, "_id=?", new String[]{String.valueOf(objs.get(i)._id)});
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            if (db != null) db.close();
            result = true;
        }
        return result;
    }

    /**
     * Returns false when _id is -1. When a delete fails, the error is printed and the method still
     * returns true.
     */
    @SuppressWarnings("unchecked")
    public static boolean deleteFromDb(Object objs) throws Exception {
        boolean result = false;
        SQLiteDatabase db = appContext.openOrCreateDatabase("user.db", Context.MODE_PRIVATE, null);
        if (db != null && objs != null) {
            Class cls = objs.getClass();
            String SQL;
            SQL = "tb_" + cls.getField("dbName").get(objs);
            int _id = cls.getField("_id").getInt(objs);
            if (_id == -1) {
                if (db != null) db.close();
            } else {
                try {
                    mLog.i("deleteFromDb SQL", SQL + " _id=" + String.valueOf(_id));
                    db.delete(SQL, "_id=?", new String[]{String.valueOf(_id)});
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null) db.close();
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Unlike the other delete methods, this one does not treat -1 specially. It returns true even
     * when no row matched, because the count that delete returns is ignored.
     */
    public static boolean deleteFromDb(Class<? extends Model> classOfT, int _id) throws Exception {
        boolean result = false;
        SQLiteDatabase db = appContext.openOrCreateDatabase("user.db", Context.MODE_PRIVATE, null);
        if (db != null) {
            String SQL = "tb_" + classOfT.getField("dbName").get(classOfT.newInstance());
            mLog.i("deleteFromDb SQL", SQL + " _id=" + String.valueOf(_id));
            db.delete(SQL, "_id=?", new String[]{String.valueOf(_id)});
            if (db != null) db.close();
            result = true;
        }
        return result;
    }
}
