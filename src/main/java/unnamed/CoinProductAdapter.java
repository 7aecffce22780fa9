/*
 * Fills a list with coin packs the user can buy. Each row shows the pack's coin count and its
 * currency-prefixed price in a bold Roboto face, plus an icon chosen by row position. Tapping a
 * row's header container opens PaymentActivity for a result and passes that row's ProductDTO, so
 * the hosting context must be a SliderMenuActivity that handles the returned result.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evralia.walletplay.R;
import com.evralia.walletplay.activity.PaymentActivity;
import com.evralia.walletplay.activity.SliderMenuActivity;
import com.evralia.walletplay.network.pojo.ProductDTO;

import java.util.ArrayList;
import timber.log.Timber;

public class CoinProductAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	View.OnClickListener clickListener;
	ArrayList<ProductDTO> products;
	Typeface typeface;

	public CoinProductAdapter(Context context, View.OnClickListener clickListener, ArrayList<ProductDTO> products ){
		this.clickListener = clickListener;
		this.products = products;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The font is loaded from assets once here and shared by every row, rather than on each
		// getView call.
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
		Timber.d("SIZE %s", products.size());
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(final int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ProductDTO model = products.get(position);
		Timber.i("InAppModel: %s", model.toString() );
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.inapp_popup_listitem1,null);
		}
		ImageView icon =(ImageView)convertView.findViewById(R.id.iv_custom);
		TextView productName = (TextView)convertView.findViewById(R.id.tvProductName);
		TextView productPrice =(TextView)convertView.findViewById(R.id.tvBuy);
		RelativeLayout layout = (RelativeLayout)convertView.findViewById(R.id.rlHeaderContainer);

		// The icon depends only on the row index, not on the product: row 0 gets the single-coin
		// image, row 1 the two-coin image, and every later row the generic coin.
		if(position == 0){
			icon.setImageResource(R.drawable.ic_single_coin);
		}
		else if(position == 1){
			icon.setImageResource(R.drawable.ic_two_coin);
		}
		else{
			icon.setImageResource(R.drawable.ic_coin);
		}

		productName.setTypeface(typeface);
		productPrice.setTypeface(typeface);
		productName.setText(String.valueOf(model.getCoins()));
		// Currency and price are joined with no separator between them.
		productPrice.setText(model.getCurrency()+ model.getPrice());

		// A new listener is attached on every getView, so a recycled row always opens payment for
		// the product it now shows; the cast below throws ClassCastException on tap if the context
		// is not a SliderMenuActivity, and the result comes back with request code 101.
		layout.setOnClickListener (  v -> {
            Intent intent = new Intent(context, PaymentActivity.class);
            intent.putExtra(AppConstants.inAppDtoKey,model);
            ((SliderMenuActivity)context).startActivityForResult(intent,101);
        });
		return convertView;
	}
}
