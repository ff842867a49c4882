package com.lannono.sdk.internal;

import a50.a_2;
import a50.f_2;
import a50.i_2;
import a50.o_2;
import a50.t_2;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.TransactionResult;

import vw.l_2;

public interface TransactionApi {

    @f_2("mo/v1/transaction/pending")
    @ResponseMapping(errorCode = 8011)
    l_2<ResponseEnvelope<PendingTransaction>> fetchPending(@i_2("X-Callsign-SubscriberId") String subscriberId);

    @o_2("mo/v1/mtg")
    @ResponseMapping(errorCode = 8009)
    l_2<ResponseEnvelope<TransactionResult>> submitTransaction(@a_2 ActionRequest<TransactionPayload> actionRequest);

    @f_2("mo/v1/actions/fetch")
    @ResponseMapping(errorCode = 8012)
    l_2<ResponseEnvelope<TransactionResult>> fetchActions(@i_2("X-Callsign-SubscriberId") String subscriberId, @t_2("transactionId") @NonNull String transactionId);

    @f_2("mo/v1/actions/fetchAlternative")
    l_2<ResponseEnvelope<TransactionResult>> fetchAlternative(@i_2("X-Callsign-SubscriberId") String subscriberId, @t_2("transactionId") @NonNull String transactionId);
}
