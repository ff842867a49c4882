/*
 * Builds the SDK object graph by hand. The public constructor wires a new AuthFlowController from
 * fresh collaborators, the shared FlowSettings instance and the given Context, then wraps it in an
 * AuthModule.
 */
package com.lannono.sdk.internal;

import android.content.Context;

public final class SdkContainer {

    public AuthModule dispatcher;
    private Context context;

    /**
     * Leaves both dispatcher and context null.
     */
    private SdkContainer() {
    }

    public SdkContainer(Context context) {
        this.context = context;
        dispatcher = new AuthModule(
                new AuthFlowController(
                        new FlowNavigator(),
                        new FlowValidator(),
                        new FlowStateStore(),
                        new ConsentBuilder(),
                        FlowSettings.getInstance(),
                        new FlowCache<>(),
                        this.context
                )
        );
    }
}
