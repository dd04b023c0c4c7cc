/*
 * A static utility that checks strings against fixed regular-expression formats and a calendar
 * rule, and collapses whitespace. Most checks build a pattern and hand it to the private validate
 * helper, which returns false for null and otherwise reports whether the pattern matches.
 * invokeMethod picks a check by its name at run time through reflection, and dateValidate reads
 * eight digits as year, month and day. No state is shared, and each call compiles its own pattern.
 */
package com.garrotor.api.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 校验工具类.
 */
public class ValidateUtil {

    /**
     * Returned by replaceBackSpaceWithDelim in place of null or empty input.
     */
    private static final String STR_EMPTY = "";
    /**
     * 将连续的空格换为以某个分隔符.
     * @param strInput 输入的字符串
     * @param strDelim 如：逗号(,)或点号(.)等
     * @return 用delim分隔的新字符串
     */
    public static String replaceBackSpaceWithDelim(String strInput ,String strDelim) {
        // TextUtils.isEmpty covers both null and "", so this method never returns null.
        if( TextUtils.isEmpty( strInput ) ) {
            return STR_EMPTY ;
        }

        // Each run of whitespace becomes one delimiter. So "a b" with "," gives "a,b", and "ab"
        // stays "ab".
        String strPattern = "\\s+" ;
        Pattern p = Pattern.compile( strPattern );
        Matcher m = p.matcher( strInput );

        return m.replaceAll( strDelim );
    }

    /**
     * 正整数验证.
     */
    public static boolean positiveIntegerValidate(String str) {
        // The first digit must be 1-9, so "10" passes while "0" and "010" fail.
        String strPattern = "^[1-9][0-9]*$";
        return validate(str, strPattern);
    }

    /**
     * 固定电话号码验证.
     */
    public static boolean phoneValidate(String str) {
        // A trimmed length under 8 returns false before the regex, so "1234567" fails here. Null
        // skips this test and reaches validate, which returns false.
        if (str != null && str.trim().length() < 8) {
            return false;
        } else {
            // Allows an optional plus, one to three digits and an optional space, then runs of
            // digits or spaces, each of which may follow a hyphen. For example, "+86 10-12345678"
            // matches.
            String strPattern = "^[+]{0,1}(\\d){1,3}[ ]?([-]?((\\d)|[ ]))+$";
            return validate(str, strPattern);
        }
    }

    /**
     * 手机号码验证.
     */
    public static boolean mobileValidate(String str) {
        // Eleven digits, where the first is 1 and the second is 3-9. "13500000000" passes.
        String strPattern = "^1[3-9]\\d{9}$";
        return validate(str, strPattern);
    }

    /**
     * Prints the result of one sample mobile check to standard output.
     */
    public static void main(String[] args) {
        String strEmp = new String("13500000000");
        System.out.println(mobileValidate(strEmp));
    }

    /**
     * 邮箱验证.
     */
    public static boolean emailValidate(String str) {
        String strPattern = "^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$";
        return validate(str, strPattern);
    }

    /**
     * 时间验证.
     */
    public static boolean timeValidate(String str) {
        // This is a 24-hour HH:mm:ss time. "23:59:59" passes and "24:00:00" fails.
        String strPattern = "^([0-1][0-9]|[2][0-3])[:]([0-5][0-9])[:]([0-5][0-9])$";
        return validate(str, strPattern);
    }

    /**
     * 身份证验证.
     */
    public static boolean idCardValidate(String str) {
        // Accepts 15 digits, or 18 characters where the last may be a letter.
        String strPattern = "^\\d{15}(\\d{2}[A-Za-z0-9])?$";
        return validate(str, strPattern);
    }

    /**
     * 邮编验证.
     */
    public static boolean postcodeValidate(String str) {
        // Any length other than 6 fails early. Null falls through to validate, which returns
        // false.
        if (str != null && str.length() != 6) {
            return false;
        } else {
            String strPattern = "^(\\d+){6}$";
            return validate(str, strPattern);
        }
    }

    /**
     * 中文验证.
     */
    public static boolean chinsesValidate(String str) {
        String strPattern = "^[\\u4e00-\\u9fa5]+$";
        return validate(str, strPattern);
    }

    public static boolean chinsesEnValidate(String str) {
        String strPattern = "^[A-Za-z0-9_\\u4e00-\\u9fa5]+$";
        return validate(str, strPattern);
    }

    public static boolean englishValidate(String str) {
        String strPattern = "^[A-Za-z]+$";
        return validate(str, strPattern);
    }

