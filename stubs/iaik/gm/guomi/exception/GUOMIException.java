// SM-crypto key device: a plain stand-in for the key maker's exception, written from its callers
// (they call device methods that declare no throws inside try/catch blocks for it, so it is unchecked).
package iaik.gm.guomi.exception;

public class GUOMIException extends RuntimeException {
    private final long errorCode;

    public GUOMIException(long errorCode) {
        super("device error 0x" + Long.toHexString(errorCode));
        this.errorCode = errorCode;
    }

    public long getErrorCode() {
        return errorCode;
    }
}
