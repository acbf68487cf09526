/*
 * Binds a list of share options to list rows, each showing the option's icon and title. Rows use
 * the holder pattern. A new row is inflated once, its two child views are looked up and stored in
 * the row's tag, and later calls with a recycled row read the holder back instead of searching the
 * layout again.
 */
package sydaNor.digitalLocker.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import sydaNor.digitalLocker.R;
import sydaNor.digitalLocker.model.SocialShareListItem;

public class SocialShareListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SocialShareListItem> socialShareOptionList;
    /**
     * Holds the holder for the row being bound during a single getView call. It is overwritten on
     * every call and carries no meaning between calls.
     */
    private ViewHolder viewHolder;

    public SocialShareListAdapter(Context context,
                                  ArrayList<SocialShareListItem> socialShareOptionList) {
        Log.d(getClass().getName(), "constructor called");
        this.context = context;
        this.socialShareOptionList = socialShareOptionList;
    }

    @Override
    public int getCount() {
        Log.d(getClass().getName(), "getCount called");
        return socialShareOptionList.size();
    }

    @Override
    public Object getItem(int position) {
        Log.d(getClass().getName(), "getItem called");
        return socialShareOptionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        Log.d(getClass().getName(), "getItemId called");
        // Ids are simply positions, so they shift when items are added to or removed from the
        // backing list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d(getClass().getName(), "getView called");
        if (convertView == null) {

            // Only a new row gets a new holder; this ties the holder to the inflated row through
            // setTag below.
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.social_share_list_item,
                    null);

            viewHolder.txtSocialShareListTitle = (TextView) convertView
                    .findViewById(R.id.tv_social_share_item);

            viewHolder.imgSocialShareListIcon = (ImageView) convertView
                    .findViewById(R.id.img_social_share_item);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Icon and title are set on every call, for new and recycled rows alike, so a reused row
        // never keeps the previous item's content.
        viewHolder.imgSocialShareListIcon
                .setImageResource(socialShareOptionList.get(position)
                        .getSocialShareIcon());
        viewHolder.txtSocialShareListTitle.setText(socialShareOptionList
                .get(position).getSocialShareTitle());

        return convertView;
    }

    /**
     * holder class containing UI for list item
     */
    private class ViewHolder {
        private ImageView imgSocialShareListIcon;
        private TextView txtSocialShareListTitle;

    }
}
