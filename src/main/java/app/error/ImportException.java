package app.error;

/**
 * Thrown when a CSV file can't be imported; carries the string resource of the message to show.
 */
public class ImportException extends RuntimeException {

	private final int messageResId;

	public ImportException(int messageResId) {
		this.messageResId = messageResId;
	}

	public int getMessageResId() {
		return messageResId;
	}
}
