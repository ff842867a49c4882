package session;

/** Who is signing in on this device, and whether the device is remembered for them. */
public class AppSession {
    private static final AppSession INSTANCE = new AppSession();

    private String userId = "";
    private boolean rememberDevice;

    public static AppSession get() {
        return INSTANCE;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    /** The name the user's own preferences are kept under. */
    public String getPreferencesName() {
        return "user_" + userId;
    }

    public boolean isRememberDevice() {
        return rememberDevice;
    }

    public void setRememberDevice(boolean rememberDevice) {
        this.rememberDevice = rememberDevice;
    }
}
