package com.banking.bankinglibrary.notifications.ns;

/** The Notification Service requests a sender can describe. */
public enum NSEventEnum {
    CREATE_DESTINATION,
    DELETE_DESTINATION,
    FIND_DESTINATION,
    GET_DESTINATIONS,
    REMOVE_TRACKING,
    SYNC_TRACKING,
    UPDATE_DESTINATION
}
