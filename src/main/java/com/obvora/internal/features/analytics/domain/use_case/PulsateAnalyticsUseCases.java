/*
 * Holds the three screen-record use cases in one object that is passed to callers. Each is set
 * once in the constructor and exposed only through a getter.
 */
package com.obvora.internal.features.analytics.domain.use_case;

import com.obvora.internal.features.analytics.domain.use_case.actions.PulsateDeleteAllAnalytics;
import com.obvora.internal.features.analytics.domain.use_case.actions.PulsateGetAllAnalytics;
import com.obvora.internal.features.analytics.domain.use_case.actions.PulsateInsertAnalytics;

/** The screen-record use cases; Kotlin callers write {@code useCases.insertAnalytics(record)}. */
public final class PulsateAnalyticsUseCases {
    /**
     * Final fields with getters only, so the use cases cannot be swapped after construction.
     */
    private final PulsateInsertAnalytics insertAnalytics;
    private final PulsateGetAllAnalytics getAllAnalytics;
    private final PulsateDeleteAllAnalytics deleteAllAnalytics;

    public PulsateAnalyticsUseCases(PulsateInsertAnalytics insertAnalytics,
                                    PulsateGetAllAnalytics getAllAnalytics,
                                    PulsateDeleteAllAnalytics deleteAllAnalytics) {
        this.insertAnalytics = insertAnalytics;
        this.getAllAnalytics = getAllAnalytics;
        this.deleteAllAnalytics = deleteAllAnalytics;
    }

    public PulsateInsertAnalytics getInsertAnalytics() { return insertAnalytics; }
    /**
     * In Kotlin this getter reads as the property getAllAnalytics, matching the names of the other
     * two.
     */
    public PulsateGetAllAnalytics getGetAllAnalytics() { return getAllAnalytics; }
    public PulsateDeleteAllAnalytics getDeleteAllAnalytics() { return deleteAllAnalytics; }
}
