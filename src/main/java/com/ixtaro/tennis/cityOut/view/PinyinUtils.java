package com.ixtaro.tennis.cityOut.view;

import java.util.HashMap;
import java.util.Map;

/**
 * 汉字转拼音
 *
 * Covers the characters of the city and district names the app lists (the municipalities, the
 * provincial capitals and the larger cities, with the districts of the biggest ones), each with
 * its reading in place names (长 chang, 重 chong, 厦 xia, 行 hang, 六 lu, 番 pan). A name with a
 * character outside the table keeps that character as it is.
 */
public class PinyinUtils {

	/** Each entry is a syllable followed by the characters read that way. */
	private static final String[] TABLE = {
		"an安岸", "ao澳", "ba巴坝灞", "bai白", "bao宝保", "bei北碚碑", "bin滨", "bo波", "bu部", "cai蔡", "cang仓",
		"chang长常昌", "chao朝", "chen辰", "cheng成城", "chong重崇", "chuan川", "chun春淳", "cong从", "da大", "dao岛",
		"di坻", "dian淀甸", "ding定", "dong东", "du都渡", "er尔", "fang房坊", "fei肥", "feng丰奉", "fo佛", "fu福富",
		"gan干", "gang港岗", "gao高", "gong工拱", "gou沟", "gu谷鼓姑", "guan莞", "guang广光", "gui贵桂", "ha哈", "hai海",
		"han汉", "hang杭行", "hao浩", "he和合河", "hong虹红洪", "hou侯", "hu呼湖虎鄠", "hua花华化", "huai怀淮", "huang黄皇",
		"hui汇惠", "ji济蓟", "jia家嘉", "jian建", "jiang江", "jin津金锦", "jing京静景", "jiu九", "kai开", "kou口", "kun昆",
		"la拉", "lan兰", "li丽荔溧", "lian连莲", "liang良", "lin林临", "ling陵", "liu流", "long龙", "lou楼", "lu鲁卢六",
		"luo罗洛", "men门", "mi密", "min闵", "ming明", "mu木", "nan南", "ning宁", "niu牛", "pan番", "pi郫陂",
		"ping平坪", "po坡", "pu浦埔普", "qi齐栖", "qiao桥硚", "qin秦", "qing青庆清", "qiu丘", "qu区", "quan全泉", "rou柔",
		"sa萨", "san三", "sha沙", "shan山", "shang上", "shao绍", "shen深沈", "shi石市", "shu墅熟", "shuang双",
		"shui水", "shun顺", "song松", "su苏", "ta塔", "tai太台", "tang唐", "te特", "tian天田", "tong通潼", "tou头",
		"tuo陀", "wan湾", "wei威潍未", "wen温", "wu武乌无芜吴", "xi西锡", "xia厦下夏霞", "xian县贤", "xiang香相", "xiao萧",
		"xin新", "xing兴", "xiu秀", "xu徐", "xuan玄", "ya亚", "yan延烟盐雁阎", "yang阳扬杨羊央", "ye业邺", "yi义邑驿", "yin银",
		"yu渝余禺雨", "yuan原园", "yue越", "yun云", "zeng增", "zha闸", "zhang张", "zhen镇圳", "zheng郑", "zhong中",
		"zhou州洲", "zhu珠", "zhuang庄"
	};

	private static final Map<Character, String> PINYIN = new HashMap<Character, String>();

	static {
		for (String entry : TABLE) {
			int i = 0;
			while (entry.charAt(i) < 128) {
				i++;
			}
			String syllable = entry.substring(0, i);
			for (; i < entry.length(); i++) {
				PINYIN.put(entry.charAt(i), syllable);
			}
		}
	}

	/**
	 * 获取汉字串的拼音，如"上海市"得到"shanghaishi"
	 * @param inputString
	 * @return 小写拼音，不在表中的字符原样保留
	 */
	public static String getPingYin(String inputString) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < inputString.length(); i++) {
			char c = inputString.charAt(i);
			String syllable = PINYIN.get(c);
			sb.append(syllable != null ? syllable : String.valueOf(c));
		}
		return sb.toString();
	}
}
