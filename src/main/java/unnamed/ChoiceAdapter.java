/*
 * Shows a fixed string array as single-choice rows, each a CheckedTextView whose check mark is
 * tinted with the theme's primary colour when checked and grey otherwise. The adapter keeps a
 * selected index, and setSelectedIndex refreshes the rows. The tint is set up only when a row view
 * is first inflated. A recycled view keeps its tint and holder and only gets new text.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.melsalin.mp3downloads.R;

public class ChoiceAdapter extends BaseAdapter {
    /**
     * Starts at -1, outside every valid array index, until setSelectedIndex stores a position.
     */
    int selectedIndex = -1;
    private Context context;
    private AppSettings settings;
    String[] items;

    public ChoiceAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
        // Supplies the colour theme whose primary colour tints the checked state in getView.
        this.settings = new AppSettings(context);
    }

    @Override
    public int getCount() {
        // The array is read directly, so a null items array throws here on the first count.
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, 0 to length-1, not derived from the strings.
        return position;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    // Pozivom notifyDataSetChanged() trigeruje se pozivanje getView metode da se render-uju podaci (ListView, Spinner)

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a freshly inflated view needs its holder and tint. A recycled convertView already
        // carries both in its tag.
        if (convertView == null) {
            // With a null parent, the item layout's root layout params are not resolved against
            // the list.
            convertView = li.inflate(R.layout.item_choice_adapter, null);
            ChoiceViewHolder holder = new ChoiceViewHolder();
            holder.checkedText = (CheckedTextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);

            holder.checkedText.setText(items[position]);

            // ColorStateList takes the first matching entry, so state_checked must come first. The
            // empty array matches any state and serves as the fallback.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked}, // checked
                    new int[]{}  // unchecked
            };

            // Colours pair with states by index: index 0, the primary colour, for checked, and
            // index 1, grey, for all other states.
            int[] colors = new int[]{
                    settings.getColorTheme().getPrimaryColor(),
                    Color.GRAY
            };

            // setCheckMarkTintList exists from Lollipop on. Older versions get the radio drawable
            // tinted through DrawableCompat and set as the check mark.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.checkedText.setCheckMarkTintList(new ColorStateList(states, colors));
            }
            else{
                Drawable btnDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(holder.checkedText.getContext(), R.drawable.abc_btn_radio_material));
                final ColorStateList colorStateList = new ColorStateList(states, colors);
                DrawableCompat.setTintList(btnDrawable, colorStateList);
                holder.checkedText.setCheckMarkDrawable(btnDrawable);
            }
        }
        else {
            // The holder is the one stored with setTag when this view was first inflated.
            ChoiceViewHolder holder = (ChoiceViewHolder) convertView.getTag();
            holder.checkedText.setText(items[position]);
        }
        return convertView;
    }

    class ChoiceViewHolder {
        public CheckedTextView checkedText;

        private ChoiceViewHolder() {
        }
    }

}
