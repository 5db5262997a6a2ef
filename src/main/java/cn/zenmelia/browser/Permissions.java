/*
 * Declares the custom permission name string used to guard JPush message delivery to this package.
 */
package cn.zenmelia.browser;

public final class Permissions {
  public static final class JPushPermission {
    /** value: cn.zenmelia.browser.permission.JPUSH_MESSAGE */
    public static final String JPUSH_MESSAGE = "cn.zenmelia.browser.permission.JPUSH_MESSAGE";
  }
}
