package com.banking.nydig.flow.webview.controller;

import com.banking.nydig.flow.base.controller.BaseController;

/**
 * Base of NydigWebViewController (written by hand: no Hilt processor runs here; the screen injects itself).
 * The crypto web page screen works from the crypto screens' base.
 */
public abstract class Hilt_NydigWebViewController extends BaseController {
}
