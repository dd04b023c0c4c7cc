/*
 * Holds the protocol's header values, packet-type codes and answer codes as String constants,
 * grouped by the bracketed tags in their comments. Each packet-type value is a four-character
 * string equal to its name's suffix, with any hex letter in lower case. Matching therefore needs
 * exact string equality: "320A" does not equal PacketType_320a. AnswerCode_00 and AnswerNothing
 * share the value "0", so a received "0" cannot tell them apart by value alone. The class has no
 * methods or state.
 */
package com.ixtaro.tennis.packet;

/**
 * Packet包头常量
 */
public class PacketConstant {

    /** 字符编码格式 **/
    public static final String EncodeType = "1";
    /** 包类型0001 **/
    public static final String PacketType_0001 = "0001";
    /**
     * 发送者类型（3-车端手机，4-手机客户端APP）
     */
    public static final String SenderCode = "3";

    /** [1]终端登陆处理==含车端和客户端（1001）**/
    public static final String PacketType_1001 = "1001";
    /** [1]封包确认（1099） 请与2]封包确认(2001)区分开**/
    public static final String PacketType_1099 = "1099";

    /** [1]车端=>手机端，询问查找指定车辆请求（1080） **/
    public static final String PacketType_1080 = "1080";
    /** [1]手机端=>车端，查找指定车辆返回（1081） **/
    public static final String PacketType_1081 = "1081";
    /** [1]手机端=>车端，车辆控制请求（1082） **/
    public static final String PacketType_1082 = "1082";
    /** [1]车端=>手机端，车辆控制消息返回（1083） **/
    public static final String PacketType_1083 = "1083";
    /** [1]车端=>手机端，车辆锁车通知（1084）**/
    public static final String PacketType_1084 = "1084";
    /** [1]车端=>手机端，车辆开锁通知（1085）**/
    public static final String PacketType_1085 = "1085";
    /** [1]车端=>手机端，车辆ACC控制通知(1086)**/
    public static final String PacketType_1086 = "1086";
    /** [1]封包返回(2001) **/
    public static final String PacketType_2001 = "2001";
    /** [1]手机端=>车端，固件升级包返回**/
    public static final String PacketType_2002 = "2002";

    /** [1]车端=>手机端，状态请求应答（3000） **/
    public static final String PacketType_3000 = "3000";
    /** [1]车端=>手机端，身份识别请求应答（3001） **/
    public static final String PacketType_3001 = "3001";
    /**
     * Has no description, unlike the 3001 and 3003 entries on either side of it; its value is
     * simply the digits of its name.
     */
    public static final String PacketType_3002 = "3002";
    /** [1]车端=>手机端，上传实时GPS信息给手机（3003） **/
    public static final String PacketType_3003 = "3003";
    /** [1]车端=>手机端，上传历史GPS信息给手机（3004） **/
    public static final String PacketType_3004 = "3004";
    /** [1]车端=>手机端，车辆状态变化返回（3005）:发生了 碰撞/防盗 **/
    public static final String PacketType_3005 = "3005";
    /**
     * Undocumented first entry of the 31xx run, compared as text, so a code held as an int
     * elsewhere must be turned back into this four-digit string to match.
     */
    public static final String PacketType_3100 = "3100";
    /** [1]车端=>手机端，车辆控制应答（3101） **/
    public static final String PacketType_3101 = "3101";
    /**
     * Carries no comment, unlike 3101 and 3103 around it.
     */
    public static final String PacketType_3102 = "3102";
    /** [1]车端=>手机端，车门锁变化（3103） **/
    public static final String PacketType_3103 = "3103";
    /** [1]车端=>手机端，车门开关变化（3104） **/
    public static final String PacketType_3104 = "3104";
    /** [1]车端=>手机端，车窗控制应答（3105） **/
    public static final String PacketType_3105 = "3105";
    /** [1]手机端=>车端，车窗锁车通知（3106） **/
    public static final String PacketType_3106 = "3106";
    /** [1]车端=>手机端，车窗开锁通知（3107）**/
    public static final String PacketType_3107 = "3107";
    /** [1]车端=>手机端，车窗ACC控制通知(3108) **/
    public static final String PacketType_3108 = "3108";

