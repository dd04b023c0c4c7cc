/*
 * Conversions between byte arrays, hex strings, text and unsigned big-endian integers, plus a
 * short random numeric id. Hex output is lowercase, while hexStringToBytes accepts either case.
 */
package com.garrotor.api.utils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class TypeUtils {

    // 生成Guid方法
    public static String createGUID() {
        // Uses the decimal form of the UUID's low 64 bits and keeps only its last 10 characters.
        // For a value like -1234567890123 that gives "4567890123", because the minus sign is at
        // the front.
        UUID uuid = UUID.randomUUID();
        String stringvalue = String.valueOf(uuid.getLeastSignificantBits());
        stringvalue = stringvalue.substring(stringvalue.length() - 10, stringvalue.length());
        return stringvalue;
    }

    /**
     * 将字Byte数组转换成字符
     *
     * @param b
     * @return
     */
    public static String getString(byte[] b) {
        // 位数
        int s = b.length;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s; i++) {
            // Java bytes are signed, so adding 256 maps -1 to 255. Each byte then becomes two
            // lowercase hex digits, high nibble first: -1 gives "ff" and 10 gives "0a".
            int bb = b[i];
            // 小于0转到256范围
            if (bb < 0) {
                bb = bb + 256;
            }
            // 算出前位，除以十进制位，剩下即十进制，超过9转到a~z
            int h = bb / 16;
            if (h > 9) {
                char t = (char) (h - 10 + 'a');
                sb.append(t);
            } else {
                sb.append(h);
            }
            int l = bb % 16;
            if (l > 9) {
                char t = (char) (l - 10 + 'a');
                sb.append(t);
            } else {
                sb.append(l);
            }
        }
        return sb.toString();
    }

    /**
     * 字符数组转字符串
     *
     * @param byteArray
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String byteArrayToString(byte[] byteArray) throws UnsupportedEncodingException {
        String byteString = new String(byteArray, "utf-8");
        return byteString;
    }


    /**
     * 16进制串转成byte
     *
     * @param hex
     * @param n
     * @return
     */
    public static byte[] hexStringToBytes(String hex, int n) {
        // Reads exactly n bytes from the first 2n characters, so hex must hold at least 2n
        // characters or indexing throws. For example, "1f" with n = 1 gives (1 << 4) | 15 = 31. A
        // null or empty string returns null.
        if (hex == null || hex.equals("")) {
            return null;
        }
        // Uppercasing lets lowercase digits match the uppercase lookup table used by charToByte.
        hex = hex.toUpperCase();
        char[] hexChar = hex.toCharArray();
        byte[] d = new byte[n];
        for (int i = 0; i < n; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChar[pos]) << 4 | charToByte(hexChar[pos + 1]));
        }
        return d;
    }

    private static byte charToByte(char c) {
        // The digit value is the character's position in the table. Any other character gives -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


    /**
     * 字符串转16进制
     *
     * @param s
     * @return
     */
    public static String toHexString(String s) {
        // 定义一个类似流，或字符数组的buff，用来装s字符串中的字符.
        StringBuffer strbuff = new StringBuffer();
        int j = s.length();
        for (int i = 0; i < j; i++) {
            // Each UTF-16 code unit is written in hex without padding, so "Hi" gives "0x4869" but
            // codes below 0x10 produce a single digit.
            int cha = s.charAt(i);
            strbuff.append(Integer.toHexString(cha));
        }
        // 追加头部
        strbuff.insert(0, "0x");
        return strbuff.toString();
    }

    /**
     * 十六进制转换字符串
     *
     * @param hexString
     *            十六进制 String 串
     * @return String 其中的每个字符
     */
    public static String toStringHex(String hexString) {
        // null or empty input is returned unchanged. Only a lowercase "0x" prefix is removed.
        // Pairs of digits become bytes decoded as UTF-8, so "0x4869" gives "Hi", and an odd
        // trailing digit is ignored. On any parse failure, the prefix-stripped input is returned.
        if (null == hexString || hexString.length() == 0) {
            return hexString;
        }
        // 移除 0x 头部
        if (hexString.length() > 2 && "0x".equals(hexString.substring(0, 2))) {
            hexString = hexString.substring(2);
        }
        String retString = hexString;
        try {
            // 分配两个字符为1个 byte
            byte[] baKeyword = new byte[hexString.length() / 2];
            for (int i = 0; i < baKeyword.length; i++) {
                baKeyword[i] = (byte) (0xff & Integer
                        .parseInt((hexString.substring(i * 2, i * 2 + 2)), 16));
            }
            // byte 转换 字符 string
            retString = new String(baKeyword, "UTF-8");
        } catch (Exception e) {
        }
        return retString;
    }

    /**
     * 将十六进制字符串转为n位字节数组
     * 输入位数小于n，数组头部补0；输入位数大于n，只取字符串末尾 n*2 位
     *
     * @param array 输入十六进制字符串
     * @param n     n位
     * @return n位字节数组
     */
    public static byte[] getByte16(String array, int n) {
        // Walks from the end of the string two characters at a time and fills byte16 from its last
        // slot. For "abc" with n = 2: "bc" goes to index 1 and the lone "a" to index 0, giving
        // {0x0a, 0xbc}. Unfilled leading slots stay 0, and with n = 1 only "bc" is kept.
        byte[] byte16 = new byte[n];
        char[] cArray = array.toCharArray();
        int j = cArray.length;
        // 从末尾开始每两位转换，位数不足补0
        StringBuffer sb = new StringBuffer(2);
        for (int i = j - 1, k = n - 1; i >= 0 && k >= 0; k--) {
            // Clears the previous pair before building the next one. When i is 0, only a single
            // digit is appended.
            sb.delete(0, 2);
            if (i > 0)
                sb.append(cArray[i - 1]);
            sb.append(cArray[i]);
            i -= 2;
            byte16[k] = (byte) Integer.parseInt(sb.toString(), 16);
        }
        return byte16;
    }

    public static int getInt(byte[] b) {
        // Accumulates the bytes as an unsigned big-endian number: {0x01, 0x02} gives 1*256 + 2 =
        // 258. Values needing more than 31 bits do not fit the int result.
        int sum = 0;
        int s = b.length;
        for (int i = 0; i < s; i++) {
            int bb = b[i];
            if (bb < 0) {
                bb = bb + 256;
            }
            sum = sum + (int) Math.pow(256, s - i - 1) * bb;
        }
        return sum;
    }

    public static long getLong(byte[] b) {
        // Same unsigned big-endian sum as getInt, but in a long, so up to 8 bytes can be combined
        // as long as the total fits 63 bits.
        long sum = 0;
        int s = b.length;
        for (int i = 0; i < s; i++) {
            long bb = b[i];
            if (bb < 0l) {
                bb = bb + 256l;
            }
            sum = sum + (long) Math.pow(256, s - i - 1) * bb;
        }
        return sum;
    }

}
