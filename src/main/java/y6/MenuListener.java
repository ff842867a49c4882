/*
 * Menu callbacks, by custom id with data or by header resource, returning booleans.
 */
package y6;

public interface MenuListener {
    boolean onCustomAction(int id, Object data);

    boolean onHeaderAction(int resourceId);
}
