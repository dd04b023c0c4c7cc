/*
 * Districts whose sortLetters start with an upper-case A to Z come first and all others after;
 * within each group plain string order applies, so "A…" precedes "Z…", which precedes "1…".
 */
package com.ixtaro.tennis.cityOut.view;

import com.ixtaro.tennis.cityOut.LocalCityBean;

import java.util.Comparator;

/**
 * 按拼音排序城区，不以字母开头的排在最后
 */
public class PinyinComparator2 implements Comparator<LocalCityBean.CountiesBean> {

	@Override
	public int compare(LocalCityBean.CountiesBean o1, LocalCityBean.CountiesBean o2) {
		String p1 = o1.getSortLetters();
		String p2 = o2.getSortLetters();
		boolean letter1 = p1.matches("[A-Z].*");
		boolean letter2 = p2.matches("[A-Z].*");
		if (letter1 != letter2) {
			return letter1 ? -1 : 1;
		}
		return p1.compareTo(p2);
	}
}
