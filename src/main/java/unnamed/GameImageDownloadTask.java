/*
 * Prepares picture-word games for offline play in a background AsyncTask. For each game it
 * downloads four images, saves them to storage and inserts the game's letters, word, level, coins,
 * image names and help coins into the local database. While it works it pushes a percentage to a
 * SplashActivity context. When done it sets login flags and hands SplashActivity a "success" or
 * "fail" result. The run stops at the first game whose four images are not all usable.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.evralia.walletplay.activity.SplashActivity;
import com.evralia.walletplay.network.response.Pic2wordGameDetailsDTO;

import java.util.ArrayList;

public class GameImageDownloadTask extends AsyncTask<String, Integer, String>{

	private Context context;
    private ArrayList<Pic2wordGameDetailsDTO> games;
    private boolean isNewUser;
    /**
     * Returned as is on the first failed game; overwritten with "success" only after the loop
     * ends.
     */
    String result = "fail";

    public GameImageDownloadTask(Context context, boolean isNewUser, ArrayList<Pic2wordGameDetailsDTO> games)
	{
		this.context = context;
		this.isNewUser = isNewUser;
        this.games = games;
	}

	@Override
	protected String doInBackground(String... params)
	{
		return downloadGameImages(params);
	}
	
	@Override
	protected void onPostExecute(String message)
	{
		handleResult(message);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) 
	{
		updateProgress(progress);
	}
	
	/*
	 * do background task sequentially and return the final response. 
	 */
	protected String downloadGameImages(String... params) 
	{
		if (games != null && !games.isEmpty())
        {
            // Progress steps use integer division: with 3 games chunkSize is 33 and imageChunkSize
            // is 100/12 = 8, so the second game reports 33, 41, 49, 57 and 65, and the run ends at
            // 98, not 100. With more than 25 games imageChunkSize is 0, and with more than 100
            // games chunkSize is 0 too.
            int chunkSize = 100/games.size();
            int imageChunkSize = 100/(games.size() * 4);
            for (int i = 0; i < games.size(); i++) {
                updateProgress(chunkSize * i);
                Pic2wordGameDetailsDTO gameDTO = games.get(i);
                String level = String.valueOf(gameDTO.getLevel());
                int help = gameDTO.getHelpCoins();
                String word = gameDTO.getWord();
                String letters = gameDTO.getList();
                String coins = String.valueOf(gameDTO.getCoins());
                Bitmap bitmap1 = BitmapFileUtils.downloadBitmap(gameDTO.getImageUrl1());
				updateProgress(chunkSize * i + imageChunkSize);
                Bitmap bitmap2 = BitmapFileUtils.downloadBitmap(gameDTO.getImageUrl2());
				updateProgress(chunkSize * i + imageChunkSize * 2);
                Bitmap bitmap3 = BitmapFileUtils.downloadBitmap(gameDTO.getImageUrl3());
				updateProgress(chunkSize * i + imageChunkSize * 3);
                Bitmap bitmap4 = BitmapFileUtils.downloadBitmap(gameDTO.getImageUrl4());
				int imageSize1=0,imageSize2=0,imageSize3=0,imageSize4=0;
                // A game is stored only if all four bitmaps decode with a non-zero byte count.
                // Otherwise the task ends there with "fail", and games already inserted stay in the
                // database.
                if (bitmap1 != null && bitmap2 != null && bitmap3 != null && bitmap4 != null) {
                    imageSize1 = bitmap1.getByteCount();
                    imageSize2 = bitmap2.getByteCount();
                    imageSize3 = bitmap3.getByteCount();
                    imageSize4 = bitmap4.getByteCount();
                }
                if (imageSize1 != 0 && imageSize2 != 0 && imageSize3 != 0 && imageSize4 != 0)
				{
					// Files are named imageview1- to imageview4- followed by the level, in the
					// PIC2WordGame folder; the names returned by saveBitmap are what goes into the
					// database.
					String imageName1 = BitmapFileUtils.saveBitmap(bitmap1, "imageview1-" + level, "PIC2WordGame");
                    String imageName2 = BitmapFileUtils.saveBitmap(bitmap2, "imageview2-" + level, "PIC2WordGame");
                    String imageName3 = BitmapFileUtils.saveBitmap(bitmap3, "imageview3-" + level, "PIC2WordGame");
                    String imageName4 = BitmapFileUtils.saveBitmap(bitmap4, "imageview4-" + level, "PIC2WordGame");
					AppUtils.appendToLogFile("game1:"+level+"\n" + imageName1 + "\n" + imageName2 + "\n" + imageName3 + "\n" + imageName4);

                    GameDatabaseHelper db = new GameDatabaseHelper(context);
                    // Help coins are passed as text, followed by an empty string and 0 for the
                    // last two columns.
                    db.insertPicPlay(letters,word,level,coins,imageName1, imageName2, imageName3, imageName4, String.valueOf(help),"",0);
					updateProgress(chunkSize * i + imageChunkSize * 4);

                } else {
                    AppUtils.appendToLogFile("\nin pic play image is not downloaded completly");
                    return result;
                }
            }
        }
        // The result is "success" once every game is stored, also for an empty list.
        result="success";
		return result;
	}

	/*
	 *  report the progress to the splash screen.
	 */
	protected void updateProgress(Integer... progress) 
	{
		// Only the first progress value is used, and only a SplashActivity context receives it;
		// for any other context the progress goes nowhere.
		super.onProgressUpdate(progress);
		// if context is instance of SplashActivity update UI accordingly.
		if(context instanceof SplashActivity){
			((SplashActivity)context).updateProgress(progress[0]);
			
		}
	}

	/*
	 * This method will handle the final response.
	 */
	protected void handleResult(String message) 
	{
		super.onPostExecute(message);
		if(context instanceof SplashActivity){
            // Login flags are set for both "success" and "fail": a new user is marked as a
            // Facebook user and logged in, anyone else as a guest, and both paths set
            // already-login before the result reaches SplashActivity.
            if(isNewUser)
            {
                AppConstants.setFbUser(context,true);
                AppPreferences.getInstance().setLoggedIn(context,"true");
                AppPreferences.getInstance().setAlreadyLogin(context,true);
            }
            else
            {
                AppConstants.setGuestUser(context,true);
                AppPreferences.getInstance().setAlreadyLogin(context,true);
            }
			((SplashActivity)context).onRegistrationResult(message);
		}
	}
}
