/*
 * A mutable holder for a single request: the endpoint, a form map or a JSON body, and free
 * what/arg fields that travel with it into the HttpInterface callbacks.
 */
package cn.bravomex.ddch.controls.http;

import java.util.HashMap;

public class HttpParameter {

    public String url;//接口地址
    public HashMap<String, String> param2 = new HashMap<String, String>();//表单参数
    public String param1 = null;//JSON参数
    public String tag;//返回标记
    public int what;
    public int arg1;
    public String arg2;
    public Object arg3;
}
