package com.banking.nydig.flow.buy.controller;

import com.banking.nydig.flow.base.controller.BaseController;

/**
 * Base of CryptoBuyController (written by hand: no Hilt processor runs here; the screen injects itself).
 * The buy screen works from the crypto screens' base.
 */
public abstract class Hilt_CryptoBuyController extends BaseController {
}
