/*
 * Takes JSON text returned by the server, parses it with each model's jsonToObject, and writes the
 * records into local tables through SqlHelper, or UserHelper for user settings and discover
 * entries. Some tables are replaced wholesale by clearing and then inserting. Others are merged
 * row by row: a local row with the same key gets its _id copied and is updated, and a new row is
 * inserted when none exists. The merging methods record the server's update time with the model's
 * updateVersion only when every write succeeded. The HotModel table is shared: init_hot,
 * init_product and init_valuedb each write parts of its rows, and getProvalue reads the price back
 * using the static AppConfig.lastPosition.
 */
package cn.bravomex.ddch.sql;

import cn.bravomex.ddch.sql.model.AddressModel;
import cn.bravomex.ddch.sql.model.AreaContactUsModel;
import cn.bravomex.ddch.sql.model.ContactUsModel;
import cn.bravomex.ddch.sql.model.CouponModel;
import cn.bravomex.ddch.sql.model.CouponUserModel;
import cn.bravomex.ddch.sql.model.DiscoverModel;
import cn.bravomex.ddch.sql.model.HotModel;
import cn.bravomex.ddch.sql.model.OwerUpdateModel;
import cn.bravomex.ddch.sql.model.ProductDesModel;
import cn.bravomex.ddch.sql.model.ProductModel;
import cn.bravomex.ddch.sql.model.SortModel;
import cn.bravomex.ddch.sql.model.TitleBarModel;
import cn.bravomex.ddch.sql.model.TypeModel;
import cn.bravomex.ddch.sql.model.UserSettingModel;
import cn.bravomex.ddch.sql.model.ValueModel;
import cn.bravomex.ddch.sql.model.WalletModel;

import java.util.List;

import org.json.JSONException;

import app.config.AppConfig;
import app.config.AppUtils;

import app.http.ApiClient;

/**
 * 将服务器数据写入Sql
 *
 */
public class GlobalSql {

	/**
	 * 从Sql获取商品价格
	 */
	public static double getProvalue(int cid) {
		// Prices are read from the local HotModel row keyed by cid; a product with no row yields 0
		// rather than failing.
		HotModel hot=HotModel.gethot(cid);
		if (hot==null) {
			return 0;
		}
		double value;
		// lastPosition 1 selects the low price and any other value the regular one; for a row with
		// mlow 8.5 and money 10, lastPosition 1 returns 8.5 while 0 or 2 return 10.
		if (AppConfig.lastPosition==1) {
			value= hot.mlow;
		}else {
			value=hot.money;
		}
		return value;
	}
	/**
	 * 从Sql获取商品价格
	 */
	public static double getProvalueLow(int cid) {
		// Unlike getProvalue, this ignores AppConfig.lastPosition and always returns mlow, or 0
		// when cid has no local row.
		HotModel hot=HotModel.gethot(cid);
		if (hot==null) {
			return 0;
		}
		return hot.mlow;
	}
	
