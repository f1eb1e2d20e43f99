/*
 * Maps title-bar entries between a local table and server JSON, and tracks the table's sync
 * version in a VersionModel row keyed by "titlebar". jsonToObject turns the reply's "results"
 * array into unsaved instances. updateVersion stores the version that arrived with them, and
 * getVersion returns it, or "0" when none is stored.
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

public class TitleBarModel extends Model
{
	private static final String TBNAME = "titlebar";

	public int position;// 位置
	public int c_id;// 产品ID
	public String title;// 标题
	public String icon;// 图标
	public String remark;// 备注

	public TitleBarModel()
	{
		super();
		dbName = TBNAME;
	}

	/**
	 * 1.读取TitleBar
	 */
	public static TitleBarModel getTitleBar(int _p_id)
	{
		// Looks the entry up by its local row _id; the parameter is never matched against c_id.
		List listType = SqlHelper.readFromDb(TitleBarModel.class, "_id=?", new String[] { "" + _p_id }, null, null);
		if (listType.size() > 0)
		{
			return (TitleBarModel) listType.get(0);
		}
		return null;
	}

	/**
	 * 2.读取TitleBar 版本
	 */
	public static String getVersion()
	{
		List versionList = SqlHelper.readFromDb(VersionModel.class, "tb_name=?", new String[] { TBNAME }, null, null);
		if (versionList.size() > 0)
		{
			VersionModel model = (VersionModel) versionList.get(0);
			if (model != null)
				return model.version;
		}
		return "0";
	}

	/**
	 * 3.解析TitleBar json
	 */
	public static List jsonToObject(String jsonStr) throws JSONException
	{
		List listType = new ArrayList();
		final JSONObject json = (JSONObject) new JSONTokener(jsonStr).nextValue();

		// The reply must carry a top-level integer "count", or parsing fails here before any item
		// is read; the count is only logged.
		LogUtils.logError("titlebar", "total:" + json.getInt("count"));

		final JSONArray arrays = json.getJSONArray("results");
		for (int i = 0; i < arrays.length(); i++)
		{
			final JSONObject jsonObject = arrays.getJSONObject(i);

			final TitleBarModel model = new TitleBarModel();
			// Server keys carry a "t_" prefix, and t_product_id lands in c_id.
			model.c_id = jsonObject.getInt("t_product_id");
			model.position = jsonObject.getInt("t_position");
			model.title = jsonObject.getString("t_title");
			model.icon = jsonObject.getString("t_icon");
			model.remark = jsonObject.getString("remark");
			listType.add(model);
		}
		return listType;
	}

	/**
	 * 4.更新TitleBar 版本
	 */
	public static void updateVersion(String version)
	{
		// An invalid version string is ignored, and database exceptions from the insert or update
		// are printed, not rethrown.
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
		return super.toString() + "[" + c_id + "," + position + "," + title + "," + icon + "," + remark + "]";
	}

	@Override
	public TitleBarModel clone()
	{
		// The copy keeps the same _id, so saving it would target the same stored row.
		TitleBarModel copy = new TitleBarModel();
		copy._id = this._id;
		copy.c_id = this.c_id;
		copy.position = this.position;
		copy.icon = this.icon;
		copy.title = this.title;
		copy.remark = this.remark;
		return copy;
	}
}
