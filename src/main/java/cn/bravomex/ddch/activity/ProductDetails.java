/*
 * Shows one product, chosen by the "code_id" intent extra, and lets the user add it to the local
 * cart or buy it now. onCreate binds the views, shows a loading dialog and calls loadProduct.
 * loadProduct records the visit in HotModel, CountModel and SortModel, decides how the price shows
 * and whether buying is allowed, then calls showDescription. showDescription renders either a web
 * page or a list of pictures and text built by collectPictures. The buy buttons open a quantity
 * dialog through showNumberDialog, which keeps the matching cart row in shopList so addToCart can
 * update it or insert a new row.
 */
package cn.bravomex.ddch.activity;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.server.CommonService;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.UserHelper;
import cn.bravomex.ddch.sql.model.ContactUsModel;
import cn.bravomex.ddch.sql.model.CountModel;
import cn.bravomex.ddch.sql.model.HotModel;
import cn.bravomex.ddch.sql.model.ProductDesModel;
import cn.bravomex.ddch.sql.model.ShoppingModel;
import cn.bravomex.ddch.sql.model.SortModel;
import cn.bravomex.ddch.sql.model.UserValueModel;
import cn.bravomex.ddch.umeng.ReportUtil;
import cn.bravomex.ddch.widget.PictureHolder;

import com.umeng.message.PushAgent;

