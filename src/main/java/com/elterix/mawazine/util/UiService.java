/*
 * Declares five operations for implementers; only connectionListener takes an argument, a response
 * typed as Object.
 */
package com.elterix.mawazine.util;

public interface UiService {
    void addComponents();
    void notificationWebService();
    void connectionListener(Object response);
    void freeCacheMemory();
    void getDataFromProxy();
}
