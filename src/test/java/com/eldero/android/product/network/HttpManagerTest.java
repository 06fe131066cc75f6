/*
 * Checks that HttpManager.post answers through its callback: a non-empty body comes to onSuccess,
 * and an empty answer comes to onError as an empty string. post wraps the asynchronous call and
 * polls until one of the two slots is filled.
 */
package com.eldero.android.product.network;

import com.eldero.android.TestUtil;
import com.eldero.android.server.PortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.common.Callback;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    /**
     * The path is the one PortalServer answers with a token body.
     */
    private static final String URL = "http://portal.example/portal/interfacess/ualidateByA.do";

    /** Posts and waits: [0] is the success answer, [1] the error. */
    private static String[] post(java.util.Map<String, String> form) {
        // An array lets the anonymous callback write its results. onCancelled fills nothing, so a
        // cancelled call would leave waitFor polling.
        String[] answer = new String[2];
        HttpManager.getInstance().post(URL, form, new HttpManager.ResponseCallback() {
            public void onSuccess(String result) {
                answer[0] = result;
            }

            public void onError(String error) {
                answer[1] = error;
            }

            public void onCancelled(Callback.CancelledException cex) {
            }
        });
        TestUtil.waitFor(() -> answer[0] != null || answer[1] != null);
        return answer;
    }

    @Test
    public void postAnswersABodyAsSuccessAndAnEmptyOneAsError() throws Exception {
        try (PortalServer server = PortalServer.start()) {
            String[] answer = post(Collections.singletonMap("type", "0"));
            // The answer body is given as the assertion message, so a failure shows what came
            // back.
            assertTrue(answer[0], answer[0].startsWith("{\"token\":\""));
            assertNull(answer[1]);
            assertEquals("POST", server.requests.get(0).method);
            assertEquals("0", server.requests.get(0).param("type"));

            // With no form at all, the server's answer arrives as onError with "" and nothing in
            // onSuccess.
            answer = post(null);
            assertNull(answer[0]);
            assertEquals("", answer[1]);
        }
    }
}
