package com.ixtaro.tennis.sm;

/**
 * 搜索 + 推荐 标签
 *
 */
public class GridTagSM {

	/**
	 * The no-argument constructor leaves type at 0 and tagName empty.
	 */
	public GridTagSM() {
	}

	public GridTagSM(int type, String name) {
		this.type = type;
		this.tagName = name;
	}

	public int type ;// 标签类型
	public String tagName = "";// 标签名称
}
