/*
 * Persists model objects in the private SQLite database user.db through reflection. Each model's
 * public dbName field, prefixed with tb_, names its table, its public fields map to columns by
 * name, and _id is the row key. Every static method opens the database from appContext, does its
 * work and closes it again, so the constructor must have stored a Context first.
 * initDatabaseSystem creates four tables, copytodb overwrites the file with a bundled asset and
 * patchDbWithFile runs an asset script, while the insert, update, delete and read methods act on
 * those tables. An _id of -1 marks an object that has no stored row.
 */
package cn.bravomex.ddch.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.config.LogUtils;
import cn.bravomex.ddch.sql.model.Model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class UserHelper {

	
	/**
	 * Shared by all static methods and set only by the constructor; only copytodb and
	 * initDatabaseSystem check it for null, so the others need an instance created beforehand.
	 */
	private static   Context appContext =null;
	 
	public UserHelper(Context context){
		appContext = context;
	}
	
	/**
	 * 删除表中所给实体对应内容
	 */
	public static void clearDb(Class<?> cls){
		SQLiteDatabase db = appContext.openOrCreateDatabase("user.db", android.content.Context.MODE_PRIVATE, null);
		if(db!=null){
			try {
				// A throwaway instance is built only to read dbName as an instance field, so cls
				// needs a public no-argument constructor and a public dbName field; any reflection
				// failure is printed and the table is left untouched.
				String tbName="tb_"+cls.getField("dbName").get(cls.newInstance());
				// A null where clause removes every row but keeps the table itself.
				db.delete(tbName, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				db.close();
			}
		}
	}
	
	//copy文件
	public static void copyFile(String fileName,String newPath) throws IOException{
		// Copies the asset named fileName to the file path newPath in 4 KB chunks, creating the
		// target or truncating an existing one.
		InputStream inputStream = appContext.getAssets().open(fileName); 
        FileOutputStream fileOutputStream = new FileOutputStream(new File(newPath)); 
        byte[]                 buffer = new byte[1024*4]; 
        int                         count = 0; 
         
        // read returns -1 at end of stream, and only count bytes of the last chunk are valid,
        // which is why write takes its length from count.
        while ((count = inputStream.read(buffer)) != -1) 
             fileOutputStream.write(buffer, 0, count); 
 
        inputStream.close(); 
 
        fileOutputStream.close(); 
	}
		
	//copy原始数据库user.db到data/data/packgename/database路径下
	public static void copytodb(){
		if(appContext!=null){
   			// Opening and closing the database first makes sure the databases directory and file
   			// exist before the asset copy writes to getDatabasePath.
   			SQLiteDatabase db = appContext.openOrCreateDatabase("user.db", android.content.Context.MODE_PRIVATE, null);
   			if(db!=null)
   				db.close();
   			
   			InputStream is;
			try {
				File file = appContext.getDatabasePath("user.db");
				is = appContext.getAssets().open("user.db");
				// The asset replaces the whole file, so any rows stored earlier are lost.
				FileOutputStream fos = new FileOutputStream(file);
				byte[]buffer = new byte[1024*4];
				int count=0;
				while((count = is.read(buffer))!=-1){
				    fos.write(buffer,0,count);
				}
				is.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				LogUtils.logError("dbinit:copyfile", "hremote.db copy fail.");
			}
   		}
	}
	
	/**
	 * 从数据库中根据_id参数删除一条记录
	 */
	public static boolean deleteFromDb(Class<?> cls,int _id) throws Exception{
		
		boolean flag = false;
		SQLiteDatabase db = appContext.openOrCreateDatabase("user.db", android.content.Context.MODE_PRIVATE, null);
		if(db!=null){
			// No try block here, so a missing dbName field or failed instantiation is thrown to
			// the caller.
			String tbName="tb_"+cls.getField("dbName").get(cls.newInstance());
			LogUtils.logInfo("deleteFromDb SQL", tbName+" _id="+String.valueOf(_id));
			db.delete(tbName, "_id=?", new String[]{String.valueOf(_id)});
			if(db!=null)
				db.close();
			// true means the delete ran, not that a row matched; the affected row count is
			// ignored.
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 从数据库中删除一条记录
	 */
	public static boolean deleteFromDb(Object obj) throws Exception{
		
		boolean flag = false;
		SQLiteDatabase db = appContext.openOrCreateDatabase("user.db", android.content.Context.MODE_PRIVATE, null);
		if(db==null|| obj ==null)
			return false;
		
		Class<?> cls = obj.getClass();
		// Both dbName and _id must be public fields of the object's class, and _id must be
		// readable through getInt.
		String tbName="tb_"+cls.getField("dbName").get(obj);
		int _id = cls.getField("_id").getInt(obj); 
				
		// -1 marks an object never stored, so nothing is deleted and false is returned.
		if(_id==-1){
			if(db!=null)
				db.close();
			return false;
		}
		
		try {
			LogUtils.logInfo("deleteFromDb SQL", tbName+" _id="+String.valueOf(_id));
			db.delete(tbName, "_id=?", new String[]{String.valueOf(_id)});
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null)
				db.close();
		}
		// Reached even when delete threw, because the catch only prints; the result then still
		// reads true.
		flag = true;
		return flag;
	}
	
	/**
	 * 从数据库中删除多条记录
	 */
	public static boolean deleteFromDb(List<? extends Model> obj) throws Exception{
		boolean flag = false;
		SQLiteDatabase db = appContext.openOrCreateDatabase("user.db", android.content.Context.MODE_PRIVATE, null);
		if(db==null|| obj ==null||obj.size()<=0)
			return false;
		
		// The table comes from the first element, so every element is deleted from that one table.
		Class<?> cls = obj.get(0).getClass();
		String tbName="tb_"+cls.getField("dbName").get(obj.get(0));
		int count=obj.size();
		for(int i=0;i<count;i++){
			// Elements whose _id is -1 are skipped, while the rest of the list is still processed.
			if(obj.get(i).getClass().getField("_id").getInt(obj.get(i))==-1){//_id为-1的记录不删除
				continue;
			}
			LogUtils.logInfo("deleteFromDb SQL", tbName+" _id="+String.valueOf(obj.get(i)._id));
			db.delete(tbName, "_id=?", new String[]{String.valueOf(obj.get(i)._id)});
		}
		flag = true;
		if(db!=null)
			db.close();
		return flag;
	}
	
	/**
	 * Maps a field type to 1 for integer-like and boolean types, 2 for String and 3 for float or
	 * double, by looking the type's name up in pipe-separated lists; anything else gives -1 and
	 * readFromDb leaves the field unset. Example: a long field has the name long, found in the
	 * first list, so 1.
	 */
	private static int getValueType(Class<?> fieldType){
		String vauleTypes = "int|java.lang.Integer|short|java.lang.Short|java.lang.Long|long|byte|java.lang.Byte|boolean|java.lang.Boolean";
	
		if(vauleTypes.contains(fieldType.getName()))
			return 1;
		else if(fieldType.getName().equals("java.lang.String"))
			return 2;
		else if("float|java.lang.Float|double|java.lang.Double".contains(fieldType.getName()))
			return 3;
		
		return -1;
	}
	
	
	public static void initDatabaseSystem(){
		if(appContext!=null){
   			SQLiteDatabase db = appContext.openOrCreateDatabase("user.db", android.content.Context.MODE_PRIVATE, null);
   			if(db!=null){
   				// IF NOT EXISTS lets this run on every start without touching tables or rows
   				// already present; each _id is AUTOINCREMENT, so inserts that omit it get a fresh
   				// key.
   				db.execSQL("CREATE TABLE IF NOT EXISTS tb_user_setting(_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id INTEGER,auth INTEGER,value_type INTEGER,app_name VARCHAR,product_type VARCHAR,remark VARCHAR);");
   				db.execSQL("CREATE TABLE IF NOT EXISTS tb_user_value(_id INTEGER PRIMARY KEY AUTOINCREMENT, code_id INTEGER,money DOUBLE,count INTEGER, code_type VARCHAR, remark VARCHAR);");
   				db.execSQL("CREATE TABLE IF NOT EXISTS tb_discover(_id INTEGER PRIMARY KEY AUTOINCREMENT, d_id INTEGER,d_title VARCHAR,d_text VARCHAR, d_icon VARCHAR,d_address VARCHAR, remark VARCHAR);");
   				db.execSQL("CREATE TABLE IF NOT EXISTS tb_count(_id INTEGER PRIMARY KEY AUTOINCREMENT, code_id INTEGER, sort_id INTEGER, type_id VARCHAR, update_time VARCHAR, visible INTEGER, remark VARCHAR);");
   				db.close();
   			}
   		}
	}
	
	/**
	 * 插入单条数据到数据库中
	 */
	public static boolean insertToDb(Object obj) throws Exception{
		boolean flag=false;
		SQLiteDatabase db = appContext.openOrCreateDatabase("user.db", android.content.Context.MODE_PRIVATE, null);
		if(db==null||obj==null)
			return flag;
		Class<?> cls = obj.getClass();
		// getFields returns only public fields, inherited ones included, and column names and
		// values are built in the same loop so they stay paired whatever the order.
		Field[] flds= cls.getFields();
		String tbName="tb_"+cls.getField("dbName").get(obj);
		String str="INSERT INTO "+tbName+"(";
		String strV=" VALUES(";
			
		// Sized for every public field except dbName and _id, so both must be public fields of the
		// class.
		Object[]values=new Object[flds.length-2];
		int i=0;
		for(Field fld : flds){
			// _id is left out so the table assigns it; the new key is not written back into obj.
			if(fld.getName().equals("dbName")||fld.getName().equals("_id")){
				continue;
			}
			str+=fld.getName()+",";
			strV+="?,";
			values[i++]=fld.get(obj);
		}
		
		// Cutting the trailing comma closes each list. Example: fields a and b give INSERT INTO
		// tb_x(a,b) VALUES(?,?).
		str=str.substring(0, str.length()-1)+")";
		strV=strV.substring(0, strV.length()-1)+")";
		str+=strV;
		LogUtils.logInfo("SQL ", str);
		db.execSQL(str,values);
		flag=true;
		
		if(db!=null)
			db.close();
		return flag;
	}
	
	/**
	 * 插入多条数据到数据库中
	 */
	public static boolean insertToDb(List<? extends Model> obj) throws Exception{
		boolean flag=false;
		SQLiteDatabase db = appContext.openOrCreateDatabase("user.db", android.content.Context.MODE_PRIVATE, null);
		if(db==null ||obj==null||obj.size()<=0)
			return flag;
		
		// The class, field list and table are taken from the first element and used for every
		// element.
		Class<?> cls = obj.get(0).getClass();
		Field[] flds= cls.getFields();
		String tbName="tb_"+cls.getField("dbName").get(obj.get(0));
		
		int count=obj.size();
		// One array is reused for all rows; each row fills every slot again, so no value from the
		// previous element remains.
		Object[]values=new Object[flds.length-2];
		for(int j=0;j<count;j++){
			int i=0;
			String str="INSERT INTO "+tbName+"(";
			String strV=" VALUES(";
			for(Field fld : flds){
				
				if(fld.getName().equals("dbName")||fld.getName().equals("_id")){
					continue;
				}
				str+=fld.getName()+",";
				strV+="?,";
				values[i++]=fld.get(obj.get(j));
			}
			
			str=str.substring(0, str.length()-1)+")";
			strV=strV.substring(0, strV.length()-1)+")";
			str+=strV;
			LogUtils.logInfo("SQL ", str);
			db.execSQL(str,values);
			flag=true;
		}
		
		if(db!=null)
			db.close();
		
		return flag;
	}
		
	/**
	 * 完善数据库
	 */
	public static void patchDbWithFile(){
		
		SQLiteDatabase db = appContext.openOrCreateDatabase("user.db", android.content.Context.MODE_PRIVATE, null);
		if(db==null)
			return;
		
		try {
			InputStream inputStream = appContext.getAssets().open("tb.sql"); 
			InputStreamReader isr = new InputStreamReader(inputStream);
	    	BufferedReader br= new BufferedReader(isr); 
	    	String str="";
	    	// Each line of the tb.sql asset runs as one statement, so a statement must fit on a
	    	// single line; a failing statement ends the loop through the catch, leaving earlier
	    	// lines applied.
	    	while((str=br.readLine())!=null){
	    		db.execSQL(str);
	    	}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null)
				db.close();
		}
	}
	
	/**
	 * 读出表中全部数据
	 */
	public static List<? extends Model> readFromDb(Class<?> cls){
		// Reads every row with no filter, grouping or ordering.
		return readFromDb(cls,null, null, null, null);
	}
	
	/**
	 * 根据条件从库中读出数据
	 */
	public static List<? extends Model> readFromDb(Class<?> cls,String condiction,String[]conditionValues,String groupby,String order){
		// The result is empty when no rows match or on any error; null comes back only when the
		// database could not be opened.
		List<Model> entity = new ArrayList<Model>();
		SQLiteDatabase db = appContext.openOrCreateDatabase("user.db", android.content.Context.MODE_PRIVATE, null);
		if(db==null)
			return null;
		
		try {
			
			Model obj;
			
			String tbName="tb_"+cls.getField("dbName").get(cls.newInstance());
			// Null columns select every column; condiction may use ? placeholders that are filled
			// in order from conditionValues.
			Cursor cur = db.query(tbName,null, condiction, conditionValues, groupby, null, order, null);//从实体对应表中查询数据
			//循环遍历查询结果
			while((cur!=null)&&(cur.moveToNext())){
				// One new instance per row, so cls needs a public no-argument constructor and must
				// be a Model subclass.
				obj = (Model) cls.newInstance();
				int cols = cur.getColumnCount();
				//获取每一列字段
				for(int i=0;i<cols;i++){
					try {
						String colName = cur.getColumnName(i);//获取字段名称
						// A column with no public field of the same name throws
						// NoSuchFieldException and is skipped.
						Field fd = cls.getField(colName);
						// Numeric fields are read at their own type through SqlHelper.columnValue.
						// Type -1 leaves the field at its default.
						switch(getValueType(fd.getType())){
							case 1:{
								Object value = SqlHelper.columnValue(cur, i, fd.getType());
								fd.set(obj, value);								
								break;
							}
							case 2:{
								String value = cur.getString(i);
								fd.set(obj, value);
								break;
							}
							case 3:{
								Object value = SqlHelper.columnValue(cur, i, fd.getType());
								fd.set(obj, value);
								break;
							}
						}//end switch
					} catch (NoSuchFieldException e) {
						continue;
					}//end try catch
				}//end for i
				entity.add(obj);
			}//end while
			// The cursor is closed only when the loop finishes without an exception.
			if(cur!=null)
				cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();
			}
		}//end try catch
		return entity;
	}	
	
	/**
	 * Same as the five-argument readFromDb, but limit is passed on to the query, such as "10" for
	 * ten rows or "5,10" to skip five rows and then take ten.
	 */
	public static List<? extends Model> readFromDb(Class<?> cls,String condiction,String[]conditionValues,String groupby,String order,String limit){
		List<Model> entity = new ArrayList<Model>();
		SQLiteDatabase db = appContext.openOrCreateDatabase("user.db", android.content.Context.MODE_PRIVATE, null);
		if(db==null)
			return null;
		
		try {
			
			Model obj;
			String tbName="tb_"+cls.getField("dbName").get(cls.newInstance());
			Cursor cur = db.query(tbName,null, condiction, conditionValues, groupby, null, order, limit);//从实体对应表中查询数据
			//循环遍历查询结果
			while((cur!=null)&&(cur.moveToNext())){
				obj = (Model) cls.newInstance();
				int cols = cur.getColumnCount();
				//获取每一列字段
				for(int i=0;i<cols;i++){
					try {
						String colName = cur.getColumnName(i);//获取字段名称
						Field fd = cls.getField(colName);
						switch(getValueType(fd.getType())){
							case 1:{
								Object value = SqlHelper.columnValue(cur, i, fd.getType());
								fd.set(obj, value);								
								break;
							}
							case 2:{
								String value = cur.getString(i);
								fd.set(obj, value);
								break;
							}
							case 3:{
								Object value = SqlHelper.columnValue(cur, i, fd.getType());
								fd.set(obj, value);
								break;
							}
						}//end switch
					} catch (NoSuchFieldException e) {
						continue;
					}//end try catch
				}//end for i
				entity.add(obj);
			}//end while
			if(cur!=null)
				cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();
			}
		}//end try catch
		return entity;
	}
	
	
	/**
	 * 更新数据库到数据库中
	 */
	public static boolean updateDb(Object obj) throws Exception{
		boolean flag = false;
		SQLiteDatabase db = appContext.openOrCreateDatabase("user.db", android.content.Context.MODE_PRIVATE, null);
		if(db==null ||obj==null)
			return flag;
		
		Class<?> cls = obj.getClass();
		Field[] flds= cls.getFields();
		String tbName= "tb_" +cls.getField("dbName").get(obj);
		
		// One slot for every public field except dbName; the last slot holds the _id for the WHERE
		// clause, and SET values fill from the front. Example: fields dbName, _id, a and b give
		// count 3, with values[0]=a, values[1]=b and values[2]=_id.
		int count=flds.length-1;
		Object[]values=new Object[count];
		int i=0;
		
		String str = "UPDATE "+tbName+" SET ";
		// An object with no stored row cannot be updated, so false is returned before any SQL is
		// built.
		if(cls.getField("_id").getInt(obj)==-1){
			if(db!=null)
				db.close();
			return flag;
		} 
		
		for(Field fld : flds){
			if(fld.getName().equals("dbName")){
				continue;
			}
			if(fld.getName().equals("_id")){
				values[count-1]= fld.get(obj);
			}else{
				str+=fld.getName()+"=?,";
				values[i++]=fld.get(obj);
			}
		}
		
		
		// Removes the comma after the last column=? pair before the WHERE clause is added.
		str=str.substring(0, str.length()-1);
		str+=" WHERE _id=?";
		
	
		LogUtils.logInfo("updateDb SQL_id="+values[count-1], str);
		db.execSQL(str,values);
		
		flag=true;
		if(db!=null)
			db.close();
		return flag;
	}
	
	/**
	 * 更新数据库到数据库中
	 */
	public static boolean updateDb(List<? extends Model> obj) throws Exception{
		boolean flag = false;
		SQLiteDatabase db = appContext.openOrCreateDatabase("user.db", android.content.Context.MODE_PRIVATE, null);
		if(db==null||obj==null||obj.size()<=0)
			return flag;
		
		Class<?> cls = obj.get(0).getClass();
		Field[] flds= cls.getFields();
		String tbName="tb_"+cls.getField("dbName").get(obj.get(0));
		
		int count=obj.size();
		// Same slot layout as the single-object update: SET values first, _id in the last slot.
		int length=flds.length-1;
		Object[]values=new Object[length];
		for(int j=0;j<count;j++){
			int i=0;
			String str = "UPDATE "+tbName+" SET ";
			// Unsaved elements are skipped without affecting the others.
			if(obj.get(j).getClass().getField("_id").getInt(obj.get(j))==-1) 
				continue;
			
			for(Field fld : flds){
					if(fld.getName().equals("dbName")){
						continue;
					}
					if(fld.getName().equals("_id")){
						values[length-1]= fld.get(obj.get(j));
					}else{
						str+=fld.getName()+"=?,";
						values[i++]=fld.get(obj.get(j));
					}
			}
			
			str=str.substring(0, str.length()-1);
			str+=" WHERE _id=?";
		
			LogUtils.logInfo("updateDb SQL_id="+values[length-1], str);
			db.execSQL(str,values);
		}
		
		// true once the loop ends, even if every element was skipped.
		flag=true;
		if(db!=null)
			db.close();
		return flag;
	}

}
