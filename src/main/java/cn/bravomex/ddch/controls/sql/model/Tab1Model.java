/*
 * Plain holder pairing a title and type_id with a list of HotModel entries.
 */
package cn.bravomex.ddch.controls.sql.model;

import cn.bravomex.ddch.sql.model.HotModel;

import java.util.List;

public class Tab1Model {
    public List<HotModel> hotModelList;
    public String title;
    public int type_id;
}
