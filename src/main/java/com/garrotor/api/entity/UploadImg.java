/*
 * Bean for one image to upload. It holds the name, type and size that FileContent copies for the
 * packet's file description, plus the image itself as a file path, raw bytes or a Bitmap, and the
 * id and online flag.
 */
package com.garrotor.api.entity;

import android.graphics.Bitmap;

/**
 * 待上传（或已在服务器上，online 为 true）的图片
 */
public class UploadImg {
	private String id;
	private String name;
	private String type;
	/**
	 * Copied into FileContent together with name and type when a FileContent is built from this
	 * image.
	 */
	private int size;
	private String filePath;
	/**
	 * content and bitmap are set separately; neither setter touches the other.
	 */
	private byte[] content;
	private Bitmap bitmap;
	private boolean online;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}
}
