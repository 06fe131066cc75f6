/*
 * Simulates a tapped push notification by broadcasting the push library's receiver action with a
 * CLICKED type and a JSON content, then waits until the app starts an activity. It checks that the
 * article detail was fetched from the server and that the started intent targets ArticleActivity
 * with the info id, a "push" origin and FLAG_ACTIVITY_NEW_TASK. The server is closed by
 * try-with-resources before the intent is inspected, since only its request log is needed.
 */
package com.eldero.android.product.application.receiver;

import android.app.Application;
import android.content.Intent;

import com.eldero.android.TestUtil;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.server.PortalServer;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.eldero.android.product.base.user.activity.LoginTest.last;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

    @Test
    public void aClickedPushOpensItsArticleInANewTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (PortalServer server = PortalServer.start()) {
            // setPackage confines the broadcast to this app's own receivers.
            app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION).setPackage(app.getPackageName())
                    .putExtra("type", XGPushBaseReceiver.CLICKED).putExtra("content", "{\"\":\"1007\"}"));
            TestUtil.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals("1007", last(server, "infodetail.do").param("titleid"));
        }
        // The earlier wait used peek, so the started intent is still queued here.
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1007", ((InfoEntity) article.getParcelableExtra("INFO_ENTITY")).getInfoId());
        assertEquals("push", article.getStringExtra("FROM"));
        // The flag is masked out, so other flags may be set as well; NEW_TASK is needed because
        // the start comes from the application context rather than an activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, article.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
