/*
 * Callback contract that receives a single string result from a web page.
 */
package service;

/**
 * Receives the result (the user id) that a web page hands to the SDK.
 */
public interface ResultListener {
    void onResult(String result);
}
