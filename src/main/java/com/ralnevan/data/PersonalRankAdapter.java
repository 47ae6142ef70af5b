/*
 * List adapter for ranking rows built from PersonalRankItemData: rank number, name, donated hearts
 * and a round network icon. It takes a first list in the constructor and replaces it in
 * updateData. It reuses rows through a ViewHolder kept in the view tag, and posts message 0 to the
 * given handler each time an icon load returns a bitmap.
 */
package com.ralnevan.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevan.iwalk.R;
import com.ralnevan.util.IFGAppParams;
import com.ralnevan.util.ScreenUtil;
import com.ralnevan.util.SkyNetImageCache;
import com.ralnevan.util.iwalk.ImageLoadUtil;

import java.util.ArrayList;

public class PersonalRankAdapter extends BaseAdapter implements SkyNetImageCache.ImageLoadListener {

    private Context mContext = null;
    private ArrayList<PersonalRankItemData> datas = null;
    /**
     * Pixel size of 47dp, used as both icon width and height.
     */
    private int iconWidth = ScreenUtil.dp2Px(47);
    private Handler handler = null;

    public PersonalRankAdapter(Context context, ArrayList<PersonalRankItemData> _datas, Handler _handler) {
        mContext = context;
        datas = _datas;
        handler = _handler;
    }

    public void updateData(ArrayList<PersonalRankItemData> _datas) {
        // The list is kept by reference and the view invalidated; getCount treats a null list as
        // empty.
        datas = _datas;
        this.notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonalRankItemData data = datas.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(IFGAppParams.getAppContext(), R.layout.personal_ranking_item, null);
            holder = new ViewHolder();

            holder.rankHeartNum = (TextView) convertView.findViewById(
                    R.id.personal_ranking_heart_own);
            holder.icon = (ImageView) convertView.findViewById(R.id.personal_ranking_icon);
            holder.rankName = (TextView) convertView.findViewById(R.id.personal_ranking_name);
            holder.donatedHearts = (TextView) convertView.findViewById(R.id.personal_ranking_donated_heart);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // rankValue goes through String.valueOf because setText given an int would look up a
        // string resource; donatedHearts is already a string.
        holder.rankHeartNum.setText(String.valueOf(data.rankValue));
        holder.rankName.setText(data.name);
        holder.donatedHearts.setText(data.donatedHearts);

        // Asks for a circular bitmap iconWidth pixels square, with this adapter as the listener
        // for the load.
        Bitmap bitmap = ImageLoadUtil.getImageLoadUtil().getCircleBitmapFromNet(data.icon, this, iconWidth, iconWidth);
        holder.icon.setImageBitmap(bitmap);
        return convertView;
    }

    @Override
    public void loadFinished(String url, Bitmap result) {
        if (result != null) {
            handler.sendEmptyMessage(0);
        }
    }

    private class ViewHolder {
        public TextView rankName = null;
        public TextView rankHeartNum = null;
        public TextView donatedHearts = null;
        public ImageView icon = null;
    }
}
