package com.banking.nydig.flow.transactiondetail.controller;

import com.banking.nydig.flow.base.controller.BaseController;

/**
 * Base of CryptoTransactionDetailController (written by hand: no Hilt processor runs here; the screen injects itself).
 * The receipt screen works from the crypto screens' base.
 */
public abstract class Hilt_CryptoTransactionDetailController extends BaseController {
}
