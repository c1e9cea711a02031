// Plain stand-in for the Hyphenate help-desk UI kit (com.hyphenate.helpdesk.easeui), which no registry here serves.
package com.hyphenate.helpdesk.easeui;

/** Message notifications: there are none here, so reset has nothing to clear. */
public class Notifier {
    public void reset() {
    }
}
