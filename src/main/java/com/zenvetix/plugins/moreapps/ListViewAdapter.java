/*
 * Feeds a list of AppInfo rows to a list view, taking the row layout and view IDs from the
 * activity, so the adapter works with whatever layout the activity supplies. Each row shows a
 * name, a remark and an icon decoded from the stored file path. A holder kept in the view's tag
 * avoids repeated view lookups. Taps on the more button and on the icon call back into the
 * activity with the row's position, where jumpToUrl or downloadApk act on it.
 */
package com.zenvetix.plugins.moreapps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 列表适配器
 */
public class ListViewAdapter extends BaseAdapter {

	private ArrayList<AppInfo> mApps;
	private LayoutInflater mInflater;
	WSWMoreAppsActivity mContext;

	public ListViewAdapter(WSWMoreAppsActivity context,
			ArrayList<AppInfo> information) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mApps = information;
	}

	public int getCount() {
		return mApps.size();
	}

	public Object getItem(int position) {
		return mApps.get(position);
	}

	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Only a recycled view carrying a holder tag is reused; anything else is inflated fresh.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout parameters of the item layout's root
			// element are not resolved against the list.
			convertView = mInflater.inflate(
					mContext.getListivewItemLayout(), null);
			holder.btnMore = (ImageButton) convertView
					.findViewById(mContext.getItemMoreId());
			
			holder.tvName = (TextView) convertView
					.findViewById(mContext.getItemNameId());
			holder.tvRemark = (TextView) convertView
					.findViewById(mContext.getItemRemardId());
			holder.imgIco = (ImageView) convertView
					.findViewById(mContext.getItemIconId());
			convertView.setTag(holder);
		}
		
		// 复用的行也要绑定当前位置
		holder.btnMore.setOnClickListener(new JumpButtonListener(this, position));
		holder.imgIco.setOnClickListener(new DownloadButtonListener(this, position));
		
		// IcoName holds a full file path; if decoding fails, the image view is cleared.
		Bitmap bmp=BitmapFactory.decodeFile(mApps.get(position).getIcoName());
		if(bmp!=null){
			// This constructor takes no Resources, so the bitmap is drawn at the default density.
			BitmapDrawable bmpDraw=new BitmapDrawable(bmp);
			holder.imgIco
					.setImageDrawable(bmpDraw);
		} else {
			holder.imgIco.setImageDrawable(null);
		}

		holder.tvName.setText(mApps.get(position).getName());
		holder.tvRemark.setText(mApps.get(position)
				.getRemark());

		return convertView;
	}

	public static class ViewHolder {
		public ImageButton btnMore;
		public RelativeLayout rl;
		public TextView tvName;
		public TextView tvRemark;
		public ImageView imgIco;
	}

	public static class JumpButtonListener implements View.OnClickListener {

		final ListViewAdapter adapter;
		/**
		 * Fixed at construction, so a listener is only correct for the bind that created it.
		 */
		private int mPosition;

		JumpButtonListener(ListViewAdapter listviewadapter, int position) {
			adapter = listviewadapter;
			mPosition = position;
		}

		@Override
		public void onClick(View view) {
			adapter.mContext.jumpToUrl(mPosition);
		}
	}

	public static class DownloadButtonListener implements View.OnClickListener {
		final ListViewAdapter adapter;
		private int mPosition;

		DownloadButtonListener(ListViewAdapter listviewadapter, int position) {
			adapter = listviewadapter;
			mPosition = position;
		}

		@Override
		public void onClick(View view) {
			adapter.mContext.downloadApk(mPosition);
		}
	}
}
