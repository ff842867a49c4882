package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import vw.l_2;

public interface ComplianceApi {

    l_2<String> fetchValue(@NonNull String pnames);

    vw.a_2 prepare();

    l_2<String> fetchKey(@NonNull String cipher);
}
