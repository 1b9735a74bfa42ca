/*
 * Turns a DownloadTask's state into status bar notifications and broadcasts sent through a
 * DownloadCallback. While the task status is 13, each onProgress call measures speed and time left
 * since the previous call, updates one ongoing progress notification per task id and sets its tap
 * intent with the current figures. Any other status ends that task's entry: it shows a completed
 * or error notification, or cancels the notification when the task was paused, and sends a paused,
 * error or complete broadcast. getSpeed and getTimeLeft return the figures from the latest
 * progress call. The constructor reads the platform's notification text colours once by rendering
 * a sample notification.
 */
package com.evrivo.core.loadbase;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import de.welbevex.woerterbuecher.R;

import java.util.HashMap;
import java.util.Map;

public final class DownloadNotifier {

    /**
     * Estimated seconds left: remaining bytes divided by the bytes-per-second speed.
     */
    private long timeLeft;

    private double speed;

    /**
     * Ongoing notification per task id, reused so each progress call updates the same object;
     * removed when the task ends.
     */
    private Map notifications = new HashMap();

    /**
     * Baseline for the next speed measurement; lastTime starts at construction, so the first call
     * measures from then.
     */
    private long previousBytes = 0;

    private long lastTime = System.currentTimeMillis();

    Context context;

    HashMap pending;

    private DownloadCallback callback;

    private final String titleText = "SOME_SAMPLE_TEXT_TITLE";
    private final String contentText = "SOME_SAMPLE_TEXT_CONTENT";

    /**
     * Fallback content colour when no matching text view is found.
     */
    private static final int GRAY = Color.parseColor("#ff6b6b6b");

    private Integer titleColor = null;
    private Integer contentColor = null;

