package com.ixtaro.tennis.sm;

import java.io.Serializable;

/**
 * Serializable holder of a photo's id, url and dimurl, all null until assigned.
 */
public class PhotoSM implements Serializable
{
	public String id;
	public String url;
	public String dimurl;
}
