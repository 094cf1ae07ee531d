/*
 * Contract that maps a page URL to the URL a web view loads.
 */
package service;

/**
 * The web side of a service mode: turns a page URL into the URL the web view loads.
 */
public interface ServiceClient {
    String resolveUrl(String pageUrl);
}
