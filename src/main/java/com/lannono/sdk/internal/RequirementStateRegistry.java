/*
 * One process-wide instance holds an EnumMap from RequirementType to RequirementState. The map is
 * public and mutable, and EnumMap is not synchronized, so callers on several threads must
 * coordinate their access.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.policy.requirements.RequirementType;

import java.util.EnumMap;

/**
 * 策略状态注册表
 * 用于存储各种策略类型的状态信息
 *
 */
public final class RequirementStateRegistry {

    /**
     * 单例实例
     */
    private static final RequirementStateRegistry INSTANCE = new RequirementStateRegistry();

    /**
     * 策略状态映射
     */
    public final EnumMap<RequirementType, RequirementState> states;

    /**
     * 私有构造函数
     */
    private RequirementStateRegistry() {
        states = new EnumMap<>(RequirementType.class);
    }

    /**
     * 获取单例实例
     *
     * @return 注册表实例
     */
    public static RequirementStateRegistry getInstance() {
        return INSTANCE;
    }
}
