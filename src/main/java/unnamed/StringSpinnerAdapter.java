/*
 * Feeds a fixed array of strings to a spinner and marks one drop-down row with a check image. The
 * closed view and each drop-down row are inflated anew on every call. setSelectedPosition moves
 * the check mark and asks the spinner to redraw.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.melsalin.mp3downloads.R;

public class StringSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    Activity activity;
    /**
     * Indexed directly by position. A null array would fail in getCount.
     */
    String[] items;
    /**
     * Index that gets the check mark. It starts at the first item and only setSelectedPosition
     * changes it.
     */
    private int selectedPosition = 0;

    public StringSpinnerAdapter(Activity activity, String[] items){
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Rows have no ids of their own, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call instead of reusing convertView.
        View spinnerItem = LayoutInflater.from(activity).inflate(R.layout.simple_spinner_item, null);
        TextView  textView1 = (TextView) spinnerItem.findViewById(R.id.textView1);
        textView1.setText(items[position]);
        return spinnerItem;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View spinnerDropDownItem = LayoutInflater.from(activity).inflate(R.layout.simple_spinner_dropdown_item, null);
        TextView  textView = (TextView) spinnerDropDownItem.findViewById(R.id.checkedtext1);
        ImageView  checkImage = (ImageView) spinnerDropDownItem.findViewById(R.id.img_checked);
        textView.setText(items[position]);
        // Only the matching row shows the check. The others use INVISIBLE, so they keep the
        // image's space and the text stays lined up.
        if(selectedPosition == position){
            checkImage.setVisibility(View.VISIBLE);
        } else {
            checkImage.setVisibility(View.INVISIBLE);
        }
        return spinnerDropDownItem;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws so an open drop-down moves the check mark at once.
        this.notifyDataSetChanged();
    }
}
