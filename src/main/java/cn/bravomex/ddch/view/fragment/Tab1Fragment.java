/*
 * Builds and drives the home tab: a banner pager at the top, a category grid, and stacked product
 * lists read from the local database, plus a news ticker and a search hint fetched from the
 * server. onCreateView wires the views and posts message 7, which creates the pager and lists and
 * starts the timer. The server refresh started there posts message 8 to rebuild the banners and
 * the recommended list. Most view rebuilds go through myHandler by message number, posted by the
 * broadcast receiver, the timer thread and the banner and refresh requests. Scrolling to the
 * bottom appends at most one more category list per event, and typebuf records which categories
 * are already on screen.
 */
package cn.bravomex.ddch.view.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.http.HttpHander;
import cn.bravomex.ddch.controls.http.callback.CallBack;
import cn.bravomex.ddch.controls.indicator.CirclePageIndicator;
import cn.bravomex.ddch.controls.kjframe.KJFrameBitmap;
import cn.bravomex.ddch.controls.kjframe.KJFrameFunction;
import cn.bravomex.ddch.controls.sql.SqlHelper;
import cn.bravomex.ddch.controls.sql.UserHelper;
import cn.bravomex.ddch.controls.sql.model.CouponUserModel;
import cn.bravomex.ddch.controls.sql.model.HotModel;
import cn.bravomex.ddch.controls.sql.model.InfoModel;
import cn.bravomex.ddch.controls.sql.model.OwerUpdateModel;
import cn.bravomex.ddch.controls.sql.model.SortModel;
import cn.bravomex.ddch.controls.sql.model.Tab1Model;
import cn.bravomex.ddch.controls.sql.model.TitleBarModel;
import cn.bravomex.ddch.controls.sql.model.UserSettingModel;
import cn.bravomex.ddch.controls.umeng.UmengAnalytics;
import cn.bravomex.ddch.global.GlobalFunction;
import cn.bravomex.ddch.global.Variable;
import cn.bravomex.ddch.utils.DensityUtils;
import cn.bravomex.ddch.utils.mLog;
import cn.bravomex.ddch.view.activity.DdchActivity;
import cn.bravomex.ddch.view.activity.EverydayActivity;
import cn.bravomex.ddch.view.activity.FiltrationActivity;
import cn.bravomex.ddch.view.activity.GetCouponActivity;
import cn.bravomex.ddch.view.activity.MoreSortActivity;
import cn.bravomex.ddch.view.activity.ProductDetails;
import cn.bravomex.ddch.view.activity.SearchActivity;
import cn.bravomex.ddch.view.activity.SortActivity;
import cn.bravomex.ddch.view.activity.WebActivity;
import cn.bravomex.ddch.view.dialog.CommonDialog;
import cn.bravomex.ddch.view.fragment.base.BaseFragment;
import cn.bravomex.ddch.view.widget.adapter.MyViewPager;
import cn.bravomex.ddch.view.widget.adapter.PictureAdapter;
import cn.bravomex.ddch.view.widget.adapter.SortAdapter;
import cn.bravomex.ddch.view.widget.adapter.Tab1Adapter;
import cn.bravomex.ddch.view.widget.adapter.TabModelAdapter;
import cn.bravomex.ddch.view.widget.lister.SendbackLister;
import cn.bravomex.ddch.view.widget.view.AlwaysMarqueeTextView;
import cn.bravomex.ddch.view.widget.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * Fields are changed on the main thread, except count, which the timer thread also increments.
 */
public class Tab1Fragment extends BaseFragment implements View.OnClickListener
{
	private static final int autoTime = 3;
	private static boolean isUpdate = true;

	private TextView app_name = null;
	private LinearLayout btn_search = null;
	private RelativeLayout title_layout = null;
	private MyScrollView main_scroll = null;
	private ImageView title_background = null;
	private LinearLayout tab1_list_main = null;
	private LinearLayout titlebar_search_bg = null;
	private GridView tab1_grid = null;
	private LinearLayout scroll_news_layout = null;
	private Tab1Adapter tab1Adapter = null;

	private View thisView = null;
	private static final String TAG = Tab1Fragment.class.getSimpleName();

	private AlwaysMarqueeTextView text_news = null;
	private LinearLayout layout_news = null;
	private RelativeLayout dialog_loading = null;

	private PictureAdapter pic_adapter = null;
	private MyViewPager advPager = null;
	private CirclePageIndicator mIndicator = null;

	private CommonDialog infodialog = null;
	private CommonDialog commonDialog = null;

	/**
	 * barlist holds banner rows from the local TitleBarModel table, and titleList holds banners
	 * built from owner entries plus those appended by getlastbar. useTitlelist picks which of the
	 * two the pager, auto-advance and taps read.
	 */
	private List<?> barlist = null;
	private List<TitleBarModel> titleList = new ArrayList<TitleBarModel>();
	private boolean useTitlelist = false;

	/**
	 * Index of the banner page last selected, set by the indicator's page listener. Auto-advance
	 * moves on from it, and a tap opens the banner at it.
	 */
	private int CurPage = 0;
	private Timer mTimer = new Timer();
	/**
	 * Timer ticks since the last auto-advance. The timer thread raises it every 100 ms, and the
	 * pager's sendback resets it to 0 when it reports success.
	 */
	private int count = 0;
	private boolean isFirst = true;
	private String app_title = "";
	/**
	 * Product ids placed on the page, each followed by ';' after a leading ';', e.g. ';12;40;'.
	 * updateFirstSort and initdata append to it and never clear it.
	 */
	private StringBuffer codeidBuffer = new StringBuffer(";");

