/*
 * Shows a string array in a Spinner. The closed spinner shows white text, and dropdown rows show
 * the text plus a check image visible only on the row equal to selectedIndex. setSelectedIndex
 * stores the index and refreshes both views.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.melsalin.mp3downloads.R;

public class TextSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    Activity activity;
    String[] items;
    /**
     * Starting at 0 means the first row shows the check before setSelectedIndex is ever called.
     */
    private int selectedIndex = 0;

    public TextSpinnerAdapter(Activity activity, String[] items) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new view.
        View v = LayoutInflater.from(activity).inflate(R.layout.simple_spinner_item, null);
        TextView textView = (TextView) v.findViewById(R.id.textView1);
        textView.setTextColor(Color.WHITE);
        textView.setText(items[position]);
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(activity).inflate(R.layout.simple_spinner_dropdown_item, null);
        TextView textView = (TextView) v.findViewById(R.id.checkedtext1);
        ImageView imgCheck = (ImageView) v.findViewById(R.id.img_checked);
        textView.setText(items[position]);

        // With selectedIndex 2, only row 2 shows the image. INVISIBLE keeps its space, so text
        // lines up across rows.
        if (selectedIndex == position) {
            imgCheck.setVisibility(View.VISIBLE);
        } else {
            imgCheck.setVisibility(View.INVISIBLE);
        }

        return v;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }
}
