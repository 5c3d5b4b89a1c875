/*
 * The single callback BiometricAuth invokes when the prompt is passed; nothing reports a failure.
 */
package biometric;

/**
 * Told when the user has passed the biometric prompt.
 */
public interface BiometricCallback {
    void onSuccess();
}
