// Server stand-in for the app's backend (which can't be had): starts it once for the whole surefire run.
package com.melmezo.stub;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class ServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        Server.start();
    }

    // A test may end while the app's loads are still on their way; their replies would then land in the next test's
    // start-up. Let them come in first.
    @Override
    public void testFinished(Description description) throws Exception {
        Server.awaitQuiet(300, 3000);
    }
}
