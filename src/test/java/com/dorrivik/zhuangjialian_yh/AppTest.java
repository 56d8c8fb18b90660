/*
 * Robolectric tests of app-wide wiring. The first covers the uncaught-exception path, which writes
 * a crash file and passes the error on. The second covers the badge path, which starts
 * JpushNumService so that it posts a notification carrying the unread count.
 */
package com.dorrivik.zhuangjialian_yh;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.dorrivik.zhuangjialian_yh.Util.BadgeNumUtils;
import com.dorrivik.zhuangjialian_yh.receiver.JpushNumService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void anUncaughtExceptionWritesItsStackTraceToANewCrashFileThenGoesOnToAndroidsHandler() throws Exception {
        // The exception escapes the thread's run method, so it reaches the process's default
        // uncaught-exception handler.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("crash for the log");
        });
        thread.start();
        // Joining the thread means the handler has finished writing before the folder is read.
        thread.join();

        File dir = new File(Environment.getExternalStorageDirectory(), "装家联用户端异常信息");
        File[] logs = dir.listFiles();
        assertNotNull(logs);
        // Exactly one file is expected, so the folder must hold no crash file from before this
        // test.
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("IllegalStateException: crash for the log"));
        // The test class's name must appear in the file, which shows that the stack trace itself
        // is written, not only the message.
        assertTrue(log.contains("AppTest"));
        List<ShadowLog.LogItem> fatal = ShadowLog.getLogsForTag("AndroidRuntime");
        // One AndroidRuntime log entry carrying the same throwable shows that the error was passed
        // on after being written.
        assertEquals(1, fatal.size());
        assertEquals("crash for the log", fatal.get(0).throwable.getMessage());
    }

    @Test
    public void badgeStartsThePushServiceWhichShowsTheMessageWithTheUnreadCount() {
        Context context = RuntimeEnvironment.getApplication();
        // Set before the call; the notification's number must carry this count.
        App.MsgNum = 3;
        BadgeNumUtils.INSTANCE.setIconNum(context, true, "新订单");

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(JpushNumService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the test creates the service from the
        // recorded intent and runs its start command itself.
        Robolectric.buildService(JpushNumService.class, started).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("新订单", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(3, shown.number);
    }
}
