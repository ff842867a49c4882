/*
 * Session callbacks for a typed timeout and a status change, plus a paused query.
 */
package y6;

public interface SessionEvents {
    void onSessionTimedOut(int timeOutType);

    boolean isPaused();

    void onStatusChanged(int status);
}
