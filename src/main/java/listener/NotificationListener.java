package listener;

import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

/** Told how a Notification Service request ended. */
public interface NotificationListener {

    void onSuccess(NSEventEnum type, String response);

    void onFailure(NSEventEnum type, String error);
}
