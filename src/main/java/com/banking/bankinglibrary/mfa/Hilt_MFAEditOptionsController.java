package com.banking.bankinglibrary.mfa;

import androidx.compose.runtime.snapshots.SnapshotStateList;

import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.core.commands.GetMfaContactOptionsCommand;
import com.banking.core.models.response.ErrorResponse;
import com.banking.core.models.response.MfaContactOptionsResponseModel;

import java.util.List;

import unnamed.MfaContactOption;

/**
 * Base of MFAEditOptionsController (written by hand: no Hilt processor runs here). It loads the
 * user's contact options from the service each time the screen shows, so a change confirmed on
 * the verify screen is listed on return. The list is snapshot state: the composition that reads
 * it is redrawn when it is filled.
 */
public abstract class Hilt_MFAEditOptionsController extends IFSActivityController
        implements GetMfaContactOptionsCommand.Listener {

    private final SnapshotStateList<MfaContactOption> contactOptions = new SnapshotStateList<>();

    @Override
    public void onResume() {
        super.onResume();
        new GetMfaContactOptionsCommand(this, this).execute();
    }

    public List<MfaContactOption> getMfaEditContactOptions() {
        return contactOptions;
    }

    @Override
    public void onGetMfaContactOptionsSuccess(MfaContactOptionsResponseModel response) {
        runOnUiThread(() -> {
            contactOptions.clear();
            contactOptions.addAll(MfaContactOptionMapper.INSTANCE.toOptions(response));
        });
    }

    @Override
    public void onGetMfaContactOptionsError(ErrorResponse response) {
        runOnUiThread(() -> showSnackbarMessage(response.getMessage()));
    }
}
