/*
 * Bundles the five trace actions (insert, get all, delete by uid, delete by type,
 * upload-and-delete) into one object that can be passed around or injected. The constructor takes
 * each action once and keeps it in a final field, and each getter returns that same instance. The
 * class has no logic of its own, so what a call does depends only on the action objects passed in.
 */
package com.obvora.internal.features.newrelic.domain.use_case;

import com.obvora.internal.features.newrelic.domain.use_case.actions.PulsateDeleteNewRelicWithType;
import com.obvora.internal.features.newrelic.domain.use_case.actions.PulsateDeleteNewRelicWithUid;
import com.obvora.internal.features.newrelic.domain.use_case.actions.PulsateGetAllNewRelic;
import com.obvora.internal.features.newrelic.domain.use_case.actions.PulsateInsertNewRelic;
import com.obvora.internal.features.newrelic.domain.use_case.actions.PulsateUploadAndDeleteNewRelic;

/** The trace use cases; Kotlin callers write {@code useCases.insertNewRelic(log)}. */
public final class PulsateNewRelicUseCases {
    /**
     * Final fields: the set of actions is fixed when the object is built.
     */
    private final PulsateInsertNewRelic insertNewRelic;
    private final PulsateGetAllNewRelic getAllNewRelic;
    private final PulsateDeleteNewRelicWithUid deleteNewRelicWithUid;
    private final PulsateDeleteNewRelicWithType deleteNewRelicWithType;
    private final PulsateUploadAndDeleteNewRelic uploadAndDeleteNewRelic;

    /**
     * Each parameter has a distinct type, so swapping two arguments fails to compile instead of
     * wiring the wrong action. Nothing is null-checked: a null argument is stored and later
     * returned as null.
     */
    public PulsateNewRelicUseCases(PulsateInsertNewRelic insertNewRelic,
                                   PulsateGetAllNewRelic getAllNewRelic,
                                   PulsateDeleteNewRelicWithUid deleteNewRelicWithUid,
                                   PulsateDeleteNewRelicWithType deleteNewRelicWithType,
                                   PulsateUploadAndDeleteNewRelic uploadAndDeleteNewRelic) {
        this.insertNewRelic = insertNewRelic;
        this.getAllNewRelic = getAllNewRelic;
        this.deleteNewRelicWithUid = deleteNewRelicWithUid;
        this.deleteNewRelicWithType = deleteNewRelicWithType;
        this.uploadAndDeleteNewRelic = uploadAndDeleteNewRelic;
    }

    /**
     * Kotlin reads getGetAllNewRelic() as a property named getAllNewRelic, which is why each
     * getter repeats "get".
     */
    public PulsateInsertNewRelic getInsertNewRelic() { return insertNewRelic; }
    public PulsateGetAllNewRelic getGetAllNewRelic() { return getAllNewRelic; }
    public PulsateDeleteNewRelicWithUid getDeleteNewRelicWithUid() { return deleteNewRelicWithUid; }
    public PulsateDeleteNewRelicWithType getDeleteNewRelicWithType() { return deleteNewRelicWithType; }
    public PulsateUploadAndDeleteNewRelic getUploadAndDeleteNewRelic() { return uploadAndDeleteNewRelic; }
}
