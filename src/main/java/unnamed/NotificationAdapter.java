/*
 * Shows the user's notifications as list rows, each with a greeting that uses the stored name, a
 * date label, an optional image loaded by Picasso, and the message text. Each notification's date
 * string is checked against today and yesterday, both fixed when the adapter is built, and shown
 * as "Today" or "Yesterday" on a match, or as the raw date otherwise. Tapping a row acts only if
 * the database holds a gift of that notification's type. In that case it dismisses the
 * notifications view and deletes that type's notifications.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evralia.walletplay.R;
import com.evralia.walletplay.activity.SliderMenuActivity;
import com.evralia.walletplay.dto.NotificationDTO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class NotificationAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Both labels are computed once in the constructor, so an adapter kept past midnight still
	 * compares against the old days.
	 */
	private String today, yesterday; // for date comparing.

	private ArrayList<NotificationDTO> notifications;
	
	public NotificationAdapter(Context context, ArrayList<NotificationDTO> items) {
		this.context = context;
		this.notifications = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Calendar today_calendar = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1; the string holds only digits and hyphens, so
		// the regex match against it in getView behaves as plain equality.
		this.today = today_calendar.get(Calendar.DATE) + "-" + (today_calendar.get(Calendar.MONTH) + 1) + "-"
				+ today_calendar.get(Calendar.YEAR);
		
		this.yesterday = getYesterdayDate();
	}

	@Override
	public int getCount() {
		return notifications.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_popup_listview, null);
		}

		RelativeLayout layout_notification = (RelativeLayout) convertView.findViewById(R.id.layout_notification);
		TextView date = (TextView) convertView.findViewById(R.id.tv_date);
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv_custom);
		TextView notification = (TextView) convertView.findViewById(R.id.tv_notification);
		TextView welcomeUser = (TextView) convertView.findViewById(R.id.tv_welcome_user);

		if(!AppPreferences.getInstance().getName(context).matches(""))
			welcomeUser.setText("Dear "+ AppPreferences.getInstance().getName(context));

		// The position travels in the tag, which getView resets each time, so a recycled row's
		// listener reads the position that row now shows.
		layout_notification.setTag(position);
		layout_notification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) layout_notification.getTag();

				if (new GameDatabaseHelper(context).hasGift(notifications.get(position).getType())) {
					((SliderMenuActivity) context).dismissNotifications();
					// type "99" notifications are kept
					if(!notifications.get(position).getType().matches("99"))
						new GameDatabaseHelper(context).deleteNotificationsByType(notifications.get(position).getType());
				}
			}
		});

		// set data.

		if(notifications.get(position).getNotificationDate().matches(today))
			date.setText("Today");
		else if(yesterday.equals(notifications.get(position).getNotificationDate()))
			date.setText("Yesterday");
		else
			date.setText(notifications.get(position).getNotificationDate());

		// Visibility is set on both branches because the view may be recycled from a row of the
		// other kind; images are resized to 100 by 100 pixels and center-cropped.
		if(notifications.get(position).getImage().matches(""))
			icon.setVisibility(View.GONE);
		else{
			icon.setVisibility(View.VISIBLE);
			Picasso.get().load(notifications.get(position).getImage()).resize(100,100).centerCrop().into(icon);
		}


		notification.setText(notifications.get(position).getText());

		return convertView;
	}

	/**
	 * Like today and the stored dates, d-M-yyyy without zero padding; it is also fixed when the
	 * adapter is built.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getYesterdayDate() {
		DateFormat dateFormat = new SimpleDateFormat("d-M-yyyy");
		Calendar calendar = Calendar.getInstance();
		// Calendar.add rolls over month and year, so on the first day of a month this gives the
		// last day of the previous month.
		calendar.add(Calendar.DATE, -1);
		return (dateFormat.format(calendar.getTime()));
	}

}
