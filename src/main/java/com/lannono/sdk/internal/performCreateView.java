package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import java.util.Set;

import vw.l_2;

public interface performCreateView
{
	@NonNull
	l_2<Set<String>> cancel(com.lannono.sdk.internal.Options options);
}
