package listeners;

/** Told when Back or Enter would close the keyboard; true consumes the key. */
public interface KeyBoardDismissListener {
    boolean onKeyBoardDismiss();
}
