/*
 * Maps public fields of Model subclasses to rows of the SQLite file ddch.db in the app's database
 * directory, using reflection. Every method is static and uses the Context saved by the
 * constructor, so a SqlHelper must be constructed first: before that, initDatabaseSystem and
 * copytodb do nothing and the other methods throw NullPointerException. Each call builds the table
 * name from "tb_" plus the model's public dbName field and matches columns to public fields of the
 * same name. Each call opens the database, does its work and closes it; the list variants run
 * their rows in one transaction.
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

public class SqlHelper {
	/**
	 * Shared by every static method; each new SqlHelper replaces it for all callers.
	 */
	private static Context appContext = null;

	/**
	 * Only stores the context; the static methods depend on this having run once.
	 */
	public SqlHelper(Context context) {
		appContext = context;
	}
	/**
	 * 初始化数据库，创建所需的数据表
	 */
	public static void initDatabaseSystem() {
		//初始化数据库，如果没有ddch.db则自动生成
		if (appContext != null) {
			// Creates the file on first use, so the CREATE statements below build a fresh schema
			// there.
			SQLiteDatabase _db = appContext.openOrCreateDatabase("ddch.db",
					SQLiteDatabase.OPEN_READWRITE, null);
			if (_db != null) {
				// IF NOT EXISTS leaves an existing table and its rows unchanged, so this can run
				// on each start without losing data, but a column added to one of these statements
				// will not appear in a table that already exists.
				_db.execSQL("CREATE TABLE IF NOT EXISTS tb_order(_id INTEGER PRIMARY KEY AUTOINCREMENT, status INTEGER,time VARCHAR,details VARCHAR, money DOUBLE, order_num VARCHAR,account_name VARCHAR,remark VARCHAR);");
				_db.execSQL("CREATE TABLE IF NOT EXISTS tb_shops(_id INTEGER PRIMARY KEY AUTOINCREMENT, shop_code INTEGER,shop_num INTEGER,shop_status INTEGER,shop_name VARCHAR,shop_icon VARCHAR, shop_value DOUBLE, shop_details VARCHAR,remark VARCHAR);");
				_db.execSQL("CREATE TABLE IF NOT EXISTS tb_user(_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id INTEGER,name VARCHAR, sex INTEGER, phone VARCHAR, type INTEGER, address VARCHAR,qq VARCHAR, cell VARCHAR, email VARCHAR, age INTEGER, shop VARCHAR, remark VARCHAR);");
				
				// Unlike the other tables, tb_value is dropped and recreated on every call, so its
				// rows do not survive a run of initDatabaseSystem.
				_db.execSQL("DROP TABLE IF EXISTS tb_value;");
				_db.execSQL("CREATE TABLE IF NOT EXISTS tb_value(_id INTEGER PRIMARY KEY AUTOINCREMENT, shop_code INTEGER,money DOUBLE, icon VARCHAR,mlow DOUBLE, remark VARCHAR);");
				_db.execSQL("CREATE TABLE IF NOT EXISTS tb_address(_id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR,status INTEGER,position INTEGER,address VARCHAR, phone VARCHAR, remark VARCHAR);");
				_db.execSQL("CREATE TABLE IF NOT EXISTS tb_contact(_id INTEGER PRIMARY KEY AUTOINCREMENT, c_id INTEGER,c_status INTEGER,c_text VARCHAR, remark VARCHAR);");
				
				_db.execSQL("CREATE TABLE IF NOT EXISTS tb_version(_id INTEGER PRIMARY KEY AUTOINCREMENT, version INTEGER,tb_name VARCHAR,remark VARCHAR);");
				_db.execSQL("CREATE TABLE IF NOT EXISTS tb_hot(_id INTEGER PRIMARY KEY AUTOINCREMENT, homepage INTEGER,c_id INTEGER,position INTEGER,t_id VARCHAR,icon VARCHAR,des VARCHAR,sale_num INTEGER,remark VARCHAR);");
				_db.execSQL("CREATE TABLE IF NOT EXISTS tb_product(_id INTEGER PRIMARY KEY AUTOINCREMENT, code_id INTEGER,name VARCHAR,remark VARCHAR);");
				_db.execSQL("CREATE TABLE IF NOT EXISTS tb_product_des(_id INTEGER PRIMARY KEY AUTOINCREMENT, code_id INTEGER,position INTEGER,count INTEGER,des VARCHAR,remark VARCHAR);");
				_db.execSQL("CREATE TABLE IF NOT EXISTS tb_titlebar(_id INTEGER PRIMARY KEY AUTOINCREMENT, c_id INTEGER,position INTEGER,icon VARCHAR,title VARCHAR,remark VARCHAR);");
				_db.execSQL("CREATE TABLE IF NOT EXISTS tb_sort(_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,position INTEGER,icon VARCHAR,title VARCHAR,remark VARCHAR);");
				_db.execSQL("CREATE TABLE IF NOT EXISTS tb_type(_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,position INTEGER,icon VARCHAR,title VARCHAR,remark VARCHAR);");
				_db.close();
			}
		}
	}
	
	/**
	 * 用assets中的ddch.db覆盖系统数据库
	 */
	public static void copytodb(){
		// Does nothing when no context has been saved; copy errors are logged and swallowed rather
		// than thrown.
		if (appContext != null) {
			//第一步，打开（必要时创建）数据库后关闭，确保数据库文件存在
			SQLiteDatabase _db = appContext.openOrCreateDatabase("ddch.db",
					SQLiteDatabase.OPEN_READWRITE, null);
			// Opening once creates the database directory and file, so the FileOutputStream below
			// has a path it can open.
			if (_db != null) {
				_db.close();
			}
			
			//第二步，读取assets中的ddch.db，复制到系统数据库中
			File dbFile = appContext.getDatabasePath("ddch.db");
			try {
				InputStream is = appContext.getAssets().open("ddch.db");
				// FileOutputStream truncates the existing file, so the whole local database is
				// replaced by the asset's bytes.
				OutputStream os = new FileOutputStream(dbFile);
				byte[] buffer = new byte[4096];
				int length;

				// read returns how many bytes it filled, up to 4096, and -1 at end of stream;
				// writing only length bytes keeps the last partial chunk from adding stale buffer
				// bytes.
				while ((length = is.read(buffer)) != -1) {
					os.write(buffer, 0, length);
				}

				is.close();
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
				mLog.e("dbinit:copyfile", "hremote.db copy fail.");
			}
		}
	}
	
	/**
	 * 把assets中的文件复制到指定路径
	 */
	public static void copyFile(String src,String dst) throws IOException {
		// src is a path inside the assets, dst an absolute file path that is overwritten; any
		// IOException goes to the caller.
		InputStream is = appContext.getAssets().open(src);
		OutputStream os = new FileOutputStream(new File(dst));
		byte[] buffer = new byte[4096];
		int length;

		while ((length = is.read(buffer)) != -1) {
			os.write(buffer, 0, length);
		}

		is.close();
		os.close();
	}
	
	/**
	 * 逐行执行assets中ddch.sql的SQL语句，对ddch.db进行修补
	 */
	public static void patchDbWithFile(){
		// Each line of the asset ddch.sql is run as one statement, so a statement must fit on one
		// line and hold a single SQL command.
		SQLiteDatabase _db = appContext.openOrCreateDatabase("ddch.db",
				SQLiteDatabase.OPEN_READWRITE, null);
		if (_db != null) {
			InputStreamReader is;
			BufferedReader buf;
			try {
				is = new InputStreamReader(appContext.getAssets()
						.open("ddch.sql"));
				buf = new BufferedReader(is);
				String s;
				// No transaction is used: if a line fails, the exception ends the loop, lines
				// already run stay applied and later lines are not run.
				while ((s = buf.readLine()) != null) {
					_db.execSQL(s);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on success and on failure, so the database is closed either way.
				if (_db != null) {
					_db.close();
				}
			}
		}
	}
	
	/**
	 * _likeString is appended as-is after WHERE, so the caller writes the whole condition, for
	 * example "name like '%ab%'". The list holds instances of _model despite its declared element
	 * type. It is null only when the open fails, empty when nothing matches, and holds the rows
	 * read so far if an exception occurs.
	 */
	public static List<Class<? extends Model>> SearchLike(
			Class<? extends Model> _model, String _likeString) {
		List list = new ArrayList();

		SQLiteDatabase _db = appContext.openOrCreateDatabase("ddch.db",
				SQLiteDatabase.OPEN_READWRITE, null);
		if (_db == null) {
			list = null;
			return list;
		}
		// The model needs a public no-argument constructor and a public dbName field; for example,
		// dbName "order" gives table "tb_order".
		try {
			// 得到表名
			String tbname = "tb_"
					+ _model.getField("dbName").get(_model.newInstance());

			// 读取记录
			Cursor c = _db.rawQuery("select * from " + tbname + " where "
					+ _likeString, null);
			while (c != null && c.moveToNext()) {
				Model model = _model.newInstance();

				// 遍历该记录中的每个值
				int count = c.getColumnCount();
				// getField finds only public fields, including inherited ones; a column with no
				// matching field is skipped and keeps the field's default value.
				for (int i = 0; i < count; i++) {
					// 得到字段名称
					String fieldname = c.getColumnName(i);
					// 根据字段，查找类中对应的成员变量
					Field field = null;
					try {
						field = _model.getField(fieldname);
					} catch (NoSuchFieldException e) {
						continue;
					}

					// 根据成员变量类型设置值
					int ft = getValueType(field.getType());
					// Codes come from getValueType: 1 reads an int, 2 a string, 3 a float; a float
					// stored into a double field is widened. A field of any other type returns -1
					// and is left untouched.
					switch (ft) {
					case 1:
						field.set(model, c.getInt(i));
						break;
					case 2:
						field.set(model, c.getString(i));
						break;
					case 3:
						field.set(model, c.getFloat(i));
						break;

					default:
						break;
					}
				}

				// 添加到列表中
				list.add(model);

			}
			if (c != null) {
				c.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_db != null) {
				_db.close();
			}
		}

		return list;
	}
	
	/**
	 * Same row-to-object mapping as SearchLike, but through query: whereArgs bind to the ? marks
	 * in whereClause, and a null argument means no filter, grouping or ordering. HAVING and LIMIT
	 * are always null.
	 */
	public static List<Class<? extends Model>> readFromDb(Class<? extends Model> _model, String whereClause, String[] whereArgs, String groupBy, String orderBy){
		List list = new ArrayList();
		
		SQLiteDatabase _db = appContext.openOrCreateDatabase("ddch.db",
				SQLiteDatabase.OPEN_READWRITE, null);
		if (_db == null) {
			list = null;
			return list;
		}
		try {
			//得到表名
			String tbname = "tb_" + _model.getField("dbName").get(_model.newInstance());
			
			//读取记录
			Cursor c = _db.query(tbname, null, whereClause, whereArgs, groupBy, null, orderBy,null);
			while (c != null && c.moveToNext()) {
				Model model = _model.newInstance();
				
				//遍历该记录中的每个值
				int count = c.getColumnCount();
				for (int i = 0; i < count; i++) {
					//得到字段名称
					String fieldname = c.getColumnName(i);
					//根据字段，查找类中对应的成员变量
					Field field = null;
					try {
						field = _model.getField(fieldname);
					} catch (NoSuchFieldException e) {
						continue;
					}
					
					//根据成员变量类型设置值
					int ft = getValueType(field.getType());
					switch (ft) {
					case 1:
						field.set(model, c.getInt(i));
						break;
					case 2:
						field.set(model, c.getString(i));
						break;
					case 3:
						field.set(model, c.getFloat(i));
						break;
					
					default:
						break;
					}
				}
				
				//添加到列表中
				list.add(model);
			}
			
			if (c != null) {
				c.close();
			}
			
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			if(_db != null){
				_db.close();
			}
		}

		return list;
	}
	
	/**
	 * limit is passed to SQLite unchanged, e.g. "10" for the first ten rows or "20,10" to skip
	 * twenty and take ten.
	 */
	public static List<Class<? extends Model>> readFromDb(Class<? extends Model> _model, String whereClause, String[] whereArgs, String groupBy, String orderBy, String limit){
		List list = new ArrayList();
		
		SQLiteDatabase _db = appContext.openOrCreateDatabase("ddch.db",
				SQLiteDatabase.OPEN_READWRITE, null);
		if (_db == null) {
			list = null;
			return list;
		}
		try {
			//得到表名
			String tbname = "tb_" + _model.getField("dbName").get(_model.newInstance());
			
			//读取记录
			Cursor c = _db.query(tbname, null, whereClause, whereArgs, groupBy, null, orderBy, limit);
			while (c != null && c.moveToNext()) {
				Model model = _model.newInstance();
				
				//遍历该记录中的每个值
				int count = c.getColumnCount();
				for (int i = 0; i < count; i++) {
					//得到字段名称
					String fieldname = c.getColumnName(i);
					//根据字段，查找类中对应的成员变量
					Field field = null;
					try {
						field = _model.getField(fieldname);
					} catch (NoSuchFieldException e) {
						continue;
					}
					
					//根据成员变量类型设置值
					int ft = getValueType(field.getType());
					switch (ft) {
					case 1:
						field.set(model, c.getInt(i));
						break;
					case 2:
						field.set(model, c.getString(i));
						break;
					case 3:
						field.set(model, c.getFloat(i));
						break;
					
					default:
						break;
					}
				}
				
				//添加到列表中
				list.add(model);
			}
			
			if (c != null) {
				c.close();
			}
			
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			if(_db != null){
				_db.close();
			}
		}

		return list;
	}
	
	/**
	 * Removes every row, because the where clause is null, but keeps the table. A class without a
	 * public dbName field or a no-argument constructor only prints the exception.
	 */
	public static void clearDb(Class<?> _model){
		SQLiteDatabase _db = appContext.openOrCreateDatabase("ddch.db",
				SQLiteDatabase.OPEN_READWRITE, null);
		if (_db == null) {
			return;
		}
		try {
			//得到表名
			String tbname = "tb_" + _model.getField("dbName").get(_model.newInstance());
			
			//删除已有的所有记录
			_db.delete(tbname, null, null);
		
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			if (_db != null) {
				_db.close();
			}
		}
	}
	
	//根据类型返回值
	private static int getValueType(Class<?> cls) {
		// Group 0 and group 2 are matched with contains, so any type name that appears inside the
		// pipe-joined text matches. Example: double gives "double", which is not found in group 0
		// but is found in group 2, so 3. Group 1 needs exactly java.lang.String. Types such as
		// char match no group.
		String typegroup[] = { "int|java.lang.Integer|short|java.lang.Short|java.lang.Long|long|byte|java.lang.Byte|boolean|java.lang.Boolean",
				"java.lang.String",
				"float|java.lang.Float|double|java.lang.Double" };

		// 整数类型，布尔也当作数值，因为SQLite数据库中
		// 没有定义布尔类型，一般以数值表示
		if (typegroup[0].contains(cls.getName())) {
			return 1;
		}
		// 字符串类型
		if (typegroup[1].equals(cls.getName())) {
			return 2;
		}
		// 浮点类型
		if (typegroup[2].contains(cls.getName())) {
			return 3;
		}
		// 不支持类型
		return -1;
	}
	
	/**
	 * 从数据库中读取所有数据条目
	 * 
	 * @param _model 模型类
	 * @return 读取到的条目列表
	 */
	public static List<Class<? extends Model>> readFromDb(
			Class<? extends Model> _model) {
		// All nulls select the whole table with no filter and no ordering.
		return readFromDb(_model, null, null, null, null);
	}
	
	/***
	 * 插入相应object的数据库中,之前object需要进行配置
	 * 
	 * @param obj
	 *            插入相应object的数据库中
	 */
	public static boolean insertToDb(Object obj) throws Exception {
		// Builds an INSERT over every public field except dbName and _id, so _id is assigned by
		// AUTOINCREMENT. The values array has fs.length - 2 slots, so the class must have both of
		// those as public fields. SQL errors go to the caller.
		SQLiteDatabase _db = appContext.openOrCreateDatabase("ddch.db",
				SQLiteDatabase.OPEN_READWRITE, null);
		if (_db == null || obj == null) {
			return false;
		}
		
		// 声明一个类
		Class<?> cls = obj.getClass();
		// 获取所有字段
		Field[] fs = cls.getFields();
		// 该字段中储存表名
		String tablename = "tb_" + cls.getField("dbName").get(obj);
		// 要绑定的数据
		Object[] values = new Object[fs.length - 2];
		// SQL语句
		String sql = "INSERT INTO " + tablename + "(";
		String sql2 = " VALUES(";
		int index = 0;
		// 遍历每个字段
		for (Field f : fs) {
			// 过滤掉字段dbName
			if (f.getName().equals("dbName")) {
				continue;
			}
			// 过滤掉字段_id
			if (f.getName().equals("_id")) {
				continue;
			}
			// 获取字段名称
			sql += f.getName() + ",";
			// 获取字段值
			Object value = f.get(obj);
			// 替换为绑定值
			sql2 += "?,";
			// 加入绑定值
			values[index++] = value;
		}
		sql = sql.substring(0, sql.length() - 1);
		// Example: public fields dbName, _id, name and phone give "INSERT INTO tb_user(name,phone)
		// VALUES(?,?)" with values {name, phone}. Column names and values are added in the same
		// pass, so they stay aligned whatever order getFields returns.
		sql += ")" + sql2.substring(0, sql2.length() - 1) + ")";
		// SQL语句
		mLog.i("SQL ", sql);
		// 执行SQL语句
		_db.execSQL(sql, values);
		if (_db != null) {
			_db.close();
		}
		return true;
	}
	
	/***
	 * 插入object列表到相应的数据库中
	 * 
	 * @param objs
	 *            对应的列表
	 */
	public static boolean insertToDb(List<?> objs) throws Exception {
		// The table and field list come from the first element and are used for every element.
		// setTransactionSuccessful runs only after all rows are inserted, so an exception on any
		// row rolls back every row and reaches the caller.
		SQLiteDatabase _db = appContext.openOrCreateDatabase("ddch.db",
				SQLiteDatabase.OPEN_READWRITE, null);
		if (_db == null || objs == null || objs.size() <= 0) {
			return false;
		}
		
		// 获取对应数据库TABLE和字段
		Class<?> cls = objs.get(0).getClass();
		// 提取所有字段
		Field[] fs = cls.getFields();
		// 获取数据库表名
		String tablename = "tb_" + cls.getField("dbName").get(objs.get(0));
		// 列表的数目
		int count = objs.size();
	
		// 要绑定的数据
		Object[] values = new Object[fs.length - 2];
		
		// 开始
		_db.beginTransaction();
		// values is reused for each row; every slot is overwritten before each execSQL, so no
		// value carries over from the previous row.
		try {
			for (int i = 0; i < count; i++) {
				// 声明一个SQL
				String sql = "INSERT INTO " + tablename + "(";
				String sql2 = " VALUES(";
				int index = 0;
				// 遍历每个字段
				for (Field f : fs) {
					// 过滤掉字段dbName
					if (f.getName().equals("dbName")) {
						continue;
					}
					// 过滤掉字段_id
					if (f.getName().equals("_id")) {
						continue;
					}
					// 获取字段名称
					sql += f.getName() + ",";
					// 替换为绑定值
					sql2 += "?,";
					// 加入绑定值
					values[index++] = f.get(objs.get(i));
				}
				sql = sql.substring(0, sql.length() - 1);
				sql += ")" + sql2.substring(0, sql2.length() - 1) + ")";
				// SQL语句
				mLog.i("SQL ", sql);
				// 执行SQL语句
				_db.execSQL(sql, values);
			}
			// 标志事务成功
			_db.setTransactionSuccessful();
		} finally {
			// 事务结束
			_db.endTransaction();
		}
		if (_db != null) {
			_db.close();
		}
		return true;
	}

	/***
	 * 更新相应object的数据库中
	 * 
	 * @param obj
	 *            要进行更新的对象
	 */
	public static boolean updateDb(Object obj) throws Exception {
		// values has one slot for each field except dbName; the last slot is kept for _id, which
		// binds to the WHERE clause. _id must be an int field.
		SQLiteDatabase _db = appContext.openOrCreateDatabase("ddch.db",
				SQLiteDatabase.OPEN_READWRITE, null);
		if (_db == null || obj == null) {
			return false;
		}
		
		// 声明一个类
		Class<?> cls = obj.getClass();
		// 获取所有字段
		Field[] fs = cls.getFields();
		// 该字段中储存表名
		String tablename = "tb_" + cls.getField("dbName").get(obj);
		// 要绑定的数据
		Object[] values = new Object[fs.length - 1];
		// SQL语句
		String sql = "UPDATE " + tablename + " SET ";
		// 指示标记
		int index = 0;
		// 判断_id一定不能是被系统指定是-1
		if (cls.getField("_id").getInt(obj) == -1) {
			// An _id of -1 marks an object that does not match a stored row; nothing is written
			// and false is returned.
			if (_db != null) {
				_db.close();
			}
			return false;
		}
		// 遍历每个字段
		for (Field f : fs) {
			// 过滤掉字段dbName
			if (f.getName().equals("dbName")) {
				continue;
			}
			if (f.getName().equals("_id")) {
				// 要绑定的数据
				values[values.length - 1] = f.get(obj);
				continue;
			}
			// 获取字段名称
			sql += f.getName() + "=?,";
			// 加入绑定值
			values[index++] = f.get(obj);
		}
		// Example: fields dbName, _id, name and phone give "UPDATE tb_user SET name=?,phone=?
		// WHERE _id=?" with values {name, phone, _id}. index counts only the non-_id fields, so
		// _id can appear anywhere in fs.
		sql = sql.substring(0, sql.length() - 1);
		sql += " WHERE _id=?";
		
		// SQL语句
		mLog.i("updateDb SQL" + "_id=" + values[values.length - 1], sql);
		// 执行SQL语句
		_db.execSQL(sql, values);
		if (_db != null) {
			_db.close();
		}
		return true;
	}

	/***
	 * 更新object列表到相应的数据库中
	 * 
	 * @param objs
	 *            对应的列表
	 */
	public static boolean updateDb(List<?> objs) throws Exception {
		// The SQL text is built once, from the first element whose _id is not -1, and reused with
		// fresh values for later rows. Every element must therefore have the first element's
		// fields. All rows commit together or none do.
		SQLiteDatabase _db = appContext.openOrCreateDatabase("ddch.db",
				SQLiteDatabase.OPEN_READWRITE, null);
		if (_db == null || objs == null || objs.size() <= 0) {
			return false;
		}
		
		// 获取对应数据库TABLE和字段
		Class<?> cls = objs.get(0).getClass();
		// 提取所有字段
		Field[] fs = cls.getFields();
		// 获取数据库表名
		String tablename = "tb_" + cls.getField("dbName").get(objs.get(0));
		// 获得列表的数目
		int count = objs.size();
		// 要绑定的数据
		Object[] values = new Object[fs.length - 1];
		
		// 开始
		_db.beginTransaction();
		try {
			// 本SQL
			String sql = "UPDATE " + tablename + " SET ";
			// SQL语句是否已生成
			boolean sqlReady = false;
			// cls is reassigned here only to read each element's _id; fs still comes from the
			// first element.
			for (int i = 0; i < count; i++) {
				// 获取类实例
				cls = objs.get(i).getClass();
				// 指示标记
				int index = 0;
				// 判断id一定不能是-1
				if (cls.getField("_id").getInt(objs.get(i)) == -1) {
					// A skipped row leaves sqlReady unchanged, so the next valid row builds the
					// SQL instead. If every _id is -1, nothing runs and true is still returned.
					continue;
				}
				// 遍历每个字段
				for (Field f : fs) {
					// 过滤掉字段dbName
					if (f.getName().equals("dbName")) {
						continue;
					}
					// 过滤_id
					if (f.getName().equals("_id")) {
						// 加入绑定值
						values[values.length - 1] = f.get(objs.get(i));
						continue;
					}
					// 获取字段名称(仅第一次)
					if (!sqlReady) {
						sql += f.getName() + "=?,";
					}
					// 加入绑定值
					values[index++] = f.get(objs.get(i));
				}
				// 首个SQL语句需要做转换
				if (!sqlReady) {
					// Removes the trailing comma and adds the _id condition only the first time;
					// later rows skip both steps.
					sql = sql.substring(0, sql.length() - 1);
					sql += " WHERE _id=?";
					sqlReady = true;
				}

				// 执行SQL语句
				_db.execSQL(sql, values);
			}
			// 标志事务成功
			_db.setTransactionSuccessful();
		} finally {
			// 事务结束
			_db.endTransaction();
		}
		if (_db != null) {
			_db.close();
		}
		return true;
	}

	/***
	 * 删除用户列表指定内容
	 * 
	 * @param objs
	 *            要删除的列表
	 */
	public static boolean deleteFromDb(List<? extends Model> objs)
			throws Exception {
		// Deletes each element by _id from the first element's table, in one transaction. Elements
		// with _id -1 are skipped.
		SQLiteDatabase _db = appContext.openOrCreateDatabase("ddch.db",
				SQLiteDatabase.OPEN_READWRITE, null);
		if (_db == null || objs == null || objs.size() <= 0) {
			return false;
		}
		
		// 列表的数目
		int count = objs.size();
		// 获取对应数据库
		Class<?> cls = objs.get(0).getClass();
		// 获取数据库表名
		String tablename = "tb_" + cls.getField("dbName").get(objs.get(0));
		// 开始
		_db.beginTransaction();
		try {
			for (int i = 0; i < count; i++) {
				// The -1 check reads _id by reflection, while the delete below reads the Model
				// field directly; both read the same public _id.
				if (objs.get(i).getClass().getField("_id").getInt(objs.get(i)) == -1) {
					continue;
				}
				mLog.i("deleteFromDb SQL", tablename + " _id="
						+ String.valueOf(objs.get(i)._id));
				_db.delete(tablename, "_id=?",
						new String[] { String.valueOf(objs.get(i)._id) });
			}
			// 标志事务成功
			_db.setTransactionSuccessful();
		} finally {
			// 事务结束
			_db.endTransaction();
		}
		if (_db != null) {
			_db.close();
		}
		return true;
	}

	/***
	 * 删除用户指中定内容
	 * 
	 * @param obj
	 *            要删除的对象
	 */
	public static boolean deleteFromDb(Object obj) throws Exception {
		// Returns false only for a null object, a failed open or an _id of -1. Errors from the
		// delete itself are printed and the method still returns true.
		SQLiteDatabase _db = appContext.openOrCreateDatabase("ddch.db",
				SQLiteDatabase.OPEN_READWRITE, null);
		if (_db == null || obj == null) {
			return false;
		}
		
		// 获取对应数据库
		Class<?> cls = obj.getClass();
		// 获取数据库表名
		String tablename = "tb_" + cls.getField("dbName").get(obj);
		// 去得对应的_id
		int _id = cls.getField("_id").getInt(obj);
		if (_id == -1) {
			if (_db != null) {
				_db.close();
			}
			return false;
		}
		
		try {
			mLog.i("deleteFromDb SQL", tablename + " _id=" + String.valueOf(_id));
			_db.delete(tablename, "_id=?", new String[] { String.valueOf(_id) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_db != null) {
				_db.close();
			}
		}
		return true;
	}

	
	//　删除数据方法，根据模型类对应的数据表和ＩＤ来删除对应的数据表信息
	public static boolean deleteFromDb(Class<? extends Model> cls, int id)
			throws Exception {
		// Needs no instance: it creates one only to read dbName. id is not checked for -1, and an
		// id that matches no row deletes nothing but still returns true.
		SQLiteDatabase _db = appContext.openOrCreateDatabase("ddch.db",
				SQLiteDatabase.OPEN_READWRITE, null);
		if (_db == null) {
			return false;
		}
		String tablename = "tb_" + cls.getField("dbName").get(cls.newInstance());
		mLog.i("deleteFromDb SQL", tablename + " _id="
						+ String.valueOf(id));
		_db.delete(tablename, "_id=?",
				new String[] { String.valueOf(id) });
		if(_db != null){
			_db.close();
		}
		
		return true;
	}
}
