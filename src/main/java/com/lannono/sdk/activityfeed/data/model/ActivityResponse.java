/*
 * Gson-mapped wrapper around the list under the JSON key "activities". getActivities returns that
 * same list, with no copy and no null check.
 */
package com.lannono.sdk.activityfeed.data.model;

import com.lannono.sdk.activityfeed.ActivityItem;
import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ActivityResponse implements JsonModel {

    @SerializedName("activities")
    private final List<ActivityItem> mActivityItems;

     public ActivityResponse(List<ActivityItem> items){
         mActivityItems = items;
     }

    public List<ActivityItem> getActivities(){
         return mActivityItems;
     }
 }