    public static boolean numberValidate(String str) {
        String strPattern = "^[0-9]+$";
        return validate(str, strPattern);
    }

    public static boolean integerValidate(String str) {
        String strPattern = "^[-\\+]?\\d+$";
        return validate(str, strPattern);
    }

    public static boolean doubleValidate(String str) {
        String strPattern = "^[-\\+]?\\d+(\\.\\d+)?$";
        return validate(str, strPattern);
    }

    /**
     * 两位小数验证,代头不带头.
     */
    public static boolean moneyDataValidate(String str) {
        // String.matches needs the whole input to fit one alternative, so "12" and "1.25" pass and
        // "1.234" fails.
        String strPattern = "^([0-9]+)|([0-9]+\\.[0-9]{1,2})$";
        return str.matches(strPattern);
    }

    /**
     * 数字或英文字母验证.
     */
    public static boolean numberOrLetterValidate(String str) {
        String strPattern = "^[0-9a-zA-Z]+$";
        return validate(str, strPattern);
    }

    /**
     * 数字，英文字母，点上下拔.
     */
    public static boolean numberOrLetterValidate1(String str) {
        // Same as the previous check, but it also allows dot and underscore.
        String strPattern = "^[0-9a-zA-Z_.]+$";
        return validate(str, strPattern);
    }

    /**
     * 数字，英文字母，下划线.
     */
    public static boolean numberOrLetterValidate2(String str) {
        String strPattern = "^[0-9a-zA-Z_]+$";
        return validate(str, strPattern);
    }

    /**
     * 反射调用方法.
     * @param methodname 方法名
     * @param para 方法参数
     * @return 返回结果
     */
    public static boolean invokeMethod(String methodname, String para) {
        boolean bRet = false;

        // A null or empty name returns false without any reflection.
        if (!TextUtils.isEmpty(methodname)) {
            // Any exception from the lookup or the call, such as an unknown name, is swallowed, so
            // bRet stays false.
            try {
                // Only a public method taking exactly one String is found, for example
                // "mobileValidate".
                Method method = ValidateUtil.class.getMethod(methodname,
                        new Class[] { String.class });
                // The target is static, so the receiver argument is ignored. The Boolean result is
                // unboxed.
                bRet = (Boolean) method.invoke(
                        ValidateUtil.class,
                        new Object[] { para });
            } catch (Exception e) {
            }
        }

        return bRet;
    }

    /**
     * 验证日期是否有效.
     */
    public static boolean dateValidate(String strDate) {
        boolean bRet = false;
        if (strDate != null && !strDate.equals("")) {
            // Used with find, this anchored pattern accepts exactly eight digits in yyyyMMdd form.
            String strPattern = "^\\d{8}$";
            Pattern pattern = Pattern.compile(strPattern);
            Matcher matcher = pattern.matcher(strDate);
            if (matcher.find()) {
                // Fixed offsets split the year, month and day, so "20231131" gives 2023, 11 and
                // 31.
                int iYear = Integer.parseInt(strDate.substring(0, 4));
                int iMonth = Integer.parseInt(strDate.substring(4, 6));
                int iDay = Integer.parseInt(strDate.substring(6, 8));

                if (iMonth <= 12  && iMonth != 0 ) {
                    if (iDay <= 31 && iDay != 0 ) {
                        // These are 30-day months, so "20231131" fails here.
                        if (iMonth == 4 || iMonth == 6 || iMonth == 9 || iMonth == 11) {
                            if (iDay <= 30) {
                                bRet = true;
                            }
                        } else {
                            if (iMonth == 2) {
                                // February allows day 29 in leap years (divisible by 4, except
                                // centuries not divisible by 400), e.g. "20240229" passes.
                                if ((iYear % 4 == 0 && iYear % 100 != 0) || iYear % 400 == 0) {
                                    if (iDay <= 29) {
                                        bRet = true;
                                    }
                                } else {
                                    if (iDay <= 28) {
                                        bRet = true;
                                    }
                                }
                            } else {
                                // The remaining months allow up to 31 days.
                                bRet = true;
                            }
                        }
                    }
                }
            }
        }
        return bRet;
    }

    /**
     * 模板验证公共方法.
     */
    private static boolean validate(String str, String strPattern) {
        boolean bResult = false;
        // Each pattern passed here starts with ^ and ends with $, so find amounts to a
        // whole-string match.
        if (str != null) {
            Pattern pattern = Pattern.compile(strPattern);
            Matcher matcher = pattern.matcher(str);
            if (matcher.find()) {
                bResult = true;
            }
        }
        return bResult;
    }
}