	private List<Tab1Model> tab1Models = new ArrayList<Tab1Model>();
	/**
	 * Index into SortModel.getAllSort() where the next bottom-of-scroll load resumes. It is never
	 * reset, so each category is tried at most once per fragment.
	 */
	private int icount = 0;

	private SortAdapter sortAdapter = null;
	private GridView tab1_grid_list = null;

	private LinearLayout tab1_list_main1 = null;

	private View.OnClickListener clistener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int sort_id = (Integer) v.getTag();
			if (sort_id == 0)
			{
				Intent et = new Intent(getActivity(), MoreSortActivity.class);
				startActivity(et);
			} else
			{
				Intent ent = new Intent(getActivity(), SortActivity.class);
				ent.putExtra("type_id", sort_id);
				startActivity(ent);
			}
		}
	};
	/**
	 * Seconds the news ticker stays visible. init_news replaces the default 30 with the server's
	 * remark value.
	 */
	private int delay_time = 30;

	private Button tab_return = null;

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler()
	{
		// Message numbers: 1 advances the banner, 2 reloads banners, 3 rebuilds the lists, 4 shows
		// titleList, 6 shows the coupon reminder, 7 does first-time setup and 8 refreshes banners
		// and the recommended list. Messages 0 and 5, and any other number, do nothing.
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case 0:
				break;
			case 1:
				// Moves to the next page and wraps to the first after the last. With 3 banners and
				// CurPage 2, size 3 is not greater than 3, so page 0 is shown.
				if (useTitlelist)
				{
					if (titleList != null && titleList.size() > (CurPage + 1))
					{
						mIndicator.setCurrentItem(CurPage + 1);
					} else
					{
						mIndicator.setCurrentItem(0);
					}
				} else
				{
					if (barlist != null && barlist.size() > (CurPage + 1))
					{
						mIndicator.setCurrentItem(CurPage + 1);
					} else
					{
						mIndicator.setCurrentItem(0);
					}
				}
				break;
			case 2:
				initTitleBar();
				break;
			case 3:
				initdata();
				break;
			case 4:
				updatePic(titleList);
				break;
			case 5:
				break;
			case 6: // 优惠券提示
				// Only counts below 4 show the reminder, and not while it is already open. arg1 is
				// the countday extra, so a count of 2 puts 2 into the dialog text.
				if (!infodialog.isShowing() && msg.arg1 < 4)
				{
					infodialog.show();
					TextView textday = (TextView) infodialog
							.findViewById(R.id.dialog_info_text);
					textday.setText("" + msg.arg1);

					infodialog.findViewById(R.id.dialog_confirm)
							.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									infodialog.dismiss();
								}
							});
				}
				break;
			case 7:
				// Message 7 builds the pager and the lists only once per fragment instance.
				// isFirst stays false afterwards; a recreated view is the same layout again.
				if (isFirst)
				{
					init();
					initdata();
					// Runs 200 ms after the lists are added, on the main thread through the same
					// handler.
					myHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							main_scroll.scrollTo(0, -45);
						}
					}, 200);

					// Auto-advance starts only here, after init has created mIndicator, which
					// message 1 uses.
					startTimer();
					isFirst = false;
				}
				break;
			case 8: // 更新首页信息
				// Posted after the refresh request in updateOwner finishes, so both the banners
				// and the recommended list are rebuilt from the stored owner entries.
				initTitleBar();
				updateFirstSort();
				break;
			default:
				break;
			}
		}

	};

	BroadcastReceiver broadRe = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context arg0, Intent arg1)
		{
			// Runs on the main thread, so updateValue can touch the adapters directly, while
			// banner and list rebuilds still go through myHandler.
			String action = arg1.getAction();
			if ("net.Connected".equals(action))
			{
			} else if ("net.unConnected".equals(action))
			{
			} else if ("need.refrush".equals(action)
					|| "need.tab4".equals(action))
			{
				// 刷新TAB
				updateValue();
			} else if ("need.tab1".equals(action))
			{
				// Flag 0 reloads the banners and 1 rebuilds the category lists. A missing extra
				// gives -1 and does nothing.
				int flag = arg1.getIntExtra("flag", -1);
				switch (flag)
				{
				case 0:
					myHandler.sendEmptyMessage(2);
					break;
				case 1:
					myHandler.sendEmptyMessage(3);
					break;
				default:
					break;
				}
			} else if ("refrush.coupon".equals(action))
			{
				// This local count hides the timer's count field. A missing countday gives -1 and
				// no reminder; any other value is passed on in arg1 and filtered in message 6.
				int count = arg1.getIntExtra("countday", -1);
				if (count != -1)
				{
					Message message = new Message();
					message.what = 6;
					message.arg1 = count;
					myHandler.sendMessage(message);
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The layout, views, dialogs, receiver registration and network loads are created only on
		// the first onCreateView. Later calls return that same layout again.
		if (thisView == null)
		{
			// The inflated layout is kept in thisView and returned again on later calls, so its
			// child views keep their state.
			thisView = inflater.inflate(R.layout.tab1_fragment, container, false);
		}
		if (isFirst)
		{
			initview(thisView);
			// Message 6 relies on infodialog being created here.
			infodialog = new CommonDialog(getActivity(), R.layout.dialog_info2);
			commonDialog = new CommonDialog(getActivity(),
					R.layout.dialog_common);
			// Setup of the pager and lists is deferred to message 7 on myHandler, so it runs after
			// this view has been returned.
			myHandler.sendEmptyMessage(7);

			// When this request finishes it posts message 8, which rebuilds the banners and the
			// recommended list.
			updateOwner(); // 刷新首页信息
		}
		return thisView;
	}

	/**
	 * Finds the views, hooks the scroll behaviour and starts the news request. It also registers
	 * the receiver, which onDestroy unregisters.
	 */
	private void initview(View thisView)
	{
		// title
		app_name = (TextView) thisView.findViewById(R.id.app_name);
		btn_search = (LinearLayout) thisView.findViewById(R.id.layout_search);
		title_layout = (RelativeLayout) thisView.findViewById(R.id.title_layout);
		main_scroll = (MyScrollView) thisView.findViewById(R.id.main_scroll);
		title_background = (ImageView) thisView
				.findViewById(R.id.title_background);
		titlebar_search_bg = (LinearLayout) thisView
				.findViewById(R.id.titlebar_search_bg);

		dialog_loading = (RelativeLayout) thisView
				.findViewById(R.id.dialog_loading);
		dialog_loading.setVisibility(View.GONE);

		tab_return = (Button) thisView.findViewById(R.id.tab_return);

		tab_return.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				main_scroll.scrollTo(0, 0);
			}
		});

		main_scroll.setOnScrollListener(new MyScrollView.OnScrollListener()
		{
			@Override
			public void onScroll(int scrollY)
			{
				// The title bar fades with scroll progress over 210 dp. At density 3 that is 630
				// px: scrollY 30 gives 0.05 and alpha 0.8, scrollY 100 gives 0.16 and alpha 0.4,
				// scrollY 315 gives 0.5 and alpha 0.5, and scrollY 700 gives 1.11 and alpha 0.9.
				float tHigh = (float) scrollY
						/ DensityUtils.dip2px(getActivity(), 210);
				if (tHigh > 0.9)
				{
					title_layout.setAlpha(0.9f);
				} else if (tHigh > 0.4)
				{
					title_layout.setAlpha(tHigh);
				} else
				{
					if (tHigh < 0.1)
					{
						title_layout.setAlpha(0.8f);
					} else
					{
						title_layout.setAlpha(0.4f);
					}
				}

				// The back-to-top button appears once the scroll passes Variable.Height and hides
				// again below it. The isShown checks keep it from setting the same visibility on
				// every scroll event.
				if (tab_return.isShown() && scrollY < Variable.Height)
				{
					tab_return.setVisibility(View.GONE);
				} else if (!tab_return.isShown() && scrollY > Variable.Height)
				{
					tab_return.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void isBottom(boolean flag)
			{
				// Each bottom event adds at most one more category list. firstTime counts the
				// lists added this way (position 5 in initlist1), so loading stops once 13 have
				// been added.
				if (flag)
				{
					if (firstTime > 12)
					{
						GlobalFunction.InfoText(getActivity(), "没有更多了!");
						if (dialog_loading.isShown())
						{
							dialog_loading.setVisibility(View.GONE);
						}
					} else
					{
						List<SortModel> listTemp = SortModel.getAllSort();
						if (listTemp != null && !listTemp.isEmpty())
						{
							// Resumes at icount and skips categories already in typebuf, including
							// those shown by initdata. For sort_id 5 the pattern is '%005;%',
							// which matches t_id values containing '005;'. Up to 4 best-selling
							// visible products are read.
							for (int i = icount; i < listTemp.size(); i++)
							{
								icount = i + 1;
								SortModel sortModel = listTemp.get(i);
								if (sortModel != null)
								{
									dialog_loading.setVisibility(View.VISIBLE);
									String tempi =";"+sortModel.sort_id+";";
									if(typebuf.toString().contains(tempi))
									{
										continue;
									}else
									{
										List<HotModel> list3 = (List<HotModel>) SqlHelper.readFromDb(
												HotModel.class, "t_id like ? and visible=1", new String[]
												{ "%00" + sortModel.sort_id + ";%" }, null, "sale_num desc",
												"4");
										// The category is marked as tried even when it has no
										// products, so it is not queried again.
										typebuf.append(tempi);
										
										if (list3 != null && list3.size() > 0)
										{
											tab1_list_main.addView(initlist1(
													5, list3, sortModel.title
															+ getString(R.string.label_head1)));
											// Stops after the first category that produced a list
											// and leaves icount just past it for the next event.
											break;
										}
									}
								}
							}

							// icount holds the index after the last one tried, which reaches size
							// once every category has been tried.
							if (icount == listTemp.size())
							{
								GlobalFunction.InfoText(getActivity(),
										"没有更多了!");
								if (dialog_loading.isShown())
								{
									dialog_loading.setVisibility(View.GONE);
								}
							}
						}
					}
				}
			}
		});

		btn_search.setOnClickListener(this);
		app_name.setOnClickListener(this);

		// tab1
		tab1_list_main = (LinearLayout) thisView
				.findViewById(R.id.tab1_list_main);
		tab1_list_main1 = (LinearLayout) thisView
				.findViewById(R.id.tab1_list_main1);
		tab1_grid_list = (GridView) thisView.findViewById(R.id.tab1_grid_list);

		text_news = (AlwaysMarqueeTextView) thisView
				.findViewById(R.id.text_news);
		layout_news = (LinearLayout) thisView.findViewById(R.id.layout_news);

		// Requests the news first. Its completion then requests type 5, which supplies the search
		// hint.
		getInfo("0");

		// 注册广播
		getActivity().registerReceiver(broadRe, makeGattUpdateIntentFilter());
	}

	/*
	 * 获得数据
	 */
	private void jsonTokey(String json) throws JSONException
	{
		// The reply must be a JSON object, because a different value makes the cast throw.
		// getString throws JSONException when type_info or remark is missing, and the hint then
		// stays unchanged. getInfo catches and prints both exceptions.
		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
		String info = pairDataEntry.getString("type_info");
		pairDataEntry.getString("remark");
		if (GlobalFunction.isNotEmpty(info.trim()))
		{
			app_name.setHint(info.trim());
		}
	}

	private void getInfo(String type)
	{
		// The callback branches on the same type string: a type 0 reply feeds the news ticker, and
		// any other reply is parsed for the search hint.
		HttpHander.getInfo(type, "http://203.0.113.10:8080/server/", new CallBack()
		{
			@Override
			public void onSuccess(String str)
			{
				super.onSuccess(str);
				if (type.equals("0"))
				{
					init_news(str);
				} else
				{
					try
					{
						jsonTokey(str);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
				// Only the type 0 request chains to type 5, and it does so on finish, whether or
				// not its own reply was usable. The chain therefore ends after two requests.
				if (type.equals("0"))
					getInfo("5");
			}
		}, null);
	}
	

	private void init_news(String json)
	{
		if (text_news != null)
		{
			InfoModel infoModel = null;
			try
			{
				// A parse failure leaves infoModel null, and the ticker stays as it was.
				infoModel = InfoModel.jsonToOrderInfo(json);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			if (infoModel != null)
			{
				if (infoModel.type_info != null)
				{
					final String url = infoModel.type_html;
					text_news.setText(infoModel.type_info);
					layout_news.setVisibility(LinearLayout.VISIBLE);
					if (url != null)
					{
						text_news.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								UmengAnalytics.onEvent(getActivity(),
										"onClick", "news");
								// Text containing a scheme opens in the web view. Any other text
								// is trimmed and parsed as a product code id, so ' 123 ' opens
								// product 123.
								if (url.contains("http://") || url.contains("https://"))
								{
									Intent intent = new Intent(getActivity(),
											WebActivity.class);
									intent.putExtra("url", url);
									startActivity(intent);
								} else
								{
									int code_id = Integer.valueOf(url.trim());
									Intent intent = new Intent(getActivity(),
											ProductDetails.class);
									intent.putExtra("code_id", code_id);
									startActivity(intent);
								}
							}
						});
					}

					if (GlobalFunction.isNotEmpty(infoModel.remark))
					{
						// remark is the display time in seconds, so '10' hides the ticker after 10
						// × 1000 = 10000 ms.
						delay_time = Integer.valueOf(infoModel.remark.trim());
					}

					new Handler().postDelayed(new Runnable()
					{
						public void run()
						{
							layout_news.setVisibility(LinearLayout.GONE);
						}
					}, delay_time * 1000);
				}
			}
		}
	}

	private void updateFirstSort()
	{
		// Rebuilds the top recommended list. Owner entries of type 2 name products by id in their
		// address, and the first type 4 entry's remark gives the list title. When none of those
		// products are found, HotModel.getHotlist() is used instead.
		tab1_list_main1.removeAllViews();

		boolean flag = false;
		StringBuffer hotStr = new StringBuffer(";");
		List<?> olist = OwerUpdateModel.getOwerByType(2);
		List<?> namelist = OwerUpdateModel.getOwerByType(4);

		String titlename = null;
		if (namelist != null && namelist.size() > 0)
		{
			OwerUpdateModel oModel = (OwerUpdateModel) namelist.get(0);
			if (oModel != null
					&& GlobalFunction.isNotEmpty(oModel.remark.trim()))
			{
				titlename = oModel.remark.trim();
			}
		}

		if (olist != null && olist.size() > 0)
		{
			List<HotModel> hlist = new ArrayList<HotModel>();
			int cid = 0;
			for (int i = 0; i < olist.size(); i++)
			{
				OwerUpdateModel oModel = (OwerUpdateModel) olist.get(i);
				if (oModel != null)
				{
					// address must hold a numeric id here, because Integer.valueOf throws on
					// anything else.
					cid = Integer.valueOf(oModel.address);
					HotModel hModel = HotModel.gethot(cid);
					if (hModel != null)
					{
						hlist.add(hModel);
						hotStr.append(hModel.c_id + ";");
						codeidBuffer.append(hModel.c_id + ";");
					}
				}
			}
			if (hlist.size() > 0)
			{
				flag = true;
				// Position 0 hides the more link and titles the list with titlename, or with the
				// default label when titlename is null.
				tab1_list_main1.addView(initlist1(0, hlist, titlename));
			}
		}

		if (!flag)
		{
			// 默认热卖

			StringBuffer hotStr1 = new StringBuffer(";");
			List<HotModel> list = HotModel.getHotlist();
			if (list != null)
			{
				for (int i = 0; i < list.size(); i++)
				{
					HotModel hModel = list.get(i);
					if (hModel != null)
					{
						hotStr1.append(hModel.c_id + ";");
						codeidBuffer.append(hModel.c_id + ";");
					}
				}
				tab1_list_main1.addView(initlist1(0, list, titlename));
			}
		}
		tab1_list_main1.setVisibility(View.VISIBLE);
	}

	List<SortModel> tabSortModelList = new ArrayList<SortModel>();

	/**
	 * Fills the category grid from SortModel.getSortHome() and appends one extra more entry with
	 * its own drawable.
	 */
	private void init_sort()
	{
		tabSortModelList.clear(); // 一级分类刷新
		List<?> sortlist = SortModel.getSortHome();
		List<?> listsort = null;
		StringBuffer strbuf = new StringBuffer(";");
		if (0 != 0)
		{
			if (listsort != null && listsort.size() > 0)
			{
				for (int i = 0; i < listsort.size(); i++)
				{
					SortModel sModel = (SortModel) listsort.get(i);
					if (sModel != null)
					{
						tabSortModelList.add(sModel);
						strbuf.append(sModel.sort_id + ";");
					}
				}
			}
		}
		if (sortlist != null && sortlist.size() > 0)
		{
			int count = 0;
			for (int i = 0; i < sortlist.size(); i++)
			{
				SortModel sModel = (SortModel) sortlist.get(i);
				if (sModel != null)
				{
					String temp = ";" + sModel.sort_id + ";";
					if (strbuf.toString().contains(temp))
					{
						mLog.i(TAG, "have the same sort:" + sModel.sort_id);
					} else
					{
						count++;
						tabSortModelList.add(sModel);
					}
				}
			}
		}

		SortModel sortModel = new SortModel();
		sortModel.icon = "more";
		sortModel.title = "更多";
		sortModel.type = R.drawable.sort8;
		tabSortModelList.add(sortModel);

		sortAdapter = new SortAdapter(getActivity(), tabSortModelList);
		// There are four cells per row at 70 dp each. Nine entries give 2 full rows plus a
		// remainder, so cw is 3 and the grid is 210 dp tall.
		int cw = tabSortModelList.size() / 4;
		if (tabSortModelList.size() % 4 > 0)
		{
			cw++;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dip2px(getActivity(), (cw * 70)));
		tab1_grid_list.setLayoutParams(params);
		tab1_grid_list.setAdapter(sortAdapter);

		tab1_grid_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				SortModel sortModel = tabSortModelList.get(position);
				if (sortModel != null)
				{
					// sort_id 0 opens the full category screen; any other id opens that category's
					// products.
					if (sortModel.sort_id == 0)
					{
						Intent et = new Intent(getActivity(),
								MoreSortActivity.class);
						startActivity(et);
					} else
					{
						Intent ent = new Intent(getActivity(),
								SortActivity.class);
						ent.putExtra("type_id", sortModel.sort_id);
						startActivity(ent);
					}
				}
			}
		});
	}
	
	/**
	 * Number of lists added at position 5 by bottom-of-scroll loading, which the limit check in
	 * isBottom reads.
	 */
	int firstTime = 0;
	/**
	 * Category ids already shown as lists, in the form ';1;3;'. initdata resets and refills it,
	 * and isBottom appends to it so that a category is not listed twice.
	 */
	private StringBuffer typebuf = new StringBuffer(";");

	/**
	 * Rebuilds the grid and the list column from the local database. It adds a newest-products
	 * list, then the most-clicked categories, then default categories 1, 3 and 4 until three
	 * category slots are counted.
	 */
	private void initdata()
	{
		init_sort();
		tab1_list_main.removeAllViews();
		tabModelAdapterList.clear();
		List<?> listsort = SortModel.getSortClick();
		// Reads the 4 most recently updated visible products, but keeps at most 2 of them for the
		// newest list.
		List<HotModel> list0 = (List<HotModel>) SqlHelper.readFromDb(
				HotModel.class, "visible=1", null, null, "update_time desc", "4");
		if (list0 != null)
		{
			List<HotModel> listTemp = new ArrayList<HotModel>();
			for (int i = 0, count = 0; i < list0.size() && count < 2; count++, i++)
			{
				HotModel hModel = list0.get(i);
				listTemp.add(hModel);
				codeidBuffer.append(hModel.c_id + ";");
			}
			tab1_list_main.addView(initlist1(1, listTemp, null));
		}

		int isdefault = 0;
		// Reset to ';' so that categories can be listed again after a rebuild; isBottom keeps its
		// own icount.
		if (typebuf.length() > 1)
		{
			typebuf.delete(0, typebuf.length());
			typebuf.append(";");
		}
		tab1Models.clear();
		if (listsort != null && listsort.size() > 0)
		{
			for (int i = 0; i < listsort.size(); i++)
			{
				SortModel sModel = (SortModel) listsort.get(i);
				// Stops at the first category whose count is below 3, so entries after it are not
				// considered at all.
				if(sModel.count<3)
				{
					break;
				}
				isdefault++;
				typebuf.append(sModel.sort_id + ";");
				List<HotModel> slist = (List<HotModel>) SqlHelper.readFromDb(
						HotModel.class, "t_id like ? and visible=1", new String[]
						{ "%00" + sModel.sort_id + ";%" }, null, "sale_num desc",
						"4");

				// Categories with no visible products make initlist1 return null and are not
				// added.
				View viewi = initlist1(i + 2, slist, sModel.title
						+ getString(R.string.label_head1));
				if (viewi != null)
				{
					tab1_list_main.addView(viewi);
				}
			}
		}
		// Default categories fill the remaining slots up to three. If the click list gave only
		// category 3, isdefault is 1, category 1 is added (making 2), category 3 is skipped as
		// present, and category 4 is added (making 3).
		if (isdefault < 3 && !typebuf.toString().contains(";1;"))
		{
			List<HotModel> list1 = (List<HotModel>) SqlHelper.readFromDb(
					HotModel.class, "t_id like ? and visible=1", new String[]
					{ "%001;%" }, null, "sale_num desc", "4");
			if (list1 != null)
			{
				tab1_list_main.addView(initlist1(2, list1, "行车记录仪"
						+ getString(R.string.label_head1)));
			}
			// The id is recorded and the slot counted even when no list was added.
			typebuf.append(";1;");
			isdefault++;
		}

		if (isdefault < 3 && !typebuf.toString().contains(";3;"))
		{
			List<HotModel> list2 = (List<HotModel>) SqlHelper.readFromDb(
					HotModel.class, "t_id like ? and visible=1", new String[]
					{ "%003;%" }, null, "sale_num desc", "4");
			if (list2 != null)
			{
				tab1_list_main.addView(initlist1(3, list2, "导航"
						+ getString(R.string.label_head1)));
			}
			typebuf.append(";3;");
			isdefault++;
		}

		if (isdefault < 3 && !typebuf.toString().contains(";4;"))
		{
			List<HotModel> list3 = (List<HotModel>) SqlHelper.readFromDb(
					HotModel.class, "t_id like ? and visible=1", new String[] {
							"%004;%",  }, null, "sale_num desc", "4");
			if (list3 != null)
			{
				View view4 = initlist1(4, list3, "倒车雷达"
						+ getString(R.string.label_head1));
				if (view4 != null)
				{
					tab1_list_main.addView(view4);
				}
			}
			typebuf.append(";4;");
			isdefault++;
		}
	}

	private void updateValue()
	{
		// Redraws every product list built by initlist1 without reloading data. Adapters from
		// lists removed by updateFirstSort stay in tabModelAdapterList until initdata clears it.
		if (tabModelAdapterList != null && tabModelAdapterList.size() > 0)
		{
			for (TabModelAdapter adapter : tabModelAdapterList)
			{
				adapter.notifyDataSetChanged();
			}
		}
	}

	List<TabModelAdapter> tabModelAdapterList = new ArrayList<TabModelAdapter>();
	int newsCount = 0;

	/*
	 * position：0 首页推荐 1 最新上架 2-4 默认分类 5 滑到底部加载的分类
	 */
	private View initlist1(int position, List<HotModel> list, String name)
	{
		View mainView = null;
		if (list != null && !list.isEmpty())
		{
			mainView = View.inflate(getActivity(), R.layout.tab1_common, null);
			TextView layout_title = (TextView) mainView // 布局名字
					.findViewById(R.id.title_name);
			GridView gridView = (GridView) mainView // list
					.findViewById(R.id.common_grid);
			TextView layout_more = (TextView) mainView // 更多
					.findViewById(R.id.list_more);

			// Category lists link to their category through the t_id of their first product. On
			// click the tag goes through GlobalFunction.spliteString, and the result is parsed as
			// the integer type_id.
			if (position > 1) // 分类列表显示更多
			{
				HotModel hotModel = list.get(0);
				if (hotModel != null)
				{
					layout_more.setTag(hotModel.t_id.trim());
					layout_more.setVisibility(View.VISIBLE);
					layout_more.setOnClickListener(new View.OnClickListener()

					{
						@Override
						public void onClick(View v)
						{
							String t_id = (String) v.getTag();
							t_id = GlobalFunction.spliteString(t_id, ";",
									"index", "front");
							Intent intent = new Intent(getActivity(),
									SortActivity.class);
							intent.putExtra("type_id", Integer.valueOf(t_id));
							startActivity(intent);
						}

					});
				} else
				{
					layout_more.setVisibility(View.GONE);
				}
			} else
			{
				layout_more.setVisibility(View.GONE);
			}

			TabModelAdapter tabModelAdapter = new TabModelAdapter(
					getActivity(), list);
			// Tapping a product opens its details by code id.
			tabModelAdapter.setSendbackLister(new SendbackLister()
			{
				@Override
				public void onClickCodeId(int code_id)
				{
					super.onClickCodeId(code_id);
					Intent in = new Intent(getActivity(),
							ProductDetails.class);
					in.putExtra("code_id", code_id);
					startActivity(in);
				}
			});
			gridView.setAdapter(tabModelAdapter);

			try
			{
				// Two products per row at 250 dp each: 3 products give i = 2 and a 500 dp grid.
				int i = list.size() / 2;
				if (list.size() % 2 > 0)
				{
					i++;
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						DensityUtils.dip2px(getActivity(), (i * 250)));
				gridView.setLayoutParams(params);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			tabModelAdapterList.add(tabModelAdapter);

			switch (position)
			{
			case 0:
				if (name == null)
					layout_title.setText(R.string.label_001);
				else
					layout_title.setText(name);
				break;
			case 1:
				layout_title.setText(R.string.label_head3);
				break;
			case 2:
				layout_title.setText(name);
				break;
			case 3:
				layout_title.setText(name);
				break;
			case 4:
				layout_title.setText(name);
				break;
			case 5:
				layout_title.setText(name);
				// Incremented for each list that bottom-of-scroll loading adds.
				firstTime++;
				break;
			default:
				break;
			}
		}

		return mainView;
	}

	private void getOwer()
	{
		// useTitlelist is cleared first, so it becomes true only when at least one type 1 owner
		// entry produced a banner.
		useTitlelist = false;
		List<?> olist = OwerUpdateModel.getOwerByType(1);

		if (olist != null && olist.size() > 0)
		{
			titleList.clear();
			for (int i = 0; i < olist.size(); i++)
			{
				OwerUpdateModel oModel = (OwerUpdateModel) olist.get(i);
				if (oModel != null)
				{
					TitleBarModel tModel = getBar(oModel);
					titleList.add(tModel);
				}
			}

			if (titleList.size() > 0)
			{
				useTitlelist = true;
				// The extra banners are appended asynchronously, and message 4 then shows the
				// whole titleList.
				getlastbar("http://203.0.113.10:8080/server/"); // 获得titlsbar广告
			}
		}
	}

	private void getlastbar(String Address)
	{
		List<?> slist = SqlHelper.readFromDb(CouponUserModel.class);
		HttpParams params = new HttpParams();
		if (Variable.clientInfo.account == null)
		{
			params.put("key", "0");
		} else
		{
			if (Variable.clientInfo.authority == 0)
			{
				params.put("key", "1");
			} else
			{
				if (slist != null && slist.size() > 0)
				{
					params.put("key", "2");
				} else
				{
					params.put("key", "3");
				}
			}
		}
		/*
		 * 0：未登录 1：权限为0 2：已有优惠券记录 3：其他用户
		 */
		KJFrameFunction.getKJHttp().get(Address + "getlastbar", params,
				new HttpCallBack()
				{
					@Override
					public void onSuccess(String t)
					{
						super.onSuccess(t);
						if (GlobalFunction.isNotEmpty(t))
						{
							try
							{
								List<OwerUpdateModel> list = OwerUpdateModel
										.jsonToObject(t);
								if (list != null && list.size() > 0)
								{
									for (int i = 0; i < list.size(); i++)
									{
										OwerUpdateModel owerUpdateModel = list
												.get(i);
										if (owerUpdateModel != null)
										{
											TitleBarModel titleBarModel = getBar(owerUpdateModel);
											titleList.add(titleBarModel);
										}
									}

									// Every reply outcome shows titleList through message 4,
									// including when nothing was appended.
									myHandler.sendEmptyMessage(4);
								} else
								{
									myHandler.sendEmptyMessage(4);
								}
							} catch (JSONException e)
							{
								e.printStackTrace();
								myHandler.sendEmptyMessage(4);
							}
						} else
						{
							myHandler.sendEmptyMessage(4);
						}

					}

					public void onFailure(int errorNo, String strMsg)
					{
						super.onFailure(errorNo, strMsg);
						// A failure on the first server retries once against the second base
						// address. A failure there shows the current titleList.
						if (Address.equals("http://203.0.113.10:8080/server/"))
						{
							getlastbar("http://203.0.113.10:8080/server2/");
						} else
						{
							myHandler.sendEmptyMessage(4);
						}
					}
				});
		// 根据账号获取追加到Titlelist末尾的广告
	}

	/**
	 * Maps an owner entry to a banner. An address containing http becomes a web link (c_id -2), or
	 * a coupon link (c_id -3) when a remark is present; the remark then becomes the title, which a
	 * tap parses as the coupon id. Any other address is a product id, and a null or non-numeric
	 * address gives 0, which a tap ignores.
	 */
	private TitleBarModel getBar(OwerUpdateModel oModel)
	{
		TitleBarModel tModel = new TitleBarModel();
		tModel.icon = oModel.icon;
		if (oModel.address.contains("http"))
		{
			tModel.remark = oModel.address.trim();
			if (GlobalFunction.isNotEmpty(oModel.remark))// 优惠券链接
			{
				tModel.c_id = -3;
				tModel.title = oModel.remark;
			} else
			{
				tModel.c_id = -2;
			}
		} else
		{
			if (oModel.address != null)
			{
				try
				{
					tModel.c_id = Integer.valueOf(oModel.address.trim());
				} catch (Exception e)
				{
					e.printStackTrace();
					tModel.c_id = 0;
				}
			} else
			{
				tModel.c_id = 0;
			}
		}
		return tModel;
	}

	/**
	 * When owner banners exist, display waits for message 4 from getlastbar. Otherwise the stored
	 * TitleBarModel rows are shown at once.
	 */
	private void initTitleBar()
	{
		getOwer();
		if (!useTitlelist)
		{
			barlist = SqlHelper.readFromDb(TitleBarModel.class);
			if (barlist != null)
			{
				updatePic(barlist);
			}
		}
	}

	/**
	 * Builds one image per banner, sized Variable.Width by Variable.Hot_Width and showing the
	 * default icon while loading. Before message 7 has run init, pic_adapter is null and the
	 * images are dropped.
	 */
	private void updatePic(List list)
	{
		List<View> advPics = new ArrayList<View>();
		for (int i = 0; i < list.size(); i++)
		{
			ImageView img1 = new ImageView(getActivity());
			TitleBarModel tModel = (TitleBarModel) list.get(i);
			KJFrameBitmap.display(img1, tModel.icon, R.drawable.icon_default,
					Variable.Width, Variable.Hot_Width);
			advPics.add(img1);
		}

		if (pic_adapter != null)
		{
			pic_adapter.updateList(advPics);
		}
	}

	/**
	 * Needs thisView from onCreateView. The pager starts with an empty page list, which updatePic
	 * fills later.
	 */
	private void init()
	{
		advPager = (MyViewPager) thisView.findViewById(R.id.main_pager);
		mIndicator = (CirclePageIndicator) thisView
				.findViewById(R.id.main_indicator);

		List<View> advPics = new ArrayList<View>();

		pic_adapter = new PictureAdapter(advPics);

		advPager.setAdapter(pic_adapter);

		advPager.setLister(new SendbackLister()
		{
			@Override
			public void sendback(boolean isSuccessed)
			{
				// A successful report from the pager resets the tick count, so the next
				// auto-advance waits another 31 ticks.
				if (isSuccessed)
				{
					count = 0;
				}
			}

			@Override
			public void onItemClick(View v, int position)
			{
			}

			@Override
			public void remove(String time)
			{
			}

			@Override
			public void cancelOrder(String time)
			{
			}
		});

		advPager.setOnSingleTouchListener(new MyViewPager.OnSingleTouchListener()
		{
			@Override
			public void onSingleTouch()
			{
				TitleBarModel title1 = null;
				if (!useTitlelist)
				{
					if (barlist != null && barlist.size() > CurPage)
						title1 = (TitleBarModel) barlist.get(CurPage);
				} else
				{
					// The size check is against CurPage, the same index that is read.
					if (titleList != null && titleList.size() > CurPage)
						title1 = (TitleBarModel) titleList.get(CurPage);
				}
				// c_id picks the target: -4 opens EverydayActivity, -3 the coupon screen, -2 a web
				// page and -1 DdchActivity. Any other non-zero value opens a product, and 0 opens
				// nothing.
				if (title1 != null && title1.c_id != 0)
				{
					Intent ent = null;
					if (title1.c_id == -4)
					{
						ent = new Intent(getActivity(), EverydayActivity.class);
					} else if (title1.c_id == -3)
					{
						ent = new Intent(getActivity(), GetCouponActivity.class);
						ent.putExtra("couponId",
								Integer.valueOf(title1.title));
						ent.putExtra("url", title1.remark);
					} else if (title1.c_id == -2)
					{
						ent = new Intent(getActivity(), WebActivity.class);
						ent.putExtra("url", title1.remark);
					} else if (title1.c_id == -1)
					{
						ent = new Intent(getActivity(), DdchActivity.class);

					} else
					{
						ent = new Intent(getActivity(), ProductDetails.class);
						ent.putExtra("code_id", title1.c_id);
					}
					startActivity(ent);
				}
			}
		});

		mIndicator.setViewPager(advPager);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int arg0)
			{
				// CurPage follows both swipes and auto-advance.
				CurPage = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});

		mIndicator.setCurrentItem(0);
	}

	@Override
	public void onFragmentCallback(Fragment fragment, int id, Bundle args)
	{
	}

	@Override
	public void onClick(View v)
	{
		// Only the search bar and the title text are registered with this listener.
		switch (v.getId())
		{
		case R.id.layout_search:
			UmengAnalytics.onEvent(getActivity(), "onClick", "首页筛选");
			Intent intent2 = new Intent(getActivity(), FiltrationActivity.class);
			startActivity(intent2);
			break;
		case R.id.app_name:
			UmengAnalytics.onEvent(getActivity(), "onClick", "首页搜索");
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void startTimer()
	{
		// The timer is cancelled in onDestroy, so it stops when the fragment is destroyed.
		mTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// This runs on the timer's thread, so the page change is posted to myHandler.
				// After a 100 ms delay it ticks every 100 ms; count exceeds 30 on the 31st tick,
				// so the banner advances about every 3.1 s unless the pager resets count.
				count++;
				if (count > 30)
				{
					myHandler.sendEmptyMessage(1);
					count = 0;
				}
			}
		}, 100, 100);
	}

	/**
	 * Lists every action the receiver accepts; an action that is not added here never reaches
	 * onReceive.
	 */
	private static IntentFilter makeGattUpdateIntentFilter()
	{
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("net.Connected");
		intentFilter.addAction("net.unConnected");
		intentFilter.addAction("need.refrush");
		intentFilter.addAction("isTab1");
		intentFilter.addAction("need.tab4");
		intentFilter.addAction("need.tab1");
		intentFilter.addAction("refrush.coupon");

		return intentFilter;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mTimer.cancel();
		if (broadRe != null)
		{
			// Pairs with the registration in initview.
			getActivity().unregisterReceiver(broadRe);
		}
	}

	private void updateOwner()
	{
		// onFinish posts message 8, which rebuilds from the owner entries that are stored at that
		// point.
		HttpHander.getOwerUpdate("http://203.0.113.10:8080/server/", new CallBack()
		{
			@Override
			public void onFinish()
			{
				super.onFinish();
				myHandler.sendEmptyMessage(8);
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		UmengAnalytics.onPageStart(TAG);

		// The global flag is cleared before the work, so one refresh request is handled once.
		if (Variable.NeedRefrushTab1)
		{
			Variable.NeedRefrushTab1 = false;

			updateValue(); // 刷新首页信息

			// 设置发生变化

			UserSettingModel aModel = UserSettingModel.getUserSetting();
			if (Variable.clientInfo.account != null && aModel != null)
			{
				if (GlobalFunction.isNotEmpty(Variable.APP_NAME))
				{
					aModel.app_name = Variable.APP_NAME;
				} else
				{
					aModel.app_name = "";
				}

				// show1 and show2 map to value_type: both set gives 2, only show1 gives 0, only
				// show2 gives 1, and neither gives 3.
				if (Variable.show1 && Variable.show2)
				{
					aModel.value_type = 2;
				} else
				{
					if (Variable.show1 && !Variable.show2)
					{
						aModel.value_type = 0;
					} else
					{
						if (!Variable.show1 && Variable.show2)
						{
							aModel.value_type = 1;
						} else
						{
							aModel.value_type = 3;
						}
					}
				}

				// Authority and area code are copied into the setting, which is saved locally and
				// then sent to the server. An exception in either step is printed, and the flag
				// stays cleared.
				aModel.auth = Variable.clientInfo.authority;
				aModel.remark = Variable.clientInfo.areaCode;

				try
				{
					UserHelper.updateDb(aModel);
					HttpHander.updateUserSetting("http://203.0.113.10:8080/server/");
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Ends the analytics page started in onResume.
		UmengAnalytics.onPageEnd(TAG);
	}
}
