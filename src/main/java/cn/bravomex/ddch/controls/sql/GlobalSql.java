/*
 * Static routines that turn server JSON into model lists and store them in local tables through
 * SqlHelper and UserHelper, plus two price lookups. A table is refreshed in one of three ways:
 * cleared and refilled; upserted row by row on a business key, where the stored _id is carried
 * over; or merged into HotModel. HotModel is shared by init_valuedb, init_hot and init_product,
 * and each of them owns different columns. Versioned tables record the JSON's version through
 * GlobalFunction.getVersionFromJson, and only when no caught write failed. Caught exceptions are
 * printed and not rethrown, so callers see the outcome only in local state.
 */
package cn.bravomex.ddch.controls.sql;

import cn.bravomex.ddch.controls.http.HttpHander;
import cn.bravomex.ddch.controls.sql.model.AddressModel;
import cn.bravomex.ddch.controls.sql.model.AreaContactUsModel;
import cn.bravomex.ddch.controls.sql.model.ContactUsModel;
import cn.bravomex.ddch.controls.sql.model.CouponModel;
import cn.bravomex.ddch.controls.sql.model.CouponUserModel;
import cn.bravomex.ddch.controls.sql.model.DiscoverModel;
import cn.bravomex.ddch.controls.sql.model.HotModel;
import cn.bravomex.ddch.controls.sql.model.OwerUpdateModel;
import cn.bravomex.ddch.controls.sql.model.ProductDesModel;
import cn.bravomex.ddch.controls.sql.model.ProductModel;
import cn.bravomex.ddch.controls.sql.model.SortModel;
import cn.bravomex.ddch.controls.sql.model.TitleBarModel;
import cn.bravomex.ddch.controls.sql.model.TypeModel;
import cn.bravomex.ddch.controls.sql.model.UserSettingModel;
import cn.bravomex.ddch.controls.sql.model.ValueModel;
import cn.bravomex.ddch.controls.sql.model.WalletModel;
import cn.bravomex.ddch.global.GlobalFunction;
import cn.bravomex.ddch.global.Variable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GlobalSql {


    /**
     * 写入本地二级分类
     *
     * @param json
     */
    public static void init_type(String json) {
        List<TypeModel> slist;
        try {
            // A parse failure returns before anything is written, so both the rows and the stored
            // type version stay as they were. A null or empty list also skips every write.
            slist = TypeModel.jsonToObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (slist != null && slist.size() > 0) {
            // flag turns false on the first failed write and never turns back. It gates the
            // version update, so a partial sync does not record the new version.
            boolean flag = true;
            for (int i = 0; i < slist.size(); i++) {
                TypeModel sModel = slist.get(i);
                if (sModel != null) {
                    // Rows are matched on type. Copying the stored _id onto the incoming model
                    // makes the update target the existing row instead of adding a second one.
                    TypeModel old = TypeModel.getSortbyType(sModel.type);
                    if (old != null) {
                        sModel._id = old._id;

                        try {
                            SqlHelper.updateDb(sModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                            flag = false;
                        }


                    } else {
                        try {
                            SqlHelper.insertToDb(sModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                            flag = false;
                        }

                    }
                    // The version is written only while handling the last index, and only if no
                    // earlier write failed. If the last entry is null this block is not reached
                    // and no version is stored. Example: three models whose second update throws
                    // leave flag false at i=2, so the old version is kept.
                    if (i == (slist.size() - 1) && flag) {
                        try {
                            String version = GlobalFunction.getVersionFromJson(json);
                            TypeModel.updateVersion(version);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    }

    /**
     * 写入本地商品分类
     *
     * @param json
     */
    public static void init_sort(String json) {
        List<SortModel> slist;
        try {
            slist = SortModel.jsonToObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (slist != null && slist.size() > 0) {
            boolean flag = true;
            for (int i = 0; i < slist.size(); i++) {
                SortModel sModel = slist.get(i);
                if (sModel != null) {
                    // The same upsert as init_type, keyed on sort_id and versioned through
                    // SortModel.
                    SortModel old = SortModel.getSort(sModel.sort_id);
                    if (old != null) {
                        sModel._id = old._id;

                        try {
                            SqlHelper.updateDb(sModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                            flag = false;
                        }


                    } else {
                        try {
                            SqlHelper.insertToDb(sModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                            flag = false;
                        }

                    }
                    // The same last-index rule: a null last entry or any failed write keeps the
                    // previous sort version.
                    if (i == (slist.size() - 1) && flag) {
                        try {
                            String version = GlobalFunction.getVersionFromJson(json);
                            SortModel.updateVersion(version);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    }

    /**
     * 写入本地用户信息
     *
     * @param json
     */
    public static void init_user_setting(String json) {

        try {
            // Only the first parsed setting is used. The UserSettingModel table is cleared before
            // that entry is checked for null, so a null first entry leaves the table empty and the
            // display flags unchanged.
            List<UserSettingModel> clist = UserSettingModel.jsonToObject(json);
            if (clist != null && clist.size() > 0) {
                UserHelper.clearDb(UserSettingModel.class);
                UserSettingModel uModel = clist.get(0);
                if (uModel != null) {
                    // value_type maps to the two display flags: 0 sets only show1, 1 only show2, 2
                    // both and 3 neither. Any other value leaves both flags as they were but still
                    // stores the model.
                    switch (uModel.value_type) {
                        case 0:
                            Variable.show1 = true;
                            Variable.show2 = false;
                            break;
                        case 1:
                            Variable.show1 = false;
                            Variable.show2 = true;
                            break;
                        case 2:
                            Variable.show1 = true;
                            Variable.show2 = true;
                            break;
                        case 3:
                            Variable.show1 = false;
                            Variable.show2 = false;
                            break;
                    }


                    UserHelper.insertToDb(uModel);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 写入本地钱包信息
     *
     * @param json
     */
    public static void init_wallet(String json) {
        try {
            // Replace-all. The table is cleared only after the parse produced at least one wallet,
            // so an empty or unparsable response keeps the old rows.
            List<WalletModel> clist = WalletModel.jsonToObject(json);
            if (clist != null && clist.size() > 0) {
                SqlHelper.clearDb(WalletModel.class);
                SqlHelper.insertToDb(clist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 写入用户优惠券信息
     *
     * @param json
     */
    public static void init_coupon_user(String json) {
        try {
            List<CouponUserModel> clist = CouponUserModel.jsonToObject(json);
            if (clist != null && clist.size() > 0) {
                // The array is sized to the full list, so a null model leaves its slot at 0.
                int[] coupon_id = new int[clist.size()];
                // The user's coupons are replaced wholesale before their details are requested.
                SqlHelper.clearDb(CouponUserModel.class);
                SqlHelper.insertToDb(clist);
                for (int i = 0; i < clist.size(); i++) {
                    CouponUserModel uModel = clist.get(i);
                    if (uModel != null) {
                        coupon_id[i] = uModel.coupon_id;
                    }
                }
                // The collected ids go to HttpHander.getCouponInfo with a fixed server base URL.
                // This happens only after the new user coupons have been stored.
                HttpHander.getCouponInfo("http://203.0.113.10:8080/server/", coupon_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 写入优惠券信息
     *
     * @param json
     */
    public static void init_coupon(String json) {
        try {
            List<CouponModel> clist = CouponModel.jsonToObject(json);
            if (clist != null && clist.size() > 0) {
                // The CouponModel table is emptied first. A coupon is written back only if a
                // stored CouponUserModel has the same coupon_id, and it takes that row's
                // coupon_status, so this reads the rows that init_coupon_user stored.
                SqlHelper.clearDb(CouponModel.class);
                for (int i = 0; i < clist.size(); i++) {
                    CouponModel cModel = clist.get(i);
                    CouponUserModel uModel = CouponUserModel.getCoupon(cModel.coupon_id);
                    if (uModel != null) {
                        cModel.coupon_status = uModel.coupon_status;
                        SqlHelper.insertToDb(cModel);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void init_area_address(String json) {
        try {
            List<AreaContactUsModel> alist = AreaContactUsModel.jsonToObject(json);
            if (alist != null && alist.size() > 0) {
                // Old rows are cleared only if some exist, and then the whole new list is
                // appended. A parse error or an empty list leaves the table untouched.
                List old = SqlHelper.readFromDb(AreaContactUsModel.class);
                if (old != null && old.size() > 0) {
                    SqlHelper.clearDb(AreaContactUsModel.class);
                }

                SqlHelper.insertToDb(alist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void init_address(String json) {
        try {
            List<AddressModel> alist = AddressModel.jsonToObject(json);
            if (alist != null && alist.size() > 0) {
                for (int i = 0; i < alist.size(); i++) {
                    AddressModel newA = alist.get(i);
                    if (newA != null) {
                        // The address table is re-read for each entry. An entry is stored only
                        // while the table reads back empty and its name is non-empty, with
                        // position set to 0. This method only seeds an empty table and never
                        // changes existing addresses; once an insert is visible to readFromDb,
                        // later entries are skipped.
                        List mlist = SqlHelper.readFromDb(AddressModel.class);
                        if (mlist == null || mlist.size() <= 0) {
                            if (GlobalFunction.isNotEmpty(newA.name)) {
                                newA.position = 0;
                                SqlHelper.insertToDb(newA);
                            }
                        }
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 写入本地价格
     *
     * @param json
     */
    public static void init_valuedb(String json) {
        List<ValueModel> vlist;
        try {
            vlist = ValueModel.jsonToObject(json);
        } catch (JSONException e1) {
            e1.printStackTrace();
            return;
        }
        if (vlist != null && vlist.size() > 0) {
            boolean flag = true;
            List<HotModel> insertlist = new ArrayList<HotModel>();
            List<HotModel> updatelist = new ArrayList<HotModel>();
            for (int i = 0; i < vlist.size(); i++) {
                ValueModel newM = vlist.get(i);
                // Prices live on HotModel rows keyed by c_id, looked up here with shop_code. An
                // existing row gets only new money and mlow. A missing one is created as a
                // price-only row with lib_num 999 and visible 0.
                HotModel oldM = HotModel.gethot(newM.shop_code);
                if (oldM != null) {
                    oldM.money = newM.money;
                    oldM.mlow = newM.mlow;
                    updatelist.add(oldM);
                } else {
                    oldM = new HotModel();
                    oldM.c_id = newM.shop_code;
                    oldM.mlow = newM.mlow;
                    oldM.money = newM.money;
                    oldM.lib_num = 999;
                    oldM.visible = 0;
                    insertlist.add(oldM);
                }
            }
            // Inserts and updates are collected first and written as two batch calls. If either
            // call fails, the old price version is kept.
            if (insertlist != null && insertlist.size() > 0) {
                try {
                    SqlHelper.insertToDb(insertlist);
                } catch (Exception e) {
                    e.printStackTrace();
                    flag = false;
                }

            }

            if (updatelist != null && updatelist.size() > 0) {
                try {
                    SqlHelper.updateDb(updatelist);
                } catch (Exception e) {
                    e.printStackTrace();
                    flag = false;
                }


            }


            // Reached even when the list produced no rows to write, as long as neither batch call
            // threw.
            if (flag) {
                try {
                    String ver = GlobalFunction.getVersionFromJson(json);
                    ValueModel.updateVersion(ver);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void init_contact(String json) {
        List<ContactUsModel> vlist;
        try {
            vlist = ContactUsModel.jsonToObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (vlist != null && vlist.size() > 0) {
            boolean flag = true;


            for (int i = 0; i < vlist.size(); i++) {
                ContactUsModel new1 = vlist.get(i);
                if (new1 != null) {
                    // An upsert keyed on c_id, with the same _id carry-over and the same
                    // last-index version rule as init_type.
                    ContactUsModel old = ContactUsModel.getContactbycid(new1.c_id);
                    if (old != null) {
                        new1._id = old._id;
                        try {
                            SqlHelper.updateDb(new1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            flag = false;
                        }
                    } else {
                        try {
                            SqlHelper.insertToDb(new1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            flag = false;
                        }
                    }
                    if (i == (vlist.size() - 1) && flag) {
                        try {
                            String ver = GlobalFunction.getVersionFromJson(json);
                            ContactUsModel.updateVersion(ver);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }


        }
    }

    public static double getProvalueLow(int code_id) {
        // Returns 0 when no HotModel row exists for code_id, so a missing product reads the same
        // as a zero price.
        HotModel value = HotModel.gethot(code_id);
        return value == null ? 0 : value.mlow;

    }

    public static double getProvalue(int code_id) {
        HotModel value = HotModel.gethot(code_id);
        // Picks mlow when Variable.clientInfo.authority is 1 and money otherwise. Example: a row
        // with money 12.5 and mlow 10 gives 10 for authority 1 and 12.5 for authority 0; no row
        // gives 0.
        return value == null ? 0 : (Variable.clientInfo.authority == 1 ? value.mlow : value.money);

    }

    /**
     * 写入本地活动链接
     *
     * @param json
     */
    public static void updateDiscover(String json) {
        List<DiscoverModel> urls;
        try {
            urls = DiscoverModel.jsonToObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (urls != null && urls.size() > 0) {
            boolean flag = true;
            for (int i = 0; i < urls.size(); i++) {
                DiscoverModel newModel = urls.get(i);
                // Discover links are matched on d_address and written through UserHelper rather
                // than SqlHelper, while keeping the same _id carry-over upsert.
                DiscoverModel oldModel = DiscoverModel.getDiscover(newModel.d_address);
                if (oldModel != null) {
                    newModel._id = oldModel._id;
                    try {
                        UserHelper.updateDb(newModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                        flag = false;
                    }


                } else {
                    try {
                        UserHelper.insertToDb(newModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                        flag = false;
                    }

                }
                // The version is recorded on the last index only, and only if every write
                // succeeded.
                if (i == (urls.size() - 1) && flag) {
                    try {
                        String ver = GlobalFunction.getVersionFromJson(json);
                        DiscoverModel.updateVersion(ver);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 写入标题栏
     *
     * @param json
     */
    public static void initTitleBar(String json) {
        List<TitleBarModel> urls;
        try {
            urls = TitleBarModel.jsonToObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (urls != null && urls.size() > 0) {
            try {
                // The clear, the insert and the version update each have their own try. So the
                // version is still recorded when the clear or the insert failed; only a parse
                // failure or an empty list skips all three.
                SqlHelper.clearDb(TitleBarModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                SqlHelper.insertToDb(urls);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String ver = GlobalFunction.getVersionFromJson(json);
                TitleBarModel.updateVersion(ver);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 写入本地热销
     *
     * @param json
     */
    public static void init_hot(String json) {
        List<HotModel> urls;
        try {
            urls = HotModel.jsonToObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (urls != null && urls.size() > 0) {
            boolean flag = true;
            List<HotModel> insertlist = new ArrayList<HotModel>();
            List<HotModel> updatelist = new ArrayList<HotModel>();
            for (int i = 0; i < urls.size(); i++) {
                HotModel hModel = urls.get(i);
                if (hModel != null) {
                    // For a known c_id the server row replaces the stored one, but money, mlow,
                    // name, lib_num and sale_num are copied from the stored row. So prices from
                    // init_valuedb, names from init_product and the local stock and sales figures
                    // survive a hot-list sync.
                    HotModel old = HotModel.gethot(hModel.c_id);
                    if (old != null) {
                        hModel._id = old._id;
                        hModel.money = old.money;
                        hModel.mlow = old.mlow;
                        hModel.name = old.name;
                        hModel.lib_num = old.lib_num;
                        hModel.sale_num = old.sale_num;
                        updatelist.add(hModel);
                    } else if (hModel.visible == 1) {//不展示的产品不进入本地
                        // New visible products start with lib_num 999, the same default
                        // init_valuedb gives to rows it creates.
                        hModel.lib_num = 999;
                        insertlist.add(hModel);
                    }
                }
            }
            if (insertlist != null && insertlist.size() > 0) {
                try {
                    SqlHelper.insertToDb(insertlist);
                } catch (Exception e) {
                    e.printStackTrace();
                    flag = false;
                }

            }

            if (updatelist != null && updatelist.size() > 0) {
                try {
                    SqlHelper.updateDb(updatelist);
                } catch (Exception e) {
                    e.printStackTrace();
                    flag = false;
                }

            }


            // The hot-list version moves only if neither batch write threw.
            if (flag) {
                try {
                    String ver = GlobalFunction.getVersionFromJson(json);
                    HotModel.updateVersion(ver);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 写入本地名字
     *
     * @param json
     */
    public static void init_product(String json) {
        List<ProductModel> urls;
        try {
            urls = ProductModel.jsonToObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (urls != null && urls.size() > 0) {
            boolean flag = true;
            List<HotModel> insertlist = new ArrayList<HotModel>();
            List<HotModel> updatelist = new ArrayList<HotModel>();
            for (int i = 0; i < urls.size(); i++) {
                ProductModel pModel = urls.get(i);
                if (pModel != null) {
                    // Only the name column comes from the product list. An unknown code_id gets a
                    // new HotModel with visible 0 and its price fields left at their defaults,
                    // which init_valuedb and init_hot fill or keep later.
                    HotModel old = HotModel.gethot(pModel.code_id);
                    if (old != null) {
                        old.name = pModel.name;
                        updatelist.add(old);
                    } else {
                        HotModel old1 = new HotModel();
                        old1.c_id = pModel.code_id;
                        old1.name = pModel.name;
                        old1.visible = 0;
                        insertlist.add(old1);

                    }
                }
            }
            if (insertlist != null && insertlist.size() > 0) {
                try {
                    SqlHelper.insertToDb(insertlist);
                } catch (Exception e) {
                    e.printStackTrace();
                    flag = false;
                }

            }
            if (updatelist != null && updatelist.size() > 0) {
                try {
                    SqlHelper.updateDb(updatelist);
                } catch (Exception e) {
                    e.printStackTrace();
                    flag = false;
                }

            }
            if (flag) {
                try {
                    String ver = GlobalFunction.getVersionFromJson(json);
                    // The version is stored under ProductModel even though the rows written are
                    // HotModel rows.
                    ProductModel.updateVersion(ver);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 写入本地描述
     *
     * @param json
     */
    public static void init_product_des(String json) {
        List<ProductDesModel> urls;
        try {
            urls = ProductDesModel.jsonToObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (urls != null && urls.size() > 0) {
            boolean flag = true;
            List<ProductDesModel> insertlist = new ArrayList<ProductDesModel>();
            List<ProductDesModel> updatelist = new ArrayList<ProductDesModel>();
            for (int i = 0; i < urls.size(); i++) {
                ProductDesModel pModel = urls.get(i);
                if (pModel != null) {
                    // Descriptions are looked up by code_id and only the first stored match is
                    // reused. Its _id moves onto the new model so the batch update rewrites that
                    // row; a null first match drops the entry from both batches.
                    List old = ProductDesModel.getProductDesList(pModel.code_id);
                    if (old == null || old.size() <= 0) {
                        insertlist.add(pModel);
                    } else {
                        ProductDesModel oModel = (ProductDesModel) old.get(0);
                        if (oModel != null) {
                            pModel._id = oModel._id;
                            updatelist.add(pModel);
                        }
                    }

                }
            }
            if (insertlist != null && insertlist.size() > 0) {
                try {
                    SqlHelper.insertToDb(insertlist);
                } catch (Exception e) {
                    e.printStackTrace();
                    flag = false;
                }


            }
            if (updatelist != null && updatelist.size() > 0) {
                try {
                    SqlHelper.updateDb(updatelist);
                } catch (Exception e) {
                    e.printStackTrace();
                    flag = false;
                }


            }


            if (flag) {
                try {
                    String ver = GlobalFunction.getVersionFromJson(json);
                    ProductDesModel.updateVersion(ver);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 写入团队圈子
     *
     * @param json
     */
    public static void init_ower(String json) {
        List<OwerUpdateModel> urls = null;
        try {
            // Unlike the other loaders, a parse failure does not return here. urls stays null and
            // the check below skips all writes.
            urls = OwerUpdateModel.jsonToObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Replace-all with no version bookkeeping. The clear and the insert fail independently, so
        // a failed insert after a successful clear leaves the table empty.
        if (urls != null && !urls.isEmpty() && urls.size() > 0) {
            try {
                SqlHelper.clearDb(OwerUpdateModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                SqlHelper.insertToDb(urls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
