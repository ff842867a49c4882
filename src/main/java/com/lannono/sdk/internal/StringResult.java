package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 字符串结果包装类
 * 包含字符串值和错误信息
 *
 */
public class StringResult implements JsonModel {

    /**
     * 字符串值
     */
    @Expose
    @SerializedName("stringValue")
    private String value;

    /**
     * 错误信息
     */
    @Expose
    @SerializedName("errorValue")
    private String error;

    /**
     * 创建成功结果
     *
     * @param value 字符串值
     * @return StringResult对象
     */
    public static StringResult success(@NonNull String value) {
        StringResult result = new StringResult();
        result.setValue(value);
        return result;
    }

    /**
     * 创建失败结果
     *
     * @param error 错误信息
     * @return StringResult对象
     */
    public static StringResult failure(@NonNull String error) {
        StringResult result = new StringResult();
        result.setError(error);
        return result;
    }

    /**
     * 获取错误信息
     *
     * @return 错误信息
     */
    public String getError() {
        return error;
    }

    /**
     * 获取字符串值
     *
     * @return 字符串值
     */
    public String getValue() {
        return value;
    }

    /**
     * 设置字符串值
     *
     * @param value 字符串值
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 设置错误信息
     *
     * @param error 错误信息
     */
    public void setError(String error) {
        this.error = error;
    }

    /**
     * 返回字符串表示
     *
     * @return 字符串表示
     */
    @NonNull
    @Override
    public String toString() {
        return "StringValue{" +
                "mValue=" + value +
                ", mError='" + error + '\'' +
                '}';
    }
}
