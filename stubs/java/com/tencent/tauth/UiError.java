// Stand-in for the QQ SDK (not served by any registry): a sign-in error.
package com.tencent.tauth;

public class UiError {
}
