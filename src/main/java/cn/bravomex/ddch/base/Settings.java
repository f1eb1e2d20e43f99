/*
 * Plain holder for persisted options, filled by ContextWrap.getSettings and changed by
 * updateSetting. Each field is public and named exactly like its preference key, because
 * updateSetting finds it with Class.getField, which sees only public fields.
 */
package cn.bravomex.ddch.base;

/**
 * 全局配置存储器封装
 */
public class Settings {

    /**
     * 当首次启动安装时，值为true，否则为false
     */
    public boolean firstInstallFlag = true;

    public boolean fileAtSdCard = false;

    public boolean defaultType = true;

    public boolean needUpdateValue = true;

    /**
     * 当前的版本号
     */
    public int version_code = 1;

    /**
     * 当前默认的登陆帐号，如果为null，则未登陆
     */
    public String account;

    /**
     * 当前默认的登陆密码
     */
    public String password;

    /**
     * 当前默认的登陆用户名
     */
    public String user_name;

    /**
     * 当前默认的角色
     */
    public int auth = 0;

    /**
     * InitApp copies this into AppConfig.loginToken at startup.
     */
    public String app_name;

    public long update_time = 0;

    public String home_page;

    public String date_time = null;

    /**
     * 定位得到的地区(旧版 ClientInfo):地区ID、省ID、地区代码,备用地区及其计数
     */
    public String areaId = "";

    public String provinceId = "";

    public String areaCode = "";

    public String bAreaId = "";

    public String bProvinceId = "";

    public int count = 0;

    /**
     * 上次提示优惠券到期的日期(天数)
     */
    public long showInfo = 0;

}
