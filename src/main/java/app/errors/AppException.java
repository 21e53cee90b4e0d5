package app.errors;

/**
 * A refusal that the user is told about: carries the id of the string resource that says why.
 */
public class AppException extends Exception {

    private final int messageResId;

    public AppException(int messageResId) {
        super("AppException " + messageResId);
        this.messageResId = messageResId;
    }

    public int getMessageResId() {
        return messageResId;
    }

    public int getErrorCode() {
        return messageResId;
    }

    public int getStringResourceId() {
        return messageResId;
    }
}
