package prefs;

/**
 * Settings a sync engine reads.
 */
public interface Prefs {
}
