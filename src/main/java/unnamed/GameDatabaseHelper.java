/*
 * Stores game data in a local SQLite database named "game": puzzle levels, queued requests, at
 * most one gift, and notifications. onCreate builds only the fourPicOneWord table, so createTables
 * must run before any method that touches pendingAllData, gift or notification. Every method opens
 * a connection into the shared database field and closes it when done. Most writers catch
 * exceptions and report them instead of throwing. Readers return lists, which are empty when
 * nothing is stored or the query fails. addNotification trims the table to ten rows, and saveGift
 * replaces the stored gift and broadcasts a "gift" intent.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evralia.walletplay.dto.NotificationDTO;
import com.evralia.walletplay.dto.PendingAllDataDTO;
import com.evralia.walletplay.dto.PicPlayDTO;

import java.util.ArrayList;
import java.util.Calendar;
import timber.log.Timber;

public class GameDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade instead of onCreate when the file
     * is opened.
     */
    private static int DB_VERSION = 1;
    private static String DB_NAME = "game";
    /**
     * These constants are used to build the SQL in the methods below. createTables and the literal
     * queries repeat the same names as plain text, so renaming a constant does not rename the
     * column in the schema.
     */
    private final String pendingAllDataTable = "pendingAllData";
    private final String gift = "gift";
    private final String characters = "characters";
    private final String image1 = "image1";
    private final String image2 = "image2";
    private final String image3 = "image3";
    private final String image4 = "image4";
    private final String answer = "answer";
    private final String openTimer = "openTimer";
    private final String giftid = "giftid";
    private final String actionid = "actionid";
    private final String gifttext = "gifttext";
    private final String expirtimer = "expirtimer";
    private final String actionurl = "actionurl";
    private final String coin = "coin";
    private final String id = "id";
    private final String url = "url";
    private final String helpCoin = "helpCoin";
    private final String gameId = "gameId";
    private final String level = "level";
    private final String balance = "balance";
    private final String writtenText = "writtenText";
    private final String help_used = "help_used";
    private final String data = "data";
    private final String help2 = "help2";
    private final String notificationImage = "notificationImage";
    private final String notificationText = "notificationText";
    private final String notificationDate = "notificationDate";
    private final String notificationType = "notificationType";
    /**
     * Every method overwrites this field with a new connection and closes it before returning.
     */
    private SQLiteDatabase database;
    /**
     * Used for the gift broadcasts, for deleteDatabase, and for the second helper that saveGift
     * creates.
     */
    private Context context;

    public GameDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // level is the primary key, so each level number can be stored only once.
        db.execSQL("create table IF NOT Exists fourPicOneWord(" + characters + " text," + image1 + " text," + image2 + " text," + image3 + " text," + image4 + " text," + answer + " text," + coin + " text," + level + " integer," + helpCoin + " text," + help_used + " text," + help2 + " integer" + ", " + "primary key(" + level + ")" + ")");

        Timber.i("Database created");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Only fourPicOneWord is dropped, and it is not recreated here. Every other table keeps
        // its old schema until createTables runs again.
        db.execSQL("drop table if exists fourPicOneWord");

    }

    /**
     * levels goes through Integer.parseInt, so text that is not a number throws
     * NumberFormatException. The empty catch swallows it, and no row is written.
     */
    public void insertPicPlay(String keys, String answerkeys, String levels, String coins, String image1key, String image2key, String image3key, String image4key, String helpCoinkey, String helpUsedkey, int help2key) {
        database = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();

            values.put(characters, keys);
            values.put(answer, answerkeys);
            values.put(level, Integer.parseInt(levels));
            values.put(coin, coins);
            values.put(image1, image1key);
            values.put(image2, image2key);
            values.put(image3, image3key);
            values.put(image4, image4key);
            values.put(helpCoin, helpCoinkey);
            values.put(help_used, helpUsedkey);
            values.put(help2, help2key);


            // SQLiteDatabase.insert returns -1 on a conflict instead of throwing. A duplicate
            // level therefore leaves the existing row unchanged, and the return value is not
            // checked.
            database.insert("fourPicOneWord", null, values);
        } catch (Exception e) {

        } finally {
            database.close();
        }

    }

    /**
     * Queues a request body and its url in pendingAllData. The autoincrement id assigned here is
     * what getPendingAllData returns and what deletePendingAllData expects.
     */
    public void insertPendingAllData(String dataValue, String urlValue) {
        database = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();

            values.put(data, dataValue);
            values.put(url, urlValue);


            database.insert(pendingAllDataTable, null, values);
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            database.close();
        }
    }

    public void deletePendingAllData(int idvalue) {
        database = this.getWritableDatabase();
        try {

            // The int is concatenated directly into the clause, so an idvalue of 7 gives "id=7".
            String where = id + "=" + idvalue;

            int dump = database.delete(pendingAllDataTable, where, null);

            // dump is the number of rows removed, which is 0 when no row has that id.
            Timber.d("Deleted: %s", dump);

        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            database.close();
        }
    }

    /**
     * Does nothing when AppConstants.isPurchaseFlow is true. If the gift id is not already stored,
     * it clears the gift table, inserts the new row and broadcasts "gift". If the id is already
     * stored, it broadcasts again only for ids 1, 5, 6, 7, 8 and 18.
     */
    public void saveGift(String openTimervalue, String giftidvalue, String actionidvalue, String gifttextvalue, String expirtimervalue, String actionurlvalue) {

        if (!AppConstants.isPurchaseFlow) {

            // A second helper instance runs the lookup, so its connection does not pass through
            // this instance's database field.
            boolean hasgiftid = new GameDatabaseHelper(context).hasGift(giftidvalue);

            if (!hasgiftid) {
                database = this.getWritableDatabase();
                // Deleting every row first leaves at most one gift stored after this method. This
                // delete sits outside the try block, so an exception here reaches the caller.
                database.delete(gift, null, null);
                try {

                    ContentValues values = new ContentValues();

                    values.put(openTimer, openTimervalue);
                    values.put(giftid, giftidvalue);
                    values.put(actionid, actionidvalue);
                    values.put(gifttext, gifttextvalue);
                    values.put(expirtimer, expirtimervalue);

                    values.put(actionurl, actionurlvalue);

                    database.insert(gift, null, values);

                } catch (Exception e) {
                    ErrorReporter.report(e);
                } finally {
                    database.close();
                }

                // The broadcast goes out after the connection is closed, and even when the guarded
                // insert failed.
                Intent upgradeIntent = new Intent();
                upgradeIntent.setAction("gift");
                context.sendBroadcast(upgradeIntent);
            } else {
                // matches() with these plain literals requires the whole string to match, so "15"
                // does not match "1".
                if (!AppConstants.isPurchaseFlow && (giftidvalue.matches("1") || giftidvalue.matches("5") || giftidvalue.matches("6") || giftidvalue.matches("7") || giftidvalue.matches("8") || giftidvalue.matches("18"))) {
                    Intent upgradeIntent = new Intent();
                    upgradeIntent.setAction("gift");
                    context.sendBroadcast(upgradeIntent);
                }
            }
        }

    }

    // Keeps only the 10 newest notifications.
    public void trimNotifications() {

        database = this.getWritableDatabase();
        try {

            // Keeps the ten rows with the highest id. Because AUTOINCREMENT ids only grow, those
            // are the newest. With ids 1 to 12, rows 1 and 2 are deleted.
            database.delete("notification", "ROWID NOT IN (SELECT ROWID FROM notification ORDER BY id DESC LIMIT 10)", null);

        } catch (Exception e) {

            ErrorReporter.report(e);

        } finally {
            database.close();
        }
    }

    public void addNotification(String notimage, String notext, String notype) {


        // The counter goes up before the insert is attempted, so it rises even when the insert
        // fails.
        AppConstants.counter++;


        Calendar cal = Calendar.getInstance();

        int date = cal.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, so 1 is added. Day and month are not zero-padded, so a
        // single-digit value stays one character in the stored text.
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);
        String dateString = date + "-" + month + "-" + year;


        database = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();

            values.put(notificationImage, notimage);
            values.put(notificationText, notext);
            values.put(notificationDate, dateString);
            values.put(notificationType, notype);


            database.insert("notification", null, values);
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            database.close();
        }

        // Runs after this connection is closed, because trimNotifications opens and closes its
        // own.
        trimNotifications();
    }

    public void deletePicPlayLevel(int levelNo) {
        database = this.getWritableDatabase();
        try {

            // levelNo is an int concatenated into the statement, so 3 gives "delete from
            // fourPicOneWord where level=3".
            database.execSQL("delete from fourPicOneWord where " + level + "=" + levelNo);


        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            database.close();
        }
    }

    public void deleteNotificationsByType(String type) {
        database = this.getWritableDatabase();
        try {

            // String.valueOf turns a null type into the text "null", which matches only rows whose
            // type is that literal text.
            database.delete("notification", notificationType + "=?", new String[]{String.valueOf(type)});

        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            database.close();
        }

    }

    /**
     * The table name is a parameter, so this works on any table that has level and help_used
     * columns. Nothing here catches exceptions, so an error from update reaches the caller.
     */
    public void updateHelpUsed(String table, String help, String levelno) {
        database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        String whereClause = level + "=?";
        values.put(help_used, help);
        database.update(table, values, whereClause, new String[]{String.valueOf(levelno)});
        Log.e("help updated", help);
        database.close();
    }

    /**
     * Returns all levels in ascending level order. The list is empty when the table has no rows or
     * when context is null, in which case no query runs.
     */
    public ArrayList<PicPlayDTO> getPicPlays() {
        ArrayList<PicPlayDTO> picPlayArrayList = new ArrayList<>();


        if (context != null) {
            database = this.getReadableDatabase();

            String query = "select * from fourPicOneWord ORDER BY level ASC";

            Cursor cursor = database.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {

                    int charactersIndex = cursor.getColumnIndex(characters);

                    String characters = cursor.getString(charactersIndex);

                    int answerIndex = cursor.getColumnIndex(answer);
                    String answer = cursor.getString(answerIndex);


                    int image1Index = cursor.getColumnIndex(image1);

                    String image1 = cursor.getString(image1Index);


                    int image2Index = cursor.getColumnIndex(image2);

                    String image2 = cursor.getString(image2Index);


                    int image3Index = cursor.getColumnIndex(image3);
                    String image3 = cursor.getString(image3Index);


                    int image4Index = cursor.getColumnIndex(image4);

                    String image4 = cursor.getString(image4Index);


                    int levelIndex = cursor.getColumnIndex(level);

                    // The level column is an integer, so it is read with getInt and turned into
                    // text for the DTO.
                    String level = String.valueOf(cursor.getInt(levelIndex));

                    int coinIndex = cursor.getColumnIndex(coin);

                    String coin = cursor.getString(coinIndex);


                    int helpCoinIndex = cursor.getColumnIndex(helpCoin);

                    String helpCoin = cursor.getString(helpCoinIndex);


                    int helpUsedIndex = cursor.getColumnIndex(help_used);

                    String help_used = cursor.getString(helpUsedIndex);

                    int help2Index = cursor.getColumnIndex(help2);

                    int help2 = cursor.getInt(help2Index);

                    Timber.i("fetch from mydatabase %s", help_used);
                    PicPlayDTO picPlayObject = new PicPlayDTO(characters, image1, image2, image3, image4, answer, coin, level, helpCoin, help_used, help2);


                    Timber.i("Level:" + level + "\nimage1:" + image1 + "\nimage2:" + image2 + "\nimage3:" + image3 + "\nimage4:" + image4);


                    picPlayArrayList.add(picPlayObject);

                } while (cursor.moveToNext());
            }

            cursor.close();
            database.close();
        }
        return picPlayArrayList;
    }

    /**
     * Binds id as a query argument and returns true when any gift row has that giftid.
     */
    public boolean hasGift(String id) {

        database = this.getReadableDatabase();

        String query
                = "select * from " + gift + " where " + giftid + " =?";
        Cursor cursor
                = database.rawQuery(query, new String[]{String.valueOf(id)});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        if (cursor != null) cursor.close();

        return false;

    }


    /**
     * Returns every queued request with its id. There is no ORDER BY, so SQLite's default row
     * order applies. A failure inside the try is reported, and whatever rows were read up to that
     * point are returned.
     */
    public ArrayList<PendingAllDataDTO> getPendingAllData() {
        database = this.getReadableDatabase();

        ArrayList<PendingAllDataDTO> pendingAllDataDTOArrayList = new ArrayList<PendingAllDataDTO>();

        try {
            String query = "select * from " + pendingAllDataTable;
            Cursor cursor
                    = database.rawQuery(query, null);


            if (cursor.moveToFirst()) {
                do {

                    int dataIndex = cursor.getColumnIndex(data);

                    String dataValue = cursor.getString(dataIndex);


                    int idIndex = cursor.getColumnIndex(id);

                    int idValue = cursor.getInt(idIndex);


                    int urlIndex = cursor.getColumnIndex(url);

                    String urlValue = cursor.getString(urlIndex);


                    PendingAllDataDTO pendingAllDataDTO = new PendingAllDataDTO(idValue, dataValue, urlValue);


                    pendingAllDataDTOArrayList.add(pendingAllDataDTO);


                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        database.close();

        return pendingAllDataDTOArrayList;

    }


    /**
     * Walks the cursor from its last row back to its first, so the list is in reverse query order.
     * With the default rowid order, that puts the newest notification first.
     */
    public ArrayList<NotificationDTO> getNotifications() {
        database = this.getReadableDatabase();

        ArrayList<NotificationDTO> notificationDTOArrayList = new ArrayList<>();

        try {

            String query = "select * from notification";
            Cursor cursor
                    = database.rawQuery(query, null);


            if (cursor.moveToLast()) {
                do {

                    int notificationImageIndex = cursor.getColumnIndex(notificationImage);


                    String notification_image = cursor.getString(notificationImageIndex);


                    int notificationTextIndex = cursor.getColumnIndex(notificationText);


                    String notification_text = cursor.getString(notificationTextIndex);


                    int notificationDateIndex = cursor.getColumnIndex(notificationDate);


                    String notification_date = cursor.getString(notificationDateIndex);


                    int notificationTypeIndex = cursor.getColumnIndex(notificationType);


                    String notificationtype = cursor.getString(notificationTypeIndex);


                    NotificationDTO notificationDTO = new NotificationDTO(notification_image, notification_text, notification_date, notificationtype);


                    notificationDTOArrayList.add(notificationDTO);


                } while (cursor.moveToPrevious());
            }

            cursor.close();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        database.close();
        return notificationDTOArrayList;
    }

    /**
     * CREATE IF NOT EXISTS makes repeated calls harmless, but it never changes the columns of a
     * table that already exists.
     */
    public void createTables() {

        database = this.getWritableDatabase();

        // This repeats the onCreate statement, so fourPicOneWord comes back after onUpgrade has
        // dropped it.
        database.execSQL("create table IF NOT Exists fourPicOneWord(" + characters + " text," + image1 + " text," + image2 + " text," + image3 + " text," + image4 + " text," + answer + " text," + coin + " text," + level + " integer," + helpCoin + " text," + help_used + " text," + help2 + " integer" + ", " + "primary key(" + level + ")" + ")");

        database.execSQL("create table IF NOT Exists pendingLevel(coin text,level integer,balance text,gameId text,primary key(level,gameId))");
        // AUTOINCREMENT ensures ids are never reused, which is what lets trimNotifications treat
        // the highest ids as the newest rows.
        database.execSQL("create table IF NOT Exists notification(id INTEGER PRIMARY KEY   AUTOINCREMENT,notificationImage text,notificationText text,notificationDate text,notificationType text)");
        database.execSQL("create table IF NOT Exists wordPlay(characters text,image1 text,answer text,coin text,level integer,writtenText text,helpCoin text,help_used text,help2 integer,primary key(level))");
        database.execSQL("create table IF NOT Exists dailyPuzzle(gameId text,writtenText text,characters text,image1 text,image2 text,image3 text,image4 text,answer text,coin text,level integer,helpCoin text,help_used text,help2 integer,timer text,primary key(level))");
        database.execSQL("create table IF NOT Exists wordofTheDay(level integer,meaning text,word text,example text,coin text,timer text,image1 text,primary key(level))");
        database.execSQL("create table IF NOT Exists pendingAllData(id INTEGER PRIMARY KEY  AUTOINCREMENT,data text,url text)");
        database.execSQL("create table IF NOT Exists gift(openTimer text,giftid text,actionid text,gifttext text,expirtimer text,actionurl text)");
        database.close();

    }


    /**
     * Removes the whole database file and every table in it. The next connection that is opened
     * creates a fresh file and runs onCreate.
     */
    public boolean deleteDatabase() {
        return context.deleteDatabase(DB_NAME);
    }


}
