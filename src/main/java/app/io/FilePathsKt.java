package app.io;

/**
 * Link of the file-extension facade chain (FileExtensionsKt extends it); it adds no members of its own.
 */
class FilePathsKt {
}
