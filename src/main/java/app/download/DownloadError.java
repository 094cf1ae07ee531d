/*
 * Cause of a failed download; NONE means no cause was recorded.
 */
package app.download;

public enum DownloadError
{
    NONE, 
    SYSTEM, 
    STORAGE, 
    CONNECT;
}
