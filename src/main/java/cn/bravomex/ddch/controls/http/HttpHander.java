/*
 * Wraps each call the app makes to its HTTP server as a static method that builds request
 * parameters, sends a GET or POST through the client returned by AppUtils.getHttpClient(), and
 * routes the reply. The catalogue fetches send the local copy's version time as epoch
 * milliseconds. They write a usable reply into the local database through GlobalSql and only then
 * forward it to the optional CallBack. Each request that fails while aimed at AppConfig.SERVER_URL
 * is reissued once with the same arguments against AppConfig.SERVER_BACKUP_URL; a failure at any
 * other address goes to the caller's callback where one exists. Many methods read the shared login
 * state in AppConfig.account, and the location fields kept in ContextWrap settings are both read
 * and updated here.
 */
package cn.bravomex.ddch.controls.http;

import android.content.Intent;

import cn.bravomex.ddch.base.ContextWrap;
import cn.bravomex.ddch.base.Settings;
import cn.bravomex.ddch.controls.http.callback.CallBack;
import cn.bravomex.ddch.sql.GlobalSql;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.AddressModel;
import cn.bravomex.ddch.sql.model.ContactUsModel;
import cn.bravomex.ddch.sql.model.CouponModel;
import cn.bravomex.ddch.sql.model.DiscoverModel;
import cn.bravomex.ddch.sql.model.HotModel;
import cn.bravomex.ddch.sql.model.ProductDesModel;
import cn.bravomex.ddch.sql.model.ProductModel;
import cn.bravomex.ddch.sql.model.SortModel;
import cn.bravomex.ddch.sql.model.TitleBarModel;
import cn.bravomex.ddch.sql.model.TypeModel;
import cn.bravomex.ddch.sql.model.UserSettingModel;
import cn.bravomex.ddch.sql.model.ValueModel;
import cn.bravomex.ddch.sql.model.VersionModel;
import cn.bravomex.ddch.view.widget.lister.SendbackLister;
import app.config.AppConfig;
import app.config.AppUtils;
import app.config.NetworkManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 *
 * 所有的http请求均在这里封装
 * 
 */
public class HttpHander {

