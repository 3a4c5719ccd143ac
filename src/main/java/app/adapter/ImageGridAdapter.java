/*
 * Backs a grid of round image choices in which one image at a time can be marked as selected.
 * getView reuses cell views through an ImageHolder kept in the view's tag and sets the bitmap for
 * each position. The selected cell gets a white border and the rest a transparent one. Callers
 * change the selection with setSelectedPosition, which redraws the grid.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rallador.rec.sdk.widget.CircleImageView;
import com.rallador.recpro.R;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private Context context;
    private List bitmaps;

    /**
     * -1 matches no position, so no cell has a white border until a selection is made.
     */
    private int selectedPosition = -1;// 选中的位置

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Any int is accepted, and a value outside the list highlights nothing.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public ImageGridAdapter(Context context, List imgs) {
        this.context = context;
        this.bitmaps = imgs;
    }

    @Override
    public int getCount() {
        if (bitmaps != null && bitmaps.size() > 0) {
            return bitmaps.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (bitmaps != null) {
            // The position is not range-checked, so an index outside the list throws from
            // List.get.
            return bitmaps.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder = null;
        // A new view is inflated only when none is offered for reuse. Its ImageHolder is stored as
        // the tag so later calls skip findViewById.
        if (convertView == null) {
            holder = new ImageHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_edit_img_item, null);
            holder.image =  convertView.findViewById(R.id.image);  
            convertView.setTag(holder);
        } else {  
            holder = (ImageHolder) convertView.getTag();  
        }  
  
        // 加载图片
        Bitmap bitmap = (Bitmap) bitmaps.get(position);  
        if (bitmap != null) {  
            holder.image.setImageBitmap(bitmap);
        }

        // 选中，和非选中样式
        if (this.selectedPosition == position) {
            // The border colour marks the selection. With selectedPosition 2, cell 2 is white and
            // all the others are transparent.
            holder.image.setBorderColor(context.getResources().getColor(R.color.color_white));
        } else {
            holder.image.setBorderColor(context.getResources().getColor(android.R.color.transparent));
        }
        return convertView;  
    }

    private class ImageHolder {
        CircleImageView image;
    }

}
