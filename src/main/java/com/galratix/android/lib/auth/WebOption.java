/*
 * Implementers supply both strings; nothing here encodes or checks them.
 */
package com.galratix.android.lib.auth;

/**
 * A key/value pair that generateUrl appends as a query parameter to the login and register URLs.
 */
public interface WebOption {
    String getKey();

    String getValue();
}
