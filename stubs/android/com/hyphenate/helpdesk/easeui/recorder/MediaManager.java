// Plain stand-in for the Hyphenate help-desk UI kit (com.hyphenate.helpdesk.easeui), which no registry here serves.
package com.hyphenate.helpdesk.easeui.recorder;

/** Voice-message playback: nothing plays here, so release has nothing to free. */
public class MediaManager {
    public static void release() {
    }
}
