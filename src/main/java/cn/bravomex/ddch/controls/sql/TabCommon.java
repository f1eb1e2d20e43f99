/*
 * Parses a JSON document into a list of tabs and also serves as the plain bean for one tab's
 * title, type and list of HotModel entries. jsonToObject reads the root object and logs its
 * "count" value. It then walks the "tabs" array and, inside each tab, its "results" array, copying
 * fixed keys into a fresh HotModel for every element.
 */
package cn.bravomex.ddch.controls.sql;

import cn.bravomex.ddch.sql.model.HotModel;
import app.config.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TabCommon {
    /**
     * Tag passed to LogUtils so this parser's log lines can be told apart.
     */
    private static final String TBNAME = "TabCommon";
    private String title;
    private String type;
    private List<HotModel> hotModelList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<HotModel> getHotModelList() {
        return hotModelList;
    }

    public void setHotModelList(List<HotModel> hotModelList) {
        this.hotModelList = hotModelList;
    }

    /**
     * Every key is read with a throwing getter, so one missing key or mistyped value in any tab
     * aborts the whole parse with JSONException and no partial list is returned. The root must be
     * a JSON object; any other top-level value fails the cast with ClassCastException.
     */
    public static List<TabCommon> jsonToObject(String jsonString) throws JSONException {
        List<TabCommon> tabModelList = new ArrayList<TabCommon>();

        JSONTokener jsonParser = new JSONTokener(jsonString);
        JSONObject rootObject = (JSONObject) jsonParser.nextValue();
        // "count" is only logged; both loops take their bounds from the array lengths, not from
        // this value.
        int total = rootObject.getInt("count");
        LogUtils.logError(TBNAME, "total:" + total);

        JSONArray tabJsonArray = rootObject.getJSONArray("tabs");
        for (int j = 0; j < tabJsonArray.length(); j++) {
            JSONObject tabObject = tabJsonArray.getJSONObject(j);
            TabCommon tabCommon = new TabCommon();
            // Each tab gets its own new list so no two tabs share HotModel entries.
            List<HotModel> hotList = new ArrayList<HotModel>();
            tabCommon.setTitle(tabObject.getString("title"));
            tabCommon.setType(tabObject.getString("type"));
            JSONArray jsonArray = tabObject.getJSONArray("results");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HotModel hotModel = new HotModel();
                hotModel.homepage = jsonObject.getInt("h_homepage");
                hotModel.c_id = jsonObject.getInt("hc_id");
                // "ht_id" is read as a string while the other ids are read as ints, so the JSON
                // must carry matching types.
                hotModel.t_id = jsonObject.getString("ht_id");
                hotModel.position = jsonObject.getInt("h_position");
                hotModel.des = jsonObject.getString("h_des");
                hotModel.icon = jsonObject.getString("h_icon");
                hotModel.sale_num = jsonObject.getInt("h_sale_num");
                hotModel.visible = jsonObject.getInt("visible");
                hotModel.remark = jsonObject.getString("remark");
                hotModel.ower_type = jsonObject.getInt("ower_type");
                hotList.add(hotModel);
            }
            tabCommon.setHotModelList(hotList);
            tabModelList.add(tabCommon);
        }
        return tabModelList;
    }
}
