/*
 * Logger sends name() as the error kind, so renaming a constant changes the logged text.
 */
package logging;

/**
 * Where an error happened; sent as the kind of a usage-log error.
 */
public enum LogLevel {
    INITIALIZE,
    TERMS_RE_AGREEMENT,
    OPTIONAL_UPDATE
}
