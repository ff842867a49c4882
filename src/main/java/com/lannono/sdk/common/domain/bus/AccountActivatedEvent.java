package com.lannono.sdk.common.domain.bus;

import com.lannono.sdk.internal.BusEvent;

/**
 * Account activated event class.
 */
public class AccountActivatedEvent extends BusEvent {}
