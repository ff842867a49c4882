/*
 * Groups the ten user actions into one injectable object: read and update profile data, get,
 * insert and delete user actions, get, insert and delete user updates, and get and set the active
 * alias. The constructor stores each action once in a final field, and each getter returns that
 * same instance. There is no logic or null checking here, so behaviour comes entirely from the
 * action objects supplied.
 */
package com.obvora.internal.features.user.use_case;

import com.obvora.internal.features.user.use_case.cases.PulsateGetActiveUserAlias;
import com.obvora.internal.features.user.use_case.cases.PulsateSetActiveUserAlias;
import com.obvora.internal.features.user.use_case.cases.actions.PulsateDeleteUserActions;
import com.obvora.internal.features.user.use_case.cases.actions.PulsateGetUserActions;
import com.obvora.internal.features.user.use_case.cases.actions.PulsateInsertUserAction;
import com.obvora.internal.features.user.use_case.cases.data.PulsateGetUserData;
import com.obvora.internal.features.user.use_case.cases.data.PulsateUpdateUserData;
import com.obvora.internal.features.user.use_case.cases.updates.PulsateDeleteUserUpdates;
import com.obvora.internal.features.user.use_case.cases.updates.PulsateGetUserUpdates;
import com.obvora.internal.features.user.use_case.cases.updates.PulsateInsertUserUpdates;

/**
 * The user use cases in one place. Kotlin callers invoke them through the getters as properties,
 * e.g. {@code useCases.getUserData()}.
 */
public final class PulsateUserUseCases {
    /**
     * Profile data is read and written through this pair; the update uses PulsateUserField to name
     * the field.
     */
    private final PulsateGetUserData getUserData;
    private final PulsateUpdateUserData updateUserData;
    /**
     * The user-action trio: get, insert and delete.
     */
    private final PulsateGetUserActions getUserActions;
    private final PulsateInsertUserAction insertUserAction;
    private final PulsateDeleteUserActions deleteUserActions;
    /**
     * The user-update trio: get, insert and delete, kept separate from the actions above.
     */
    private final PulsateGetUserUpdates getUserUpdates;
    private final PulsateInsertUserUpdates insertUserUpdates;
    private final PulsateDeleteUserUpdates deleteUserUpdates;
    /**
     * Read and write access to the active user alias.
     */
    private final PulsateGetActiveUserAlias getActiveUserAlias;
    private final PulsateSetActiveUserAlias setActiveUserAlias;

    /**
     * Every parameter type is distinct, so an argument in the wrong position fails to compile
     * rather than wiring the wrong action.
     */
    public PulsateUserUseCases(PulsateGetUserData getUserData, PulsateUpdateUserData updateUserData,
                               PulsateGetUserActions getUserActions,
                               PulsateInsertUserAction insertUserAction,
                               PulsateDeleteUserActions deleteUserActions,
                               PulsateGetUserUpdates getUserUpdates,
                               PulsateInsertUserUpdates insertUserUpdates,
                               PulsateDeleteUserUpdates deleteUserUpdates,
                               PulsateGetActiveUserAlias getActiveUserAlias,
                               PulsateSetActiveUserAlias setActiveUserAlias) {
        this.getUserData = getUserData;
        this.updateUserData = updateUserData;
        this.getUserActions = getUserActions;
        this.insertUserAction = insertUserAction;
        this.deleteUserActions = deleteUserActions;
        this.getUserUpdates = getUserUpdates;
        this.insertUserUpdates = insertUserUpdates;
        this.deleteUserUpdates = deleteUserUpdates;
        this.getActiveUserAlias = getActiveUserAlias;
        this.setActiveUserAlias = setActiveUserAlias;
    }

    /**
     * Kotlin exposes getGetUserData() as a property named getUserData; the doubled "get" is what
     * lets callers write that name.
     */
    public PulsateGetUserData getGetUserData() { return getUserData; }
    public PulsateUpdateUserData getUpdateUserData() { return updateUserData; }
    public PulsateGetUserActions getGetUserActions() { return getUserActions; }
    public PulsateInsertUserAction getInsertUserAction() { return insertUserAction; }
    public PulsateDeleteUserActions getDeleteUserActions() { return deleteUserActions; }
    public PulsateGetUserUpdates getGetUserUpdates() { return getUserUpdates; }
    public PulsateInsertUserUpdates getInsertUserUpdates() { return insertUserUpdates; }
    public PulsateDeleteUserUpdates getDeleteUserUpdates() { return deleteUserUpdates; }
    public PulsateGetActiveUserAlias getGetActiveUserAlias() { return getActiveUserAlias; }
    public PulsateSetActiveUserAlias getSetActiveUserAlias() { return setActiveUserAlias; }
}
