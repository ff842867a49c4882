package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.policy.requirements.SelectionDataType;
import com.lannono.sdk.common.data.network.model.JsonModel;

import km.a_2;
import km.c_2;

import java.util.List;

public class SelectionRequirement implements JsonModel {

    @a_2
    @c_2("choiceType")
    private SelectionDataType choiceType;

    @a_2
    @c_2("choices")
    private List<Choice> choices;

    @a_2
    @c_2("displayName")
    private String displayName;

    @a_2
    @c_2("id")
    private String id;

}
