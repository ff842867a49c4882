package com.banking.nydig.flow.tradeconfirm.controller;

import com.banking.nydig.flow.base.controller.BaseController;

/**
 * Base of DraviDexConfirmController (written by hand: no Hilt processor runs here; the screen injects itself).
 * The trade confirm screen works from the crypto screens' base.
 */
public abstract class Hilt_DraviDexConfirmController extends BaseController {
}
