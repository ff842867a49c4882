/*
 * Holds a nickname and contact info for a FIND_DESTINATION event. It passes null headers and sets
 * no ApiCall, so getHeaders and getApiCall return null for it.
 */
package notifications.sender;

import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

import listener.NotificationListener;

public class FindDestinationSender extends Sender {

    public final String mNickname;
    public final String mContactInfo;

    public FindDestinationSender(final String nickname,
                                 final String contactInfo,
                                 final NotificationListener listener) {
        super(NSEventEnum.FIND_DESTINATION, null, listener);

        mNickname = nickname;
        mContactInfo = contactInfo;
    }

    public String getNickname() {
        return mNickname;
    }

    public String getContactInfo() {
        return mContactInfo;
    }
}
