package core.attachment.error;

/** Why an attachment could not be opened, as handed to AttachmentHandler.AttachmentListener.onError. */
public class AttachmentError extends Exception {
    public AttachmentError(String message) {
        super(message);
    }
}
