/*
 * Shows one product, chosen by the int "code_id" intent extra, and lets the user pick a quantity
 * and an attribute, then put the product in the local shopping table or jump to the cart tab.
 * onCreate binds the views and calls init_grid, which reads the product's HotModel from the local
 * database. If none is found, init_grid fetches it from the server and stores it through
 * jsonToSql. It then runs init_count, getRelated, init_picture and init_details_list in that
 * order. Server callbacks fill the related tiles, promotion text, attribute spinner, quantity
 * price and sale-off banner. The fields count, newvalue, isBargain, offsale and attribute carry
 * those results into addtoShop.
 */
package cn.bravomex.ddch.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.http.HttpHander;
import cn.bravomex.ddch.controls.http.callback.CallBack;
import cn.bravomex.ddch.controls.indicator.CirclePageIndicator;
import cn.bravomex.ddch.controls.kjframe.KJFrameBitmap;
import cn.bravomex.ddch.controls.kjframe.KJFrameFunction;
import cn.bravomex.ddch.controls.sql.GlobalSql;
import cn.bravomex.ddch.controls.sql.SqlHelper;
import cn.bravomex.ddch.controls.sql.UserHelper;
import cn.bravomex.ddch.controls.sql.model.AreaContactUsModel;
import cn.bravomex.ddch.controls.sql.model.ContactUsModel;
import cn.bravomex.ddch.controls.sql.model.CountModel;
import cn.bravomex.ddch.controls.sql.model.HotModel;
import cn.bravomex.ddch.controls.sql.model.ProductDesModel;
import cn.bravomex.ddch.controls.sql.model.ShoppingModel;
import cn.bravomex.ddch.controls.sql.model.SortModel;
import cn.bravomex.ddch.controls.sql.model.UserValueModel;
import cn.bravomex.ddch.controls.sql.model.ValueModel;
import cn.bravomex.ddch.controls.umeng.UmengAnalytics;
import cn.bravomex.ddch.global.GlobalFunction;
import cn.bravomex.ddch.global.Variable;
import cn.bravomex.ddch.utils.ContextWrap;
import cn.bravomex.ddch.utils.DensityUtils;
import cn.bravomex.ddch.utils.SystemStates;
import cn.bravomex.ddch.view.dialog.CommonDialog;
import cn.bravomex.ddch.view.dialog.MyDialog;
import cn.bravomex.ddch.view.widget.adapter.MyViewPager;
import cn.bravomex.ddch.view.widget.adapter.PictureAdapter;

import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 商品详情页
 * 
 */
public class ProductDetails extends BaseActivity implements OnClickListener {
	private static final int GET_TPYE = 4;
	private static final String TAG = ProductDetails.class.getSimpleName();
	private TextView lable_refrush, product_txt, txt_money, txt_money2,txt_shop_num,txt_sale,btn_show_point,title;
	private ImageView txt_back,shop_add,shop_dec,btn_show,txt_goto_call,txt_goto_chat;
	private Button btn_buy, btn_buy_now;

	private WebView product_web;
	private HorizontalScrollView horizontalScrollView;
	private LinearLayout grid_layout, product_des_layout,layout_label,details_list,details_list2;
	private RelativeLayout layout_error;
	private ScrollView product_scrView;

	/**
	 * Product code from the "code_id" extra. It is -1 when the extra is missing, and then
	 * init_grid, getRelated and init_details_list send no requests.
	 */
	private int pro_code = 0;
	private String pro_name,pro_http;
	/**
	 * Price shown to authority-1 users. init_count sets it from a stored UserValueModel override
	 * or from the product's money. The edit dialog pre-fills it, and updateValue returns early
	 * while it is below 1.
	 */
	private double  pro_user_value;

	private PictureAdapter pic_adapter;
	private List<String> https = new ArrayList<String>();
	private List<String> images = new ArrayList<String>();
	private List<Bitmap> bmplist = new ArrayList<Bitmap>();

	/**
	 * isNotBuy is set in init_count when lib_num is not positive, and it blocks both buy buttons.
	 * isUserMoney marks that a user price override replaced money.
	 */
	private boolean isNotBuy = false, isUserMoney = false;
	/**
	 * Highest quantity the + button allows, copied from hModel.lib_num in init_count. jsonToSql
	 * stores 999 for products fetched from the server.
	 */
	private int libnum = 0;
	/**
	 * When isChoosed is false, both buy buttons show a vehicle-model prompt instead of buying.
	 * isBargain marks that the server's quantity price is below mlow. isUpdate is true while a
	 * quantity price request is pending, and both buy buttons ignore taps during that time.
	 */
	private boolean isChoosed = true,isBargain = false,isUpdate = false;
	private HotModel hModel = null;
	private ProductDesModel des = null;
	private SettingClass holdersetting = new SettingClass();

	private MyDialog dialog;
	private ShoppingModel shoppingModel;
	/**
	 * Attribute options in the order colors, sizes, smells, as returned by jsonToObject2 in
	 * init_Attribute.
	 */
	private List<String> spnnerdata;
	/**
	 * Order discount from getSaleOff. When the server value is not positive, it may be replaced by
	 * Variable.app_money. addtoShop writes a positive value into shop_details.
	 */
	private int offsale = 0;
	
	private MyViewPager advPager;
	private CirclePageIndicator mIndicator;
	
