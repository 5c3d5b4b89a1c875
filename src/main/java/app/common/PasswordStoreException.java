/*
 * Unchecked error raised when PasswordVault.store cannot confirm a saved hash.
 */
package app.common;

public class PasswordStoreException extends RuntimeException {
	public PasswordStoreException(String message) {
		super(message);
	}
}