import app.config.AppConfig;
import app.config.AppUtils;
import app.config.NetworkManager;
import app.dialog.LoadingDialog2;
import app.dialog.ShopNumDialog;
import image.ImageHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductDetails extends BaseActivity implements View.OnClickListener {

    static final String TAG = ProductDetails.class.getSimpleName();

    private TextView titleView;
    private ImageView backButton;
    private ImageView shopButton;
    private TextView shopPointView;
    private Button buyButton, buyNowButton;

    private TextView titleText;
    TextView moneyView;
    private TextView money2View;
    private LinearLayout labelLayout;
    RelativeLayout errorLayout;

    TextView refreshLabel;

    private ScrollView scrollView;
    private LinearLayout desLayout;

    LinearLayout gridLayout;

    WebView webView;

    /**
     * Product code read from the "code_id" extra. It stays 0 until loadProduct runs and becomes -1
     * when the extra is missing; then no product is loaded, but showDescription still queries with
     * -1.
     */
    int codeId = 0;

    List contentList = new ArrayList();

    /**
     * Holds only the names expanded from multi-picture entries (count other than 1); single
     * entries go to contentList alone. It is cleared at the start of each collectPictures pass.
     */
    List picList = new ArrayList();

    private List tempList = new ArrayList();

    ShopNumDialog shopDialog;

    // 用于进行通讯操作
    CommonService service;

    // 服务是否已绑定
    boolean serviceBound = false;

    /**
     * True when the product's lib_num is 0 or less; both buy buttons then show a toast instead of
     * opening the quantity dialog.
     */
    private boolean buyDisabled = false;

    /**
     * Stock limit copied from lib_num. It is passed to ShopNumDialog as its cap, and addToCart
     * uses it to stop incrementing an existing row when there is no dialog.
     */
    int libNum = 0;

    private final ServiceConnection serviceConnection = new ProductDetailsServiceConnection(this);

    private Handler uiHandler = new ProductDetailsHandler(this);

    /**
     * Looks up the cart row whose shop_code equals codeId and opens the quantity dialog, capped by
     * libNum. The dialog starts at that row's shop_num, or at 1 when there is no row. The result
     * is kept in shopList so addToCart updates that row instead of inserting a second one. bugType
     * is forwarded to the confirm listener: onClick passes 2 for the add button and 1 for buy-now.
     */
    private void showNumberDialog(int bugType) {
        shopList = SqlHelper.readFromDb(ShoppingModel.class, "shop_code =? ", new String[] {
            codeId + ""
        }, null, null);

        if (shopList != null && shopList.size() > 0) {
            ShoppingModel shopModel = (ShoppingModel) shopList.get(0);

            shopDialog = null;
            shopDialog = new ShopNumDialog(this, shopModel.shop_num, libNum);
        } else {
            shopDialog = null;
            shopDialog = new ShopNumDialog(this, 1, libNum);
        }

        shopDialog.setLimitListener(new ShopDialogCallback(this));

        shopDialog.setConfirmListener(new ProductDetailsActionClickListener(this, bugType));
        shopDialog.setCancelListener(new ProductDetailsCloseListener(this));
        shopDialog.show();

    }

    /**
     * The argument goes straight to postDelayed, so it is in milliseconds; the task runs on the
     * thread that calls this method.
     */
    private void runDelayed(long second) {
        new Handler().postDelayed(new ProductDetailsRefreshTask(this), second);
    }

    /**
     * Cart rows matching codeId from the last showNumberDialog call. It is null until that dialog
     * first opens, which makes addToCart take the insert branch.
     */
    private List shopList;

    private void loadProduct(Intent intent) {
        codeId = intent.getIntExtra("code_id", -1);

        if (codeId != -1) {
            HotModel tempModel = HotModel.gethot(codeId);

            // Stamp the visit time and bump the click counter on the product row before saving it
            // back.
            tempModel.update_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

            tempModel.onclick_time += 1;

            try {
                SqlHelper.updateDb(tempModel);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // Bounds the visit log: once it holds more than 1000 records, removefirst is called
            // once before the new record is inserted.
            if (CountModel.getCount() > 1000) {
                CountModel.removefirst();
            }

            CountModel countModel = new CountModel();
            countModel.code_id = tempModel.c_id;
            countModel.type_id = tempModel.t_id;
            countModel.update_time = tempModel.update_time;
            countModel.visible = tempModel.visible;
            try {
                UserHelper.insertToDb(countModel);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // type_id is walked as a ";"-separated list. Each pass takes the leading segment,
            // parses it as a category number, recounts that category's visits and stores the count
            // on its SortModel, then continues with the rest. The loop ends when no segment comes
            // back. A non-numeric segment makes Integer.valueOf throw outside any try block.
            String types = countModel.type_id;

            while (types != null) {
                String temp = AppUtils.substringByDelimiter(types, ";", "index", "front");

                if (temp == null) {
                    types = null;
                    continue;
                }

                int index = Integer.valueOf(temp);

                int count = CountModel.getCountByType(index);

                SortModel sortModel = SortModel.getSort(index);

                sortModel.count = count;
                try {
                    SqlHelper.updateDb(sortModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                types = AppUtils.substringByDelimiter(types, ";", "index", "back");
            }

            // A product with lib_num 0 or below stays viewable but cannot be ordered.
            libNum = tempModel.lib_num;

            if (tempModel.lib_num > 0) {
                buyDisabled = false;
            } else {
                buyDisabled = true;
            }

            UserValueModel vm = UserValueModel.getValuebyCodeid(codeId);

            if (tempModel != null) {
                // money carries sentinel values: -1 means not on sale and -2 means no price. Both
                // hide the buy button, and -2 also hides the label row.
                if (tempModel.money == -1) {// 该商品没上架
                    moneyView.setText(R.string.info_no_product);
                    buyButton.setVisibility(View.GONE);
                } else if (tempModel.money == -2) {// 该商品没有价格
                    moneyView.setText(" ");
                    buyButton.setVisibility(View.GONE);
                    labelLayout.setVisibility(View.GONE);
                } else if (AppConfig.lastPosition == 1) {
                    if (vm != null) {
                        tempModel.money = vm.money;
                    }

                    price = tempModel.money;

                    if (AppConfig.isSyncing && AppConfig.isNotifyEnabled) {
                        desLayout.setVisibility(View.VISIBLE);
                        moneyView.setVisibility(View.VISIBLE);
                        money2View.setVisibility(View.VISIBLE);
                        moneyView.setText(getString(R.string.money)
                                + AppUtils.formatDecimal(tempModel.money));
                        moneyView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        money2View.setText(" " + AppUtils.formatDecimal(tempModel.mlow));

                    } else if (AppConfig.isSyncing) {
                        desLayout.setVisibility(View.VISIBLE);
                        moneyView.setVisibility(View.GONE);
                        money2View.setVisibility(View.VISIBLE);
                        money2View.setText(getString(R.string.money)
                                + AppUtils.formatDecimal(tempModel.mlow));
                    } else if (AppConfig.isNotifyEnabled) {
                        desLayout.setVisibility(View.VISIBLE);
                        moneyView.setVisibility(View.VISIBLE);
                        money2View.setVisibility(View.GONE);
                        moneyView.setText(getString(R.string.money)
                                + AppUtils.formatDecimal(tempModel.money));
                    } else {
                        moneyView.setText(" ");
                    }

                } else {

                    // Other positions only ever see money, and only when isNotifyEnabled is set.
                    if (AppConfig.isNotifyEnabled) {
                        desLayout.setVisibility(View.VISIBLE);
                        money2View.setVisibility(View.GONE);
                        moneyView.setText(getString(R.string.money)
                                + AppUtils.formatDecimal(tempModel.money));
                    } else {
                        moneyView.setText(" ");
                    }

                }

                if (tempModel != null) {
                    productName = tempModel.name;

                    titleText.setText(productName);

                    ReportUtil.onEventLabel(ProductDetails.this, "product", tempModel.name);
                }
            }
        }
        // Runs even when codeId is -1, so the description area is always set up.
        showDescription();

    }

    private String productName;

    private ShoppingModel shoppingModel;

    /**
     * The first ProductDesModel for codeId chooses the mode. If its remark contains "http", the
     * scroll view is hidden and remark is loaded with a query appended, e.g. remark +
     * "?usertype=1&userarea=" + areaCode. Otherwise collectPictures fills contentList, and one
     * item_picture row per entry is inflated into gridLayout. Nothing changes when the list is
     * null or empty.
     */
    final void showDescription() {

        List modelList = ProductDesModel.getProductDesList(codeId);

        if (modelList != null && modelList.size() > 0) {

            ProductDesModel desModel = (ProductDesModel) modelList.get(0);

            if (desModel != null && desModel.remark.contains("http")) {
                scrollView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                String loadUrlString = "?usertype=" + AppConfig.lastPosition;
                loadUrlString += "&userarea=" + AppConfig.areaCode;
                webView.loadUrl(desModel.remark + loadUrlString);
            } else {

                webView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);

                collectPictures();
                // Old rows are removed first so a repeated call does not stack a second set of
                // views.
                gridLayout.removeAllViews();

                for (int i = 0; i < contentList.size(); i++) {
                    PictureHolder holder = new PictureHolder();

                    String temp = (String) contentList.get(i);

                    View view = View.inflate(this, R.layout.item_picture, null);
                    holder.imageView = (ImageView) view.findViewById(R.id.image_item);
                    holder.titleText = (TextView) view.findViewById(R.id.text_item);

                    // Image entries get a default placeholder while loading; a failed load is only
                    // logged, and the row stays with its title hidden.
                    if (temp.contains("http://")) {

                        holder.titleText.setVisibility(View.GONE);

                        try {
                            ImageHelper.loadImage(holder.imageView, temp, R.drawable.icon_default,
                                    AppConfig.totalPages, AppConfig.totalPages);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {// 为文本内容

                        holder.imageView.setVisibility(View.GONE);
                        holder.titleText.setVisibility(View.VISIBLE);

                        holder.titleText.setText(temp);

                    }

                    gridLayout.addView(view);
                }
            }
        }

    }

    /**
     * Builds the description entries from every ProductDesModel row for codeId, skipping rows
     * whose des is null. A row with count 1 contributes des unchanged. Any other count is expanded
     * into a numbered series; a count of 0 or less adds nothing.
     */
    private void collectPictures() {

        List moduleList = ProductDesModel.getProductDesList(codeId);

        if (moduleList != null) {

            picList.clear();

            for (int i = 0; i < moduleList.size(); i++) {
                ProductDesModel model = (ProductDesModel) moduleList.get(i);
                if (model.des != null) {
                    if (model.count == 1) {
                        contentList.add(model.des);
                    } else {

                        String front = AppUtils.substringByDelimiter(model.des, ".", "last", "front");
                        String back = AppUtils.substringByDelimiter(model.des, ".", "last", "back");

                        // des is split at its last "." into front and back. The last two
                        // characters of front are parsed as the start number, and the rest of
                        // front is the prefix. For example, front "img07" with back "jpg" and
                        // count 3 gives prefix "img" and indices 7, 8 and 9, each formatted by
                        // padTwoDigits before "." and back. front must end in two parsable
                        // characters, or substring or Integer.valueOf throws.
                        String temp = front.substring(0, front.length() - 2);

                        int start = Integer.valueOf(front.substring(front.length() - 2,
                                front.length()));

                        for (int j = 0; j < model.count; j++) {
                            String addString = temp + AppUtils.padTwoDigits(start + j) + "." + back;

                            contentList.add(addString);

                            picList.add(addString);
                        }

                    }
                }

            }

        }

        // 满足条件时在末尾追加联系我们的内容
        if (AppConfig.isSyncing
                || (AppConfig.lastPosition == 0 && AppConfig.isNotifyEnabled)) {
            // Each non-null c_text is followed by a blank line, except the last entry, which gets
            // a single CRLF. The joined text is appended as one text entry. A null or empty table
            // adds nothing, but if every c_text is null, an empty string is still added.
            List contactList = SqlHelper.readFromDb(ContactUsModel.class);

            StringBuffer sb = new StringBuffer();

            if (contactList != null && !contactList.isEmpty()) {

                for (int i = 0; i < contactList.size(); i++) {
                    ContactUsModel model = (ContactUsModel) contactList.get(i);

                    if (model.c_text != null) {
                        if (i == contactList.size() - 1) {
                            sb.append(model.c_text + "\r\n");
                        } else {
                            sb.append(model.c_text + "\r\n\r\n");
                        }
                    }

                }
                contentList.add(sb.toString());
            }
        }
    }

    /**
     * Sets the shared flags cartCount 2 and isMainShown, then closes this screen.
     * SearchActivity.onResume finishes itself when isMainShown is true, so a search screen beneath
     * this one closes as well.
     */
    final void goToShop() {
        ReportUtil.onEventLabel(this, "onClick", getString(R.string.btn_show_buy));

        AppConfig.cartCount = 2;
        AppConfig.isMainShown = true;

        finish();
    }

    /**
     * Writes to the cart only when the network is connected; otherwise it shows a toast and writes
     * nothing. An existing row takes the dialog count, or without a dialog gains one while below
     * libNum (libNum 5 with shop_num 5 stays 5). A new row copies c_id, remark as icon, mlow as
     * value and libNum. It starts at the dialog count, or at 1. isValueLoaded is set only when the
     * write did not throw.
     */
    final void addToCart() {

        ReportUtil.onEventLabel(this, "onClick", getString(R.string.btn_add_buy));

        if (!NetworkManager.getInstance().isConnected()) {
            AppUtils.showToast(this, getString(R.string.info_net_unconnect));
        } else {
            try {

                // 做增删改操作
                if (shopList != null && !shopList.isEmpty()) {
                    ShoppingModel tempShopping = (ShoppingModel) shopList.get(0);

                    if (shopDialog != null) {
                        tempShopping.shop_num = shopDialog.getCount();
                    } else {
                        if (libNum > tempShopping.shop_num) {
                            tempShopping.shop_num += 1;
                        }
                    }

                    SqlHelper.updateDb(tempShopping);

                } else {
                    shoppingModel = new ShoppingModel();

                    HotModel model = HotModel.gethot(codeId);

                    shoppingModel.shop_code = model.c_id;

                    shoppingModel.shop_name = productName;

                    shoppingModel.shop_icon = model.remark;

                    shoppingModel.shop_value = model.mlow;

                    shoppingModel.shop_status = 1;

                    shoppingModel.shop_libnum = libNum;

                    if (shopDialog != null) {
                        shoppingModel.shop_num = shopDialog.getCount();
                    } else {
                        shoppingModel.shop_num = 1;
                    }

                    SqlHelper.insertToDb(shoppingModel);

                }

                AppConfig.isValueLoaded = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The badge shows the number of cart rows, not the sum of their quantities. The cart icon
     * switches to its pressed drawable whenever any row exists; onCreate repeats this logic
     * inline.
     */
    final void refreshShopBadge() {
        List modelList = SqlHelper.readFromDb(ShoppingModel.class);
        if (modelList != null && modelList.size() > 0) {
            shopPointView.setVisibility(View.VISIBLE);
            shopPointView.setText(modelList.size() + "");
            shopButton.setImageResource(R.drawable.bg_shop_press);
        } else {
            shopPointView.setVisibility(View.GONE);
            shopButton.setImageResource(R.drawable.bg_shop);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pro_back:
                ReportUtil.onEventLabel(ProductDetails.this, "onClick", "back");
                finish();
                break;
            case R.id.btn_shop:
                goToShop();
                break;

            case R.id.btn_buy:

                if (buyDisabled) {
                    AppUtils.showToast(this, "此商品暂时无法下单");
                } else {
                    showNumberDialog(2);
                }

                break;
            // Retry on the error layout: only when connected does it reload the page and swap the
            // error layout for the web view. Offline taps do nothing.
            case R.id.lable_refrush:
                if (NetworkManager.getInstance().isConnected()) {
                    webView.reload();
                    errorLayout.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                } else {
                    return;
                }

                break;
            case R.id.btn_buy_now:

                if (buyDisabled) {
                    AppUtils.showToast(this, "此商品暂时无法下单");
                } else {
                    showNumberDialog(1);
                }

                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details3);
        PushAgent.getInstance(this).onAppStart();

        titleView = (TextView) findViewById(R.id.title_name);

        backButton = (ImageView) findViewById(R.id.pro_back);
        backButton.setOnClickListener(this);

        refreshLabel = (TextView) findViewById(R.id.lable_refrush);
        refreshLabel.setOnClickListener(this);

        errorLayout = (RelativeLayout) findViewById(R.id.layout_error);

        desLayout = (LinearLayout) findViewById(R.id.product_des_layout);

        scrollView = (ScrollView) findViewById(R.id.product_scrView);

        gridLayout = (LinearLayout) findViewById(R.id.grid_layout);

        webView = (WebView) findViewById(R.id.product_web);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(false);

        webSettings.setJavaScriptEnabled(true);

        webSettings.setAllowFileAccess(true);

        webView.setWebViewClient(new ProductWebViewClient(this));

        buyButton = (Button) findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(this);

        buyNowButton = (Button) findViewById(R.id.btn_buy_now);
        buyNowButton.setOnClickListener(this);

        shopButton = (ImageView) findViewById(R.id.btn_shop);
        shopButton.setOnClickListener(this);
        shopPointView = (TextView) findViewById(R.id.btn_shop_point);

        List modelList = SqlHelper.readFromDb(ShoppingModel.class);
        if (modelList != null && modelList.size() > 0) {
            shopPointView.setVisibility(View.VISIBLE);
            shopPointView.setText(modelList.size() + "");
            shopButton.setImageResource(R.drawable.bg_shop_press);
        } else {
            shopPointView.setVisibility(View.GONE);
            shopButton.setImageResource(R.drawable.bg_shop);
        }

        labelLayout = (LinearLayout) findViewById(R.id.layout_label);

        titleText = (TextView) findViewById(R.id.product_title);

        moneyView = (TextView) findViewById(R.id.txt_money);

        // The price view is clickable only for lastPosition 1, the same case in which loadProduct
        // shows per-user prices.
        if (AppConfig.lastPosition == 1) {
            moneyView.setOnClickListener(new ProductDetailsValueClickListener(this));
        }

        money2View = (TextView) findViewById(R.id.txt_money2);

        // The loading dialog appears before the product loads, and ProductDetailsDismissTask is
        // posted a fixed 1000 ms later, however long loading takes.
        loadingDialog = new LoadingDialog2(ProductDetails.this);
        loadingDialog.show();

        loadingDialog.setLabelText(getString(R.string.info_isloading));

        // Must come after the view lookups above, because loadProduct writes into moneyView,
        // titleText, desLayout, labelLayout and buyButton.
        loadProduct(getIntent());

        new Handler().postDelayed(new ProductDetailsDismissTask(this), 1000);

        try {
            serviceIntent = new Intent(ProductDetails.this, CommonService.class);
            // onDestroy unbinds only when both serviceBound and service are set; neither is
            // assigned by this class's own methods.
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Intent serviceIntent;

    LoadingDialog2 loadingDialog;

    /**
     * Price shown for lastPosition 1, after any per-user override; it stays 0 for other positions.
     */
    double price;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceBound && service != null) {
            unbindService(serviceConnection);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReportUtil.logError(TAG);
        ReportUtil.pageResume(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportUtil.logMessage(TAG);
        ReportUtil.pagePause(this);
    }

}
