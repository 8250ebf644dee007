/*
 * Backs a grid of picture tiles built from a list of string maps, capped at maxcont entries. An
 * entry with a "path" key is either the "addflag" marker, shown as an add tile, or a local file
 * shown with a delete button. An entry with a "src" key is a relative server path loaded through
 * Glide. Taps go to the MypicadapterCallback: pathadd for the add tile, pathdel or srcdel with the
 * row position for deletes. Views are recycled through a ViewHolderJcd stored in each row's tag.
 */
package com.welnevex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.welnevex.R;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.MypicadapterCallback;

import java.util.List;
import java.util.Map;

public class AdapterPic extends BaseAdapter {

    private View deleteView;
    private ImageView img;
    private List icons;
    private LayoutInflater inflater;
    private boolean isShowDelete;
    private int clickItemIndex = -1;

    /**
     * Stores the flag and calls notifyDataSetChanged so the grid is asked to redraw its rows.
     */
    protected void setShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
        notifyDataSetChanged();
    }

    protected boolean getShowDelete() {
        return isShowDelete;
    }

    protected void setClickItemIndex(int postion) {
        clickItemIndex = postion;
    }

    private Context context;
    private int maxcont;
    MypicadapterCallback callback;

    /**
     * The icons list is held by reference, not copied, so the caller's later edits show up on the
     * next refresh. Its items must be Map<String, String>, because getView casts them to that
     * type.
     */
    public AdapterPic(Context context, List icons, int maxcont, MypicadapterCallback callback) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.icons = icons;
        this.maxcont = maxcont;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // The count is capped, so entries past maxcont are never shown. For example, 12 icons with
        // maxcont 9 give 9 rows, and 4 icons give 4.
        return icons.size() > maxcont ? maxcont : icons.size();
    }

    @Override
    public Object getItem(int position) {
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A holder is created only when a new row is inflated. Otherwise it is read back from the
        // recycled view's tag, which skips the findViewById lookups.
        ViewHolderJcd viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_qun_gridview, null);
            viewHolder = new ViewHolderJcd();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
            viewHolder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
            viewHolder.addview = convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderJcd) convertView.getTag();
        }

        Map<String, String> item = (Map<String, String>) icons.get(position);
        // Every branch sets the visibility of the views it uses, because a recycled row may still
        // show the state of the item it last held. An item with neither key leaves the row as it
        // was last bound.
        if (item.containsKey("path")) {
            String path = item.get("path");
            if (path.equals("addflag")) {
                viewHolder.icon.setVisibility(View.GONE);
                viewHolder.dele.setVisibility(View.GONE);
                viewHolder.addview.setVisibility(View.VISIBLE);
                // The listener is attached again on every bind, so a recycled add tile still calls
                // pathadd.
                viewHolder.addview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        callback.pathadd();
                    }
                });

            } else {
                viewHolder.addview.setVisibility(View.GONE);
                viewHolder.icon.setVisibility(View.VISIBLE);
                // The image is fetched synchronously through MyUtils.getBitmap, with 500 and 500
                // as its size arguments.
                Bitmap bitmap = MyUtils.getBitmap(path, 500, 500);
                Log.i("tag", bitmap.toString() + "=========>" + path);
                viewHolder.icon.setImageBitmap(bitmap);
                viewHolder.icon.setClickable(false);
                viewHolder.dele.setVisibility(View.VISIBLE);
                if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                    // The click handler captures this bind's position, so pathdel receives the
                    // index into icons that the caller owns.
                    viewHolder.dele.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            callback.pathdel(position);
                        }
                    });
                }
            }
        } else if (item.containsKey("src")) {

            // remote image: prefix the server host
            String src = "http://m.app.example" + item.get("src");
            Log.i("tag", position + "=======src==>" + src);
            viewHolder.icon.setVisibility(View.VISIBLE);
            // Glide shows the bank_card drawable while the image loads and again if the load
            // fails.
            Glide.with(context).load(src)
                    .placeholder(R.drawable.bank_card)
                    .error(R.drawable.bank_card)
                    .into(viewHolder.icon);
            viewHolder.addview.setVisibility(View.GONE);
            viewHolder.icon.setClickable(false);
            viewHolder.dele.setVisibility(View.VISIBLE);
            if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                // Remote entries report deletes through srcdel rather than pathdel, so the caller
                // can tell them apart from local files.
                viewHolder.dele.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        callback.srcdel(position);
                    }
                });
            }

        }


        return convertView;
    }

    /**
     * Holds the three child views of a grid row so a recycled row can be rebound without looking
     * them up again.
     */
    class ViewHolderJcd {
        ImageView icon;
        ImageView dele;
        View addview;
    }

}
