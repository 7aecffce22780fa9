/*
 * Turns Firebase push messages into app actions and keeps the device token in step with the
 * server. A message with a "JSON" entry is parsed into action URL, text, type and image URL, and
 * the type picks the path: "0" verifies the user and broadcasts the code in-app, "98" reveals hint
 * letters, "99" stores the message and may notify, and other types are stored, saved as a gift and
 * notified. Other messages become a generic notification. Hint paths read and update the first
 * local play record, whose help_used string holds one digit per revealed answer position.
 */
package com.evralia.walletplay.util.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evralia.walletplay.Pic2WordApplication;
import com.evralia.walletplay.R;
import com.evralia.walletplay.activity.SliderMenuActivity;
import com.evralia.walletplay.dto.PicPlayDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

import timber.log.Timber;
import unnamed.AppPreferences;
import unnamed.AesCrypto;
import unnamed.AppUtils;
import unnamed.ErrorReporter;
import unnamed.GameDatabaseHelper;
import unnamed.HttpPoster;
import unnamed.RootChecker;
import unnamed.WalletRepository;

public class FireBaseMessagingService extends FirebaseMessagingService {


    /**
     * <p>
     * the Messaging event receive handler.
     *
     * @param message the Firebase remote message object.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        Timber.d("Got the message");

        String imageUri = null;

        // This top-level image URL is used only by the generic notification below; the JSON branch
        // reads its own imageUrl.
        if(message.getData().containsKey("imageUrl")){
            imageUri = message.getData().get("imageUrl");
        }

        if(message.getData()!=null && message.getData().containsKey("JSON")) {

            String jsonData = message.getData().get("JSON");


            // Checked before parsing but consulted only by the type "0" branch.
            Boolean isRooted = RootChecker.isDeviceRooted(getApplicationContext());
            try {
                String actionUrl = null;
                String text = null;
                String type = null;
                String imageUrl = null;


                // With an empty or missing JSON string, or one without "type", type stays null and
                // the first type test below throws; the catch at the end reports it.
                if (jsonData != null && !jsonData.isEmpty()) {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    if (jsonObject.has("actionUrl")) {
                        actionUrl = jsonObject.getString("actionUrl");
                    }

                    if (jsonObject.has("text")) {
                        text = jsonObject.getString("text");
                    }

                    if (jsonObject.has("type")) {
                        type = jsonObject.getString("type");
                    }

                    if (jsonObject.has("imageUrl")) {
                        imageUrl = jsonObject.getString("imageUrl");
                    }
                }
                // On a rooted device a type "0" message fails here, matches neither "98" nor "99",
                // and ends in the last branch, which stores it and shows it as a gift.
                if (!isRooted && type.matches("0")) {
                    WalletRepository repository = WalletRepository.Companion.getInstance();
                    // The message text serves as the code to verify for the stored user id.
                    repository.verifyUser( AppPreferences.getInstance().getUserId(this), text);
                    Intent i = new Intent();

                    i.setAction("otp");
                    // Only this app's receivers get the code; they read it from the "otp" extra.
                    i.setPackage(getPackageName());
                    i.putExtra("otp", text);
                    sendBroadcast(i);

                }
                else if(type.matches("98")){
                    revealHintLetter(imageUrl,text,type);
                }
                else if((imageUrl == null || (imageUrl!= null && imageUrl.matches(""))) && type.matches("99")){
                    storeInBackground("",text,type);
                    showImageNotification(text);
                    Timber.d("Type 1 Image null:- ");

                }
                else if(imageUrl!=null && type.matches("99") && !imageUrl.matches("")){
                    storeInBackground(imageUrl,text,type);

                }else if(!type.matches("98")){

                    // For type "2", storeInBackground also reveals a random letter before the row
                    // is written.
                    storeInBackground("",text,type);


                    saveAndShowGift(text,type);

                }


                Timber.d("Action Url:- %s", actionUrl);
                Timber.d("Text:- %s", text);
                Timber.d("Type:- %s", type);
                Timber.d("Image Url:- %s", imageUrl);
            } catch (Exception e) {
                // Parse errors and failures in any handler, including those thrown by
                // revealHintLetter on malformed text, end here and are reported, not rethrown.
                ErrorReporter.report(e);
            }


        }
        else{

            // Used when the data has no "JSON" entry; the body, title and top-level image URL come
            // straight from the data map.
            AppUtils.showNotification(Pic2WordApplication.instance, message.getData().get("body"), "splash", message.getData().get("title"), imageUri);
        }
    }

    private void revealHintLetter(String imageUrl, String text, String type) {


            // Expects text holding a marker "#<flag>-<positions>@", e.g. "Letters: #1-0,2@" gives
            // data "1-0,2", flag "1" and positions "0" and "2"; text lacking '#' or '@' in that
            // order makes substring throw.
            String data = text.substring(text.indexOf("#") + 1, text.indexOf("@"));

            String[] parts = data.split("-");
            // A data part without "-" leaves parts with one element, so parts[1] throws.
            String[] position = parts[1].split(",");

            // Only flag "1" acts; any other flag leaves the record and notifications untouched.
            if(parts[0].matches("1")){
                //fetch data:
                GameDatabaseHelper database = new GameDatabaseHelper(this);
                ArrayList<PicPlayDTO> records = database.getPicPlays();
                if(records.size()>0){
                    // The first record stands for the current puzzle, and help_used lists its
                    // revealed positions as digits.
                    String help_used = records.get(0).getHelp_used();
                    int answer_len = AesCrypto.decryptString(getApplicationContext(),records.get(0).getAnswer()).length();
                    String answer_clear = AesCrypto.decryptString(getApplicationContext(),records.get(0).getAnswer());
                    String hintAnswerChar="";


                    for (int i=0; i<position.length; i++){
                        // The test is a substring search, so an already revealed position is
                        // skipped; e.g. help_used "0" with positions 0,2 adds only "2", giving
                        // "02", and collects the answer letter at index 2.
                        if(!help_used.trim().contains(position[i].trim())){
                            help_used = help_used + position[i];
                            hintAnswerChar += Character.toString((answer_clear.charAt(Integer.parseInt(position[i]))));
                        }
                    }



                    // Stores and notifies only while some letter stays hidden: on a 5-letter
                    // answer, reaching five revealed digits saves nothing and shows nothing.
                    if(help_used.length() < answer_len){
                        new GameDatabaseHelper(this).updateHelpUsed("fourPicOneWord",help_used,records.get(0).getLevel());
                        // Swaps the whole marker for the revealed letters, e.g. "Letters: #1-0,2@"
                        // becomes "Letters: " followed by the letter at index 2.
                        text = text.replace("#" + data +"@", hintAnswerChar);

                        // No notification is posted when every requested position was already
                        // revealed.
                        if(!hintAnswerChar.matches(""))
                            showGiftNotification(text,"2");

                    }
                }

            }


    }

    private void storeInBackground(String imageUrl, String text, String type) {

        // Runs on the calling thread, so the letter is revealed before the insert thread starts.
        if(type.matches("2"))revealRandomLetter();

        // The insert runs on its own thread, so the message handler returns without waiting for
        // the database.
        Thread background = new Thread(new Runnable() {
            @Override
            public void run() {
                new GameDatabaseHelper(FireBaseMessagingService.this).addNotification(imageUrl,text,type);
            }

        });

        background.start();


    }

    private void revealRandomLetter() {
        ArrayList<PicPlayDTO> records = new GameDatabaseHelper(this).getPicPlays();
        if(records.size()>0){
            int index;
            // Only the answer's length is used here, as the bound for the random pick.
            String clear_answer = AesCrypto.decryptString(getApplicationContext(), records.get(0).getAnswer());
            String answer[] = AppUtils.splitIntoChars(records.get(0).getHelp_used());
            if (answer != null && answer.length > 0) {
                // Rebuilds help_used from the pieces AppUtils.splitIntoChars returns, then adds
                // one new position to it.
                String answerToStore ="";
                for (String s : answer) {
                   answerToStore = answerToStore + s;
                }
                // E.g. answer length 5 and used "13": the pick comes from 0, 2 or 4, say 4, stored
                // as "134"; with four used positions the result is -1 and nothing is stored.
                index = randomIndexExcluding(clear_answer.length(),answerToStore);
                answerToStore = answerToStore + index;

                if(index !=-1)new GameDatabaseHelper(this).updateHelpUsed("fourPicOneWord",answerToStore,records.get(0).getLevel());


            }else{
                // Nothing is revealed yet, so any position qualifies and becomes the first digit
                // of help_used.
                index = randomIndex(clear_answer.length());
                new GameDatabaseHelper(this).updateHelpUsed("fourPicOneWord",index+"",records.get(0).getLevel());

            }
        }
    }
    private int randomIndex( int max_range){
        Random random = new Random();
        // nextInt throws when max_range is 0, as for an empty decrypted answer.
        return random.nextInt(max_range);
    }
    /**
     * Returns -1 when exclude's trimmed length is at least max_range-1, e.g. four used positions
     * on a 5-letter answer. Otherwise returns a value in 0..max_range-1 that exclude does not hold.
     */
    private int randomIndexExcluding(int max_range,String exclude)
    {
        Random random = new Random();
        int randomno = 0;

        // Draws only while at least two positions stay free, so one letter remains hidden after
        // the pick.
        if(exclude.trim().length()< max_range-1){

            do {
                randomno = random.nextInt(max_range);



                // help_used holds one digit per used position: a used pick is drawn again.
                for (int i = 0; i < exclude.length(); i++) {

                    if (String.valueOf(exclude.charAt(i)).equals(String.valueOf(randomno))) {
                        randomno = -1;
                        break;
                    }


                }
            } while (randomno == -1);
        }
        else{
            randomno = -1;
        }

        return randomno;

    }
    private void showImageNotification(String msg) {

        // E.g. a 150-character message shows its first 100 characters collapsed and the full text
        // in the expanded big-text style.
        String shortMsg = msg.length() > 100 ? msg.substring(0, 100) : msg; //TRUNCATE IT

        // The channel id "important" must equal the id created below.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "important");


        NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle(notificationBuilder)
                .bigText(msg).setBigContentTitle("Pic2Word").setSummaryText("Pic2Word")
                ;

        notificationBuilder.setStyle(notificationStyle);



        notificationBuilder.setContentTitle("Pic2Word");

        notificationBuilder.setContentText(shortMsg);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_new);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From Android O a notification shows only on a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("important", "important", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(this, SliderMenuActivity.class);
        // Tapping opens SliderMenuActivity with no extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        notificationBuilder.setContentIntent(contentIntent);

        Notification not = notificationBuilder.build();
        // Auto-cancel removes the notification on tap; lights, sound and vibration are added to
        // whatever defaults build() set.
        not.flags |= Notification.FLAG_AUTO_CANCEL;
        not.defaults |= Notification.DEFAULT_LIGHTS;
        not.defaults |= Notification.DEFAULT_SOUND;
        not.defaults |= Notification.DEFAULT_VIBRATE;


        // All three notification methods post under id 1, so each new one replaces the one shown
        // before.
        notificationManager.notify(1, not);
    }

