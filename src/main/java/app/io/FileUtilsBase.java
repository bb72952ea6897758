package app.io;

// Base class of FileNameUtils; it adds nothing of its own.
public abstract class FileUtilsBase {
}
