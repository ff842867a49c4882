package com.banking.bankinglibrary.events;

/**
 * Posted when a dialog's button must end the session and return to the login screen.
 */
public class ExitToLoginScreenEvent {
}
