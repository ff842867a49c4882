/*
 * Lets a screen set the action bar title and show or hide its header.
 */
package y6;

public interface ScreenListener {
    void setActionBarTitle(String title);

    void setHeaderShown(boolean flag);
}
