/*
 * Maps product types between a local table and server JSON, and tracks the table's sync version in
 * a VersionModel row keyed by "type". Lookups return one row, or a list of visible rows ordered by
 * position, and give null instead of an empty list. jsonToObject parses the server reply,
 * updateVersion records the version that came with it, and getVersion reads it back, defaulting to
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

public class TypeModel extends Model
{
	private static final String TBNAME = "type";

	public int type;// 类型
	public int position;// 序号
	public String title;// 标题
	public String icon;// 图标
	public String remark;// 备注
	public int visible;// 是否可见 值1 当前显示 其他0不显示

	public TypeModel()
	{
		super();
		dbName = TBNAME;
	}

	/**
	 * 1.按类型读取
	 */
	public static TypeModel getSortbyType(int _type)
	{
		// Of several matches, only the visible row with the lowest position is returned. For
		// example, if type 2 has rows at positions 3 and 1, the one at 1 is returned.
		List listType = SqlHelper.readFromDb(TypeModel.class, "type=? and visible=1", new String[] { "" + _type }, null, "position asc");
		if (listType != null && listType.size() > 0)
		{
			return (TypeModel) listType.get(0);
		}
		return null;
	}

	/**
	 * 2.按ID读取类型
	 */
	public static TypeModel getType(int _p_id)
	{
		// Unlike getSortbyType, this ignores visible, so hidden types are still found by _id.
		List listType = SqlHelper.readFromDb(TypeModel.class, "_id=?", new String[] { _p_id + "" }, null, null);
		if (listType != null && listType.size() > 0)
		{
			return (TypeModel) listType.get(0);
		}
		return null;
	}

	/**
	 * 3.读取所有可见类型
	 */
	public static List getType()
	{
		// Lists every visible type, whatever its type value, ordered by position.
		List listType = SqlHelper.readFromDb(TypeModel.class, "visible=1", null, null, "position asc");
		if (listType != null && listType.size() > 0)
		{
			return listType;
		}
		return null;
	}

	/**
	 * 4.读取Type 版本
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
		return "0";
	}

	/**
	 * 5.解析Type json
	 */
	public static List jsonToObject(String jsonStr) throws JSONException
	{
		List listType = new ArrayList();
		final JSONObject json = (JSONObject) new JSONTokener(jsonStr).nextValue();

		// A missing "count" key throws here, so the reply is rejected even when "results" is well
		// formed.
		LogUtils.logError(TBNAME, "total:" + json.getInt("count"));

		final JSONArray arrays = json.getJSONArray("results");
		for (int i = 0; i < arrays.length(); i++)
		{
			final JSONObject jsonObject = arrays.getJSONObject(i);

			final TypeModel model = new TypeModel();
			// The server's _id is stored in type, while the local _id is left unset.
			model.type = jsonObject.getInt("_id");
			model.position = jsonObject.getInt("position");
			model.title = jsonObject.getString("type_name");
			model.icon = jsonObject.getString("icon");
			model.remark = jsonObject.getString("remark");
			model.visible = jsonObject.getInt("visible");// 值1 当前显示 其他0不显示
			listType.add(model);
		}
		return listType;
	}

	/**
	 * 6.更新Type 版本
	 */
	public static void updateVersion(String version)
	{
		// Version saves are best effort: invalid text is ignored, and insert or update exceptions
		// are only printed.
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
	public TypeModel clone()
	{
		TypeModel copy = new TypeModel();
		copy._id = this._id;
		copy.type = this.type;
		copy.position = this.position;
		copy.icon = this.icon;
		copy.title = this.title;
		copy.remark = this.remark;
		copy.visible = this.visible;
		return copy;
	}
}