    private void showGiftNotification(String msg, String type) {


        String shortMsg = msg.length() > 100 ? msg.substring(0, 100) : msg; //TRUNCATE IT

        // Shares the channel id "my_channel_01" with saveAndShowGift.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "my_channel_01");

        NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle(notificationBuilder)
                .bigText(msg).setBigContentTitle("Pic2Word").setSummaryText("Pic2Word")
                ;

        notificationBuilder.setStyle(notificationStyle);

        notificationBuilder.setContentTitle("Pic2Word");
        // Priority governs how the notification is shown below Android O, where channels do not
        // apply.
        notificationBuilder.setContentText(shortMsg)
        .setPriority(Notification.PRIORITY_DEFAULT);


        notificationBuilder.setSmallIcon(R.drawable.ic_notification_new);


        Intent intent;



        intent = new Intent(this, SliderMenuActivity.class);
        // SliderMenuActivity receives the message type as the "type" extra with action "gift"; the
        // hint path calls this method with "2".
        intent.putExtra("type", type);


        intent.setAction("gift");


        // The gift intents differ only in their extras: the showing one takes this type.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(contentIntent);

        Notification not = notificationBuilder.build();
        not.flags |= Notification.FLAG_AUTO_CANCEL;
        not.defaults |= Notification.DEFAULT_LIGHTS;
        not.defaults |= Notification.DEFAULT_SOUND;
        not.defaults |= Notification.DEFAULT_VIBRATE;

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel only has to exist before notify, so creating it after build is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "my_channel_01", NotificationManager.IMPORTANCE_DEFAULT);

