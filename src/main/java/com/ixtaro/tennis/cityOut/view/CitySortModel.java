package com.ixtaro.tennis.cityOut.view;

/**
 * 城市列表的一行：名称和拼音首字母
 */
public class CitySortModel {

	private String name;
	/** Upper-case first letter of the name's pinyin; null when that is not a letter. */
	private String sortLetters;

	public CitySortModel() {
	}

	public CitySortModel(String name, String sortLetters) {
		this.name = name;
		this.sortLetters = sortLetters;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