    // Takes the colour of the text view showing the given text, searching nested groups too;
    // the given colour when there is none.
    private static int findColor(ViewGroup group, String text, int color) {
        for (int i = 0, n = group.getChildCount(); i < n; ++i) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                final TextView tv = (TextView) child;
                if (text.equals(tv.getText().toString())) {
                    return tv.getTextColors().getDefaultColor();
                }
            } else if (child instanceof ViewGroup) {
                final int found = findColor((ViewGroup) child, text, color);
                // A nested result counts only when it differs from the fallback, so a view whose
                // colour equals the fallback lets the search go on to later children.
                if (found != color) {
                    return found;
                }
            }
        }
        return color;
    }

    DownloadNotifier(Context context, DownloadCallback callback) {
        this.context = context;
        this.callback = callback;
        pending = new HashMap();

        if (titleColor == null || contentColor == null) {
            // Renders a blank notification with the sample title and content into a throwaway
            // layout, then looks up the text views showing those strings to learn their colours;
            // any exception leaves black for the title and gray for the content.
            try {
                final Notification blank = new Notification();
                blank.setLatestEventInfo(this.context, titleText, contentText, null);
                final LinearLayout l = new LinearLayout(this.context);
                final ViewGroup group = (ViewGroup) blank.contentView.apply(this.context, l);
                titleColor = findColor(group, titleText, Color.BLACK);
                contentColor = findColor(group, contentText, GRAY);
                // Drops the rendered views once the colours are read.
                l.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
                titleColor = Color.BLACK;
                contentColor = GRAY;
            }
        }
    }

    public final double getSpeed() {
        return speed;
    }

    public final void onProgress(DownloadTask task) {
        // Status 13 takes the progress path; every other status is treated as the end of the task.
        if (13 == task.status) {
            long id = task.id;
            final String packageName = task.packageName;
            final long total = task.total;
            final long current = task.current;
            final String name = task.name;

            DownloadState state;
            Notification notification;
            final long now = System.currentTimeMillis();

            // Bytes per second since the last call; for example 500000 bytes over 2000 ms gives
            // 250000.0. A call in the same millisecond keeps the last figures.
            if (now != lastTime) {
                // Math.abs keeps the speed non-negative even when current is below the previous
                // reading.
                final double bytesPerSecond = Math.abs(current - previousBytes) / ((now - lastTime) / 1000.0);
                speed = Math.floor(bytesPerSecond);
                // For example 1000000 bytes left at 250000.0 gives 4. The division is in double,
                // so a zero speed gives infinity, which the cast turns into Long.MAX_VALUE.
                timeLeft = (long) ((total - current) / speed);

                previousBytes = current;
                lastTime = now;
            }

            // A new state each call, so downloaded equals current, count becomes 1 and names[0]
            // holds the task name.
            state = new DownloadState();
            state.id = (int) id;
            state.packageName = packageName;
            state.url = task.currentUrl;
            state.downloaded += current;

            // A task total of 0 or less marks the total as unknown with -1, which also makes the
            // progress bar indeterminate below.
            if (total > 0 && state.total != -1) {
                state.total += total;
            } else {
                state.total = -1;
            }

            if (state.count < 2) {
                state.names[state.count] = name;
            }
            state.count++;

            // The first call for a task id creates an ongoing, non-dismissable notification with
            // the progress layout.
            if (!notifications.containsKey(task.id)) {
                notification = new Notification();
                notification.icon = android.R.drawable.stat_sys_download;
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                notification.contentView = new RemoteViews(context.getPackageName(),
                        R.layout.status_bar_ongoing_event_progress_bar);
                notifications.put(task.id, notification);
            } else {
                notification = (Notification) notifications.get(task.id);
            }

            String sCurrent;
            String sTotal;
            String sSpeed;

            sCurrent = DownloadUtils.formatSize(task.current);
            sTotal = DownloadUtils.formatSize(task.total);
            sSpeed = DownloadUtils.formatSize(speed);

            String msgMain = context.getString(R.string.download_base_title_notify, sSpeed);
            String msgDescription = context.getString(R.string.download_base_size_left, sCurrent,
                    sTotal, sSpeed);
            String msgTimeLeft = context.getString(R.string.download_base_time_left,
                    DownloadUtils.formatDuration(getTimeLeft()));

            notification.contentView.setTextViewText(R.id.title2, msgMain);
            notification.contentView.setTextViewText(R.id.size_last, msgDescription);
            notification.contentView.setTextViewText(R.id.time_left, msgTimeLeft);

            // The bar runs in per cent, so sizes above Integer.MAX_VALUE fit it too.
            notification.contentView.setProgressBar(R.id.progress_bar, 100,
                    (int) (state.downloaded * 100 / state.total), state.total == -1);

            // Request code is the task id, so each task gets its own PendingIntent, and
            // FLAG_UPDATE_CURRENT replaces its extras with these latest figures.
            Intent intent = DownloadUtils.buildDownloadIntent(context);
            intent.putExtra("total", task.total);
            intent.putExtra("current", task.current);
            intent.putExtra("speed", speed);
            intent.putExtra("timeLeft", getTimeLeft());

            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) task.id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = pendingIntent;

            callback.showNotification(task.id, notification);

        } else {
            // Control 1 is what BaseLoaderService sets on cancel or destroy; here it counts as a
            // pause. Status 200 or 416 counts as success.
            boolean pause = task.control == 1;
            boolean success = task.status == 200 || task.status == 416;

            // Dropping the entry means a task that restarts under the same id gets a freshly built
            // progress notification.
            notifications.remove(task.id);

            Notification notification = new Notification();

            final long id = task.id;

            Intent intent = DownloadUtils.buildStartIntent(context);

            String title;
            String text;
            int icon;
            if (success) {
                title = context.getString(R.string.download_base_notify_complited_title);
                text = context.getString(R.string.download_base_notify_complited_description);
                icon = R.drawable.ic_status_bar_succes;
            } else {
                title = context.getString(R.string.shdd_error);
                text = task.errorMessage;
                icon = android.R.drawable.stat_sys_warning;
            }

            RemoteViews notificationView = new RemoteViews(context.getPackageName(),
                    R.layout.status_bar_completed);
            notificationView.setTextViewText(R.id.title, title);
            notificationView.setTextViewText(R.id.description, text);

            notification.icon = icon;
            notification.iconLevel = R.drawable.icon;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.contentView = notificationView;
            // Request code 0 with FLAG_ONE_SHOT: the tap intent works once.
            notification.contentIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            notification.when = task.time;

            // Posted under the same id as the progress notification, so it replaces it; a paused
            // task's notification is removed instead.
            if (!pause) {
                callback.showNotification(task.id, notification);
            } else {
                callback.cancelNotification(task.id);
            }

            Intent advert;

            // Pause outranks error and error outranks completion, e.g. control 1 with status 200
            // sends the paused broadcast.
            if (pause) {
                advert = new Intent("de.welbevex.woerterbuecher.ACTION_DOWNLOAD_PAUSED");
            } else if (!success) {
                advert = new Intent("de.welbevex.woerterbuecher.ACTION_DOWNLOAD_ERROR");
            } else {
                advert = new Intent("de.welbevex.woerterbuecher.ACTION_DOWNLOAD_COMPLETE");
            }

            advert.putExtra("id", id);
            // The error message is attached even on success.
            advert.putExtra("errorMessage", task.errorMessage);
            callback.sendIntent(advert);

        }
    }

    public final long getTimeLeft() {
        return timeLeft;
    }
}
