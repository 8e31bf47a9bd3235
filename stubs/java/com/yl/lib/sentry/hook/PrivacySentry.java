package com.yl.lib.sentry.hook;

/** Stand-in for PrivacySentry's PrivacySentry (not served by any registry): keeps the consent states. */
public class PrivacySentry {

    public static final class Privacy {
        public static final Privacy INSTANCE = new Privacy();

        private boolean privacyShow;
        private boolean visitorModel = true;

        private Privacy() {
        }

        public void updatePrivacyShow() {
            privacyShow = true;
        }

        public void closeVisitorModel() {
            visitorModel = false;
        }
    }
}