    /**
     * 3200 to 3209 form an undocumented run, while the entries from 320a onward each pair the
     * reply code with a 40xx number in their comments.
     */
    public static final String PacketType_3200 = "3200";
    /**
     * Parsing these codes as decimal ints would work for 3200 to 3209 but throws
     * NumberFormatException for 320a and the other lettered codes, so all of them stay strings.
     */
    public static final String PacketType_3201 = "3201";
    public static final String PacketType_3202 = "3202";
    public static final String PacketType_3203 = "3203";
    public static final String PacketType_3204 = "3204";
    public static final String PacketType_3205 = "3205";
    public static final String PacketType_3206 = "3206";
    public static final String PacketType_3207 = "3207";
    /**
     * The run skips 3208, so no constant has that value, and the next entry, 320a, switches to a
     * lower-case hex letter.
     */
    public static final String PacketType_3209 = "3209";
    /** [1]车端=>手机端，GPS数据透传控制应答配置（320A）：-----4008**/
    public static final String PacketType_320a = "320a";
    /** [1]车端=>手机端，故障指示灯控制应答配置（320C）：-----4009**/
    public static final String PacketType_320c = "320c";
    /** [1]车端=>手机端，查询控制器工作模式应答配置（320D）：-----4010**/
    public static final String PacketType_320d = "320d";
    /** [1]车端=>手机端，切换控制器工作模式应答配置（320E）：-----4011**/
    public static final String PacketType_320e = "320e";
    /** [1]车端=>手机端，采样控制使能控制应答配置（3211）：-----4013**/
    public static final String PacketType_3211 = "3211";
    /** [1]车端=>手机端，采样控制参数设置应答配置（3212）：-----4014**/
    public static final String PacketType_3212 = "3212";
    /** [1]车端=>手机端，查询采样参数配置应答配置（3213）：-----4015**/
    public static final String PacketType_3213 = "3213";
    /** [1]车端=>手机端，网络接入点配置应答配置（3214）：-----4016**/
    public static final String PacketType_3214 = "3214";
    /** [1]车端=>手机端，防盗器控制应答配置（3215）：-----4017**/
    public static final String PacketType_3215 = "3215";
    /** [1]车端=>手机端，防火墙设置应答配置（3216）：-----4018**/
    public static final String PacketType_3216 = "3216";
    /** [1]车端=>手机端，防火墙设置查询应答配置（3217）：-----4022**/
    public static final String PacketType_3217 = "3217";
    /** [1]车端=>手机端，CAN控制应答配置（3218）：-----4019**/
    public static final String PacketType_3218 = "3218";
    /** [1]车端=>手机端，GPIO控制应答配置（3219）：-----4020**/
    public static final String PacketType_3219 = "3219";
    /** [1]车端=>手机端，调试配置应答配置（321A）：-----4021**/
    public static final String PacketType_321a = "321a";
    /** [1]车端=>手机端，NFC状态应答配置（321B）：-----4100**/
    public static final String PacketType_321b = "321b";
    /** [1]车端=>手机端，BLE状态应答配置（321C）：-----4101**/
    public static final String PacketType_321c = "321c";
    /** [1]车端=>手机端，360行车记录仪控制应答配置（321D）：-----4102**/
    public static final String PacketType_321d = "321d";
    /** [1]车端=>手机端，360行车记录仪状态应答配置（321E）：-----4104**/
    public static final String PacketType_321e = "321e";
    /** [1]车端=>手机端，防撞雷达控制应答配置（3220）：-----4105**/
    public static final String PacketType_3220 = "3220";
    /** [1]车端=>手机端，倒车雷达控制应答配置（3221）：-----4106**/
    public static final String PacketType_3221 = "3221";
    /** [1]车端=>手机端，角度传感器控制应答配置（3222）：-----4107**/
    public static final String PacketType_3222 = "3222";
    /** [1]车端=>手机端，车身内置温度控制应答配置（3223）：-----4200**/
    public static final String PacketType_3223 = "3223";
    /** [1]车端=>手机端，车身外置温度控制应答配置（3224）：-----4201**/
    public static final String PacketType_3224 = "3224";
    /** [1]车端=>手机端，车身湿度控制应答配置（3228）：-----4206**/
    public static final String PacketType_3228 = "3228";
    /** [1]车端=>手机端，车身烟感控制应答配置（322A）：-----4208**/
    public static final String PacketType_322a = "322a";
    /** [1]车端=>手机端，车身水浸控制应答配置（322B）：-----4209**/
    public static final String PacketType_322b = "322b";
    /** [1]车端=>手机端，ADC测量值查询应答配置(322F):-----4210**/
    public static final String PacketType_322f = "322f";
    /** [1]车端=>手机端，GPS状态控制应答配置（3230）：-----4212**/
    public static final String PacketType_3230 = "3230";
    /** [1]车端=>手机端，调试接口配置（3231）：-----4213**/
    public static final String PacketType_3231 = "3231";
    /** [1]车端=>手机端，程序虚拟速度配置（3232）：-----4214**/
    public static final String PacketType_3232 = "3232";
    /** [1]车端=>手机端，车身水浸控制应答配置（3233）：-----4215**/
    public static final String PacketType_3233 = "3233";
    /** [1]车端=>手机端，消息控制应答配置（3236）：-----4218**/
    public static final String PacketType_3236 = "3236";
    /** [1]车端=>手机端，内置电池信息查询应答配置（3237）：-----4219**/
    public static final String PacketType_3237 = "3237";
    /** [1]车端=>手机端，电池控制应答配置（3238）：-----4220**/
    public static final String PacketType_3238 = "3238";
    /** [1]车端=>手机端，唤醒控制应答配置（3240）：-----4222**/
    public static final String PacketType_3240 = "3240";
    /** [1]车端=>手机端，传感器加速度工作模式配置（3241）：-----4223**/
    public static final String PacketType_3241 = "3241";
    /** [1]车端=>手机端，GPS工作模式配置（3244）：-----4226**/
    public static final String PacketType_3244 = "3244";
    /** [1]车端=>手机端，网络指示灯工作模式配置（3245）：-----4227**/
    public static final String PacketType_3245 = "3245";
    /** [1]车端=>手机端，检测指示灯工作模式配置（3246）：-----4228**/
    public static final String PacketType_3246 = "3246";
    /** [1]车端=>手机端，客制化无障碍ID特殊配置（3247）：-----4229**/
    public static final String PacketType_3247 = "3247";

