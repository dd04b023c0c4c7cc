package com.ixtaro.tennis.cityOut.view;

import java.util.Comparator;

/**
 * 按拼音首字母排序城市，首字母相同时按全拼排序
 *
 * Rows without a letter (null) go last, under "#". The "全部" row carries "" and so stays first.
 */
public class PinyinComparator implements Comparator<CitySortModel> {

	@Override
	public int compare(CitySortModel o1, CitySortModel o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		if (l1 == null && l2 != null) {
			return 1;
		}
		if (l1 != null && l2 == null) {
			return -1;
		}
		int c = l1 == null ? 0 : l1.compareTo(l2);
		if (c != 0) {
			return c;
		}
		return PinyinUtils.getPingYin(o1.getName()).compareTo(PinyinUtils.getPingYin(o2.getName()));
	}
}
