/*
 * Carries a WeChat auth code, which MainActivity turns into a login URL.
 */
package org.sybelia.event;

public class AuthCodeEvent {

    public String code;

    public AuthCodeEvent(String code) {
        this.code = code;
    }
}
