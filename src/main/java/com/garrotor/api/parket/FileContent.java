/*
 * Describes one file inside a data packet by name, type and size, optionally backed by the
 * UploadImg it came from.
 */
package com.garrotor.api.parket;

import com.garrotor.api.entity.UploadImg;

/**
 * 数据包中的一个文件（IF / VF 描述：S 大小、N 名称、T 类型）
 */
public class FileContent {
	private String name;
	private String type;
	private int size;
	private UploadImg uploadImg;

	/**
	 * Without an UploadImg, getUploadImg returns null.
	 */
	public FileContent() {
	}

	public FileContent(UploadImg uploadImg) {
		this.uploadImg = uploadImg;
		// Copies the three fields once, so later changes to the UploadImg do not reach them; a
		// null image throws.
		this.name = uploadImg.getName();
		this.type = uploadImg.getType();
		this.size = uploadImg.getSize();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public UploadImg getUploadImg() {
		return uploadImg;
	}
}