	/**
	 * Fetches the product-type catalogue. It sends the local TypeModel version as the "version"
	 * parameter and stores a valid reply through GlobalSql.init_type. The caller hears about
	 * success, completion and final failure through callBack.
	 */
	public static void getProductType(final String Address, final CallBack callBack) {
		HttpParams params = new HttpParams();
		// The version text is trimmed so surrounding whitespace cannot make an otherwise
		// well-formed timestamp fail to parse.
		String temp = String.valueOf(TypeModel.getVersion()).trim();
		Date time = null;
		boolean isTrue = true;
        // A fresh SimpleDateFormat is built on every call because that class is not thread-safe,
        // and requests can be started from more than one thread. The pattern is read in the
        // device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// parse reads from the start of the text and ignores anything after a matching prefix.
			// Text that does not begin with the pattern throws ParseException, which leaves time
			// null and clears isTrue.
			time = format.parse(temp);
		} catch (ParseException e) {
			e.printStackTrace();
			isTrue = false;
		}
		// isTrue guards the dereference below: when parsing failed, time is still null and
		// time.getTime() would throw, so "0" is sent instead of a millisecond value.
		if (!isTrue) {
			params.put("version", "0");
		} else {
			params.put("version", String.valueOf(time.getTime()));
		}
		// Address is used as a base URL and the endpoint name is appended directly, so it must
		// already end with whatever separator the server path needs.
		AppUtils.getHttpClient().get(Address + "getProductType", params,
				false, new HttpCallBack() {
					// 请求成功的处理方法
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (AppUtils.isValidText(t)) {
							// The reply is written to the local database before the caller is
							// told. A CallBack that reads the type table in onSuccess therefore
							// already sees the new rows.
							GlobalSql.init_type(t);
						}
						// callBack is optional; a null caller still gets the database update.
						if (callBack != null) {
							callBack.onSuccess(t);
						}
					}

					// 请求完成的处理方法
					@Override
					public void onFinish() {
						super.onFinish();
						if (callBack != null) {
							// Each attempt has its own handler that forwards onFinish. After a
							// failover, a caller can therefore receive onFinish from both the
							// first attempt and the retry if the client fires it for each.
							callBack.onFinish();
						}
					}

					// 请求错误的处理方法
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// 添加异常的处理方法
						if (Address.equals(AppConfig.SERVER_URL)) {
							// The retry runs with the backup URL. A failure there reaches
							// callBack.onFailure only when that URL differs from SERVER_URL.
							getProductType(AppConfig.SERVER_BACKUP_URL,callBack);
						} else if (callBack != null) {
							callBack.onFailure(strMsg);
						}
					}

				});
	}

	/**
	 * Fetches the product-sort catalogue the same way as getProductType: the local SortModel
	 * version is sent as milliseconds, or "0" when it does not parse, and a valid reply is stored
	 * through GlobalSql.init_sort.
	 */
	public static void getProductSort(final String Address, final CallBack callBack) {
		HttpParams params = new HttpParams();
		String temp = String.valueOf(SortModel.getVersion()).trim();
		Date time = null;
		boolean isTrue = true;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			time = format.parse(temp);
		} catch (ParseException e) {
			e.printStackTrace();
			isTrue = false;
		}
		if (!isTrue) {
			params.put("version", "0");
		} else {
			params.put("version", String.valueOf(time.getTime()));
		}
		AppUtils.getHttpClient().get(Address + "getProductSort", params,
				false, new HttpCallBack() {
					// 请求成功的处理方法
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (AppUtils.isValidText(t)) {
							// Storing happens before the caller's onSuccess, so sort data read
							// inside the callback is already current.
							GlobalSql.init_sort(t);
						}
						if (callBack != null) {
							callBack.onSuccess(t);
						}
					}

					// 请求完成的处理方法
					@Override
					public void onFinish() {
						super.onFinish();
						if (callBack != null) {
							callBack.onFinish();
						}
					}

					// 请求错误的处理方法
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// 添加异常的处理方法
						if (Address.equals(AppConfig.SERVER_URL)) {
							// Failover keeps the same callBack, so the caller sees a single
							// failure only after both addresses have failed.
							getProductSort(AppConfig.SERVER_BACKUP_URL,callBack);
						} else if (callBack != null) {
							callBack.onFailure(strMsg);
						}
					}

				});
	}

	/**
	 * Asks the server for sale data using the version stored under the "sale" entry of
	 * VersionModel. Unlike the catalogue fetches, the reply is not written to any table; it is
	 * only handed to callBack, so a caller that needs it later must keep it itself.
	 */
	public static void getSale(final String Address, final CallBack callBack) {
		HttpParams params = new HttpParams();
		// VersionModel.getVersion is keyed by a table name here, whereas the other catalogue
		// fetches read the version from their own model class.
		String temp = String.valueOf(VersionModel.getVersion("sale")).trim();
		Date time = null;
		boolean isTrue = true;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			time = format.parse(temp);
		} catch (ParseException e) {
			e.printStackTrace();
			isTrue = false;
		}
		if (!isTrue) {
			params.put("version", "0");
		} else {
			params.put("version", String.valueOf(time.getTime()));
		}
		AppUtils.getHttpClient().get(Address + "getSale", params,
				false, new HttpCallBack() {
					// 请求成功的处理方法
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (callBack != null) {
							callBack.onSuccess(t);
						}
					}

					// 请求完成的处理方法
					@Override
					public void onFinish() {
						super.onFinish();
						if (callBack != null) {
							callBack.onFinish();
						}
					}

					// 请求错误的处理方法
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// 添加异常的处理方法
						if (Address.equals(AppConfig.SERVER_URL)) {
							// The failed primary request retries once on the backup address;
							// callBack is notified of failure only from the second address.
							getSale(AppConfig.SERVER_BACKUP_URL,callBack);
						} else if (callBack != null) {
							callBack.onFailure(strMsg);
						}
					}

				});
	}

	/**
	 * Fetches the logged-in user's settings and stores a valid reply through
	 * GlobalSql.init_user_setting. With no account in AppConfig, no request is made and callBack
	 * receives nothing at all, not even onFinish.
	 */
	public static void getUserSetting(final String Address, final CallBack callBack) {
		if(AppConfig.account!=null){
		HttpParams param = new HttpParams();
		param.put("account", AppConfig.account);
		AppUtils.getHttpClient().get(Address + "getUserSetting", param,
				false, new HttpCallBack() {
					// 请求成功的处理方法
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (AppUtils.isValidText(t)) {
							// The same init_user_setting routine also stores the reply of
							// updateUserSetting, so both paths leave the local settings table in
							// the same shape.
							GlobalSql.init_user_setting(t);
						}
						if (callBack != null) {
							callBack.onSuccess(t);
						}
					}

					// 请求完成的处理方法
					@Override
					public void onFinish() {
						super.onFinish();
						if (callBack != null) {
							callBack.onFinish();
						}
					}

					// 请求错误的处理方法
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						if (Address.equals(AppConfig.SERVER_URL)) {
							getUserSetting(AppConfig.SERVER_BACKUP_URL,callBack);
						} else if (callBack != null) {
							callBack.onFailure(strMsg);
						}
					}
				});
		}
	}

	/**
	 * Fetches contact information using the local ContactUsModel version, in the same way as the
	 * other catalogue fetches, and stores a valid reply through GlobalSql.init_contact.
	 */
	public static void getContact(final String ADDRESS, final CallBack callBack) {
		HttpParams params = new HttpParams();
		String temp = String.valueOf(ContactUsModel.getVersion()).trim();
		Date time = null;
		boolean isTrue = true;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			time = format.parse(temp);
		} catch (ParseException e) {
			e.printStackTrace();
			isTrue = false;
		}
		if (!isTrue) {
			params.put("version", "0");
		} else {
			params.put("version", String.valueOf(time.getTime()));
		}
		// This call uses the get overload without the boolean argument that most other requests
		// pass.
		AppUtils.getHttpClient().get(ADDRESS + "getContact",
				params, new HttpCallBack() {
					// 请求成功的处理方法
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (AppUtils.isValidText(t)) {
							GlobalSql.init_contact(t);
						}
						if (callBack != null) {
							callBack.onSuccess(t);
						}
					}

					// 请求完成的处理方法
					@Override
					public void onFinish() {
						super.onFinish();
						if (callBack != null) {
							callBack.onFinish();
						}
					}

					// 请求错误的处理方法
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						if (ADDRESS.equals(AppConfig.SERVER_URL)) {
							// Failover for the contact fetch, reusing the same callBack so the
							// caller's handler is shared by both attempts.
							getContact(AppConfig.SERVER_BACKUP_URL,callBack);
						} else if (callBack != null) {
							callBack.onFailure(strMsg);
						}
					}

				});
	}

	/**
	 * Fetches value data for the user's area. A non-null temp is sent verbatim as the version and
	 * bypasses the local timestamp parse. A null temp falls back to the ValueModel version,
	 * converted to milliseconds or "0" just as in the catalogue fetches.
	 */
	public static void getValue(final String ADDRESS, final String temp,
                                final CallBack callBack) {
		HttpParams params = new HttpParams();
		// The account is added only when someone is logged in. Anonymous requests still carry the
		// three area fields below.
		if(AppConfig.account!=null){
			params.put("account",AppConfig.account);
		}
		// The area fields are read straight from the current settings object, so settings must be
		// loaded before this is called. A location change applied by getAddressInfo is picked up
		// on the next call.
		Settings clientInfo=ContextWrap.getSettings();
		params.put("area_id",clientInfo.areaId);
		params.put("province_id",clientInfo.provinceId);
		params.put("area_code",clientInfo.areaCode);
		boolean isTrue = true;
		Date time = null;
		if (temp != null) {
			params.put("version", temp);
		} else {
			String localVersion = String.valueOf(ValueModel.getVersion()).trim();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				time = format.parse(localVersion);
			} catch (ParseException e) {
				e.printStackTrace();
				isTrue = false;
			}
			if (!isTrue) {
				params.put("version", "0");
			} else {
				params.put("version", String.valueOf(time.getTime()));
			}
		}
		AppUtils.getHttpClient().get(ADDRESS + "getAllValueNew",
				params, false, new HttpCallBack() {
					// 请求成功的处理方法
					public void onSuccess(String t){
						super.onSuccess(t);
						if (AppUtils.isValidText(t)) {
							try {
								// init_valuedb is wrapped in its own try block, so a storage error
								// is logged and the caller still receives onSuccess with the raw
								// reply.
								GlobalSql.init_valuedb(t);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (callBack != null) {
							callBack.onSuccess(t);
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						if (ADDRESS.equals(AppConfig.SERVER_URL)) {
							// The retry passes temp through unchanged, so an explicit version
							// chosen by the caller survives failover.
							getValue(AppConfig.SERVER_BACKUP_URL,temp,callBack);
						} else {
							if (callBack != null) {
								callBack.onFailure(strMsg);
							}
							// Once both addresses have failed, cancelAll is called on the HTTP
							// client. This stops every request still pending on that client, not
							// only this one, and it happens after the caller has been told of the
							// failure.
							AppUtils.getHttpClient().cancelAll();
						}
					}

					// 请求完成的处理方法
					@Override
					public void onFinish() {
						super.onFinish();
						if (callBack != null) {
							callBack.onFinish();
						}
					}

				});
	}

	// 获取信息版本状态
	public static void getVersion(final String ADDRESS, final CallBack callBack) {
		// Downloads the server's per-table version list and sends no parameters. Each entry's
		// tb_name is passed to VersionModel.getVersionbyName, and any local effect comes from that
		// call. A JSON error is logged, and the caller still gets the raw reply.
		AppUtils.getHttpClient().get(ADDRESS + "getVersion",
				new HttpCallBack() {
					// 请求成功的处理方法
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (AppUtils.isValidText(t)) {
							try {
								List<VersionModel> vlist = VersionModel
										.jsonToObject(t);
								// A null or empty list skips the loop; the callback is still
								// invoked below.
								if (vlist != null && vlist.size() > 0) {
									for (int i = 0; i < vlist.size(); i++) {
										VersionModel vModel = vlist.get(i);
										VersionModel
												.getVersionbyName(vModel.tb_name);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (callBack != null) {
							callBack.onSuccess(t);
						}
					}

					// 请求完成的处理方法
					@Override
					public void onFinish() {
						super.onFinish();
						if (callBack != null) {
							callBack.onFinish();
						}
					}

					// 请求错误的处理方法
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// 添加异常的处理方法
						if (ADDRESS.equals(AppConfig.SERVER_URL)) {
							getVersion(AppConfig.SERVER_BACKUP_URL,callBack);
						} else if (callBack != null) {
							callBack.onFailure(strMsg);
						}
					}

				});
	}

	// 获取发现信息
	public static void getDiscover(final String ADDRESS, final CallBack callBack) {
		// Fetches discover content using the local DiscoverModel version. A valid reply goes
		// through GlobalSql.updateDiscover rather than an init_ routine before the caller is told.
		HttpParams params = new HttpParams();
		String temp = String.valueOf(DiscoverModel.getVersion()).trim();
		Date time = null;
		boolean isTrue = true;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			time = format.parse(temp);
		} catch (ParseException e) {
			e.printStackTrace();
			isTrue = false;
		}
		if (!isTrue) {
			params.put("version", "0");
		} else {
			params.put("version", String.valueOf(time.getTime()));
		}
		AppUtils.getHttpClient().get(ADDRESS + "getDiscover", params,
				false, new HttpCallBack() {
					// 请求成功的处理方法
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// 获取数据成功会调用这里
						if (AppUtils.isValidText(t)) {
							GlobalSql.updateDiscover(t);
						}
						if (callBack != null) {
							callBack.onSuccess(t);
						}
					}

					// 请求完成的处理方法
					@Override
					public void onFinish() {
						super.onFinish();
						if (callBack != null) {
							callBack.onFinish();
						}
					}

					// 请求错误的处理方法
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// 添加异常的处理方法
						if (ADDRESS.equals(AppConfig.SERVER_URL)) {
							// Failover for the discover fetch, with the same callBack shared
							// across both attempts.
							getDiscover(AppConfig.SERVER_BACKUP_URL,callBack);
						} else if (callBack != null) {
							callBack.onFailure(strMsg);
						}

					}
				});
	}

	// 下载title图标，存入数据库，下次启动载入颜色
	public static void getTitleBar(final String ADDRESS, final CallBack callBack) {
		// Fetches title-bar data using the local TitleBarModel version and stores a valid reply
		// through GlobalSql.initTitleBar. What is stored there is read back on a later start.
		HttpParams params = new HttpParams();
		String temp = String.valueOf(TitleBarModel.getVersion()).trim();
		Date time = null;
		boolean isTrue = true;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			time = format.parse(temp);
		} catch (ParseException e) {
			e.printStackTrace();
			isTrue = false;
		}
		if (!isTrue) {
			params.put("version", "0");
		} else {
			params.put("version", String.valueOf(time.getTime()));
		}
		AppUtils.getHttpClient().get(ADDRESS + "getTitleBar", params,
				false, new HttpCallBack() {
					// 请求成功的处理方法
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// 获取数据成功会调用这里
						if (AppUtils.isValidText(t)) {
							// The title-bar rows are saved before the caller's onSuccess, so the
							// callback can read the new entries immediately.
							GlobalSql.initTitleBar(t);
							
						}
						if (callBack != null) {
							callBack.onSuccess(t);
						}
					}

					// 请求完成的处理方法
					@Override
					public void onFinish() {
						super.onFinish();
						if (callBack != null) {
							callBack.onFinish();
						}
					}

					// 请求错误的处理方法
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// 添加异常的处理方法
						if(AppConfig.SERVER_URL.equals(ADDRESS)){
							getTitleBar(AppConfig.SERVER_BACKUP_URL,callBack);
						}else{
							if (callBack != null) {
								callBack.onFailure(strMsg);
							}
						}
					}

				});
	}

	// hot图标信息
	public static void getHotIcon(final String ADDRESS, final CallBack callBack) {
		// Fetches hot-icon data from the getHotIconNew endpoint using the local HotModel version,
		// and stores a valid reply through GlobalSql.init_hot before notifying the caller.
		HttpParams params = new HttpParams();
		String temp = String.valueOf(HotModel.getVersion()).trim();
		Date time = null;
		boolean isTrue = true;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			time = format.parse(temp);
		} catch (ParseException e) {
			e.printStackTrace();
			isTrue = false;
		}
		if (!isTrue) {
			params.put("version", "0");
		} else {
			params.put("version", String.valueOf(time.getTime()));
		}
		AppUtils.getHttpClient().get(ADDRESS + "getHotIconNew", params,
				false, new HttpCallBack() {
					// 请求成功的处理方法
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (AppUtils.isValidText(t)) {
							GlobalSql.init_hot(t);
						}
						if (callBack != null) {
							callBack.onSuccess(t);
						}
					}

					// 请求完成的处理方法
					@Override
					public void onFinish() {
						super.onFinish();
						if (callBack != null) {
							callBack.onFinish();
						}
					}

					// 请求错误的处理方法
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// 添加异常的处理方法
						if (ADDRESS.equals(AppConfig.SERVER_URL)) {
							getHotIcon(AppConfig.SERVER_BACKUP_URL,callBack);
						} else if (callBack != null) {
							callBack.onFailure(strMsg);
						}
					}

				});
	}

	// 获取产品信息
	public static void getProduct(final String ADDRESS, final CallBack callBack) {
		// Fetches the full product-name catalogue from getProductNameNew using the local
		// ProductModel version and stores it through GlobalSql.init_product. The overload further
		// down with a code_id instead fetches a single product and stores nothing.
		HttpParams params = new HttpParams();
		String temp = String.valueOf(ProductModel.getVersion()).trim();
		Date time = null;
		boolean isTrue = true;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			time = format.parse(temp);
		} catch (ParseException e) {
			e.printStackTrace();
			isTrue = false;
		}
		if (!isTrue) {
			params.put("version", "0");
		} else {
			params.put("version", String.valueOf(time.getTime()));
		}
		AppUtils.getHttpClient().get(ADDRESS + "getProductNameNew", params,
				false, new HttpCallBack() {
					// 请求成功的处理方法
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (AppUtils.isValidText(t)) {
							GlobalSql.init_product(t);
						}
						if (callBack != null) {
							callBack.onSuccess(t);
						}
					}

					// 请求完成的处理方法
					@Override
					public void onFinish() {
						super.onFinish();
						if (callBack != null) {
							callBack.onFinish();
						}
					}

					// 请求错误的处理方法
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// 添加异常的处理方法
						if (ADDRESS.equals(AppConfig.SERVER_URL)) {
							getProduct(AppConfig.SERVER_BACKUP_URL,callBack);
						} else if (callBack != null) {
							callBack.onFailure(strMsg);
						}
					}

				});
	}

	// 获取产品详介数据
	public static void getProductDes(final String ADDRESS,
                                     final CallBack callBack) {
		HttpParams params = new HttpParams();
		String temp = String.valueOf(ProductDesModel.getVersion()).trim();
		Date time = null;
		boolean isTrue = true;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			time = format.parse(temp);
		} catch (ParseException e) {
			e.printStackTrace();
			isTrue = false;
		}
		if (!isTrue) {
			params.put("version", "0");
		} else {
			params.put("version", String.valueOf(time.getTime()));
		}
		AppUtils.getHttpClient().get(ADDRESS + "getAllProductDesNew",
				params, false,  new HttpCallBack() {
					// 请求成功的处理方法
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if(AppUtils.isValidText(t)){
							GlobalSql.init_product_des(t);
						}
						if (callBack != null) {
							callBack.onSuccess(t);
						}
					}

					// 请求完成的处理方法
					@Override
					public void onFinish() {
						super.onFinish();
						if (callBack != null) {
							callBack.onFinish();
						}
					}

					// 请求错误的处理方法
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						if (ADDRESS.equals(AppConfig.SERVER_URL)) {
							getProductDes(AppConfig.SERVER_BACKUP_URL,callBack);
						} else if (callBack != null) {
							callBack.onFailure(strMsg);
						}
					}

				});
	}

	// 查询区域销售商信息
	public static void getOwerUpdate(final String ADDRESS, final CallBack callBack) {
		// Fetches regional vendor data. The version is always "0" and no local version is
		// consulted, so every call sends the same request, and a valid reply is stored through
		// GlobalSql.init_ower.
		HttpParams params = new HttpParams();
		params.put("version", "0");
		AppUtils.getHttpClient().get(ADDRESS + "getOwerUpdate",
				params, false, new HttpCallBack() {
					// 请求成功的处理方法
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if(AppUtils.isValidText(t)){
							GlobalSql.init_ower(t);
						}
						if (callBack != null) {
							callBack.onSuccess(t);
						}
					}

					// 请求完成的处理方法
					@Override
					public void onFinish() {
						super.onFinish();
						if (callBack != null) {
							callBack.onFinish();
						}
					}

					// 请求错误的处理方法
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						if (ADDRESS.equals(AppConfig.SERVER_URL)) {
							getOwerUpdate(AppConfig.SERVER_BACKUP_URL,callBack);
						} else if (callBack != null) {
							callBack.onFailure(strMsg);
						}

					}

				});
	}

	/**
	 * Requests the promotion value for product code_id and quantity count, both sent as decimal
	 * strings, with the account when logged in. The result arrives only through callBack.
	 */
	public static boolean getPromotionValue(final String Address,  int code_id,
                                            int count, final CallBack callBack) {
		HttpParams param = new HttpParams();
		if (AppConfig.account != null) {
			param.put("account", AppConfig.account);
		}
		param.put("code_id", String.valueOf(code_id));
		param.put("count", String.valueOf(count));
		// This request passes true as the boolean argument, unlike most calls in this class.
		AppUtils.getHttpClient().get(Address + "getPromotionValue", param,
				true, new HttpCallBack() {
					// 请求成功的处理方法
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// An HTTP success with a reply that fails isValidText is reported as
						// onFailure("failure"). The caller therefore hears either success or
						// failure for every reply.
						if (AppUtils.isValidText(t)) {
							if (callBack != null) {
								callBack.onSuccess(t);
							}
						} else {
							if (callBack != null) {
								callBack.onFailure("failure");
							}
						}
					}

					// 请求完成的处理方法
					@Override
					public void onFinish() {
						super.onFinish();
						if (callBack != null) {
							callBack.onFinish();
						}
					}

					// 请求错误的处理方法
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						if (Address.equals(AppConfig.SERVER_URL)) {
							// code_id and count are not declared final but are never reassigned,
							// so the anonymous handler can capture them for the retry.
							getPromotionValue(AppConfig.SERVER_BACKUP_URL,code_id,count,callBack);
						} else if (callBack != null) {
							callBack.onFailure(strMsg);
						}
					}
				});
		// The return value says only that a request was queued. It is true even if both addresses
		// later fail.
		return true;
	}

	// 获取建议区域联系方式
	public static void getAreaAddress(final String Address, String area_id,
                                      final CallBack callBack) {
		// An area_id that fails isValidText skips the request entirely, and callBack then receives
		// nothing.
		if (AppUtils.isValidText(area_id)) {
			HttpParams param = new HttpParams();
			param.put("area_id", area_id);
			AppUtils.getHttpClient().get(Address + "getAreaContact", param,
					false, new HttpCallBack() {

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							if (AppUtils.isValidText(t)) {
								// The area contact reply is stored through
								// GlobalSql.init_area_address before the optional caller is
								// notified. getAddressInfo relies on this when it calls with a
								// null callback.
								GlobalSql.init_area_address(t);
							}
							if (callBack != null) {
								callBack.onSuccess(t);
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if (callBack != null) {
								callBack.onFinish();
							}
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							if (Address.equals(AppConfig.SERVER_URL)) {
								// area_id is effectively final, which lets the handler reuse it
								// when retrying on the backup address.
								getAreaAddress(AppConfig.SERVER_BACKUP_URL,area_id,callBack);
							} else if (callBack != null) {
								callBack.onFailure(strMsg);
							}
						}
					});
		}
	}

	//解析经纬度，获得地区位置
	public static void getAddressInfo(final String Address, final String locx, final String locy, final SendbackLister lister){
		// Sends coordinates locx and locy, plus the account when logged in. The reply decides
		// whether the stored area should change. The lister hears only sendback(true) from
		// onFinish, whatever the outcome.
		HttpParams param = new HttpParams();
		if (AppConfig.account != null) {
			param.put("account", AppConfig.account);
		}
		param.put("locx", locx);
		param.put("locy",locy);
		AppUtils.getHttpClient().get(Address + "getAddressInfo", param,
				false, new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (AppUtils.isValidText(t)) {
							//解析出省ID，区域ID,区域代码
							String province_id=AppUtils.substringByDelimiter(t,"|","index","front").trim();
							String temp=AppUtils.substringByDelimiter(t,"|","index","back").trim();
							String area_id=AppUtils.substringByDelimiter(temp,"|","index","front").trim();
							String area_code=AppUtils.substringByDelimiter(temp,"|","last","back").trim();
							// A reply with a blank or "0" province or area id changes nothing in
							// settings. The lister is still notified through onFinish.
							if(!AppUtils.isValidText(province_id)||!AppUtils.isValidText(area_id)||area_id.equals("0")||province_id.equals("0")){
								return;
							}
							Settings clientInfo = ContextWrap.getSettings();
							// When the reported area equals the stored areaId after trimming,
							// nothing is touched: the candidate area and its count keep their
							// values.
							if (!clientInfo.areaId.trim().equals(area_id)) {
								// A new area is adopted only after the same candidate has been
								// reported many times in a row. The first report of a new area
								// stores it as the candidate with count 0, and each later
								// identical report adds one. At count 60 the next report raises it
								// to 61, and the report after that fails count<=60 and switches
								// the area, so 63 consecutive reports are needed in all. A stored
								// areaId containing "|" skips the wait.
								if (clientInfo.count<=60&&!clientInfo.areaId.contains("|")) {
									if(!clientInfo.areaId.equals(area_id)){
										// The same candidate has been reported again, so its
										// counter goes up. The pre-increment changes the in-memory
										// clientInfo field before the new value is saved.
										if(clientInfo.bAreaId.trim().equals(area_id)){
											try {
												ContextWrap.updateSetting("count",++clientInfo.count);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}else{
											try {
												// A different candidate replaces the previous one
												// and restarts its counter at 0. The stored areaId
												// itself stays unchanged.
												ContextWrap.updateSetting("bProvinceId",province_id);
												ContextWrap.updateSetting("bAreaId", area_id);
												ContextWrap.updateSetting("count",0);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}else{
									try {
										// The reported province and area become the stored ones,
										// and the counter is reset for the next change.
										ContextWrap.updateSetting("provinceId",province_id);
										ContextWrap.updateSetting("areaId", area_id);
										// areaCode is overwritten only with a valid value other
										// than "0000"; otherwise the previously stored code is
										// kept.
										if(AppUtils.isValidText(area_code)&&!area_code.trim().equals("0000")){
											ContextWrap.updateSetting("areaCode", area_code);
										}
										ContextWrap.updateSetting("count",0);
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Contacts for the newly adopted area are fetched from the
									// primary URL with no callback. getAreaAddress stores them
									// itself and fails over on its own.
									HttpHander.getAreaAddress(AppConfig.SERVER_URL,area_id,null);
								}
								clientInfo=ContextWrap.getSettings();
								// Whenever the reported area differs from the stored one and
								// nobody is logged in, lastPosition is reset to 0. This also
								// happens while the candidate is still being counted.
								if(AppConfig.account==null){
									AppConfig.lastPosition=0;
								}
							}
						}
					}
					@Override
					public void onFinish() {
						super.onFinish();
						if(lister!=null){
							// Every attempt's onFinish reports true to the lister, so after a
							// failover the lister can be called once per attempt.
							lister.sendback(true);
						}
					}
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// A failure causes no notice beyond onFinish; only a primary-address
						// failure triggers the retry.
						if(Address.equals(AppConfig.SERVER_URL)){
								getAddressInfo(AppConfig.SERVER_BACKUP_URL,locx,locy,lister);
							};
							
						}
					});
	}

	// 更新用户设置
	public static void updateUserSetting(final String Address) {
		// Pushes the local user settings to the server. It needs both a logged-in account and a
		// connection; otherwise it does nothing.
		if (AppConfig.account != null) {
			if (NetworkManager.getInstance().isConnected()) {
				// app_name, value_type and product_type come from the locally stored
				// UserSettingModel, so the server receives whatever is saved locally at this
				// moment.
				UserSettingModel aModel = UserSettingModel.getUserSetting();
				HttpParams param = new HttpParams();
				JSONObject json = new JSONObject();
				try {
					json.put("account", AppConfig.account);
					json.put("app_name", aModel.app_name);
					json.put("value_type", aModel.value_type);
					json.put("product_type", aModel.product_type);
				} catch (JSONException e) {
					e.printStackTrace();
					// A JSON error aborts before any request is sent.
					return;
				}
				// The whole settings object travels as one "json" query parameter of a GET
				// request.
				param.put("json", json.toString());
				AppUtils.getHttpClient().get(Address + "updateUserSetting",
						param, false, new HttpCallBack() {

							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								if (AppUtils.isValidText(t)) {
									// The server's reply replaces the local user settings, so the
									// local table ends up matching what the server accepted.
									GlobalSql.init_user_setting(t);
								}
							}

							@Override
							public void onFailure(int errorNo, String strMsg) {
								super.onFailure(errorNo, strMsg);
								if (Address.equals(AppConfig.SERVER_URL)) {
									updateUserSetting(AppConfig.SERVER_BACKUP_URL);
								};
							}
						});
			}
		}
	}

	// 获取产品优惠卷使用情况
	public static void getCoupon(final String Address, final CallBack callBack) {
		// Fetches the logged-in user's coupon usage and stores a valid reply through
		// GlobalSql.init_coupon_user. Without an account no request is made and callBack is never
		// called.
		if (AppConfig.account != null) {
			HttpParams param = new HttpParams();
			param.put("account", AppConfig.account);
			AppUtils.getHttpClient().get(Address + "getCoupon", param,
					false, new HttpCallBack() {

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							if (AppUtils.isValidText(t)) {
								GlobalSql.init_coupon_user(t);
							}
							if (callBack != null) {
								callBack.onSuccess(t);
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if (callBack != null) {
								callBack.onFinish();
							}
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							if (Address.equals(AppConfig.SERVER_URL)) {
								getCoupon(AppConfig.SERVER_BACKUP_URL,callBack);
							} else if (callBack != null) {
								callBack.onFailure(strMsg);
							}
						}
					});
		}

	}

	// 获取钱包信息
	public static boolean getWallet(final String Address, final CallBack callBack) {
		// isOK becomes true only when a request is queued, which happens only when someone is
		// logged in. It tells the caller whether to expect callbacks, not whether the wallet was
		// read.
		boolean isOK = false;
		if (AppConfig.account != null) {
			HttpParams param = new HttpParams();
			param.put("account", AppConfig.account);
			AppUtils.getHttpClient().get(Address + "getWellet", param,
					false, new HttpCallBack() {
						
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							// An HTTP success with an unusable reply is turned into
							// onFailure("failure") so the caller never waits without an outcome.
							if (AppUtils.isValidText(t)) {
								if (callBack != null) {
									callBack.onSuccess(t);
								}
							} else {
								if (callBack != null) {
									callBack.onFailure("failure");
								}
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if (callBack != null) {
								callBack.onFinish();
							}
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							if (Address.equals(AppConfig.SERVER_URL)) {
								getWallet(AppConfig.SERVER_BACKUP_URL,callBack);
							} else if (callBack != null) {
								callBack.onFailure(strMsg);
							}
						}
					});
			isOK = true;
		}
		return isOK;

	}

	// 反馈搜集信息到服务器上
	public static void insertFeedback(final String Address,
                                      final int code_id, final List<String> datas) {
		// Posts feedback for product code_id. The account field is the text "null" for anonymous
		// users, and there is no callback, so the sender never learns the outcome.
		HttpParams params = new HttpParams();
		JSONObject json = new JSONObject();
		try {
			if (AppConfig.account == null) {
				json.put("account", "null");
			} else {
				json.put("account", AppConfig.account);
			}
			json.put("code_id", code_id);
			// The switch falls through on purpose: each case adds its field and continues to the
			// smaller ones. For a three-entry list [shop, price, note], remark becomes the default
			// literal, a space and note, sale_val becomes price and sale_shop becomes shop. A
			// fourth entry replaces the default literal before remark is built. Lists longer than
			// four match no case, so only account and code_id are sent.
			if (datas != null && datas.size() > 0) {
				String temp="高了";
				switch (datas.size()) {
				case 4:
					temp=datas.get(3);
				case 3:
					json.put("remark", temp + " "+ datas.get(2));
				case 2:
					json.put("sale_val", datas.get(1));
				case 1:
					json.put("sale_shop", datas.get(0));
					break;
				}
			}
		} catch (JSONException e) {
			// A JSON error is only logged; the fields added so far are still posted.
			e.printStackTrace();
		}
		params.put("json", json.toString());
		AppUtils.getHttpClient().post(Address + "insertFeedback", params,
				false, new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						if (Address.equals(AppConfig.SERVER_URL)) {
							insertFeedback(AppConfig.SERVER_BACKUP_URL,code_id,datas);
						};
					}
				});
	}

	// 插入地址
	public static void inSertAddress(final String temp, final AddressModel address) {
		// Posts a new delivery address for the logged-in user, with remark sent as the text "null"
		// when absent. The address argument must be non-null because its fields are read directly.
		if (AppConfig.account != null) {
			HttpParams params = new HttpParams();
			JSONObject json = new JSONObject();
			try {
				json.put("account_name",AppConfig.account);
				json.put("position", address.position);
				json.put("status", address.status);
				json.put("address", address.address);
				json.put("name", address.name);
				json.put("phone", address.phone);
				if (address.remark != null) {
					json.put("remark", address.remark);
				} else {
					json.put("remark", "null");
				}
			} catch (JSONException e) {
				// Unlike updateAddress, a JSON error here does not return, so a partly filled
				// object is still posted.
				e.printStackTrace();
			}
			params.put("json", json.toString());
			AppUtils.getHttpClient().post(temp + "insertUserAddress", params,
					false, new HttpCallBack() {

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							if (temp.equals(AppConfig.SERVER_URL)) {
								inSertAddress(AppConfig.SERVER_BACKUP_URL,address);
							};
						}
					});
		}
	}

	// 查询与更新消息内容和数量
	public static void getCouponInfo(final String address, final int[] list) {
		// Queries coupon details for the given ids; a null or empty array sends nothing. The JSON
		// holds "count" and one key per index, so ids {7, 9} become count 2 with "0" mapped to 7
		// and "1" mapped to 9, plus the trimmed account when logged in.
		if (list != null && list.length >= 1) {
			HttpParams params = new HttpParams();
			JSONObject json = new JSONObject();
	        try {
				json.put("count", list.length);
				for (int i = 0; i < list.length; i++) {
					json.put("" + i, list[i]);
				}
				if (AppConfig.account != null) {
					json.put("account", AppConfig.account.trim());
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			params.put("json",json.toString().trim());
			AppUtils.getHttpClient().get(address + "getCouponInfo", params,
					false, new HttpCallBack() {		
						// 请求成功的处理方法
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							// 获取数据成功会调用这里
							if (t != null && !t.isEmpty()) {
								GlobalSql.init_coupon(t);
								// 提醒更新
								Intent intent = new Intent("refrush.coupon");
								// Active coupons (coupon_status 1) are read in ascending end-time
								// order, so the first row is the one that expires soonest.
								List<CouponModel> clist = SqlHelper
										.readFromDb(CouponModel.class,
												"coupon_status=?",
												new String[] { String
														.valueOf(1) }, null,
												"coupon_endtime asc");
								if (clist != null && clist.size() > 0) {
									long now = System.currentTimeMillis();
									// One day in milliseconds, 86,400,000, which fits in an int.
									// It is used in long arithmetic because now is a long.
									int oneday=24*60*60*1000;
									CouponModel cModel = clist.get(0);
									if (cModel != null) {
										// coupon_endtime must be a numeric millisecond string. A
										// coupon stays eligible for a reminder until one minute
										// short of a full day after its end time.
										long offday=Long.valueOf(cModel.coupon_endtime)+oneday-1000*60;
										if(offday>now){
											// Whole days left, truncated toward zero. An end 36
											// hours away gives 129,600,000 / 86,400,000 = 1, and
											// an end already passed by less than a day also gives
											// 0.
											int countday = (int)((Long.valueOf(cModel.coupon_endtime)-now)/oneday);
											if (countday < 3) {
												// now/oneday counts whole days since the epoch in
												// UTC. Storing it in showInfo limits the reminder to
												// once per such day, however often coupon info is
												// refreshed.
												if (now/oneday> ContextWrap.getSettings().showInfo) {
													try {
														ContextWrap.updateSetting("showInfo", now/oneday);
													} catch (Exception e) {
														e.printStackTrace();
													}
													// The extra is countday+1, so it ranges from 1 to 3;
													// the 36-hour example above sends 2.
													intent.putExtra("countday",countday+1);
												}
											}
										}
									}
								}
								ContextWrap.getApplicationContext().sendBroadcast(intent);
							}
						}

						// 请求错误的处理方法
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							if (address.equals(AppConfig.SERVER_URL)) {
								// Only the failover happens on failure; no broadcast is sent and
								// there is no caller to notify.
								getCouponInfo(AppConfig.SERVER_BACKUP_URL, list);
							}
						}
					});
		}
	}

	// 更新地址信息
	public static void updateAddress(final String temp, AddressModel address) {
		// Posts changes to an existing address for the logged-in user, building the same fields as
		// inSertAddress. A JSON error returns without sending anything. address is not declared
		// final but is never reassigned, so the handler can capture it for the retry.
		if (AppConfig.account != null) {
			HttpParams params = new HttpParams();
			JSONObject json = new JSONObject();
			try {
				json.put("account_name", AppConfig.account);
				json.put("position", address.position);
				json.put("status",address.status);
				json.put("address", address.address);
				json.put("name", address.name);
				json.put("phone", address.phone);
				if (address.remark != null) {
					json.put("remark", address.remark);
				} else {
					json.put("remark", "null");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			params.put("json",json.toString());
			AppUtils.getHttpClient().post(
					temp + "updateUserAddress", params, false,
					new HttpCallBack() {

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							if (temp.equals(AppConfig.SERVER_URL)) {
								updateAddress(AppConfig.SERVER_BACKUP_URL, address);
							}
						}
					});
		}
	}

	/**
	 * 删除地址信息
	 */
	public static void deteleAddress(final String address, final int position) {
		// Asks the server to delete the logged-in user's address at the given position. It sends
		// account and position as query parameters and reports nothing back.
		if (AppConfig.account != null) {
			HttpParams params = new HttpParams();
			params.put("account", AppConfig.account);
			params.put("position", String.valueOf(position));
			AppUtils.getHttpClient().get(address + "deteleAddress", params,
					false, new HttpCallBack() {

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							if (address.equals(AppConfig.SERVER_URL)) {
								deteleAddress(AppConfig.SERVER_BACKUP_URL, position);
							}

						}
					});
		}
	}

	/**
	 * 获取用户地址，没有时获取默认地址
	 */
	public static void getAddress(final String Address) {
		// Loads the user's addresses into the local database. The reply is parsed without a
		// validity check: a parse error, a null list or an empty list all fall back to
		// getDefaultAddress.
		if (AppConfig.account != null) {
			HttpParams params = new HttpParams();
			params.put("account", AppConfig.account);
			AppUtils.getHttpClient().get(Address + "getUserAddress", params,
					false, new HttpCallBack() {

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							List<AddressModel> list = null;
							try {
								list = AddressModel.jsonToObject(t);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (list == null||list.isEmpty()) {
								// The default-address request always starts at the primary URL,
								// even when this call was itself running on the backup address.
								getDefaultAddress(AppConfig.SERVER_URL);
							} else {
								try {
									// insertToDb errors are logged and the local table is left as
									// insertToDb leaves it.
									SqlHelper.insertToDb(list);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							if (Address.equals(AppConfig.SERVER_URL)) {
								getAddress(AppConfig.SERVER_BACKUP_URL);
							}

						}
					});
		}
	}

	/**
	 * Reached only from getAddress when the user has no stored addresses. It stores a valid reply
	 * through GlobalSql.init_address and has no callback.
	 */
	private static void getDefaultAddress(final String Address) {
		if (AppConfig.account != null) {
			HttpParams param = new HttpParams();
			param.put("account", AppConfig.account);
			AppUtils.getHttpClient().get(Address + "getDefaultAddress",
					param, false, new HttpCallBack() {
						// 请求成功的处理方法
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							// 获取数据成功会调用这里
							if (AppUtils.isValidText(t)) {
								GlobalSql.init_address(t);
							}
						}

						// 请求错误的处理方法
						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							if (Address.equals(AppConfig.SERVER_URL)) {
								getDefaultAddress(AppConfig.SERVER_BACKUP_URL);
							}

						}
					});
		}

	}

	// 获取消息信息
	public static void getInfo(final String type, final String Address, final CallBack callBack, final String search) {
		// Fetches messages of the given type, with an optional search term, only when
		// NetworkManager reports a connection. Otherwise nothing happens and callBack is never
		// called. callBack must be non-null: onSuccess and the final failure call it without a
		// null check, while onFinish checks.
		if (NetworkManager.getInstance().isConnected()) {
			HttpParams params = new HttpParams();
			params.put("type", type);
			if (search != null) {
				params.put("search", search);
			}
			AppUtils.getHttpClient().get(Address + "getInfo", params,
					new HttpCallBack() {

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							if (AppUtils.isValidText(t)) {
								// A reply that fails isValidText produces neither onSuccess nor
								// onFailure; the caller only sees onFinish.
								callBack.onSuccess(t);
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if (callBack != null) {
								callBack.onFinish();
							}
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							if (Address.equals(AppConfig.SERVER_URL)) {
								getInfo(type,AppConfig.SERVER_BACKUP_URL,callBack,search);
							} else {
								callBack.onFailure(strMsg);
							};

						}
					});
		}
	}

	// 获取是否有优惠
	public static void getSaleOff(final int code_id, final String Address,
                                  final CallBack callBack) {
        // Asks whether product code_id has a discount, adding the account when logged in, and only
        // when connected. As in getInfo, callBack must be non-null, and an invalid reply yields
        // only onFinish.
        if (NetworkManager.getInstance().isConnected()) {
            HttpParams params = new HttpParams();
            params.put("code_id", String.valueOf(code_id));
            if (AppConfig.account != null) {
                params.put("account", AppConfig.account);
            }
            AppUtils.getHttpClient().get(Address + "getSaleOff", params,
                    new HttpCallBack() {

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            if (AppUtils.isValidText(t)) {
                                callBack.onSuccess(t);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (callBack != null) {
                                callBack.onFinish();
                            }
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            super.onFailure(errorNo, strMsg);
                            if (Address.equals(AppConfig.SERVER_URL)) {
                                getSaleOff(code_id, AppConfig.SERVER_BACKUP_URL, callBack);
                            } else {
                                callBack.onFailure(strMsg);
                            }
                            ;

                        }
                    });
        }
	}

	// 发送反馈信息
	public static void sendback(final String info, final String Address,
                                final CallBack callBack) {
        // Posts a free-text feedback message with the account, or the text "null" when anonymous,
        // only when connected. A JSON error returns before sending.
        if (NetworkManager.getInstance().isConnected()) {
            HttpParams params = new HttpParams();
            JSONObject json = new JSONObject();
            try {
                json.put("info", info);
                if (AppConfig.account == null) {
                    json.put("account", "null");
                } else {
                    json.put("account", AppConfig.account);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            params.put("json", json.toString());
            AppUtils.getHttpClient().post(Address + "sendback", params,
                    new HttpCallBack() {

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            if (AppUtils.isValidText(t)) {
                                if (callBack != null) {
                                    callBack.onSuccess(t);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (callBack != null) {
                                callBack.onFinish();
                            }
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            super.onFailure(errorNo, strMsg);
                            if (Address.equals(AppConfig.SERVER_URL)) {
                                sendback(info, AppConfig.SERVER_BACKUP_URL, callBack);
                            } else if (callBack != null) {
                                callBack.onFailure(strMsg);
                            }
                            ;

                        }
                    });
        }
	}

	// 获取全部优惠券
	public static void getAllCoupon(final String address, final String getStr,
                                    final CallBack callBack) {
		// getStr is the full endpoint path appended to address. The request carries no parameters
		// and, unlike its neighbours, does not check connectivity first.
		AppUtils.getHttpClient().get(address + getStr,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if(AppUtils.isValidText(t)){
							if(callBack!=null){
								callBack.onSuccess(t);
							}
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						if (address.equals(AppConfig.SERVER_URL)) {
							getAllCoupon(AppConfig.SERVER_BACKUP_URL, getStr, callBack);
						}else if(callBack!=null){
							callBack.onFailure(strMsg);	
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if(callBack!=null){
							callBack.onFinish();
						}
					}
				});
	}

	// 获得促销活动
	public static void getPromotion(final String address,
                                    final int code_id, final CallBack callBack) {
        // Fetches promotions for product code_id when connected. An anonymous account is sent as
        // an empty string here, whereas the feedback posts use the text "null".
        if (NetworkManager.getInstance().isConnected()) {
            HttpParams params = new HttpParams();
            if (AppConfig.account == null) {
                params.put("account", "");
            } else {
                params.put("account", AppConfig.account);
            }
            params.put("code_id", String.valueOf(code_id));
            AppUtils.getHttpClient().get(address + "getPromotion",
                    params, false, new HttpCallBack() {

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            if (AppUtils.isValidText(t)){
                                if(callBack!=null){
                                    callBack.onSuccess(t);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (callBack != null) {
                                callBack.onFinish();
                            }
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            super.onFailure(errorNo, strMsg);
                            if (address.equals(AppConfig.SERVER_URL)) {
                                getPromotion(AppConfig.SERVER_BACKUP_URL, code_id,
                                        callBack);
                            } else if (callBack != null) {
                                callBack.onFailure(strMsg);
                            }

                        }
                    });
        }

	}

	/**
	 * Sends coupon_id to the insertCoupon endpoint for the logged-in user. A coupon_id of -1 or a
	 * missing account skips the request, and callBack is then never called.
	 */
	public static void getCoupon(final String address, final int coupon_id,
                                 final CallBack callBack) {
		if (coupon_id != -1 && AppConfig.account != null) {
			HttpParams params = new HttpParams();
			params.put("account", AppConfig.account);
			params.put("coupon_id", coupon_id);
			AppUtils.getHttpClient().get(address + "insertCoupon",params, false,
					new HttpCallBack() {
						
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							if (AppUtils.isValidText(t)) {
								if (callBack != null) {
									callBack.onSuccess(t);
								}
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if (callBack != null) {
								callBack.onFinish();
							}
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							if (address.equals(AppConfig.SERVER_URL)) {
								getCoupon(AppConfig.SERVER_BACKUP_URL, coupon_id,
										callBack);
							} else if (callBack != null) {
								callBack.onFailure(strMsg);
							}

						}
					});
		}
	}

	/**
	 * Fetches all attributes of product code_id when connected; an invalid reply produces only
	 * onFinish.
	 */
	public static void getAttributeAll(final String address, final int code_id,
                                       final CallBack callBack) {
        if (NetworkManager.getInstance().isConnected()) {
            HttpParams params = new HttpParams();
            params.put("code_id", String.valueOf(code_id));
            AppUtils.getHttpClient().get(address + "getAttributeAll",
                    params, false, new HttpCallBack() {

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            if (AppUtils.isValidText(t)){
                                if(callBack!=null){
                                    callBack.onSuccess(t);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (callBack != null) {
                                callBack.onFinish();
                            }
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            super.onFailure(errorNo, strMsg);
                            if (address.equals(AppConfig.SERVER_URL)) {
                                getAttributeAll(AppConfig.SERVER_BACKUP_URL, code_id,
                                        callBack);
                            } else if (callBack != null) {
                                callBack.onFailure(strMsg);
                            }

                        }
                    });
        }
	}

	// 进入导购属性
	public static void getGuideAttribute(final String address,
                                         final String[] datas, final CallBack callBack) {
        if (NetworkManager.getInstance().isConnected()) {
            HttpParams params = new HttpParams();
            // The array length selects the parameters, and the cases fall through. Length 3 sends
            // series_id, vender_id and type_id; length 2, as in {type, vender}, sends vender_id
            // from index 1 and type_id from index 0. Length 0 or more than 3 returns without a
            // request or any callback, and datas must be non-null.
            switch (datas.length) {
                case 3:
                    params.put("series_id", datas[2]);
                case 2:
                    params.put("vender_id", datas[1]);
                case 1:
                    params.put("type_id", datas[0]);
                    break;
                default:
                    return;
            }
            AppUtils.getHttpClient().get(address + "getGuideAttribute", params, true,
                    new HttpCallBack() {

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            if (AppUtils.isValidText(t)) {
                                if (callBack != null) {
                                    callBack.onSuccess(t);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (callBack != null) {
                                callBack.onFinish();
                            }
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            super.onFailure(errorNo, strMsg);
                            if (address.equals(AppConfig.SERVER_URL)) {
                                getGuideAttribute(AppConfig.SERVER_BACKUP_URL, datas, callBack);
                            } else if (callBack != null) {
                                callBack.onFailure(strMsg);
                            }

                        }
                    });
        }
	}

	// 获取导购属性值
	public static void getAttributeValue(final String address,
                                         final String[] type_id, final CallBack callBack) {
        // Needs at least three entries, read in reverse: index 0 is vender_id, 1 is series_id and
        // 2 is year_id; extra entries are ignored. A shorter array or no connection means no
        // request and no callback.
        if (NetworkManager.getInstance().isConnected()
                && type_id.length >= 3) {
            HttpParams params = new HttpParams();
            params.put("year_id", type_id[2]);
            params.put("series_id", type_id[1]);
            params.put("vender_id", type_id[0]);
            AppUtils.getHttpClient().get(address + "getAttributeValue", params, false,
                    new HttpCallBack() {

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            if (AppUtils.isValidText(t)) {
                                if (callBack != null) {
                                    callBack.onSuccess(t);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (callBack != null) {
                                callBack.onFinish();
                            }
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            super.onFailure(errorNo, strMsg);
                            if (address.equals(AppConfig.SERVER_URL)) {
                                getAttributeValue(AppConfig.SERVER_BACKUP_URL, type_id, callBack);
                            } else if (callBack != null) {
                                callBack.onFailure(strMsg);
                            }

                        }
                    });
        }
	}

	// 获取GPS属性
	public static void getGPSAttribute(final String address,
                                       final String[] type_id, final CallBack callBack) {
        // Uses the same three-entry mapping as getAttributeValue (vender, series, year) against
        // the getGPSAttribute endpoint, with the same silent skip for short arrays or no
        // connection.
        if (NetworkManager.getInstance().isConnected()
                && type_id.length >= 3) {
            HttpParams params = new HttpParams();
            params.put("year_id", type_id[2]);
            params.put("series_id", type_id[1]);
            params.put("vender_id", type_id[0]);
            AppUtils.getHttpClient().get(address + "getGPSAttribute", params, false,
                    new HttpCallBack() {

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            if (AppUtils.isValidText(t)) {
                                if (callBack != null) {
                                    callBack.onSuccess(t);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (callBack != null) {
                                callBack.onFinish();
                            }
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            super.onFailure(errorNo, strMsg);
                            if (address.equals(AppConfig.SERVER_URL)) {
                                getGPSAttribute(AppConfig.SERVER_BACKUP_URL, type_id, callBack);
                            } else if (callBack != null) {
                                callBack.onFailure(strMsg);
                            }

                        }
                    });
        }
	}

	// 进入导购同类相关
	public static void getRelated(final String address, String type_id,
                                  String code_id, final CallBack callBack) {
        // Fetches items related to product code_id within type_id when connected. Both ids are
        // sent as given, and since neither is reassigned the handler can reuse them for the retry.
        if (NetworkManager.getInstance().isConnected()) {
            HttpParams params = new HttpParams();
            params.put("type_id", type_id);
            params.put("code_id", code_id);
            AppUtils.getHttpClient().get(address + "getRelated", params, false,
                    new HttpCallBack() {

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            if (AppUtils.isValidText(t)) {
                                if (callBack != null) {
                                    callBack.onSuccess(t);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (callBack != null) {
                                callBack.onFinish();
                            }
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            super.onFailure(errorNo, strMsg);
                            if (address.equals(AppConfig.SERVER_URL)) {
                                getRelated(AppConfig.SERVER_BACKUP_URL, type_id, code_id, callBack);
                            } else if (callBack != null) {
                                callBack.onFailure(strMsg);
                            }

                        }
                    });
        }
	}

	/**
	 * Fetches a single product by code_id, unlike the catalogue overload above, and stores
	 * nothing. It sends the account, or an empty string when anonymous, plus the current area
	 * fields from settings.
	 */
	public static void getProduct(final String address, final int code_id,
                                  final CallBack callBack) {
        if (NetworkManager.getInstance().isConnected()) {
            HttpParams params = new HttpParams();
            if (AppConfig.account == null) {
                params.put("account", "");
            } else {
                params.put("account", AppConfig.account);
            }
            params.put("code_id", String.valueOf(code_id));
            Settings clientInfo =ContextWrap.getSettings();
            params.put("area_id", clientInfo.areaId);
            params.put("province_id", clientInfo.provinceId);
            params.put("area_code", clientInfo.areaCode);
            AppUtils.getHttpClient().get(address + "getProduct", params, false,
                    new HttpCallBack() {

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            if (AppUtils.isValidText(t)){
                                if(callBack!=null){
                                    callBack.onSuccess(t);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (callBack != null) {
                                callBack.onFinish();
                            }
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            super.onFailure(errorNo, strMsg);
                            if (address.equals(AppConfig.SERVER_URL)) {
                                getProduct(AppConfig.SERVER_BACKUP_URL, code_id, callBack);
                            } else if (callBack != null) {
                                callBack.onFailure(strMsg);
                            }

                        }
                    });
        }
	}

	public static void getOthers(final String address, final CallBack callBack) {
        if (NetworkManager.getInstance().isConnected()) {
            HttpParams params = new HttpParams();
            // The request goes out with no parameters.
            AppUtils.getHttpClient().get(address + "getOthers", new
                    HttpCallBack() {

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            if (AppUtils.isValidText(t)){
                                if(callBack!=null){
                                    callBack.onSuccess(t);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (callBack != null) {
                                callBack.onFinish();
                            }
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            super.onFailure(errorNo, strMsg);
                            if (address.equals(AppConfig.SERVER_URL)) {
                                getOthers(AppConfig.SERVER_BACKUP_URL,
                                        callBack);
                            } else if (callBack != null) {
                                callBack.onFailure(strMsg);
                            }

                        }
                    });
        }
	}

	public static void getSampleName(final String address, final String name,
                                     final CallBack callBack) {
        if (NetworkManager.getInstance().isConnected()) {
            HttpParams params = new HttpParams();
            // name is trimmed before sending, so it must be non-null.
            params.put("name", name.trim());
            AppUtils.getHttpClient().get(address + "getSampleName", params,
                    new HttpCallBack() {

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            if (AppUtils.isValidText(t)){
                                if(callBack!=null){
                                    callBack.onSuccess(t);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (callBack != null) {
                                callBack.onFinish();
                            }
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            super.onFailure(errorNo, strMsg);
                            if (address.equals(AppConfig.SERVER_URL)) {
                                getSampleName(AppConfig.SERVER_BACKUP_URL, name, callBack);
                            } else if (callBack != null) {
                                callBack.onFailure(strMsg);
                            }

                        }
                    });
        }

	}

	/**
	 * Posts user GPS information when connected. datas needs at least two entries, index 0 as
	 * address and index 1 as remark; a shorter array throws ArrayIndexOutOfBoundsException, which
	 * the JSONException handler does not catch.
	 */
	public static void insertUserGpsInfo(final String address,
                                         final String[] datas, final CallBack callBack) {
        if (NetworkManager.getInstance().isConnected()) {
            HttpParams params = new HttpParams();
            JSONObject json = new JSONObject();
            try {
                if (AppConfig.account == null) {
                    json.put("account", "null");
                } else {
                    json.put("account", AppConfig.account);
                }
                json.put("address", datas[0]);
                json.put("remark", datas[1]);
            } catch (JSONException e) {
                // A JSON error is only logged; the object built so far is still posted.
                e.printStackTrace();
            }
            params.put("json", json.toString());
            AppUtils.getHttpClient().post(address + "insertUserGpsInfo", params,
                    new HttpCallBack() {

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            if (AppUtils.isValidText(t)){
                                if(callBack!=null){
                                    callBack.onSuccess(t);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (callBack != null) {
                                callBack.onFinish();
                            }
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            super.onFailure(errorNo, strMsg);
                            if (address.equals(AppConfig.SERVER_URL)) {
                                insertUserGpsInfo(AppConfig.SERVER_BACKUP_URL, datas, callBack);
                            } else if (callBack != null) {
                                callBack.onFailure(strMsg);
                            }

                        }
                    });
        }
	}
}
