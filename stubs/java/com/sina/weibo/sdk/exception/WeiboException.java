// Stand-in for the Sina Weibo SDK (not served by any registry): a sign-in error.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
