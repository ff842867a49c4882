package loginsecurity;

/** Signing in with the fingerprint. */
public class FingerprintLogin extends LoginBase {
}
