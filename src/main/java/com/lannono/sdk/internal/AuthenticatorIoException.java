/*
 * Marker IOException subtype with no fields and only the default constructor.
 */
package com.lannono.sdk.internal;

import java.io.IOException;

public final class AuthenticatorIoException extends IOException {}