	/*
	 * 初始化商品栏信息
	 * */
	public static void initTitleBar(String result){
        // A parse failure leaves value null, so the existing title bar rows are kept untouched.
        List<TitleBarModel> value=null;
        try {
        	value=TitleBarModel.jsonToObject(result);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
        // The table is replaced only when the server sent at least one entry; clearing, inserting
        // and the version update are each guarded separately, so a failure in one does not stop
        // the later steps.
        if (value!=null&&value.size()>0) {
            try {
                SqlHelper.clearDb(TitleBarModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                SqlHelper.insertToDb(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The version stamp is the update time parsed from the same response text, so the
                // stored version matches the data just written.
                TitleBarModel.updateVersion(AppUtils.parseUpdateTime(result));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
	}
	
	/*
	 * 初始化收货信息
	 * */
	public static void init_address(String result){
		 try {
	        	// Any exception, from parsing or from a database call, ends the whole method at
	        	// the catch below.
	        	List<AddressModel> sqls=AddressModel.jsonToObject(result);
				if (sqls!=null&&sqls.size()>0) {
					for (int i = 0; i < sqls.size(); i++) {
						AddressModel sql=sqls.get(i);
						if (sql==null) {
							continue;
						}
						// The table is re-read on each pass, so once any address is stored every
						// remaining entry is skipped; only an empty table accepts an address.
						List<AddressModel> osqls=SqlHelper.readFromDb(AddressModel.class);
						if (osqls!=null&&osqls.size()>0) {
							continue;
						}
						// Example on an empty table with entries A, B, C where A's name fails
						// isValidText: A is skipped, B is stored with position 0, and C is skipped
						// because B is now in the table.
						if(AppUtils.isValidText(sql.name)){
		 					sql.position=0;
		 					SqlHelper.insertToDb(sql);
		 				}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/*
	 * 初始化地区联系信息
	 * */
	public static void init_area_address(String result){
		 try {
			 List<AreaContactUsModel> sqls=AreaContactUsModel.jsonToObject(result);
			 if (sqls!=null&&sqls.size()>0) {
				 // Existing rows are cleared only when there are some, then the whole server list
				 // is inserted, so the table ends up holding exactly the new list.
				 List<AreaContactUsModel> osqls=SqlHelper.readFromDb(AreaContactUsModel.class);
				 if (osqls!=null&&osqls.size()>0) {
					 SqlHelper.clearDb(AreaContactUsModel.class);
				 }
				 SqlHelper.insertToDb(sqls);
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	}
	
	/*
	 * 初始化联系信息
	 * */
	public static void init_contact(String result){
        List<ContactUsModel> contacts=null;
        try {
        	// On a parse error the method returns at once, leaving local contacts and the version
        	// as they were.
        	contacts=ContactUsModel.jsonToObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
        if (contacts!=null&&contacts.size()>0) {
            // sqled turns false on any failed update or insert and gates the version stamp, so a
            // partial sync keeps the old version.
            boolean sqled=true;
            for (int i = 0; i < contacts.size(); i++) {
                ContactUsModel contact=contacts.get(i);
                if (contact==null) {
                    continue;
                }
                // Contacts are matched by c_id; copying the local _id makes updateDb overwrite
                // that row instead of adding a second one.
                ContactUsModel tmp_contact=ContactUsModel.getContactbycid(contact.c_id);
                if (tmp_contact!=null) {
                    contact._id=tmp_contact._id;
                    try {
                        SqlHelper.updateDb(contact);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sqled=false;
                    }

                }else {
                    try {
                        SqlHelper.insertToDb(contact);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sqled=false;
                    }
                }
                // The check runs inside the loop on the last index, after every write has been
                // tried; a null last entry reaches continue first, so the version is then left
                // unchanged.
                if (i==contacts.size()-1&&sqled) {
                    try {
                        ContactUsModel.updateVersion(AppUtils.parseUpdateTime(result));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
	}
	
	
	/*
	 * 初始化优惠券
	 * */
	public static void init_coupon(String result){
		 
    	try {
    		// Existing coupons are cleared before the loop, so only the coupons re-inserted below
    		// remain afterwards.
    		List<CouponModel> value=CouponModel.jsonToObject(result);
        	if (value!=null&&value.size()>0) {
        		SqlHelper.clearDb(CouponModel.class);
        		for (int i = 0; i < value.size(); i++) {
        			CouponModel coupon=value.get(i);
        			// A coupon is stored only if the CouponUserModel table, which init_coupon_user
        			// fills, already has a row with the same coupon_id; its coupon_status is taken
        			// from that row, not from the server's coupon record.
        			CouponUserModel couponUserModel=CouponUserModel.getCoupon(coupon.coupon_id);
        			if (couponUserModel==null) {
        				continue;
        			}
        			coupon.coupon_status=couponUserModel.coupon_status;
        			SqlHelper.insertToDb(coupon);
        		}
        	}
			
		} catch (Exception e) {
			 e.printStackTrace();
		}
	};
	
	/*
	 * 初始化用户优惠券
	 * */
	public static void init_coupon_user(String result){
    	try {
    		List<CouponUserModel> value=CouponUserModel.jsonToObject(result);
    		if (value!=null&&value.size()>0) {
    			// order_id has one slot per entry; a null entry leaves its slot at 0.
    			int[] order_id=new int[value.size()];
    			// Clearing, inserting and the fetch share one try block, so a failed database call
    			// also skips the fetchCouponInfo call.
    			SqlHelper.clearDb(CouponUserModel.class);
    			SqlHelper.insertToDb(value);
    			for (int i = 0; i < value.size(); i++) {
    				CouponUserModel coupon=value.get(i);
    				if (coupon==null) {
    					continue;
    				}
    				order_id[i]=coupon.coupon_id;
    			}
    			// The collected ids are passed to ApiClient.fetchCouponInfo together with the
    			// server path built from AppConfig.LOGIN_HOST_URL.
    			ApiClient.fetchCouponInfo(AppConfig.LOGIN_HOST_URL + "server/", order_id);
    		}
		} catch (Exception e) {
			 e.printStackTrace();
		}
	}
	
	/*
	 * 初始化热门商品信息
	 * */
	public static void init_hot(String result){
        List<HotModel> hots=null;
        try {
        	hots=HotModel.jsonToObject(result);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}
        if (hots!=null&&hots.size()>0) {
            boolean sqled=true;
            for (int i = 0; i < hots.size(); i++) {
                HotModel hot=hots.get(i);
                if (hot==null) {
                	continue;
                }
                // Hot entries are matched by c_id, the same key getProvalue uses.
                HotModel v_hot=HotModel.gethot(hot.c_id);
                if (v_hot!=null) {
                    hot._id=v_hot._id;
                    // money, mlow and name come from the local row, which init_valuedb and
                    // init_product maintain, so only the remaining fields are taken from this
                    // response.
                    hot.money=v_hot.money;
                    hot.mlow=v_hot.mlow;
                    hot.name=v_hot.name;
                    try {
                        SqlHelper.updateDb(hot);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sqled=false;
                    }
                }else {
                    try {
                        SqlHelper.insertToDb(hot);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sqled=false;
                    }
                }
                if (i==hots.size()-1&&sqled) {
                    try {
                        HotModel.updateVersion(AppUtils.parseUpdateTime(result));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
	}
	
	/*
	 * 初始化是否更新
	 * */
	public static void init_ower(String result){
       List<OwerUpdateModel> olyUppdate=null;
        try {
			olyUppdate=OwerUpdateModel.jsonToObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // As in initTitleBar, the rows are replaced only when the server sent at least one entry,
        // and a parse error keeps the old rows.
        if (olyUppdate!=null&&!olyUppdate.isEmpty()&&olyUppdate.size()>0) {
            try {
                SqlHelper.clearDb(OwerUpdateModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                SqlHelper.insertToDb(olyUppdate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}
	
	/*
	 * 初始化商品名称
	 * */
	public static void init_product(String result){
       List<ProductModel> products=null;
        try {
			products=ProductModel.jsonToObject(result);
		} catch (JSONException e2) {
			e2.printStackTrace();
			return;
		}
        if (products!=null&&products.size()>0) {
            boolean sqled=true;
            for (int i = 0; i < products.size(); i++) {
                ProductModel product=products.get(i);
                if (product==null) {
                    continue;
                }
                // The product's code_id matches HotModel.c_id, so names share rows with prices;
                // only name changes on an existing row.
                HotModel hot=HotModel.gethot(product.code_id);
                if (hot!=null) {
                    hot.name=product.name;
                    try {
                        SqlHelper.updateDb(hot);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sqled=false;
                    }
                }else {
                    // With no hot row yet, a row with only c_id, name and visible 0 is inserted; a
                    // later init_hot keeps this name when it updates the row.
                    HotModel newhot=new HotModel();
                    newhot.c_id=product.code_id;
                    newhot.name=product.name;
                    newhot.visible=0;
                    try {
                        SqlHelper.insertToDb(newhot);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sqled=false;
                    }
                }
                if (i==products.size()-1&&sqled) {
                    try {
                        ProductModel.updateVersion(AppUtils.parseUpdateTime(result));
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
	}
	
	/*
	 * 初始化商品描述
	 * */
	public static void init_product_des(String result){
		List<ProductDesModel> products=null;
		try {
			products=ProductDesModel.jsonToObject(result);
		} catch (JSONException e2) {
			e2.printStackTrace();
			return;
		}
		if (products!=null&&products.size()>0) {
			boolean sqled=true;
			for (int i = 0; i < products.size(); i++) {
				ProductDesModel product=products.get(i);
				if (product==null) {
					continue;
				}
				// Upsert keyed by code_id and position, so each row of a product keeps its place.
				List<ProductDesModel> localPros=SqlHelper.readFromDb(ProductDesModel.class, "code_id=? and position=?",
						new String[]{String.valueOf(product.code_id), String.valueOf(product.position)}, null, null);
				if (localPros!=null&&localPros.size()>0) {
					// If several rows share the key, only the first is updated; a null first row
					// skips the entry without affecting sqled.
					ProductDesModel localPro=localPros.get(0);
					if (localPro==null) {
						continue;
					}
					product._id=localPro._id;
					try {
						SqlHelper.updateDb(product);
					} catch (Exception e) {
						e.printStackTrace();
						sqled=false;
					}
				}else {
					try {
						SqlHelper.insertToDb(product);
					} catch (Exception e) {
						e.printStackTrace();
						sqled=false;
					}
				}
				if (i==products.size()-1&&sqled) {
					try {
						ProductDesModel.updateVersion(AppUtils.parseUpdateTime(result));
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
				}
			}
		}
	}
	
	/*
	 * 初始化分类
	 * */
	public static void init_sort(String result){
       List<SortModel> sorts=null;
        try {
        	sorts=SortModel.jsonToObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
        if (sorts!=null&&sorts.size()>0) {
            boolean sqled=true;
            for (int i = 0; i < sorts.size(); i++) {
                SortModel sort=sorts.get(i);
                if (sort==null) {
                    continue;
                }
                // Categories are matched by sort_id; the rest of the flow is the same as in
                // init_contact.
                SortModel tmp_sort=SortModel.getSort(sort.sort_id);
                if (tmp_sort!=null) {
                	sort._id=tmp_sort._id;
                    try {
                        SqlHelper.updateDb(sort);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sqled=false;
                    }
                }else {
                    try {
                        SqlHelper.insertToDb(sort);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sqled=false;
                    }
                }
                if (i==sorts.size()-1&&sqled) {
                    try {
                        SortModel.updateVersion(AppUtils.parseUpdateTime(result));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
	}
	
	/*
	 * 初始化类型
	 * */
	public static void init_type(String result){
		List<TypeModel> type=null;
		try {
			type=TypeModel.jsonToObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		if (type!=null&&type.size()>0) {
			boolean sqled=true;
			for (int i = 0; i < type.size(); i++) {
				TypeModel _type=type.get(i);
				if (_type==null) {
					continue;
				}
				// Types are matched by their type value through getSortbyType.
				TypeModel tmp_type=TypeModel.getSortbyType(_type.type);
				if (tmp_type!=null) {
					_type._id=tmp_type._id;
					try {
						SqlHelper.updateDb(_type);
					} catch (Exception e) {
						e.printStackTrace();
						sqled=false;
					}
				}else {
					try {
						SqlHelper.insertToDb(_type);
					} catch (Exception e) {
						e.printStackTrace();
						sqled=false;
					}
				}
				if (i==type.size()-1&&sqled) {
					try {
						TypeModel.updateVersion(AppUtils.parseUpdateTime(result));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/*
	 * 初始化用户设置
	 * */
	public static void init_user_setting(String result){
    	try {
			List<UserSettingModel> no_update=UserSettingModel.jsonToObject(result);
			if (no_update!=null&&no_update.size()>0) {
				// The stored setting is cleared before the first entry is checked, so a null first
				// entry leaves the table empty; entries after the first are ignored.
				UserHelper.clearDb(UserSettingModel.class);
				UserSettingModel setting=no_update.get(0);
	    		if (setting!=null) {
	    			// value_type encodes two flags: 0 gives syncing on and notify off, 1 syncing
	    			// off and notify on, 2 both on, and 3 both off; any other value leaves both
	    			// flags as they are but is still stored.
	    			switch (setting.value_type) {
					case 0:
						AppConfig.isSyncing = true;
						AppConfig.isNotifyEnabled = false;
						break;
					case 1:
						AppConfig.isSyncing = false;
						AppConfig.isNotifyEnabled = true;
						break;
					case 2:
						AppConfig.isSyncing = true;
						AppConfig.isNotifyEnabled = true;
						break;
					case 3:
						AppConfig.isSyncing = false;
						AppConfig.isNotifyEnabled = false;
						break;
					default:
						break;
					}
					UserHelper.insertToDb(setting);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 初始化商品价格
	 * */
	public static void init_valuedb(String result){
        List<ValueModel> values=null;
    	try {
    		values=ValueModel.jsonToObject(result);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}
        if (values!=null&&values.size()>0) {
            boolean sqled=true;
            for (int i = 0; i < values.size(); i++) {
                ValueModel value=values.get(i);
                // Prices are matched by shop_code against HotModel.c_id; only money and mlow
                // change, so the name and other fields already on the row are kept.
                HotModel hot=HotModel.gethot(value.shop_code);
                if (hot!=null) {
                    hot.money=value.money;
                    hot.mlow=value.mlow;
                    try {
                        SqlHelper.updateDb(hot);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sqled=false;
                    }
                }else {
                    // A missing hot row is created with visible 0 and only the code and prices,
                    // mirroring the row init_product creates.
                    HotModel newhot=new HotModel();
                    newhot.c_id=value.shop_code;
                    newhot.mlow=value.mlow;
                    newhot.money=value.money;
                    newhot.visible=0;
                    try {
                        SqlHelper.insertToDb(newhot);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sqled=false;
                    }
                }
                if (i==values.size()-1&&sqled) {
                    try {
                        ValueModel.updateVersion(AppUtils.parseUpdateTime(result));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
	}
	
	/*
	 * 初始化钱包
	 * */
	public static void init_wallet(String result){
    	try {
    		List<WalletModel> values=WalletModel.jsonToObject(result);
        	if (values!=null&&values.size()>0) {
        		// Wallet entries are replaced wholesale, cleared and re-inserted only when the
        		// response has at least one entry; any failure ends at the catch.
        		SqlHelper.clearDb(WalletModel.class);
        		SqlHelper.insertToDb(values);
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 更新发现
	 * */
	public static void updateDiscover(String result) {
        List<DiscoverModel> discovers=null;
        try {
			// Discover entries are written through UserHelper, not SqlHelper as the product tables
			// are.
			discovers=DiscoverModel.jsonToObject(result);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}
        if (discovers!=null&&discovers.size()>0) {
            boolean sqled=true;
            for (int i = 0; i < discovers.size(); i++) {
                DiscoverModel discover=discovers.get(i);
                // Entries are matched by d_address; the local _id is reused so the existing row is
                // updated in place.
                DiscoverModel old_discover=DiscoverModel.getDiscover(discover.d_address);
                if (old_discover!=null) {
                    discover._id=old_discover._id;
                    try {
                        UserHelper.updateDb(discover);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sqled=false;
                    }
                }else {
                    try {
                        UserHelper.insertToDb(discover);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sqled=false;
                    }
                }
                // The version is stamped only after the last entry and only when no write failed.
                if (i==discovers.size()-1&&sqled) {
                    try {
                        DiscoverModel.updateVersion(AppUtils.parseUpdateTime(result));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
	}
	
}
