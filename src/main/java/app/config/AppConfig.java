/*
 * Holds the app's fixed settings (server base URLs, storage directories, SQLite names, broadcast
 * action strings and feature switches) together with public static mutable fields that other
 * classes read and write as process-wide state. The three server URLs are built once when the
 * class loads, from the optional system property, so setting the property after this class is
 * first used changes nothing. The HTTP callbacks compare their base URL with SERVER_URL to decide
 * whether to retry on SERVER_BACKUP_URL.
 */
package app.config;

public class AppConfig {
	// 分页列表分页控制数
	public static final int PAGE_SIZE = 20;

	// 服务器主机:系统属性 ddch.server.host(如 127.0.0.1:8080)指定时,所有服务器地址都指向它
	private static final String SERVER_HOST = System.getProperty("ddch.server.host");
	// 访问服务器的URL地址
	public static final String SERVER_URL = "http://" + (SERVER_HOST != null ? SERVER_HOST : "203.0.113.10:8080") + "/server/";
	public static final String SERVER_BACKUP_URL = "http://" + (SERVER_HOST != null ? SERVER_HOST : "203.0.113.10:8080") + "/server2/";
	// 登录服务器的主机地址
	public static final String LOGIN_HOST_URL = "http://" + (SERVER_HOST != null ? SERVER_HOST : "203.0.113.1:8080") + "/";
	// 图片文件根目录
	public static final String IMAGE_DIR = "ddch/image";
	// HTTP缓存文件根目录
	public static final String CACHE_DIR = "ddch/cache";

	// 本地SQLITE数据库名称
	public static final String DB_NAME = "ddch.db";
	// user的SQLITE数据库名称
	public static final String USER_DB_NAME = "user.db";
	// 本地SQLITE数据库表名称前缀
	public static final String TABLE_PREFIX = "tb_";
	
	/**
	 * Broadcast action strings. CouponInfoCallback sends ACTION_REFRESH_COUPON as an Intent after
	 * it stores coupon data.
	 */
	public static final String ACTION_NET_CONNECTED = "net.Connected";// 断网重连
	public static final String ACTION_NET_DISCONNECTED = "net.unConnected";// 断网
	public static final String ACTION_REFRESH = "need.refrush";// 刷新
	public static final String ACTION_NEED_TAB1 = "need.tab1";
	public static final String ACTION_NEED_TAB2 = "need.tab2";
	public static final String ACTION_NEED_TAB3 = "need.tab3";
	public static final String ACTION_NEED_TAB4 = "need.tab4";
	public static final String ACTION_NEED_MAIN = "need.main";// 切換主界面
	public static final String ACTION_REFRESH_WALLET = "refrush.wallet";// 刷新WALLET
	public static final String ACTION_REFRESH_COUPON = "refrush.coupon";// 刷新COUPON
	public static final String ACTION_CLOSE_ALL = "close.allshow";
	 
	public static final String ACTION_HAVE_NOTIFICATION = "have.notification";// 通知

	public static final boolean ENABLE_LOG = true;
	public static final boolean ENABLE_CACHE = true;
	public static final boolean ENABLE_PUSH = false;

	/**
	 * One comma-separated string, so a lookup has to split it or match a whole entry.
	 */
	public static final String ADMIN_ACCOUNTS = "13800000001,13800000002,13800000003,admin,13800000004,13800000005,13800000006,13800000007,13800000008";

	/**
	 * Mutable global state. ApiClient treats a null account as not logged in and then sends most
	 * requests not at all.
	 */
	public static String loginToken = "";
	public static int pageIndex = 0;
	public static int retryCount = 0;
	public static int totalPages = 0;
	public static int unreadCount = 0;
	public static int selectedIndex = 0;
	public static float scale = 0;
	public static String account = null;
	public static boolean isLoggedIn = false;
	public static boolean isRefreshing = false;
	public static boolean isFirstLaunch = false;
	public static int lastPosition = 0;
	public static String platformCode = "1";
	public static String areaCode = "0374";
	public static boolean isSyncing = false;
	public static boolean isNotifyEnabled = true;
	public static String deviceId = null;
	public static int defaultLimit = 20;
	public static String searchKeyword = "";
	public static double amount= 0;
	public static int selectedId = -1;
	public static int cartCount = 0;
	public static boolean isWalletLoaded = false;
	public static boolean isCouponLoaded = false;
	public static boolean isAddressLoaded = false;
	public static boolean isUserSettingLoaded = false;
	public static boolean isValueLoaded = false;	
	public static boolean isMainShown = false;
	public static boolean isExiting = false;
	// 选型(三级属性)的结果:三级ID、标题和属性值
	public static String[] typeIds = { "", "", "" };
	public static String attributeTitle = "";
	public static double changeValue = 0;

}
