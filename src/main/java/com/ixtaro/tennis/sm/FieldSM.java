/*
 * Serializable field record with id, names, user and time bucket, all defaulting to empty strings.
 */
package com.ixtaro.tennis.sm;

import java.io.Serializable;

public class FieldSM implements Serializable {

    public String fieldId="";
    public String fieldName="";
    public String areaName="";
    public String username="";
    public String timebucketId="";
}
