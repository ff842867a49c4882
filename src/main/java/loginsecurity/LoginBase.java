package loginsecurity;

/** A way of signing in (username and password, fingerprint). */
public abstract class LoginBase {
}
