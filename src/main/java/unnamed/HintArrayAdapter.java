/*
 * Lists an array of strings but leaves the last one out of the count, keeping it to show as black
 * hint text when its index is requested.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class HintArrayAdapter extends ArrayAdapter<String>{

	Context con; 
	
	public HintArrayAdapter(Context context, int textViewResourceId , String[] objects) {
		super(context, textViewResourceId, objects);
		this.con = context;
		
		
	}


	// the last item is used as a hint and is not counted
	@Override
	public int getCount() {
		int cnt = super.getCount();
		// With {"A", "B", "Choose"} the count is 2, so only A and B are listed; an empty array
		// gives -1.
		return cnt -1;
	}
	


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
                                               
        View itemView = super.getView(position, convertView, parent);
        		        
        // Reached only when a caller asks for the hidden last index directly: the row's text is
        // cleared and that entry is shown as the hint.
        if (position == getCount()) {
                     ((TextView)itemView.findViewById(android.R.id.text1)).setText("");
                     ((TextView)itemView.findViewById(android.R.id.text1)).setHint(getItem(getCount()));   
                     ((TextView)itemView.findViewById(android.R.id.text1)).setHintTextColor(con.getResources().getColor(android.R.color.black));      
        }
 
        return itemView;
	}
	
}
