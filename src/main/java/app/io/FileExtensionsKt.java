/*
 * Returns the text after the last dot of a file's name, or an empty string when the name has no
 * dot; for example, archive.tar.gz gives gz.
 */
package app.io;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

class FileExtensionsKt extends FilePathsKt {
    @NotNull
    public static String getFileExtension(@NotNull File file) {
        Intrinsics.checkNotNullParameter(file, "<this>");
        String name = file.getName();
        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
        return kotlin.text.StringsKt.substringAfterLast(name, '.', "");
    }
}
