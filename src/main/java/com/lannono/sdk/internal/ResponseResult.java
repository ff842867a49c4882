/*
 * Holds a server response status that Gson maps to and from JSON. The result type and status are
 * fixed at construction, the error text can be set afterwards, and errorRef and errorDetails have
 * no setters in this class, so they get values only when Gson fills the object from JSON.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.common.data.network.model.JsonModel;
import com.lannono.sdk.common.data.network.model.ResponseResultType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class ResponseResult implements JsonModel
{

	@Expose
	@SerializedName("result")
	private final ResponseResultType result;
	@Expose
	@SerializedName("status")
	private final int status;
	@Expose
	@SerializedName("error")
	private String error;
	@Expose
	@SerializedName("errorRef")
	private String errorRef;
	@Expose
	@SerializedName("errorDetails")
	private String[] errorDetails;

	public ResponseResultType getResult()
	{
		return result;
	}

	public void setError(final String error)
	{
		this.error = error;
	}

	public ResponseResult(final ResponseResultType result, final int status)
	{
		this.result = result;
		this.status = status;
	}

	/**
	 * Returns the stored array itself, so changing its elements changes this object.
	 */
	public String[] getErrorDetails()
	{
		return errorDetails;
	}

	public String getError()
	{
		return error;
	}

	public int getStatus()
	{
		return status;
	}

	public String getErrorRef()
	{
		return errorRef;
	}

	/**
	 * The labels use m-prefixed names, not the JSON keys; Arrays.toString prints "null" when there
	 * are no error details.
	 */
	@Override
	public String toString()
	{
		final StringBuilder builder = new StringBuilder("ResponseResult{");
		builder.append("mResult=").append(result);
		builder.append(", mStatus=").append(status);
		builder.append(", mError='").append(error).append('\'');
		builder.append(", mErrorRef='").append(errorRef).append('\'');
		builder.append(", mErrorDetails='").append(Arrays.toString(errorDetails)).append('\'');
		builder.append('}');
		return builder.toString();
	}

}
