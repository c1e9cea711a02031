// Plain stand-in for the Hyphenate help-desk UI kit (com.hyphenate.helpdesk.easeui), which no registry here serves.
package com.hyphenate.helpdesk.easeui;

public class UIProvider {
    private static final UIProvider INSTANCE = new UIProvider();
    private final Notifier notifier = new Notifier();

    public static UIProvider getInstance() {
        return INSTANCE;
    }

    public Notifier getNotifier() {
        return notifier;
    }
}
