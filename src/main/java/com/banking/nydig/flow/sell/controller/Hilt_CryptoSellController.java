package com.banking.nydig.flow.sell.controller;

import com.banking.nydig.flow.base.controller.BaseController;

import views.SellView;

/**
 * Base of CryptoSellController (written by hand: no Hilt processor runs here; the screen injects
 * itself). The sell screen answers its view's actions.
 */
public abstract class Hilt_CryptoSellController extends BaseController implements SellView.Actions {
}
