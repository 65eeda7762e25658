/*
 * Handles incoming Firebase Cloud Messaging pushes and token refreshes for the game. For each
 * message it points the shared helpers at the service context and creates the notification channel
 * on Android 8 and above. It then loads tracking state, queues the payload's big and small image
 * URLs, and starts a background download of the first one with the inner ProcessImagesForPushNotif
 * task. After that it hands the raw message to GameSpecific and saves and syncs tracking. The
 * public fields hold per-message state that the service and its inner task can both reach.
 */
package in.mellavo.common;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import in.mellavo.Constants;
import in.mellavo.GameSpecific;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

public class PSFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * URLs waiting to be downloaded, taken from the head by loadNextImage; onMessageReceived
     * refills it for each message, so an entry is null when the payload has no such image key.
     */
    public List<String> mURLs = new LinkedList<String>();
    private NotificationManager mManager;
    public Bitmap firstImage = null;
    public Bitmap secImage = null;
    public String title = "";
    public String message= "";
    public String notifType="";
    public String deepLink ="";
    public String packageId ="";
    public String questName ="";
    public String questId ="";
    public String schedule_name = "";
    public String redirect = "";
    public Track track=null;
    public int showScreenVal = -1;
    public String showScreenQuestId = "";
    public String coinValue = "";
    public String timeStamp = "";

    /**
     * Inflates the given layout from this app's package and puts the bitmap into the given view
     * id; the layout must contain an ImageView with that id.
     */
    public RemoteViews getTheRemoteView(Context context, int remoteLayoutResourceId, int remoteViewResourceId, Bitmap image){
        RemoteViews mContentView = new RemoteViews(context.getPackageName(), remoteLayoutResourceId);
        mContentView.setImageViewBitmap(remoteViewResourceId, image);
        return mContentView;
    }

    /**
     * Removes the head URL before testing it, so a null head is dropped without a download and the
     * next call moves on to the following entry; an empty queue returns at once.
     */
    public void loadNextImage(){
        if (mURLs.size()==0)
            return;
        String url = mURLs.get(0);
        mURLs.remove(0);
        if (null != url) {
            Context context = getBaseContext();
            // Starts one asynchronous download; this method returns before the image arrives.
            new ProcessImagesForPushNotif(context).execute(url);
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d("Solitaire", "PushNotif Message received");

        Context context = getBaseContext();
        GameSpecific.setContext(context);

        mManager = (NotificationManager) getBaseContext().getSystemService(NOTIFICATION_SERVICE);

        // Create a notification channel (Oreo and above)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every message; creating a channel whose id already exists does not add a
            // second channel.
            NotificationChannel channel = new NotificationChannel(Constants.NOTIFICATION_CHANNEL, GameSpecific.getPushNotifChannelName(), NotificationManager.IMPORTANCE_DEFAULT);
            mManager.createNotificationChannel(channel);
        }

        Log.d("Solitaire", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("Solitaire", "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("Solitaire", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Storage is initialized and the context is handed to Track and User before Track.get() is
        // called below.
        Log.i("Solitaire", "Local storage init:" + GameSpecific.initLocalStorage(context));
        GameSpecific.setContext(context);
        Track.setContext(context);
        User.setContext(context);

        track = null;
        try {
            // Any exception here is swallowed and leaves track null.
            track = Track.get();
        } catch (Exception e) {}

        setTheRequestParameters(remoteMessage);

        // Map.get returns null for a missing key, and that null is queued as it is.
        String smallImage = remoteMessage.getData().get("image_small");
        String bigImage = remoteMessage.getData().get("image_big");
        // The big image is queued first, so it is the one fetched by the loadNextImage call just
        // below; what an earlier message left in the queue is dropped.
        mURLs.clear();
        mURLs.add(bigImage);
        mURLs.add(smallImage);

        loadNextImage();

        try {
            // Exceptions from the game-specific handling are swallowed, so the tracking save and
            // sync below still run.
            String pushNotifType = this.notifType;
            GameSpecific.handleFirebasePropertyNotif(remoteMessage);
        } catch (Exception e){
        }
        track.save();
        track.syncTracking();
    }


    public void setTheRequestParameters(RemoteMessage remoteMessage) {
    }


    public void triggerPushNotification(Context context) {
    }


    public void triggerTextNotif(Context context) {
    }

    /**
     * Storage is initialized before the refreshed token is saved through GameSpecific.
     */
    public void onNewToken(String s) {
        Log.d("Solitaire", "Refreshed token: " + s);
        GameSpecific.initLocalStorage(getBaseContext());
        GameSpecific.saveUpdatedFirebaseToken(s);
    }


    /**
     * Downloads a single URL on a background thread and decodes the response into a Bitmap.
     */
    public class ProcessImagesForPushNotif extends AsyncTask<String, Void, Bitmap> {
        Context context;

        public ProcessImagesForPushNotif(Context context) {
            this.context = context;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            Log.d("Solitaire", "Starting downloading of image for push notif 1");
            HttpURLConnection connection = null;
            try {
                URL url = new URL(strings[0]);
                // Wrapped so Firebase Performance Monitoring records this request.
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap mybitmap = BitmapFactory.decodeStream(input);
                input.close();
                return mybitmap;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) connection.disconnect();
            }
            return null;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
        }
    }


 }
