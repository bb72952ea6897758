package app.io;

import java.io.File;

import kotlin.text.StringsKt;

public abstract class FileNameUtils extends FileUtilsBase {
    // Returns the part of the file name after the last dot, or an empty string if there is none.
    public static String stripDots(File file) {
        String name = file.getName();
        // For example, "a.tar.gz" gives "gz" and ".profile" gives "profile".
        return StringsKt.substringAfterLast(name, '.', "");
    }
}
