/*
 * Exposes the custom permission name for receiving push messages as a string constant.
 */
package cn.bravomex.ddch;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE="cn.bravomex.ddch.permission.MIPUSH_RECEIVE";
  }
}
