/*
 * Shows the account tab. It has a logged-in or logged-out panel chosen by whether
 * Variable.clientInfo.account is set, two groups of setting rows built in code, a strip of four
 * wallet counters, and an extra query row that appears only after a network call succeeds. Taps
 * are routed by the Integer tag on each view, through viewListener for setting rows and
 * walletlistener for counters. Wallet data flows from refrushWallet's request into walletModel,
 * then through a message to mHandler, which calls updateWallet to merge it with local coupon rows
 * into str and writes those strings into walletList. A broadcast receiver, live from onCreate to
 * onDestroy, can start that refresh, update the VIP text, or dismiss the loading dialog.
 */
package cn.bravomex.ddch.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bravomex.ddch.LoginActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.http.HttpHander;
import cn.bravomex.ddch.controls.http.callback.CallBack;
import cn.bravomex.ddch.controls.sql.SqlHelper;
import cn.bravomex.ddch.controls.sql.model.CouponUserModel;
import cn.bravomex.ddch.controls.sql.model.ShoppingModel;
import cn.bravomex.ddch.controls.sql.model.WalletModel;
import cn.bravomex.ddch.controls.umeng.UmengAnalytics;
import cn.bravomex.ddch.global.GlobalFunction;
import cn.bravomex.ddch.global.Variable;
import cn.bravomex.ddch.utils.DensityUtils;
import cn.bravomex.ddch.utils.ImageUtils;
import cn.bravomex.ddch.view.activity.AboutActivity;
import cn.bravomex.ddch.view.activity.AccountSet;
import cn.bravomex.ddch.view.activity.CommonActivity;
import cn.bravomex.ddch.view.activity.ContactUsActivity;
import cn.bravomex.ddch.view.activity.CouponActivity;
import cn.bravomex.ddch.view.activity.EverydayActivity;
import cn.bravomex.ddch.view.activity.FeedbackMain;
import cn.bravomex.ddch.view.activity.OrderHistory;
import cn.bravomex.ddch.view.activity.OthersActivity;
import cn.bravomex.ddch.view.activity.WalletActivity;
import cn.bravomex.ddch.view.dialog.CommonDialog;
import cn.bravomex.ddch.view.fragment.base.BaseFragment;
import cn.bravomex.ddch.view.widget.view.ItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class Tab4Fragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = Tab4Fragment.class.getSimpleName();

    private ImageView txt_back;
    private TextView lable_name;
    private TextView txt_edit;

    private Button btn_login;

    private LinearLayout account_layout;
    private TextView text_sign;
    private TextView txt_vip;
    private TextView txt_name;
    private ImageView img_head;
    private LinearLayout have_login, no_login;
    private Drawable drawable;
    private Bitmap bmp;
    private LinearLayout setting1, setting2;
    private RelativeLayout setting3;
    private ScrollView tab4_scroll;
    private ItemView all_order;
    /**
     * isUpdate is cleared on a logged-in resume and set again on a logged-out one; isFirst guards
     * the one-time inflation in onCreateView.
     */
    private boolean is_update = false;
    private boolean isUpdate = true;
    private boolean isFirst = true;
    /**
     * Root view inflated once and returned on every later onCreateView call.
     */
    private View thisView = null;
    /**
     * Stays true until the first onResume, which uses it to clear Variable.account_update exactly
     * once.
     */
    private boolean isnotshow = true;
    /**
     * Filled from the ShoppingModel table in initView only when an account is present; it stays
     * null if the read throws.
     */
    private List shoplist;
    /**
     * Display text of the four wallet counters in order: balance, coupon count, coin, count. These
     * defaults show until updateWallet overwrites the same array. walletlistener reads indexes 0,
     * 2 and 3 as intent extras.
     */
    private String[] str = {"0.00", "0", "0", "0",};

    /**
     * One holder per row built by initSetting. It is not cleared there, so each call appends six
     * more.
     */
    List<SettingClass> setList = new ArrayList<SettingClass>();

    private WalletModel walletModel;

    /**
     * Coupon ids copied from CouponUserModel rows by updateWallet and handed to CouponActivity. It
     * is null until an update finds at least one row.
     */
    private int[] coupon_id;
    Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

    /**
     * Holds the icon, marker, title and info views found by id inside one row layout.
     */
    class SettingClass {
        ImageView head;
        ImageView point;
        TextView title;
        TextView info;
    }

    /**
     * Loading dialog created in onCreate; the receiver hides it on the close.allshow action.
     */
    private CommonDialog dialog;

    /**
     * Tags come from initSetting's row index. 0 opens EverydayActivity; 1 opens OrderHistory. 2 is
     * set on the wallet row's header and opens CommonActivity. 3, 4 and 5 open contact, feedback
     * and about. Cases 1 and 2 need a logged-in account, otherwise they show the info_14 text.
     */
    private View.OnClickListener viewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every view given this listener must carry an Integer tag, because the cast unboxes
            // it.
            int type = (int) v.getTag();
            switch (type) {
                case 0:
                    Intent intent1 = new Intent(getActivity(), EverydayActivity.class);
                    startActivity(intent1);
                    break;
                case 1:
                    if (Variable.clientInfo.account != null) {
                        Intent in = new Intent(getActivity(), OrderHistory.class);
                        startActivity(in);
                    } else {
                        GlobalFunction.InfoText(getActivity(), getString(R.string.info_14));
                    }
                    break;
                case 2:
                    if (Variable.clientInfo.account != null) {
                        Intent en = new Intent(getActivity(), CommonActivity.class);
                        startActivity(en);
                    } else {
                        GlobalFunction.InfoText(getActivity(), getString(R.string.info_14));
                    }
                    break;
                case 3:
                    Intent e = new Intent(getActivity(), ContactUsActivity.class);
                    startActivity(e);
                    break;
                case 4:
                    Intent in = new Intent(getActivity(), FeedbackMain.class);
                    startActivity(in);
                    break;
                case 5:
                    Intent ent = new Intent(getActivity(), AboutActivity.class);
                    startActivity(ent);
                    break;
            }
        }
    };

    private List<TextView> walletList = new ArrayList<TextView>();
    /**
     * Tags 0 to 3 are the counter cells created in initSetting. The account check runs before the
     * switch, so no counter opens a screen while logged out.
     */
    private View.OnClickListener walletlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int type = (int) v.getTag();
            if (Variable.clientInfo.account == null) {
                GlobalFunction.InfoText(getActivity(), getString(R.string.info_14));
            } else {
                switch (type) {
                    case 0:
                        Intent intent1 = new Intent(getActivity(), WalletActivity.class);
                        // WalletActivity is told which counter was tapped by "type" (1 balance, 2
                        // coin, 3 count), together with that counter's current text from str.
                        intent1.putExtra("type", 1);
                        intent1.putExtra("money", str[0]);
                        startActivity(intent1);
                        break;
                    case 1:
                        Intent intent = new Intent(getActivity(), CouponActivity.class);
                        // coupon_id may still be null here if no wallet update has found coupon
                        // rows yet.
                        intent.putExtra("coupon_id", coupon_id);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent2 = new Intent(getActivity(), WalletActivity.class);
                        intent2.putExtra("type", 2);
                        intent2.putExtra("coin", str[2]);
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(getActivity(), WalletActivity.class);
                        intent3.putExtra("type", 3);
                        intent3.putExtra("count", str[3]);
                        startActivity(intent3);
                        break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered on the hosting activity here and unregistered on the same
        // activity in onDestroy. It therefore receives broadcasts for the whole fragment lifetime,
        // not just while the view is visible.
        getActivity().registerReceiver(Tab4broadRe, makeGattUpdateIntentFilter());
        dialog = new CommonDialog(getActivity(), R.layout.dialog_loading);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs only for the first inflated view, and later calls return that view again.
        // The field references (walletList, setting1, no_login and so on) point into it.
        if (isFirst) {
            thisView = inflater.inflate(R.layout.tab4_fragment, container, false);
            initView(thisView);
            isFirst = false;
        }
        return thisView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Finds the views first, because initSetting and init_setting3 use setting1, setting2 and
     * setting3 found here. It then builds the round avatar and picks the login panel.
     */
    private void initView(View v) {
        txt_back = (ImageView) v.findViewById(R.id.txt_back);
        txt_back.setVisibility(View.GONE);
        lable_name = (TextView) v.findViewById(R.id.lable_name);
        lable_name.setText(R.string.label_mydd);
        txt_edit = (TextView) v.findViewById(R.id.lable_more);
        tab4_scroll = (ScrollView) v.findViewById(R.id.tab4_scroll);

        no_login = (LinearLayout) v.findViewById(R.id.no_login);
        have_login = (LinearLayout) v.findViewById(R.id.have_login);

        txt_name = (TextView) v.findViewById(R.id.account_name);
        txt_vip = (TextView) v.findViewById(R.id.account_vip);
        img_head = (ImageView) v.findViewById(R.id.img_head);

        btn_login = (Button) v.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);

        setting1 = (LinearLayout) v.findViewById(R.id.tab4_layout1);
        setting2 = (LinearLayout) v.findViewById(R.id.tab4_layout2);
        setting3 = (RelativeLayout) v.findViewById(R.id.tab4_layout3);

        account_layout = (LinearLayout) v.findViewById(R.id.account_layout);
        account_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent in = new Intent(getActivity(), AccountSet.class);
                startActivity(in);
            }
        });
        text_sign = (TextView) v.findViewById(R.id.text_sign);

        text_sign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // Both builders must run after the container lookups above, or they would dereference null
        // layouts.
        initSetting();
        init_setting3();

        Resources resources = getResources(); //获得res资源对象
        // The default head image is rounded once and kept in drawable, so onResume can reuse it
        // without decoding again.
        Bitmap bitmap1 = BitmapFactory.decodeResource(resources, R.drawable.default_head);
        bmp = ImageUtils.toRoundBitmap(bitmap1);
        drawable = new BitmapDrawable(bmp);

        // onResume repeats this panel choice, so a login that happens while the tab is hidden is
        // picked up on return.
        if (Variable.clientInfo.account != null) {
            no_login.setVisibility(View.GONE);
            have_login.setVisibility(View.VISIBLE);
            txt_name.setText(Variable.clientInfo.account);
            img_head.setBackgroundDrawable(drawable);
            try {
                shoplist = SqlHelper.readFromDb(ShoppingModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            have_login.setVisibility(View.GONE);
            no_login.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the query row until the request succeeds. If the call never reaches onSuccess, the row
     * stays hidden.
     */
    private void init_setting3() {
        setting3.setVisibility(View.GONE);
        HttpHander.getOthers("http://203.0.113.10:8080/server/", new CallBack() {
            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);

                setting3.setVisibility(View.VISIBLE);
                SettingClass holder = new SettingClass();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        DensityUtils.dip2px(getActivity(), 50));

                // The row's children are looked up inside setting3 itself, so the layout's ids
                // must match those of item_setting.
                holder.head = (ImageView) setting3.findViewById(R.id.img_left);
                holder.point = (ImageView) setting3.findViewById(R.id.img_point);
                holder.title = (TextView) setting3.findViewById(R.id.txt_title);
                holder.title.setGravity(Gravity.CENTER_VERTICAL);
                holder.info = (TextView) setting3.findViewById(R.id.txt_info);
                holder.info.setVisibility(View.GONE);
                holder.head.setBackgroundResource(R.drawable.search);
                holder.title.setText("实用查询");
                holder.point.setVisibility(View.GONE);

                setting3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), OthersActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Builds six rows from parallel arrays indexed by i: icon, title and info. Row 2 uses the
     * wallet layout, and rows 0 to 2 go into setting1 while 3 to 5 go into setting2. Clearing both
     * containers first keeps a second call from doubling the rows on screen.
     */
    private void initSetting() {
        setting1.removeAllViews();
        setting2.removeAllViews();

        int[] resource1 = {R.drawable.icon_everyday, R.drawable.icon_allorder, R.drawable.icon_wallet,
                R.drawable.icon_contact, R.drawable.icon_feedback, R.drawable.icon_about};

        int[] strsTitle = {R.string.label_account_sign, R.string.all_order, R.string.label_wallet,
                R.string.label_contact, R.string.label_issue, R.string.label_about,};

        // All zero, so every info text is set empty. A nonzero entry would be passed to setText as
        // a string resource id.
        int[] strsInfo = {0, 0, 0, 0, 0, 0,};

        int[] strsWallet = {R.string.label_wallet_account, R.string.label_wallet_coupon,
                R.string.label_wallet_coin, R.string.label_wallet_count,};

        for (int i = 0; i < resource1.length; i++) {
            View convertView = null;
            if (i == 2) {
                convertView = View.inflate(getActivity(), R.layout.item_setting_wallet, null);
            } else {
                convertView = View.inflate(getActivity(), R.layout.item_setting, null);
            }
            SettingClass holder = new SettingClass();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    DensityUtils.dip2px(getActivity(), 50));
            holder.head = (ImageView) convertView.findViewById(R.id.img_left);
            holder.point = (ImageView) convertView.findViewById(R.id.img_point);
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.title.setGravity(Gravity.CENTER_VERTICAL);
            holder.info = (TextView) convertView.findViewById(R.id.txt_info);
            holder.info.setGravity(Gravity.CENTER_VERTICAL);
            holder.head.setBackgroundResource(resource1[i]);
            holder.title.setText(strsTitle[i]);

            if (strsInfo[i] == 0) {
                holder.info.setText("");
            } else {
                holder.info.setText(strsInfo[i]);
            }

            // Only the first row shows the point marker.
            if (i == 0) {
                holder.point.setVisibility(View.VISIBLE);
            } else {
                holder.point.setVisibility(View.GONE);
            }

            // The wallet row is 110dp high: a 50dp header plus a 57dp counter strip. Each counter
            // cell is a quarter of Variable.Width wide, so the four fill the strip; if Width is
            // 1080, each cell is 270.
            if (i == 2) {
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        DensityUtils.dip2px(getActivity(), 50));
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        DensityUtils.dip2px(getActivity(), 57));
                LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        DensityUtils.dip2px(getActivity(), 110));

                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                        Variable.Width / 4, ViewGroup.LayoutParams.MATCH_PARENT);

                RelativeLayout setting_layout = (RelativeLayout) convertView
                        .findViewById(R.id.setting_layout);
                setting_layout.setLayoutParams(params1);
                // The tag and listener go on the header rather than on convertView. Taps on the
                // counters therefore reach walletlistener instead of viewListener case 2.
                setting_layout.setTag(i);
                setting_layout.setOnClickListener(viewListener);

                LinearLayout wallet_layout = (LinearLayout) convertView
                        .findViewById(R.id.wallet_layout);
                wallet_layout.setLayoutParams(params2);
                // Cleared so that indexes 0 to 3 refer to the text views just created, which is
                // what mHandler writes into by index.
                walletList.clear();
                for (int j = 0; j < 4; j++) {
                    View secView = View.inflate(getActivity(),
                            R.layout.item_setting_wallet_sort, null);
                    TextView walletTitle = (TextView) secView
                            .findViewById(R.id.wallet_title);
                    TextView walletValue = (TextView) secView
                            .findViewById(R.id.wallet_value);
                    secView.setLayoutParams(params3);
                    walletTitle.setText(strsWallet[j]);
                    // Starts from the current str values, so a rebuilt strip shows the last known
                    // numbers rather than the defaults.
                    walletValue.setText(str[j]);
                    walletList.add(walletValue);
                    secView.setTag(j);
                    secView.setOnClickListener(walletlistener);
                    wallet_layout.addView(secView);
                }
                convertView.setLayoutParams(params4);
            } else {
                convertView.setLayoutParams(params);
                convertView.setTag(i);
                convertView.setOnClickListener(viewListener);
            }
            setList.add(holder);
            // The first three rows (indexes 0, 1, 2) go into the upper group and the rest into the
            // lower one.
            if (i < 3) {
                setting1.addView(convertView);
            } else {
                setting2.addView(convertView);
            }
        }
    }

    /**
     * Requests wallet data and keeps only the first parsed WalletModel. A null or empty list
     * leaves walletModel unchanged and posts nothing, and a JSON error is only logged. The view
     * update goes through mHandler instead of being done inside the callback.
     */
    private void refrushWallet() {
        HttpHander.getWallet("http://203.0.113.10:8080/server/", new CallBack() {
            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                try {
                    List<WalletModel> walletModelList = WalletModel
                            .jsonToObject(str);
                    if (walletModelList != null && walletModelList.size() > 0) {
                        walletModel = walletModelList.get(0);
                        // Message 1 is the only code mHandler acts on.
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment, and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // This local str shadows the field, but updateWallet returns the field array
                    // itself, so both names refer to the same four strings.
                    String[] str = updateWallet();

                    for (int i = 0; i < str.length; i++) {
                        // Assumes walletList already holds at least four text views, which
                        // initSetting ensures before any refresh can be posted.
                        walletList.get(i).setText(str[i]);
                    }
                    break;
            }
        }
    };

    /**
     * Returns the four counter strings. The coupon count is the number of CouponUserModel rows;
     * balance, coin and count come from walletModel when it is present. For example, three coupon
     * rows and a model with a_coin 5 give coupon "3", coin "5" and a coupon_id array of length 3.
     */
    private String[] updateWallet() {
        String money = "0.00";
        String coupon = "0";
        String coin = "0";
        String count = "0";
        List list = SqlHelper.readFromDb(CouponUserModel.class);
        // With no rows, coupon stays "0" and coupon_id keeps whatever it held before.
        if (list != null && list.size() > 0) {
            coupon = String.valueOf(list.size());
            coupon_id = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                CouponUserModel cModel = (CouponUserModel) list.get(i);
                // A null row leaves a 0 at its index in coupon_id, while still counting toward the
                // coupon total.
                if (cModel != null) {
                    coupon_id[i] = cModel.coupon_id;
                }
            }
        }
        if (walletModel != null) {
            // The balance is formatted by GlobalFunction.formatValue; coin and count are plain
            // integer strings.
            money = GlobalFunction.formatValue(walletModel.a_balance);
            coin = String.valueOf(walletModel.a_coin);
            count = String.valueOf(walletModel.a_count);
            // Copies the model's update time into the shared Variable.sign_time.
            Variable.sign_time = walletModel.update_time;
        } else {
            if (Variable.clientInfo.account != null) {
                WalletModel wModel = new WalletModel();
                wModel.a_balance = 0;
                wModel.a_count = 0;
                wModel.a_coin = 0;
            }
        }
        // Overwrites the field in place, so later walletlistener clicks pass the refreshed values
        // as extras.
        str[0] = money;
        str[1] = coupon;
        str[2] = coin;
        str[3] = count;
        return str;
    }

    @Override
    public void onFragmentCallback(Fragment fragment, int id, Bundle args) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                Intent ent = new Intent(getActivity(), LoginActivity.class);
                startActivity(ent);
                break;
        }
    }

    /**
     * Each resume may refresh the wallet, clear account_update the first time, scroll to the top,
     * choose the login panel again, and reload the VIP text.
     */
    @Override
    public void onResume() {
        super.onResume();
        UmengAnalytics.onPageStart(TAG);
        if (Variable.NeedrefrushWallet) {
            // The flag is cleared before the request, so one set of the flag yields exactly one
            // refresh.
            Variable.NeedrefrushWallet = false;
            refrushWallet();
        }
        if (isnotshow) {
            isnotshow = false;
            Variable.account_update = false;
        }
        if (Variable.account_update) {
        }

        // Resets the scroll position so the tab always reopens at its top.
        tab4_scroll.scrollTo(0, 0);
        if (Variable.clientInfo.account != null) {
            no_login.setVisibility(View.GONE);
            have_login.setVisibility(View.VISIBLE);
            txt_name.setText(Variable.clientInfo.account);
            img_head.setBackgroundDrawable(drawable);
            if (isUpdate) {
                isUpdate = false;
            }
        } else {
            have_login.setVisibility(View.GONE);
            no_login.setVisibility(View.VISIBLE);
            isUpdate = true;
        }
        // VIP text is read from Variable.tab4_text on every resume, and also when the need.tab4
        // broadcast arrives.
        txt_vip.setText(Variable.tab4_text);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd(TAG);
    }

    /**
     * Static because it uses no instance state; it lists every action the receiver below checks.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        // 网络登入成功广播发出
        intentFilter.addAction("net.Connected");
        // 网络登陆失败广播发出
        intentFilter.addAction("net.unConnected");
        intentFilter.addAction("need.tab4");
        intentFilter.addAction("refrush.wallet");
        intentFilter.addAction("need.refrush");
        intentFilter.addAction("close.allshow");
        return intentFilter;
    }

    /**
     * Dispatches by action string. need.tab4 refreshes the VIP text, refrush.wallet starts a
     * wallet request, and close.allshow clears account_update and hides the loading dialog. The
     * two network actions and need.refrush currently do nothing.
     */
    BroadcastReceiver Tab4broadRe = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("net.Connected".equals(action)) {
                // 网络登录成功
            } else if ("net.unConnected".equals(action)){
                // 网络登录失败
            } else if ("need.tab4".equals(action)){
                txt_vip.setText(Variable.tab4_text);
            } else if ("refrush.wallet".equals(action)){
                refrushWallet();
            } else if ("need.refrush".equals(action)) {

            } else if ("close.allshow".equals(action)){
                Variable.account_update = false;
                // The dialog is dismissed only when it is showing.
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same activity used for registration in onCreate, ending delivery to
        // this fragment.
        if (this.Tab4broadRe != null) {
            getActivity().unregisterReceiver(this.Tab4broadRe);
        }
    }

}
