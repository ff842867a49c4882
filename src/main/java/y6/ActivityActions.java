/*
 * Callback pair run around a navigation step, once before it and once after.
 */
package y6;

public interface ActivityActions {
    void beforeNavigate();

    void afterNavigate();
}
