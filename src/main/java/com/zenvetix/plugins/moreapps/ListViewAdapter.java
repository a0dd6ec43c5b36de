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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ListViewAdapter$ViewHolder holder;

		// A recycled view without a holder tag is inflated anew.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ListViewAdapter$ViewHolder) convertView.getTag();
		} else {
			holder = new ListViewAdapter$ViewHolder();
			// The row layout and child ids come from the activity, so the host app decides the row
			// design.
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
		holder.btnMore.setOnClickListener(new ListViewAdapter$JumpButtonListener(this, position));
		holder.imgIco.setOnClickListener(new ListViewAdapter$DownloadButtonListener(this, position));
		
		// IcoName holds a full file path; if decoding fails, the image view is cleared.
		Bitmap bmp=BitmapFactory.decodeFile(mApps.get(position).getIcoName());
		if(bmp!=null){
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
}
