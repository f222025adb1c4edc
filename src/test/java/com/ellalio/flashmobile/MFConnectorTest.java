/*
 * Checks how MFConnector reports a GET that cannot reach the server. With the test backend
 * stopped, the code is -1 and the content holds the exception text.
 */
package com.ellalio.flashmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellalio.flashmobile.conns.MFConnectionResponse;
import com.ellalio.flashmobile.conns.MFConnector;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MFConnectorTest extends MFStandInTest {

    @Test
    public void aFailedGetReportsMinusOneAndTheExceptionText() {
        // Stopping the backend first makes the connection fail, which is the case under test.
        backend.stop();

        MFConnectionResponse response = MFConnector.callGet("porting/dates", "", false, RuntimeEnvironment.getApplication());

        assertEquals(-1, response.getCode());
        // The content is also the assertion message, so a failure shows the text that came back.
        assertTrue(response.getContent(), response.getContent().contains("Exception"));
    }
}