            // Configure the notification channel.
            notificationChannel.setDescription("human readable channel");

            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(1, not);

    }

    private void saveAndShowGift(String text,String type){


                // The gift row is written on the calling thread before any notification work; only
                // the type and text carry values, and the rest are empty strings.
                new GameDatabaseHelper(this).saveGift("",type,"",text,"","");
                String shortText = text.length() > 100 ? text.substring(0, 100) : text; //TRUNCATE IT



                NotificationManager notificationManager;
                // Builds the same notification as showGiftNotification, with the message type as
                // the "type" extra.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "my_channel_01");


                NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle(notificationBuilder)
                        .bigText(text).setBigContentTitle("Pic2Word").setSummaryText("Pic2Word")
                        ;
                notificationBuilder.setStyle(notificationStyle);


                notificationBuilder.setContentTitle("Pic2Word");
                notificationBuilder.setContentText(shortText)
                .setPriority(Notification.PRIORITY_DEFAULT);


                notificationBuilder.setSmallIcon(R.drawable.ic_notification_new);


                Intent intent;


                intent = new Intent(this, SliderMenuActivity.class);
                intent.putExtra("type", type);
                intent.setAction("gift");



                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.setContentIntent(contentIntent);

                Notification not = notificationBuilder.build();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Same id as in showGiftNotification but named "channel1"; creating an
                    // existing channel again updates its name, so the shown name is set by
                    // whichever method ran last.
                    NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "channel1", NotificationManager.IMPORTANCE_DEFAULT);

                    // Configure the notification channel.
                    notificationChannel.setDescription("human readable channel");

                    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.createNotificationChannel(notificationChannel);

                }
                else{
                    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                }
                not.flags |= Notification.FLAG_AUTO_CANCEL;
                not.defaults |= Notification.DEFAULT_LIGHTS;
                not.defaults |= Notification.DEFAULT_SOUND;
                not.defaults |= Notification.DEFAULT_VIBRATE;

                notificationManager.notify(1, not);





    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // Get updated InstanceID token.
        Timber.d("Refreshed token: %s", token);
        // Saved locally in every case; the server is told only when a user id is stored.
        AppPreferences.getInstance().setFirebaseToken(this, token);

        HashMap<String, String> params = new HashMap<>();

        final String userId = AppPreferences.getInstance().getUserId(getApplicationContext());
        if (userId != null && !userId.isEmpty()) {

            params.put("userId", userId);
            // Concatenating with "" turns a missing OTP into the text "null" instead of a null
            // value.
            params.put("otp", AppPreferences.getInstance().getOtp(getApplicationContext())+"");
            params.put("deviceToken", token);

            HttpPoster httpPoster = new HttpPoster();
            // Sent as a form post carrying userId, otp and deviceToken.
            httpPoster.postFormResult("https://app.example/app/api/v1/user/update/deviceToken/", params);
        }
    }
}
