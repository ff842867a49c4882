package com.lannono.sdk.activityfeed.data.model;

import com.lannono.sdk.activityfeed.ActivityItem;
import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.List;

import json.JsonKey;

public class ActivityResponse implements JsonModel {

    @JsonKey("activities")
    private final List<ActivityItem> mActivityItems;

     /**
      * The list is kept as given, and getActivities returns that same instance, which may be null.
      */
     public ActivityResponse(List<ActivityItem> items){
         mActivityItems = items;
     }

    public List<ActivityItem> getActivities(){
         return mActivityItems;
     }
 }
