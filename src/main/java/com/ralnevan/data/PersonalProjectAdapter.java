/*
 * List adapter that shows one row per PersonalProjectItemData, with title, progress percentage,
 * heart count and a network icon. updateData swaps in the caller's list and invalidates the view,
 * and getView reuses rows through a ViewHolder kept in the view tag. When an icon load returns a
 * bitmap, loadFinished posts message 0 to the handler given at construction.
 */
package com.ralnevan.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevan.iwalk.R;
import com.ralnevan.util.IFGAppParams;
import com.ralnevan.util.ScreenUtil;
import com.ralnevan.util.SkyNetImageCache;
import com.ralnevan.util.iwalk.ImageLoadUtil;
import com.ralnevan.util.iwalk.PedometerUtil;

import java.util.ArrayList;

public class PersonalProjectAdapter extends BaseAdapter implements
        SkyNetImageCache.ImageLoadListener {
    private Context mContext = null;
    /**
     * Pixel size of 47dp, used for both icon width and height.
     */
    private int iconWidth = ScreenUtil.dp2Px(47);
    private ArrayList<PersonalProjectItemData> datas = null;
    private Handler handler = null;

    public PersonalProjectAdapter(Context context, Handler _handler) {
        mContext = context;
        handler = _handler;
    }

    public void updateData(ArrayList<PersonalProjectItemData> _datas) {
        // The list is kept by reference, so later changes the caller makes to it show on the next
        // redraw.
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

        // getCount returns 0 while datas is null, so the list asks for no rows and this get is not
        // reached in that case.
        PersonalProjectItemData data = datas.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with the application context; mContext is used only to fetch the progress
            // label string.
            convertView = View.inflate(IFGAppParams.getAppContext(), R.layout.personal_project_item, null);
            holder = new ViewHolder();

            holder.proProgress = (TextView) convertView.findViewById(R.id.personal_project_progress);
            holder.icon = (ImageView) convertView.findViewById(R.id.personal_project_item_icon);
            holder.proTitle = (TextView) convertView.findViewById(R.id.personal_project_title);
            holder.proHeart = (Button) convertView.findViewById(R.id.personal_project_heart);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.proTitle.setText(data.projectName);
        // progress is scaled by 100 before twoPointFloat formats it, so 0.25 is shown as 25 after
        // the label, followed by a percent sign.
        holder.proProgress.setText(mContext.getResources()
                .getString(R.string.personal_project_progress_title)
                + PedometerUtil.twoPointFloat(data.progress * 100) + "%");
        // heartNum is turned into a string because setText given an int would read it as a
        // resource id.
        holder.proHeart.setText(" x " + String.valueOf(data.heartNum));

        // This adapter is passed as the load listener, so the loader reports back through
        // loadFinished.
        Bitmap bitmap = ImageLoadUtil.getImageLoadUtil().getHeartBitmapFromNet(data.icon, this, iconWidth, iconWidth);
        holder.icon.setImageBitmap(bitmap);

        return convertView;
    }

    @Override
    public void loadFinished(String url, Bitmap result) {

        if (result != null) {
            // Only a non-null result sends message 0; a load that returns null sends nothing.
            handler.sendEmptyMessage(0);
        }
    }

    private class ViewHolder {
        public TextView proTitle = null;
        public TextView proProgress = null;
        public ImageView icon = null;
        public Button proHeart = null;
    }
}
