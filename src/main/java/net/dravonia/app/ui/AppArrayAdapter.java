/*
 * Renders the rows of the station list. The adapter's Integer list only decides the row count;
 * getView reads the station for each position from AppContent's shared lists, so the list given to
 * the constructor must stay in step with AppContent.ITEMS. Row views are recycled through a
 * ViewHolder kept in the view tag. Each row's background and delete icon depend on
 * AppContent.isAutoStart, the station's focus flag and AppListActivity.mIsDeleting.
 */
package net.dravonia.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.dravonia.app.R;
import net.dravonia.app.util.UrlUtil;

public class AppArrayAdapter extends ArrayAdapter<Integer>
    {
        /**
         * Caches a row's child views so that findViewById runs only when the row is first
         * inflated, not each time it is recycled.
         */
        static class ViewHolder {
            public TextView name;
            public TextView url;
            public View lay;
            ImageView image;
        }

        private Context context;
        private int autoStartColor;
        private int autoStartLightColor;
        private int focusColor;

        public AppArrayAdapter(Context context, List<Integer> items) {
            super(context, R.layout.webvisu_listitem, items);
            this.context = context;
            // The three colors are resolved once here rather than for every row.
            autoStartColor=context.getResources().getColor(R.color.AutoStart);
            autoStartLightColor=context.getResources().getColor(R.color.AutoStartLight);
            focusColor=context.getResources().getColor(R.color.Focus);
        }

        private static int blendColors(int from, int to, float ratio) {
            final float inverseRatio = 1f - ratio;

            final float r = Color.red(from) * ratio + Color.red(to) * inverseRatio;
            final float g = Color.green(from) * ratio + Color.green(to) * inverseRatio;
            final float b = Color.blue(from) * ratio + Color.blue(to) * inverseRatio;

            return Color.rgb((int) r, (int) g, (int) b);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.webvisu_listitem, parent, false);
                // configure view holder
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.name = rowView.findViewById(R.id.WebVisuNameTextView);
                viewHolder.url = rowView.findViewById(R.id.WebVisuUrlTexView);
                viewHolder.lay = rowView.findViewById(R.id.InfoTable);
                viewHolder.image = rowView.findViewById(R.id.StartOfLineIcon);
                rowView.setTag(viewHolder); // view lookup cache stored in tag
            }

            // fill data
            ViewHolder holder = (ViewHolder) rowView.getTag();
            // Position indexes AppContent.ITEMS, not this adapter's own items; a position past the
            // end of ITEMS throws IndexOutOfBoundsException.
            int key=AppContent.getStationKeyAt(position);
            AppContent.Station station=AppContent.getStationWithKey(key);
            holder.name.setText(station.getName());
            holder.url.setText(UrlUtil.hidePasswordsInUrl(station.getUrl(), null));
            // The start-of-line icon is shown only while the list is in deleting mode.
            holder.image.setVisibility(AppListActivity.mIsDeleting? View.VISIBLE:View.GONE);

            // set the color
            int color=0;
            // Every branch assigns a color because recycled rows keep their previous background.
            // With auto-start on, the first station gets autoStartColor when focused and
            // autoStartLightColor otherwise; every other station gets focusColor when focused,
            // else transparent.
            if (AppContent.isAutoStart && station.mPosition==0) // first item
            {
                color= station.mHasFocus? autoStartColor: autoStartLightColor; // autostart color
            }
            else {
                color= station.mHasFocus? focusColor: Color.TRANSPARENT; // no additional color
            }
            holder.lay.setBackgroundColor(color);
            return rowView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }
