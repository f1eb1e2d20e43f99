/*
 * Maps category entries between a local table and server JSON, and tracks the table's sync version
 * in a VersionModel row keyed by the table name. The readers filter by id, type or home flag and
 * return null rather than an empty list when nothing matches. jsonToObject turns a "results" array
 * into unsaved instances. updateVersion stores the version that arrived with it, inserting the
 * VersionModel row on first use and updating it later; getVersion reads it back, defaulting to
 * "0".
 */
package cn.bravomex.ddch.sql.model;

import cn.bravomex.ddch.sql.SqlHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.config.AppUtils;
import app.config.LogUtils;

public class SortModel extends Model
{
	/**
	 * Serves both as this model's table name and as the tb_name key of its VersionModel row, so
	 * changing it makes getVersion fall back to "0" until a new version is saved.
	 */
	private static final String TBNAME = "sort";

	public int type;// 类型
	public int position;// 位置
	public int sort_id;// id
	public int count;// 点击
	public String title;// 标题
	public String icon;// 图标
	public int ishome;// 显示首页
	public String remark;// 备注
	public int visible;// 是否可见 1可见 其他不可见

	public SortModel()
	{
		super();
		dbName = TBNAME;
	}

	/**
	 * 1.读取sort
	 */
	public static SortModel getSort(int _sort_id)
	{
		// Hidden rows, those with visible other than 1, are never returned, even when the id
		// matches.
		List listType = SqlHelper.readFromDb(SortModel.class, "sort_id=? and visible=1", new String[] { "" + _sort_id }, null, null);
		if (listType != null && listType.size() > 0)
		{
			return (SortModel) listType.get(0);
		}
		return null;
	}

	/**
	 * 1.读取sort 点击数量
	 */
	public static List getSortClick()
	{
		// Has no filter and orders rows by click count, highest first; the trailing "3" is passed
		// straight through to SqlHelper.
		List listType = SqlHelper.readFromDb(SortModel.class, null, null, null, "count desc", "3");
		if (listType != null && listType.size() > 0)
		{
			return listType;
		}
		return null;
	}

	/**
	 * 1.读取sort 默认显示到首页的
	 */
	public static List getSortHome()
	{
		// Any ishome above 0 marks a home entry, and the same value sets its order, so 1 comes
		// before 2; visible is not checked here.
		List listType = SqlHelper.readFromDb(SortModel.class, "ishome>?", new String[] { "0" }, null, "ishome asc");
		if (listType != null && listType.size() > 0)
		{
			return listType;
		}
		return null;
	}

	/**
	 * 2.读取sort 类型
	 */
	public static List getSortbyType(int _type)
	{
		List listType = SqlHelper.readFromDb(SortModel.class, "type=? and visible=1", new String[] { "" + _type }, null, "position asc");
		if (listType != null && listType.size() > 0)
		{
			return listType;
		}
		return null;
	}

	/**
	 * 3.读取sort 版本
	 */
	public static String getVersion()
	{
		List versionList = SqlHelper.readFromDb(VersionModel.class, "tb_name=?", new String[] { TBNAME }, null, null);
		if (versionList != null && versionList.size() > 0)
		{
			VersionModel model = (VersionModel) versionList.get(0);
			if (model != null)
				return model.version;
		}
		// With no version row stored yet, the caller sees "0".
		return "0";
	}

	/**
	 * 解析sort json
	 */
	public static List jsonToObject(String jsonStr) throws JSONException
	{
		List listType = new ArrayList();
		final JSONObject json = (JSONObject) new JSONTokener(jsonStr).nextValue();

		LogUtils.logError("sort", "total:" + json.getInt("count"));

		final JSONArray arrays = json.getJSONArray("results");
		for (int i = 0; i < arrays.length(); i++)
		{
			final JSONObject jsonObject = arrays.getJSONObject(i);

			final SortModel model = new SortModel();
			// The server's _id goes into sort_id, leaving the local _id unset, and type_id goes
			// into type. count is not in the reply and stays 0.
			model.sort_id = jsonObject.getInt("_id");
			model.type = jsonObject.getInt("type_id");
			model.position = jsonObject.getInt("position");
			model.title = jsonObject.getString("sort_name");
			model.icon = jsonObject.getString("icon");
			model.ishome = jsonObject.getInt("ishome");
			model.remark = jsonObject.getString("remark");
			model.visible = jsonObject.getInt("visible");// 值1 当前显示 其他0不显示
			listType.add(model);
		}
		return listType;
	}

	/**
	 * 4.更新sort 版本
	 */
	public static void updateVersion(String version)
	{
		// Null or invalid text, as judged by AppUtils.isValidText, leaves the stored version
		// untouched. Insert or update failures are printed and swallowed, so the caller gets no
		// signal.
		if (AppUtils.isValidText(version))
		{
			VersionModel model = VersionModel.getVersionbyName(TBNAME);
			if (model == null)
			{
				model = new VersionModel();
				model.tb_name = TBNAME;
				model.version = version;
				try
				{
					SqlHelper.insertToDb(model);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			} else
			{
				model.version = version;
				try
				{
					SqlHelper.updateDb(model);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		}
	}

	@Override
	public String toString()
	{
		return super.toString() + "[" + type + "," + position + "," + title + "," + icon + "," + remark + "]";
	}

	@Override
	public SortModel clone()
	{
		SortModel copy = new SortModel();
		copy._id = this._id;
		copy.type = this.type;
		copy.count = this.count;
		copy.sort_id = this.sort_id;
		copy.position = this.position;
		copy.icon = this.icon;
		copy.title = this.title;
		copy.remark = this.remark;
		copy.ishome = this.ishome;
		copy.visible = this.visible;
		return copy;
	}
}
