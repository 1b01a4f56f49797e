/*
 * Builds, posts and cancels one ongoing media-control notification for a track. showNotification
 * queues work on a single-thread executor that loads the track's artwork and then posts. On
 * Android O and later it goes through showChannelNotification, which creates the channel first;
 * below O it uses buildNotification. Both paths build the same compact and expanded custom
 * layouts, whose buttons send broadcasts for previous, next, play/pause and close, while tapping
 * the body opens MainActivity. Every post and cancel uses one shared id, so each call replaces the
 * notification already shown.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.melsalin.mp3downloads.MainActivity;
import com.melsalin.mp3downloads.R;
import com.melsalin.mp3downloads.model.TrackObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NotificationHelper {

    private Context context;
    private NotificationManager notificationManager;
    /**
     * Static and never changed here, so every instance posts and cancels the same notification.
     */
    private static int notificationId = 1;
    /**
     * The same channel id is used on every post; creating a channel whose id already exists does
     * not add a second channel.
     */
    private String channelId = "my_channel_id_01";
    /**
     * Starts as the small icon decoded in the constructor; after that, only the worker thread
     * writes it.
     */
    private Bitmap artwork;
    // One worker runs the calls in order, so they share artwork safely and the latest posts last.
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public NotificationHelper(Context context) {

        // Keeps the application context, so the long-lived worker does not hold on to the caller's
        // context.
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        artwork = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_24px);
    }

    public void showNotification(final TrackObject track, final boolean isPlaying) {
        // Artwork is fetched on the worker thread so the caller is not blocked. The notification
        // is then posted from that thread.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Replaced on every call; a null load falls back to the launcher icon before
                // posting.
                artwork = AppUtils.loadBitmap(context, AppUtils.formatImageUrl(track.getImage()));
                if(artwork == null)
                    artwork = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

                // NotificationChannel exists only from API 26, so older devices take the
                // builder-only path.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                    showChannelNotification(track, artwork, isPlaying);
                }else{

                    buildNotification(track, artwork, isPlaying);
                }
            }
        });
    }

    private void showChannelNotification(TrackObject track, Bitmap bitmap, boolean isPlaying) {
        // Repeats the caller's check, so a direct call below O posts nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The user-visible name of the channel.
            CharSequence name = track.getTitle();
            // Low importance posts without sound.
            int importance =  NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId,name, importance);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_notification_24px)
                    .setLargeIcon(bitmap)
                    .setContentTitle(track.getTitle())
                    .setContentText(track.getTitle())
                    .setAutoCancel(false)
                    .setChannelId(channelId);

            // On O and later the channel must exist before notify, so it is created, or updated,
            // on each post.
            notificationManager.createNotificationChannel(channel);
            Intent intent = new Intent(context, MainActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent across posts
            // and refreshes its extras.
            PendingIntent pIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);


            Intent playIntentPrevious = new Intent("a.intent.play.back");
            Intent skipIntent = new Intent("a.intent.play.next");
            Intent playIntent = new Intent("a.intent.send.pause.play");
            Intent closeIntent = new Intent("a.intent.send.pause.close");

            // All four share request code 0 but differ in action, so Intent.filterEquals keeps
            // them apart and each button keeps its own broadcast.
            PendingIntent playPendingIntentPrevious = PendingIntent.getBroadcast(context, 0, playIntentPrevious, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent playPendingIntent = PendingIntent.getBroadcast(context, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent skipPendingIntent = PendingIntent.getBroadcast(context, 0, skipIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent closePendingIntent = PendingIntent.getBroadcast(context, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification);

            // With a null bitmap the layout keeps its default image.
            if(bitmap != null)remoteViews.setImageViewBitmap(R.id.imageView1, bitmap);

            remoteViews.setTextViewText(R.id.tvTitle, track.getTitle());
            remoteViews.setTextViewText(R.id.tvArtist, track.getAuthor());

            // Shows a pause icon while playing and a play icon while paused.
            remoteViews.setImageViewResource(R.id.icon_play_pause1, isPlaying ? R.drawable.ic_pause_no_circle : R.drawable.ic_play_no_circle);

            // The compact layout has only play and close; previous and next exist only in the
            // expanded view.
            remoteViews.setOnClickPendingIntent(R.id.btnPlay1, playPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.btnClose1, closePendingIntent);

            builder.setContentIntent(pIntent);
            Notification notification = builder.build();
            // Set after build(), so it replaces the standard content that the builder produced.
            notification.contentView = remoteViews;


            RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.layout_notification_expand);

            if(bitmap != null)bigView.setImageViewBitmap(R.id.imageView1, bitmap);

            bigView.setTextViewText(R.id.tvTitle, track.getTitle());
            bigView.setTextViewText(R.id.tvArtist, track.getAuthor());

            bigView.setImageViewResource(R.id.icon_play_pause, isPlaying ? R.drawable.ic_pause_no_circle : R.drawable.ic_play_no_circle);

            bigView.setOnClickPendingIntent(R.id.btnPrevious, playPendingIntentPrevious);
            bigView.setOnClickPendingIntent(R.id.btnNext, skipPendingIntent);
            bigView.setOnClickPendingIntent(R.id.btnPlay, playPendingIntent);
            bigView.setOnClickPendingIntent(R.id.btnClose, closePendingIntent);

            notification.bigContentView = bigView;
            // The ongoing flag keeps a swipe from dismissing the notification; only
            // cancelNotification removes it.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notificationManager.notify(notificationId, notification);
        }
    }


    /**
     * The path for versions below O; there, NotificationCompat ignores the channel id and
     * PRIORITY_MAX sets how prominently the notification shows.
     */
    public void buildNotification(TrackObject musicObject, Bitmap bitmap, boolean isPlaying) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification_24px)
                .setTicker(musicObject.getTitle())
                .setLargeIcon(bitmap)
                .setContentTitle(musicObject.getTitle())
                .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle())
                .setAutoCancel(false)
                .setPriority(Notification.PRIORITY_MAX);

        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent pIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        Intent playIntentPrevious = new Intent("a.intent.play.back");
        Intent skipIntent = new Intent("a.intent.play.next");
        Intent playIntent = new Intent("a.intent.send.pause.play");
        Intent closeIntent = new Intent("a.intent.send.pause.close");

        PendingIntent playPendingIntentPrevious = PendingIntent.getBroadcast(context, 0, playIntentPrevious, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(context, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent skipPendingIntent = PendingIntent.getBroadcast(context, 0, skipIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(context, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification);

        if(bitmap != null)remoteViews.setImageViewBitmap(R.id.imageView1, bitmap);

        remoteViews.setTextViewText(R.id.tvTitle, musicObject.getTitle());
        remoteViews.setTextViewText(R.id.tvArtist, musicObject.getAuthor());

        remoteViews.setImageViewResource(R.id.icon_play_pause1, isPlaying ? R.drawable.ic_pause_no_circle : R.drawable.ic_play_no_circle);

        remoteViews.setOnClickPendingIntent(R.id.btnPlay1, playPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.btnClose1, closePendingIntent);

        builder.setContentIntent(pIntent);
        Notification notification = builder.build();
        notification.contentView = remoteViews;


        RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.layout_notification_expand);

        if(bitmap != null)bigView.setImageViewBitmap(R.id.imageView1, bitmap);

        bigView.setTextViewText(R.id.tvTitle, musicObject.getTitle());
        bigView.setTextViewText(R.id.tvArtist, musicObject.getAuthor());

        bigView.setImageViewResource(R.id.icon_play_pause, isPlaying ? R.drawable.ic_pause_no_circle : R.drawable.ic_play_no_circle);

        bigView.setOnClickPendingIntent(R.id.btnPrevious, playPendingIntentPrevious);
        bigView.setOnClickPendingIntent(R.id.btnNext, skipPendingIntent);
        bigView.setOnClickPendingIntent(R.id.btnPlay, playPendingIntent);
        bigView.setOnClickPendingIntent(R.id.btnClose, closePendingIntent);

        notification.bigContentView = bigView;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Runs on the caller's thread, not the worker, so a showNotification still queued can post
     * again after this cancel.
     */
    public void cancelNotification() {
        notificationManager.cancel(notificationId);
    }
}
