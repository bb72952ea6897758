/*
 * Closes a Closeable that may be null. When an earlier exception is passed, any Throwable from
 * close is added to it as suppressed; otherwise close's IOException propagates.
 */
package app.io;

import java.io.Closeable;
import java.io.IOException;

import kotlin.ExceptionsKt;

public abstract class CloseUtils {
    public static final void closeWithSuppressed(Closeable closeable, Throwable cause) throws IOException {
        if (closeable != null) {
            if (cause != null) {
                try {
                    closeable.close();
                } catch (Throwable closeException) {
                    ExceptionsKt.addSuppressed(cause, closeException);
                }
            } else {
                closeable.close();
            }

        }
    }
}
