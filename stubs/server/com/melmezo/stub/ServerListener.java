// Server stand-in for the app's backend (which can't be had): starts it once for the whole surefire run.
package com.melmezo.stub;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class ServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        Server.start();
    }
}