	/**
	 * Prefilled with four empty slots in onCreate, so init_count can call set(1, ...) without
	 * going out of bounds.
	 */
	private List<String> datas = new ArrayList<>();
	/**
	 * Share targets listed in the panel opened by the share label in onClick.
	 */
	private final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] { 
			SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
			SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE };

	/**
	 * Lets init_Attribute run only on the first completion of init_details_list, so a repeat call
	 * does not add a second spinner.
	 */
	private boolean once = true;
	/**
	 * Attribute currently selected in the spinner. It starts as the first option and is copied
	 * into the cart row's remark when not null.
	 */
	private String attribute = null;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updateValue();
				break;
			}
		}
	};
	/**
	 * Quantity the user has chosen, starting at 1. newvalue holds the server price for that
	 * quantity and is 0 when none was received.
	 */
	private int count = 1;
	private double newvalue = 0;
		
	/**
	 * Handles both quantity buttons. It keeps count between 1 and libnum, then asks the server for
	 * the price at that quantity. For example, with libnum 3 and count 3, tapping + shows "限购 3"
	 * and leaves count at 3, but the price request is still sent.
	 */
	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
		    switch (v.getId()) {
			case R.id.shop_dec:
			if(count > 1) count--;
			break;
			case R.id.shop_add:
			if(count < libnum) {
				count++;
			}else{
				GlobalFunction.InfoText(ProductDetails.this, "限购 " + libnum);
			}
			break;
		}
		    // These resets happen before the request, so an empty or unparsable reply leaves
		    // newvalue at 0 and onFinish falls back to mlow. isUpdate stays true until onFinish,
		    // and both buy buttons ignore taps until then.
		    newvalue = 0;
		    isUpdate = true;
		    isBargain = false;
		    HttpHander.getPromotionValue("http://203.0.113.10:8080/server/", pro_code,count, new CallBack() {
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					if(response != null){
						ValueModel valueModel = null;
						try {
							valueModel = ValueModel.gjsonToObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(valueModel != null) {
							newvalue = valueModel.mlow;
						}
					}else{
						newvalue = 0;
					}
				}
				@Override
				public void onFinish() {
					super.onFinish();
					isUpdate = false;
					// Reads the product again from the local table so the quantity price can be
					// compared with its mlow.
					HotModel value = HotModel.gethot(pro_code);
					
					// If txt_money is hidden, the price goes into txt_money2 without a
					// neighbouring label, so the currency label from R.string.money is used as the
					// prefix. Otherwise two spaces are used.
					String tmp = "  ";
					if(txt_money.isShown() == false) tmp = getString(R.string.money);
					
					// Example: with mlow 100, a reply of 90 sets isBargain and shows 90, while a
					// reply of 0 shows 100. When mlow equals money and only txt_money is visible,
					// the price replaces txt_money with the currency label; otherwise it goes into
					// txt_money2.
					if(newvalue > 0) {
						if(newvalue < value.mlow) isBargain = true;
						
						if(value.mlow == value.money && txt_money.isShown() && !txt_money2.isShown()) {
							txt_money.setText(getString(R.string.money) + GlobalFunction.formatValue(newvalue));
						}else{
							txt_money2.setText(tmp + GlobalFunction.formatValue(newvalue));
						}
					}else{
						if(value.mlow == value.money && txt_money.isShown() && !txt_money2.isShown()) {
							txt_money.setText(getString(R.string.money) + GlobalFunction.formatValue(value.mlow));
						}else{
							txt_money2.setText(tmp + GlobalFunction.formatValue(value.mlow));
						}
					}
				}
			});
		    // Runs right after the request is queued, not after the reply. The minus icon is
		    // icon_dec1 at count 1 and icon_dec2 above it.
		    if(count == 1){
				shop_dec.setImageResource(R.drawable.icon_dec1);
			}else{
				shop_dec.setImageResource(R.drawable.icon_dec2);
			}
			txt_shop_num.setText(String.valueOf(count));
		}
	};
	
	/**
	 * Touch positions from the down and up events. isbotom records whether the last move event
	 * found the scroll content at its bottom.
	 */
	float x1 = 0,x2 = 0,y1 = 0,y2 = 0;
	private boolean isbotom = false;
	/**
	 * An upward swipe of more than 40 px opens the des.remark page in WebActivity, but only when
	 * it ends while the content is at the bottom. Returning false leaves the events to the view's
	 * own scrolling.
	 */
	OnTouchListener TouchListenerImpl = new OnTouchListener() {
		@Override
		public boolean onTouch(View arg0, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: 
				x1 = event.getX();
				y1 = event.getY();
				break;
			case MotionEvent.ACTION_UP: 
				
				x2 = event.getX();
				y2 = event.getY();
				// Example: down at y=500 and up at y=440 gives 60 > 40, so the detail page opens
				// if isbotom is set. The other direction branches do nothing.
				if (y1 - y2 > 40 &&  isbotom) {//向上滑
				Intent intent = new Intent(ProductDetails.this, WebActivity.class);
				intent.putExtra("title", "图文详情");
				intent.putExtra("url", des.remark);
				startActivity(intent);
				}else if (y2 - y1 > 50) {
					// 向下滑
				}else if(x1 - x2 > 50) {
					// 向左滑
				}else if(x2 - x1 > 50) {
				// 向右滑
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// The bottom is reached when scrollY plus the view height equals the measured
				// height of product_scrView's child. Example: child 2000, view 800, scrollY 1200.
				int scrollY = arg0.getScrollY();
                int height = arg0.getHeight();
                int scrollViewMeasuredHeight = product_scrView.getChildAt(0).getMeasuredHeight();
               
                if(scrollY == 0){
                 System.out.println("滑动到了顶端 view.getScrollY()="+scrollY);
                 
                }              
                if((scrollY+height) == scrollViewMeasuredHeight){
                 System.out.println("滑动到了底部 scrollY="+scrollY);
                 System.out.println("滑动到了底部 height="+height);
                 System.out.println("滑动到了底部 scrollViewMeasuredHeight="+scrollViewMeasuredHeight);
                 
                 isbotom = true;
                }else{
                	isbotom = false;
                }
			}
			return false;
		}
		
	};

	/**
	 * Registered in onCreate with makeGattUpdateIntentFilter and unregistered in onDestroy. Only
	 * "need.refrush" has an effect: it posts message 1 so updateValue runs through mHandler.
	 */
	BroadcastReceiver broadRe = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("net.Connected".equals(action)) {

			} else if ("net.unConnected".equals(action)) {

			} else if ("need.refrush".equals(action)) {
				mHandler.sendEmptyMessage(1);
			}
		}

	};
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_details);
		
		PushAgent.getInstance(this).onAppStart();
		
		String[] mPermissionList = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.CALL_PHONE,Manifest.permission.READ_LOGS,Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.SET_DEBUG_APP,Manifest.permission.SYSTEM_ALERT_WINDOW,Manifest.permission.GET_ACCOUNTS};
        // Asks for all listed permissions at once with request code 100. The request is
        // asynchronous, so setup continues without waiting for the answer.
        ActivityCompat.requestPermissions(this,mPermissionList,100);
		
		// Resets the global attribute title, change_val and the three type_id slots before this
		// product's page is built.
		datas.add("");datas.add("");datas.add("");datas.add("");
		Variable.change_val = 0;
		Variable.app_Attribute_title = "";
		Variable.type_id[0] = "";Variable.type_id[1] = "";Variable.type_id[2] = "";
		
		shop_add = (ImageView) findViewById(R.id.shop_add);
		shop_add.setOnClickListener(listener);
		shop_dec = (ImageView) findViewById(R.id.shop_dec);
		shop_dec.setOnClickListener(listener);
		txt_shop_num = (TextView) findViewById(R.id.shop_number);
		
		txt_goto_call = (ImageView) findViewById(R.id.txt_goto_call);
		txt_goto_call.setOnClickListener(this);
		
		txt_goto_chat = (ImageView) findViewById(R.id.txt_goto_chat);
		// The chat shortcut is shown only when the settings flag useNewFeedback is set.
		if(ContextWrap.getSettings().useNewFeedback) txt_goto_chat.setVisibility(View.VISIBLE);
		else txt_goto_chat.setVisibility(View.GONE);
		
		txt_goto_chat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UmengAnalytics.onEvent(ProductDetails.this , "onClick", "chat");
				Intent intent = new Intent();
				intent.setClass(ProductDetails.this, FeedbackActivity.class);
				startActivity(intent);
			}
		});
        
		title = (TextView) findViewById(R.id.title_name);
        txt_back = (ImageView) findViewById(R.id.pro_back);
		txt_back.setOnClickListener(this);
		lable_refrush = (TextView) findViewById(R.id.lable_refrush);
		// The title bar's label acts as the share button; its case in onClick opens the share
		// panel.
		lable_refrush.setText("分享");
		lable_refrush.setOnClickListener(this);
		lable_refrush.setVisibility(View.VISIBLE);
		
		product_web = (WebView) findViewById(R.id.web_product);
		// JavaScript and file access are enabled for the description page that init_count loads
		// from des.remark with user query parameters.
		product_web.getSettings().setJavaScriptEnabled(true);
		product_web.getSettings().setAllowFileAccess(true);
		product_web.getSettings().setSupportZoom(true);
		product_web.getSettings().setBuiltInZoomControls(false);

		product_des_layout = (LinearLayout) findViewById(R.id.product_des_layout);
		product_scrView = (ScrollView) findViewById(R.id.product_scrView);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(this);
		btn_buy_now = (Button) findViewById(R.id.btn_buy_now);
		btn_buy_now.setOnClickListener(this);
		btn_show = (ImageView) findViewById(R.id.btn_shop);
		btn_show.setOnClickListener(this);
		btn_show_point = (TextView) findViewById(R.id.btn_shop_point);
		// Cart badge showing the number of rows in the ShoppingModel table. updateShop repeats
		// this after an item is added.
		List<?> models = SqlHelper.readFromDb(ShoppingModel.class);
		if(models != null && models.size() > 0){
			btn_show_point.setVisibility(View.VISIBLE);
			btn_show_point.setText(""+models.size());
			btn_show.setImageResource(R.drawable.bg_shop_press);
		}else{
			btn_show_point.setVisibility(View.GONE);
			btn_show.setImageResource(R.drawable.bg_shop);
		}
		
		layout_label = (LinearLayout) findViewById(R.id.layout_label);
		
		product_txt = (TextView) findViewById(R.id.product_title);
		txt_money = (TextView) findViewById(R.id.txt_money);
		txt_money2 = (TextView) findViewById(R.id.txt_money2);
		txt_sale = (TextView) findViewById(R.id.text_sale);
		details_list = (LinearLayout) findViewById(R.id.details_list);
		details_list2 = (LinearLayout) findViewById(R.id.details_list2);
		
		// Runs after all views are bound, because init_grid may call init_count synchronously when
		// the product is already cached, and init_count writes to these views.
		init_editValue();
		init_grid(getIntent());
		
		// The loading dialog closes after a fixed 1000 ms, whether or not the server requests have
		// finished.
		dialog = new MyDialog(this);
		dialog.show();
		dialog.setText(getString(R.string.info_isloading));
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 1000);
		registerReceiver(broadRe, makeGattUpdateIntentFilter());
	}

	/**
	 * 初始化连带购买及搭配购物
	 */
	private void getRelated() {
		if(pro_code != -1) {
		HotModel hotModel = HotModel.gethot(pro_code);
		if(hotModel != null) {
		HttpHander.getRelated("http://203.0.113.10:8080/server/", hotModel.t_id, String.valueOf(pro_code), new CallBack() {
			@SuppressLint("InflateParams")
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					List<String> p_idlist = jsonToObject(response);
					if (p_idlist != null && p_idlist.size() > 0) {
						
						// A HorizontalScrollView accepts only one child, so the old container must
						// be removed before the new one is added.
						horizontalScrollView.removeAllViews();
						horizontalScrollView.setVisibility(View.VISIBLE);
						 // 内部ScrollView的容器
					    LinearLayout linearLayout =new LinearLayout(ProductDetails.this);
					    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					    linearLayout.setPadding(20, 5, 20, 5);

						for (int i = 0; i < p_idlist.size(); i++) {
							String temp_id = p_idlist.get(i);
							HotModel hotModel= HotModel.gethot(temp_id.trim());
							
							if (hotModel != null) {
								View temp = View.inflate(ProductDetails.this,R.layout.item_picture, null);
								ImageView icon = (ImageView) temp.findViewById(R.id.image_item);
								TextView title = (TextView) temp.findViewById(R.id.text_item);
								TextView value = (TextView) temp.findViewById(R.id.txt_value);
	
								title.setText(hotModel.name);
								value.setVisibility(View.GONE);
								KJFrameBitmap.display(icon, hotModel.icon);
								
								 // The tag holds the related product's c_id. A tap opens another
								 // ProductDetails for it on top of this one.
								 temp.setTag(hotModel.c_id);
								 temp.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										int code_id = (Integer) v.getTag();
										UmengAnalytics.onEvent(ProductDetails.this, "onClick", "关联商品:" + code_id);
											Intent intent = new Intent(ProductDetails.this, ProductDetails.class);
											intent.putExtra("code_id", code_id);
											startActivity(intent);
									}
								});
								linearLayout.addView(temp);
							}
						}
						horizontalScrollView.addView(linearLayout);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		}
		}
	}

	/**
	 * Clears the promotion area and fetches this product's promotion lines. They are shown as one
	 * red text block. onFinish then starts init_Attribute the first time, and only when the
	 * product exists locally, so the spinner is added below the promotion text.
	 */
	private void init_details_list() {
		if(pro_code != -1) {
		details_list.removeAllViews();
		HttpHander.getPromotion("http://203.0.113.10:8080/server/", pro_code, new CallBack() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					List<String> promotion = jsonToObject(response);
					if(promotion != null && promotion.size() > 0) {
						TextView textView = new TextView(ProductDetails.this);
						
						StringBuffer stringBuffer = new StringBuffer();
						for (int i = 0; i < promotion.size(); i++) {
							stringBuffer.append(promotion.get(i) + "\n");
						}
						// Drops the trailing line break. Example: lines "A" and "B" give "A\nB\n",
						// shown as "A\nB". The list is non-empty here, so there is always a
						// character to drop.
						textView.setText(stringBuffer.toString().substring(0, stringBuffer.toString().length()-1));
						textView.setTextColor(Color.rgb(243, 70, 65));
						textView.setPadding(DensityUtils.dip2px(
								ProductDetails.this, 20), 0, DensityUtils.dip2px(
								ProductDetails.this, 20), 0);
						details_list.addView(textView);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				HotModel hModel = HotModel.gethot(pro_code);
				if(hModel != null && once == true) {
					init_Attribute();
					once = false;
				}
			}
		});
		}
	}

	/**
	 * Fetches the product's attributes and, when at least one option exists, adds a spinner
	 * holding them to details_list. The first option is preset into attribute and later picks
	 * replace it. If parsing fails or the list is empty, nothing is added and attribute keeps its
	 * earlier value.
	 */
	private void init_Attribute() {
		HttpHander.getAttributeAll("http://203.0.113.10:8080/server/", pro_code, new CallBack() {
			@SuppressLint("InflateParams")
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);

				try {
					spnnerdata = jsonToObject2(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (spnnerdata != null && spnnerdata.size() >= 1) {
					
					attribute = spnnerdata.get(0);
					
					View inview = View.inflate(ProductDetails.this, R.layout.item_attribute, null);
				     Spinner spinner = (Spinner) inview.findViewById(R.id.attr_spinner);  
				    ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(ProductDetails.this,  
				    	    R.layout.spinner_item, spnnerdata);  
				    spinner.setAdapter(spinner_adapter);
				    spinner.setOnItemSelectedListener(new OnItemSelectedListener() { //Spinner选择监听
					
				    	@Override
				    	public void onItemSelected(AdapterView<?> parent, View view, int position,
							long id) {
				    		attribute = parent.getItemAtPosition(position).toString();
				    	}
				    	
				        @Override
				        public void onNothingSelected(AdapterView<?> parent) {
				        	
				        }
				    });
				    
				    details_list.addView(inview);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * Builds the tappable rows under the product: coupons, image-text details, and a spec row
	 * added only when the product's remark is not empty. Each row gets the text from infos at its
	 * index on the right.
	 */
	private void init_details_list2() {
		details_list2.removeAllViews();
		List<String> titles = new ArrayList<String>();
		titles.add("领优惠券");
		titles.add("图文详情");
		
		HotModel hotModel = HotModel.gethot(pro_code);
		if(hotModel != null){
			if(GlobalFunction.isNotEmpty(hotModel.remark)){
		titles.add("规格参数及使用说明");
			}
		}
		
		// Right-hand texts indexed by row position, one for each of the three possible titles.
		String infos[] = new String[] { "","建议在WIFI下","" };

		List<SettingClass> data = new ArrayList<SettingClass>();

		for (int i = 0; i < titles.size(); i++) {
			SettingClass holder = new SettingClass();
			@SuppressLint("InflateParams")
			View convertView = View.inflate(this, R.layout.item_setting, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					DensityUtils.dip2px(this, 55));
			convertView.setLayoutParams(params);

			holder.head = (ImageView) convertView.findViewById(R.id.img_left);
			holder.head.setVisibility(View.GONE);
			holder.point = (ImageView) convertView.findViewById(R.id.img_point);
			holder.point.setVisibility(View.GONE);

			holder.title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.title.setGravity(Gravity.CENTER_VERTICAL);
			holder.title.setText(titles.get(i));
			holder.info = (TextView) convertView.findViewById(R.id.txt_info);
			holder.info.setGravity(Gravity.CENTER_VERTICAL);
			if(i == 3) {
				
				AreaContactUsModel model = AreaContactUsModel.getContact(1);
				if(model != null && model.area_name != null) {
					holder.info.setText(model.area_phone + "(" + model.area_name + ")");
				}else{
					holder.info.setText("4000000000");
				}
			}else{
				holder.info.setText(infos[i]);
			}

			// The tag holds the row index. Row 0 opens the coupon list, and row 1 opens des.remark
			// when it contains "http". Row 2 opens hotModel.remark when it contains "http";
			// otherwise it opens a fixed issue page with the product code appended.
			convertView.setTag(i);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					switch (position) {
					case 0:
						UmengAnalytics.onEvent(ProductDetails.this ,"onClick", "领优惠券");
						Intent intent1 = new Intent(ProductDetails.this,GetAllCouponActivity.class);
						startActivity(intent1);
						break;
					case 1:
						UmengAnalytics.onEvent(ProductDetails.this ,"onClick", "图文详情");
						if(des != null) if(des.remark.contains("http")){
						  Intent intent2 = new Intent(ProductDetails.this,WebActivity.class);
						  intent2.putExtra("title", "图文详情");
						  intent2.putExtra("url", des.remark);
						  startActivity(intent2);
					    }
						break;
					case 2:
						HotModel hotModel = HotModel.gethot(pro_code);
						   
					      Intent intent2 = new Intent(ProductDetails.this,
								WebActivity.class);
							UmengAnalytics.onEvent(ProductDetails.this,"onClick", "参数及说明");
							if (hotModel.remark.contains("http")) {
								intent2.putExtra("title", "参数及说明");
								intent2.putExtra("url", hotModel.remark);
							} else {
								intent2.putExtra("title", "问题及解决方法");
								intent2.putExtra("url", 
				   "http://www.shop.example/markting/product/info/issue.html?code_id=" + pro_code);
							}
							startActivity(intent2);
						break;
					case 3:
						
						AreaContactUsModel model = AreaContactUsModel.getContact(1);
						String phone = "4000000000";
						if(model != null && model.area_name != null) {
							phone = model.area_phone;
						}
						
						// ACTION_DIAL opens the dialer with the number filled in and dashes
						// removed. If starting it throws, the number is copied to the clipboard
						// and a toast confirms it.
						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_DIAL);
							intent.setData(Uri.parse("tel:" + phone.replace("-", "")));
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							copy.setText(phone.replace("-", ""));// 复制
							GlobalFunction.InfoText(ProductDetails.this, getString(R.string.info_copy_suc));
						}
						
						break;
					}
				}
			});
			details_list2.addView(convertView);
		}
	}

	/**
	 * 修改用户取值
	 */
	private void init_editValue(){
		if(Variable.clientInfo.authority == 1){
			txt_money.setOnClickListener(new OnClickListener() {
				@SuppressLint("InflateParams")
				@Override
				public void onClick(View v) {
					final CommonDialog cdialog = new CommonDialog(ProductDetails.this, R.layout.dialog_value);
					cdialog.show();
					final EditText value = (EditText) cdialog.findViewById(R.id.value_set);
					value.setText(GlobalFunction.formatValue(pro_user_value));
					TextView btn_set = (TextView) cdialog.findViewById(R.id.value_confirm);
					TextView btn_cancel = (TextView) cdialog.findViewById(R.id.value_cancel);
					btn_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							cdialog.dismiss();
						}
					});
					btn_set.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String val = value.getText().toString();
							if(GlobalFunction.isNotEmpty(val)){
								double temp;
								try {
									temp = Double.parseDouble(val);
								} catch (NumberFormatException e) {
									return;
								}
								if(temp != 0){
									boolean flag = true;
								UserValueModel oldModel = UserValueModel.getValuebyCodeid(pro_code);
								if(oldModel == null) {
									oldModel = new UserValueModel();
									oldModel.code_id = pro_code;
									oldModel.money = temp;
									try {
										UserHelper.insertToDb(oldModel);
									} catch (Exception e) {
										e.printStackTrace();
										flag = false;
									}
								}else{
									oldModel.money = temp;
									try {
										UserHelper.updateDb(oldModel);
									} catch (Exception e) {
										e.printStackTrace();
										flag = false;
									}
								}
								
								// Logged before txt_money changes, so the event records the old
								// shown price and the new value. The first tab is flagged for
								// refresh even when saving failed; in that case only the price
								// text stays unchanged.
								UmengAnalytics.onEvent(ProductDetails.this ,"chageValue", Variable.clientInfo.account + ":" + txt_money.getText().toString() + "->" + temp);
								Variable.NeedRefrushTab1 = true;
								if(flag){
									txt_money.setText(getString(R.string.money) + GlobalFunction.formatValue(temp));
								}
								cdialog.dismiss();
								}
							}
						}
				       });
				}
			});
		}
	}
	
	/**
	 * Pads to two digits: 7 gives "07" and 12 gives "12".
	 */
	private String intToString(int count){
		return count > 9 ? String.valueOf(count) : "0" + String.valueOf(count);
	}
	
	/**
	 * 初始化图片
	 */
	private void init_picture(){
		advPager = (MyViewPager) findViewById(R.id.pager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        List<View> advPics = new ArrayList<View>();
        
        int startCount = 0;
        String pic_addr = null,pic_jpg = ".jpg";
        if(des != null && des.des != null) {
			// Temp1 is the URL before its last dot. Its last two characters are parsed as the
			// start number, and pic_addr keeps everything before them.
			String Temp1  = GlobalFunction.spliteString(des.des, ".", "last", "front");
			String Temp2 = Temp1.substring(Temp1.length() - 2);
			pic_jpg = "." + GlobalFunction.spliteString(des.des, ".", "last", "back");
			startCount = Integer.valueOf(Temp2.trim());
			pic_addr = des.des.substring(0, Temp1.length() - 2);
        }
        if(pic_addr != null) {
   	       for (int i = startCount; i < des.count + startCount; i++) {
		    	ImageView img1=new ImageView(this);
		    	KJFrameBitmap.display(img1,pic_addr + intToString(i) + pic_jpg,R.drawable.icon_default,Variable.Width,Variable.Width);
		    	advPics.add(img1);
		    }
        }
        // 设置适配器  
        pic_adapter = new PictureAdapter(advPics);
        advPager.setAdapter(pic_adapter);
        mIndicator.setViewPager(advPager);
        mIndicator.setCurrentItem(0);
	}

	/**
	 * 点击计数
	 */
	private void init_count() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date newdate = new Date();
		
				// Stores a price range made from mlow rounded down to tens. Example: mlow 235
				// gives (int)(25.85)*10 = 250 and (int)(21.15)*10 = 210, so "250-210".
				datas.set(1, (int)(hModel.mlow * 1.1/10)*10 + "-" + (int)(hModel.mlow * 0.9/10)*10);
				hModel.update_time = format.format(newdate);
				hModel.onclick_time = hModel.onclick_time + 1;
				try {
					SqlHelper.updateDb(hModel);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Keeps the click log near 1000 rows by dropping the first row before adding one.
				if (CountModel.getCount() > 1000) { // 查询点击排行 看是否超过限制
					CountModel.removefirst();
				}
				CountModel couModel = new CountModel();
				couModel.code_id = hModel.c_id;
				couModel.type_id = hModel.t_id;
				couModel.update_time = hModel.update_time;
				couModel.visible = hModel.visible;
				try {
					UserHelper.insertToDb(couModel);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
	        	String type = couModel.type_id;
	        	// Walks the ';'-separated type ids. Each pass takes the piece before a ';' as a
	        	// sort id, stores that sort's click count, then continues with the rest. It stops
	        	// when no piece is returned.
	        	while(type != null){
	        	String sql = GlobalFunction.spliteString(type, ";","index", "front");
	        	if(sql == null){
	        		type = null;
	        		continue;
	        		}
	        	int sort_id = Integer.valueOf(sql);
	        	int count = CountModel.getCountByType(sort_id);
				
				SortModel sModel = SortModel.getSort(sort_id);
				sModel.count = count;
				try {
					SqlHelper.updateDb(sModel);
				} catch (Exception e) {
					e.printStackTrace();
				}
				type = GlobalFunction.spliteString(type, ";", "index", "back");
	        	}
		TextView txt_no = (TextView) findViewById(R.id.txt_no);
		libnum = hModel.lib_num;
		// A positive lib_num allows buying, and 0 shows the sold-out label. A negative value
		// blocks buying but leaves the label hidden.
		if (hModel.lib_num > 0) {
			isNotBuy = false;
			txt_no.setVisibility(View.GONE);
		} else {
			isNotBuy = true;
			if(libnum == 0) txt_no.setVisibility(View.VISIBLE);
		}

		UserValueModel uModel = UserValueModel.getValuebyCodeid(pro_code);
		if (hModel != null) {
			// money -1 shows the info_no_product text and hides the buy button. money -2 blanks
			// the price and hides the buy button and the label row.
			if (hModel.money == -1) {
				txt_money.setText(R.string.info_no_product);
				btn_buy.setVisibility(View.GONE);
			} else if(hModel.money == -2) {
				txt_money.setText(" ");
				btn_buy.setVisibility(View.GONE);
				layout_label.setVisibility(View.GONE);
			} else {
				// For authority 1, a stored override replaces money in memory only. With show1 and
				// show2 both set, money is struck through and mlow is shown beside it. show1 alone
				// shows mlow, show2 alone shows money, and neither blanks the price. Other users
				// see money only under show2.
				if (Variable.clientInfo.authority == 1) {
					if (uModel != null) {
						hModel.money = uModel.money;
						isUserMoney = true;
					}
					pro_user_value = hModel.money;
					if(Variable.show1 && Variable.show2){
						product_des_layout.setVisibility(View.VISIBLE);
						txt_money.setVisibility(View.VISIBLE);
						txt_money2.setVisibility(View.VISIBLE);
						txt_money.setText(getString(R.string.money) + GlobalFunction.formatValue(hModel.money));
						txt_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线	
						txt_money2.setText(" " + GlobalFunction.formatValue(hModel.mlow));
					} else {
					if(Variable.show1){
						product_des_layout.setVisibility(View.VISIBLE);
						txt_money.setVisibility(View.GONE);
						txt_money2.setVisibility(View.VISIBLE);
						txt_money2.setText(getString(R.string.money) + GlobalFunction.formatValue(hModel.mlow));
					}else if(Variable.show2){
						product_des_layout.setVisibility(View.VISIBLE);
						txt_money.setVisibility(View.VISIBLE);
						txt_money2.setVisibility(View.GONE);
						txt_money.setText(getString(R.string.money) + GlobalFunction.formatValue(hModel.money));
					}else{
						txt_money.setText(" ");
					}
					}
				} else {
					if(Variable.show2){
						product_des_layout.setVisibility(View.VISIBLE);
						txt_money2.setVisibility(View.GONE);
						txt_money.setText(getString(R.string.money) + GlobalFunction.formatValue(hModel.money));
					}else{
						txt_money.setText(" ");
					}
				}
			}
		
			if (hModel != null) {
			pro_name = hModel.name;
			product_txt.setText(pro_name);
			UmengAnalytics.onEvent(ProductDetails.this ,"product", hModel.name);
			}
		}
		List<?> deslist = ProductDesModel.getProductDesList(pro_code);
		if (deslist != null && deslist.size() > 0) {
			des = (ProductDesModel) deslist.get(0);
			if (des != null && GlobalFunction.isNotEmpty(des.remark)) {
				if (des.remark.contains("http")) {
					// Appends user type, area code, area id and province id as query parameters,
					// starting with "?", to the remark URL.
					String up1 = "?" + "usertype=" + Variable.clientInfo.authority;
					String up2 = "&" + "userarea=" + Variable.clientInfo.areaCode;
					String up3 = "&" + "area_id=" + Variable.clientInfo.areaId;
					String up4 = "&" + "province_id=" + Variable.clientInfo.provinceId;
					product_web.loadUrl(des.remark  + up1 + up2 + up3 + up4);
				}
			}
		}
	}

	/**
	 * Parses the product JSON into a HotModel and a ProductDesModel and inserts each only when no
	 * row with that code exists; existing rows are left as they are. Stock is set to 999 and
	 * visible to 1. A missing key throws JSONException, and init_grid's callback catches it, so
	 * the follow-up steps are skipped.
	 */
	private void jsonToSql(String json) throws JSONException {
		HotModel hotModel = new HotModel();
		ProductDesModel productModel = new ProductDesModel();
		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
		hotModel.c_id = pairDataEntry.getInt("c_id");
		hotModel.t_id = pairDataEntry.getString("type_id");
		hotModel.money = pairDataEntry.getDouble("v_normal");
		hotModel.mlow = pairDataEntry.getDouble("v_low");
		hotModel.name = pairDataEntry.getString("p_name");
		hotModel.des = pairDataEntry.getString("key_word");
		hotModel.remark = pairDataEntry.getString("remark");
		hotModel.lib_num = 999;
		hotModel.visible = 1;
		
		HotModel old = HotModel.gethot(hotModel.c_id);
		if(old == null) {
			try {
				SqlHelper.insertToDb(hotModel);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		productModel.code_id = hotModel.c_id;
		productModel.count = pairDataEntry.getInt("p_number");
		productModel.des = pairDataEntry.getString("p_picture");
		productModel.remark =pairDataEntry.getString("describe");

		ProductDesModel oldDes = ProductDesModel.getProductDes(productModel.code_id);
		if(oldDes == null) {
			try {
				SqlHelper.insertToDb(productModel);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Reads the product code. If it is valid, the sale-off request starts first. The later steps
	 * then run either at once from the cached HotModel or after the server reply has been stored.
	 */
	private void init_grid(Intent intent) {
		pro_code = intent.getIntExtra("code_id", -1);
		if(pro_code != -1) {
			// Started before hModel is assigned. Its callback reads hModel later, when the reply
			// arrives.
			getSaleOff();
		hModel = HotModel.gethot(pro_code);
		if(hModel == null) {
		HttpHander.getProduct("http://203.0.113.10:8080/server/", pro_code, new CallBack() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					jsonToSql(response);
					hModel = HotModel.gethot(pro_code);
					
					init_count();
					getRelated();
					init_picture();
					init_details_list();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		}else{
			init_count();
			getRelated();
			init_picture();
			init_details_list();
		}
		}
	}
	
	/**
	 * The reply is a plain integer. A positive value shows a "下单立减 N 元" banner. Otherwise, if the
	 * product's type id or "c_id;" appears in Variable.app_type and a title and app_money are set,
	 * that title is shown and offsale becomes app_money. A failed request shows the same title
	 * without changing offsale, and a non-numeric reply is caught.
	 */
	private void getSaleOff() {
		HttpHander.getSaleOff(pro_code, "http://203.0.113.10:8080/server/", new CallBack () {
			 
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try{
					offsale = Integer.valueOf(response);
					if(offsale <= 0 && GlobalFunction.isNotEmpty(Variable.app_type)) {
						if(Variable.app_type.contains(hModel.t_id) || Variable.app_type.contains(hModel.c_id + ";")) {
							if(GlobalFunction.isNotEmpty(Variable.app_type_title) && Variable.app_money > 0) {
								txt_sale.setText(Variable.app_type_title);
								txt_sale.setVisibility(View.VISIBLE);
								offsale = Variable.app_money;
							}
						}
					}else if(offsale > 0) {
						txt_sale.setText("下单立减" + offsale + "元");
						txt_sale.setVisibility(View.VISIBLE);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String response) {
				super.onFailure(response);
				if(hModel != null && GlobalFunction.isNotEmpty(Variable.app_type) && (Variable.app_type.contains(hModel.t_id) || Variable.app_type.contains(hModel.c_id + ";"))) {
					if(GlobalFunction.isNotEmpty(Variable.app_type_title) && Variable.app_money > 0) {
						txt_sale.setText(Variable.app_type_title);
						txt_sale.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Refreshes the price texts from pro_user_value and the lowest price from GlobalSql. It does
	 * nothing below 1, which includes the default 0 when init_count never set the value.
	 */
	private void updateValue() {
		if (pro_user_value<1) {
			return;
		}
		double low_val = GlobalSql.getProvalueLow(pro_code);
		txt_money.setText(getString(R.string.money) + GlobalFunction.formatValue(pro_user_value));
		String sValue = GlobalFunction.formatValue(low_val);
		if(Variable.show2){
		txt_money2.setText(" " + sValue);
		}else{
		txt_money2.setText(getString(R.string.money) + sValue);
		}
	}
	
	/**
	 * Collects picture URLs from every description row. A count of 1 adds the URL unchanged to
	 * https only; larger counts expand numbered names, as in init_picture, into both https and
	 * images. Only images is cleared first. The contact texts are then added to https as one
	 * string.
	 */
	private void gethttp() {
		List<?> deslist = ProductDesModel.getProductDesList(pro_code);
		if (deslist != null) {
			images.clear();
			for (int i = 0; i < deslist.size(); i++) {
				ProductDesModel des = (ProductDesModel) deslist.get(i);
				if (des.des != null) {
					if(des.count == 1){
					    https.add(des.des);
					}else{
				    String temp  = GlobalFunction.spliteString(des.des, ".", "last", "front");
				    String temp2 = GlobalFunction.spliteString(des.des, ".", "last", "back");
				    String temp3 = temp.substring(0, temp.length() - 2);
				    int position = Integer.valueOf(temp.substring(temp.length() - 2, temp.length()));
				    for(int j = 0; j < des.count; j++){
				    	int p = position + j;
				    	String ht = temp3 + GlobalFunction.intToString(p) + "." + temp2;
				    	https.add(ht);
				    	images.add(ht);
				    }
					}
				}
			}
		}
		if(Variable.show1 || (Variable.clientInfo.authority == 0 && Variable.show2)){
		List<?> list = SqlHelper.readFromDb(ContactUsModel.class);
		StringBuffer buf = new StringBuffer();
		if (list != null && !list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				ContactUsModel us = (ContactUsModel) list.get(i);
				if (us.c_text != null){
					// Entries are separated by a blank line, and the last one ends with a single
					// line break.
					if(i == list.size() - 1){
				    buf.append(us.c_text+"\r\n");
					}else{
					buf.append(us.c_text+"\r\n"+"\r\n");	
					}
				}
			}
			https.add(buf.toString());
		}
		}
	}
	
	/**
	 * Handles back, share, call, cart and the two buy buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pro_back:
			UmengAnalytics.onEvent(ProductDetails.this ,"onClick", "back");
			finish();
			break;
		case R.id.lable_refrush: 
			UmengAnalytics.onEvent(ProductDetails.this ,"onClick", "分享");
			// Sharing needs both the product and its description. The link is des.remark plus
			// "?type=share", and the text quotes mlow under show1, otherwise money.
			if(hModel != null && des != null){
				Log.i(TAG, "web: " + des.remark);
				String value_show;
				if(Variable.show1){
					value_show = GlobalFunction.formatValue(hModel.mlow);
				}else{
					value_show = GlobalFunction.formatValue(hModel.money);
				}
				StringBuffer http = new StringBuffer(des.remark + "?");
				http.append("type=share");
				String icon = hModel.icon;
				String name = hModel.name;
		new ShareAction(this).setDisplayList(displaylist)
				.withText("只要" + value_show +"元")
				.withTitle(name)
				.withTargetUrl(http.toString())
				.withMedia(new UMImage(this, icon))
				.setListenerList(new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA share_media) {
						GlobalFunction.InfoText(ProductDetails.this, share_media.toString());
					}

					@Override
					public void onError(SHARE_MEDIA share_media, Throwable throwable) {
						GlobalFunction.InfoText(ProductDetails.this, share_media.toString());
					}

					@Override
					public void onCancel(SHARE_MEDIA share_media) {
						GlobalFunction.InfoText(ProductDetails.this, share_media.toString());
					}
				}).open();
			}
			break;
		case R.id.txt_goto_call:
			AreaContactUsModel model = AreaContactUsModel.getContact(1);
			String phone = "4000000000";
			if(model != null && model.area_name != null) {
				phone = model.area_phone;
			}
			UmengAnalytics.onEvent(ProductDetails.this ,"onClick", "call");
			
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + phone.replace("-", "")));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				copy.setText(phone.replace("-", ""));// 复制
				GlobalFunction.InfoText(ProductDetails.this, getString(R.string.info_copy_suc));
			}
			
			break;
		case R.id.btn_shop:
			gotoShop();
			break;
		case R.id.btn_buy:
			// Ignored while a quantity price request is pending, so the cart row uses the final
			// newvalue and isBargain. This button adds the item and refreshes the badge, while
			// buy-now adds it and leaves for the cart tab.
			if(isUpdate == false) {
				if(isNotBuy){
					GlobalFunction.InfoText(ProductDetails.this, "此商品暂时无法下单");
				}else if(isChoosed == false){
					GlobalFunction.InfoText(ProductDetails.this, "请选择车型，如找不到请联系客服");
				}else{
			addtoShop();
			updateShop();
				}
			}
			break;
		case R.id.btn_buy_now:
			if(isUpdate == false) {
				if(isNotBuy){
					GlobalFunction.InfoText(ProductDetails.this, "此商品暂时无法下单");
				}else if(isChoosed == false){
					GlobalFunction.InfoText(ProductDetails.this, "请选择车型，如找不到请联系客服");
				}else {
				addtoShop();
				gotoShop();
				}
			}
			break;
		}
	}

	/**
	 * Sets TurnToTAB to 2 and NeedClose, then finishes; these globals are left for the screen
	 * shown next.
	 */
	private void gotoShop(){
		UmengAnalytics.onEvent(ProductDetails.this ,"onClick", getString(R.string.btn_show_buy));
		Variable.TurnToTAB = 2;
		Variable.NeedClose = true;
		finish();
	}
	
	/**
	 * Fetches attributes through KJHttp when online. If the first base address fails, it retries
	 * once with the second one; a failure there stops, because only the first address triggers a
	 * retry.
	 */
	private void getAttribute(final String ADDRESS){
		if (SystemStates.getInstance().isNetworkConnected() && pro_code != -1) {
			HttpParams params = new HttpParams();
			params.put("code_id", String.valueOf(pro_code));
			KJFrameFunction.getKJHttp().get(ADDRESS + "getAttribute", params, false, new HttpCallBack() {

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
				if (GlobalFunction.isNotEmpty(response)) {
					try {
						spnnerdata = jsonToObject(response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					if(ADDRESS.equals("http://203.0.113.10:8080/server/")) {
					 getAttribute("http://203.0.113.10:8080/server2/");
					}
				}

			});
		}
	}

	/**
	 * Returns the strings of the "results" array in order. The "count" key must be present, or
	 * getInt throws, but its value does not change the list.
	 */
	public List<String> jsonToObject(String json) throws JSONException {
		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
		int count = pairDataEntry.getInt("count");
		String data = null;
		List<String> temp = new ArrayList<String>();
		JSONArray brandArray = pairDataEntry.getJSONArray("results");
		for (int i = 0; i < brandArray.length(); i++) {
			data = brandArray.getString(i);
			temp.add(data);
		}
		return temp;
	}

	/**
	 * Concatenates the "colors", "sizes" and "smells" arrays in that order. Every one of them and
	 * "count" must be present, or a JSONException is thrown.
	 */
	public List<String> jsonToObject2(String json) throws JSONException {
		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
		int count = pairDataEntry.getInt("count");
		String data = null;
		List<String> temp = new ArrayList<String>();
		JSONArray brandArray = pairDataEntry.getJSONArray("colors");
		for (int i = 0; i < brandArray.length(); i++) {
			data = brandArray.getString(i);
			temp.add(data);
		}
		JSONArray brandArray2 = pairDataEntry.getJSONArray("sizes");
		for (int i = 0; i < brandArray2.length(); i++) {
			data = brandArray2.getString(i);
			temp.add(data);
		}
		
		JSONArray brandArray3 = pairDataEntry.getJSONArray("smells");
		for (int i = 0; i < brandArray3.length(); i++) {
			data = brandArray3.getString(i);
			temp.add(data);
		}
		return temp;
	}

	/**
	 * Offline, it only shows a toast. Otherwise each call inserts a new cart row. A bargain uses
	 * newvalue with details "bargain"; other rows use mlow and store a positive offsale in
	 * details. Failures are printed, and the cart refresh flag is then left unset.
	 */
	private void addtoShop(){
		UmengAnalytics.onEvent(ProductDetails.this ,"onClick", getString(R.string.btn_add_buy));
		if (SystemStates.getInstance().isNetworkConnected() == false) {
			GlobalFunction.InfoText(this, getString(R.string.info_net_unconnect));
		}else {
			try {
				shoppingModel = new ShoppingModel();
				HotModel value = HotModel.gethot(pro_code);
				shoppingModel.shop_code = value.c_id;
				shoppingModel.shop_icon = value.icon;
				if(attribute != null) shoppingModel.remark = attribute;
				shoppingModel.shop_name = pro_name;
				shoppingModel.shop_status = 1;
				shoppingModel.shop_libnum = libnum;
				shoppingModel.shop_num = count;
				if(isBargain) {
					shoppingModel.shop_details = "bargain";
					shoppingModel.shop_value = newvalue;
				}else{
					if(offsale > 0) {
						shoppingModel.shop_details = String.valueOf(offsale);
						shoppingModel.shop_value = value.mlow;
					}else{
						shoppingModel.shop_value = value.mlow;
					}
				}
				SqlHelper.insertToDb(shoppingModel);
				Variable.NeedRefrushTab3 = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same badge logic as in onCreate, run again after a row was added.
	 */
	private void updateShop() {
		List<?> models = SqlHelper.readFromDb(ShoppingModel.class);
		if(models != null && models.size() > 0){
			btn_show_point.setVisibility(View.VISIBLE);
			btn_show_point.setText(""+models.size());
			btn_show.setImageResource(R.drawable.bg_shop_press);
		}else{
			btn_show_point.setVisibility(View.GONE);
			btn_show.setImageResource(R.drawable.bg_shop);
		}
	}

	/**
	 * Page tracking starts here and ends in onPause under the same TAG.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(TAG);
		UmengAnalytics.onResume(this);
	}

	/**
	 * Maps a JSON object's fields into a GpsModel. Each listed key is required, or a JSONException
	 * is thrown.
	 */
	private GpsModel jsonToClass(String json) throws JSONException {
		GpsModel gpsModel = new GpsModel();
		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
		gpsModel.value = pairDataEntry.getString("val_money");
		gpsModel.val_low = pairDataEntry.getString("val_low");
		gpsModel.icon = pairDataEntry.getString("icon");
		gpsModel.count = pairDataEntry.getInt("count");
		gpsModel.des_pic = pairDataEntry.getString("des_pic");
		gpsModel.des_html = pairDataEntry.getString("des_html");
		gpsModel.param1 = pairDataEntry.getString("param1");
		gpsModel.param2 = pairDataEntry.getString("param2");
		gpsModel.param3 = pairDataEntry.getString("param3");
		gpsModel.remark = pairDataEntry.getString("remark");
		return gpsModel;
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(TAG);
		UmengAnalytics.onPause(this);
	}

	/**
	 * 广播设置
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("net.Connected");
		intentFilter.addAction("net.unConnected");
		intentFilter.addAction("need.refrush");
		return intentFilter;
	}

	class GpsModel {
		String value, val_low, icon, des_pic, des_html, param1, param2, param3,
				remark;
		int count;
	}

	@Override
	protected void onDestroy() {
		// Unregistering pairs with the registerReceiver call in onCreate.
		super.onDestroy();
		if (broadRe != null) {
			unregisterReceiver(broadRe);
		}
		if(bmplist.size()>0){
			for(int i=0;i<bmplist.size();i++){
				bmplist.get(i).recycle();
			}
			bmplist=null;
		}
	}

	/**
	 * Holds the views of one row built in init_details_list2.
	 */
	class SettingClass {
		ImageView head, point;
		TextView title, info;
	}
}
