/*
 * Declares one asynchronous call yielding a set of strings for AppListFilter.Options.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import java.util.Set;

import io.reactivex.Single;

public interface performCreateView
{
	@NonNull
	Single<Set<String>> cancel(AppListFilter.Options options);
}
