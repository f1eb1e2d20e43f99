package app.config;

/**
 * A status code and a prompt message, both empty by default.
 */
public class StatusInfo {
  int code = 0;// 状态码
  String message = null;// 提示信息
}
