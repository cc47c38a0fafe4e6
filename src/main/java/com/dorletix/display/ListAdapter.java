package com.dorletix.display;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletix.OD_CH.R;
import com.dorletix.database.tables.Data;

import java.util.ArrayList;

public class ListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<Data> displayArrayList; /* ArrayList-wrapped information */
	private boolean arrowVisible; /* boolean to determine arrow visibility */
    private boolean index; /* boolean to determine if this is index or not */
    private boolean useWeb;
	/**
	 * Constructor
	 *
	 * @param	Context	the context
	 * @param	ArrayList	displayArrayList : information to wrap
	 * @param	boolean to determine whether arrow has to be shown
     * @param   boolean to determine whether this adapter is meant to show index
	 */
	public ListAdapter(Context context, ArrayList<Data> displayArrayList, boolean arrowVisible, boolean showIndex) {
		// The four-argument form never renders HTML.
		this(context, displayArrayList, arrowVisible, showIndex, false);
	}


	public ListAdapter(Context context, ArrayList<Data> displayArrayList, boolean arrowVisible, boolean showIndex, boolean useWeb) {
		/* make results globally available */
		this.displayArrayList = displayArrayList;
		mInflater = LayoutInflater.from(context);
		/* arrow to show or not? */
		this.arrowVisible = arrowVisible;
        /* index to handle or not? */
        this.index = showIndex;
        this.useWeb = useWeb;
	}
	
	/**
	 * Overriden methods
	 */
	public int getCount() {
		// The list is held by reference, not copied, so changes made elsewhere show after
		// notifyDataSetChanged.
		return displayArrayList.size();
	}
	
	public Object getItem(int position) {
		return displayArrayList.get(position);
	}
	
	public long getItemId(int position) {
		// Ids are positions, so they change when the list is reordered and are not stable across
		// data changes.
		return position;
	}
	
	/**
	 * getView method controlling visual layout of each element of ListView
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled views are only ever inflated by this adapter, so their tag always holds a
		// ViewHolder of the same layout kind, since index and useWeb are fixed at construction.
		if (convertView == null) {
            /* is this create index? */
            if(index) {
                convertView = mInflater.inflate(R.layout.index_cell, parent, false);
                holder = new ViewHolder();
                holder.title = (TextView)convertView.findViewById(R.id.cell_title);
                holder.subtitle = (TextView)convertView.findViewById(R.id.cell_body);
                convertView.setTag(holder);
            /* or list style view? */
            } else {
                convertView = mInflater.inflate(R.layout.cell, parent, false);
                holder = new ViewHolder();
                holder.title = (TextView)convertView.findViewById(R.id.cell_title);
                holder.subtitle = (TextView)convertView.findViewById(R.id.cell_body);
                if(useWeb) {
                    holder.subtitle.setMovementMethod(LinkMovementMethod.getInstance());
                }
                /* and then, do we show arrow or not? */
                if (arrowVisible) {
                    ImageView v = (ImageView)convertView.findViewById(R.id.arrow_view);
                    v.setImageResource(R.drawable.arrow);
                }
                convertView.setTag(holder);
            }
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		/* then simply set text and subtitles into cell */
		holder.title.setText(displayArrayList.get(position).getTitle());
        if(index) {
            /* index cells show the id, with the subtitle as background color */
            holder.subtitle.setText(displayArrayList.get(position).getId()+"");
            // The container is looked up on every bind, not cached in the holder, so its
            // background follows the current row.
            LinearLayout ll = (LinearLayout)convertView.findViewById(R.id.linearLayout1);
            // Index cells read the subtitle as a colour string, so Color.parseColor throws
            // IllegalArgumentException when it is not a colour like "#RRGGBB".
            ll.setBackgroundColor(Color.parseColor(displayArrayList.get(position).getSubtitle()));
        } else {
            if(useWeb) {
                // HTML subtitles keep links clickable through LinkMovementMethod, set once at
                // inflation and again on every bind.
                holder.subtitle.setText(Html.fromHtml(displayArrayList.get(position).getSubtitle()));
                holder.subtitle.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                holder.subtitle.setText(displayArrayList.get(position).getSubtitle());
            }

        }
		return convertView;
	}
	/**
	 * Holder class
	 */
	static class ViewHolder {
		TextView title;
		TextView subtitle;
	}
}
