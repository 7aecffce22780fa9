/*
 * Writes eleven user session fields into "MyPreference" in one commit. These fields share keys
 * such as "user_id", "otp", "balance", "pic2WordLevel", "wordsearchlevel" and "invite_text" with
 * AppPreferences, which reads them back.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class UserSessionStore {
 
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private Context context;
	private int mode = Context.MODE_PRIVATE;
	 
	@SuppressLint("CommitPrefEdits")
	public UserSessionStore(Context context){
		this.context = context;

		prefs = this.context.getSharedPreferences("MyPreference", mode);
		// One Editor lives for the object's lifetime and is committed later in saveUserSession,
		// which is why the lint warning about an uncommitted editor is suppressed.
		editor = prefs.edit();
    }
 
	public void saveUserSession(String user_id, String verified, String otp, String balance, String pic2wordlevel, String riddlelevel, String wordsearchlevel, String dailypuzzle_level, String contest_level, String invite_text, String shared_text){
		 
		editor.putString("user_id", user_id);
		editor.putString("verified", verified);
		
		editor.putString("otp", otp);
		
		editor.putString("balance", balance);
		
		editor.putString("pic2WordLevel", pic2wordlevel);
		editor.putString("riddle_level", riddlelevel);
		
		editor.putString("wordsearchlevel", wordsearchlevel);
		
		editor.putString("dailypuzzlelevel", dailypuzzle_level);

        editor.putString("contestlevel", contest_level);
		 
		editor.putString("invite_text", invite_text);
		editor.putString("shared_text", shared_text);
		// commit() stores all eleven values together and synchronously; passing null for any
		// argument removes that key instead of storing it.
		editor.commit();
		 
    }

}