    /** [3]手机端=>车端，断开蓝牙连接（3109） **/
    public static final String PacketType_3109 = "3109";
    /** [3]手机端=>车端，关交流电（310A） **/
    public static final String PacketType_310a = "310a";
    /** [3]手机端=>车端，开交流电（310B） **/
    public static final String PacketType_310b = "310b";
    /** [3]手机端=>车端，关蓝牙（310C） **/
    public static final String PacketType_310c = "310c";
    /** [3]手机端=>车端，开蓝牙（310D） **/
    public static final String PacketType_310d = "310d";
    /** [3]手机端=>车端，指示灯（310E） **/
    public static final String PacketType_310e = "310e";
    /** [3]手机端=>车端，上传设备锁定状态（310F） **/
    public static final String PacketType_310f = "310f";
    /** [3]手机端=>车端，实时对准上传设备位置信息（3110） **/
    public static final String PacketType_3110 = "3110";
    /** [3]手机端=>车端，开启离线GPS跟踪模式（3111） **/
    public static final String PacketType_3111 = "3111";
    /** [3]手机端=>车端，设置定位模式（3112） **/
    public static final String PacketType_3112 = "3112";
    /** [3]手机端=>车端，周期性上传设备状态（3113） **/
    public static final String PacketType_3113 = "3113";
    /** [3]手机端=>车端，立即告警（3114） **/
    public static final String PacketType_3114 = "3114";
    /** [3]手机端=>车端，设置运动状态（3115） **/
    public static final String PacketType_3115 = "3115";
    /** [3]手机端=>车端，设置默认告警（3116） **/
    public static final String PacketType_3116 = "3116";
    /** [3]手机端=>车端，定制默认的告警（3117） **/
    public static final String PacketType_3117 = "3117";
    /** [3]手机端=>车端，设备静止上报（3118） **/
    public static final String PacketType_3118 = "3118";
    /** [3]车端=>手机端，设备属性（311A） **/
    public static final String PacketType_311a = "311a";
    /** [3]手机端=>车端，固件升级（311B） **/
    public static final String PacketType_311b = "311b";
    /** [3]手机端=>车端，GPS唤醒时间间隔选择（311C） **/
    public static final String PacketType_311c = "311c";
    /** [3]手机端=>车端，选择GPS模块（311D） **/
    public static final String PacketType_311d = "311d";
    /** [3]手机端=>车端，步数累加使能（311E） **/
    public static final String PacketType_311e = "311e";
    /** [3]手机端=>车端，设备登陆（3120） **/
    public static final String PacketType_3120 = "3120";
    /** [3]车端=>手机端，设备登陆（3121） **/
    public static final String PacketType_3121 = "3121";
    /** [3]手机端=>车端，设备强制登出（3122） **/
    public static final String PacketType_3122 = "3122";

    /**
     * 8001 to 8009 have neither descriptions nor a bracketed group tag, unlike 8011 to 8013 below,
     * which are tagged [5]; no constant has the value 8010.
     */
    public static final String PacketType_8001 = "8001";
    public static final String PacketType_8002 = "8002";
    public static final String PacketType_8003 = "8003";
    public static final String PacketType_8004 = "8004";
    /**
     * As static final String literals these are compile-time constants that other classes inline
     * when built, so a changed value only takes effect in classes that are recompiled.
     */
    public static final String PacketType_8005 = "8005";
    public static final String PacketType_8006 = "8006";
    public static final String PacketType_8007 = "8007";
    public static final String PacketType_8008 = "8008";
    public static final String PacketType_8009 = "8009";

    /** [5]服务器向手机下发指定车的温湿度信息 (8011） **/
    public static final String PacketType_8011 = "8011";
    /** [5]服务器向手机下发指定车的上锁信息（8012） **/
    public static final String PacketType_8012 = "8012";
    /** [5]服务器向手机下发指定车的加电解电信息（8013） **/
    public static final String PacketType_8013 = "8013";

    /** [7]应答，未知包类型（888A) **/
    public static final String PacketType_888a = "888a";
    /** [7]应答，无内容（888B) **/
    public static final String PacketType_888b = "888b";
    /** [7]应答，正确 **/
    public static final String AnswerCode_00 = "0";
    /** [7]应答，错误 **/
    public static final String AnswerCode_11 = "1";
    /** [7]应答，无内容 **/
    public static final String AnswerNothing = "0";
}
