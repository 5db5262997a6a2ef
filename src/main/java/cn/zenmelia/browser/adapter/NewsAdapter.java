/*
 * Supplies rows for a news list with ad rows from AppConfig.categoryAds inserted at fixed list
 * positions among the news items. getCount adds one row per active ad slot. getView asks
 * findAdIndex whether a position is an ad slot and otherwise maps it to a news index with
 * toDataPosition. Ad rows rotate through their PagedResult items on each bind. News rows pick a
 * three-image or single-image layout by their "type" field, and titles that readRecords reports as
 * viewed get the viewed text colour.
 */
package cn.zenmelia.browser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.util.AppConfig;
import cn.zenmelia.browser.data.ImageLoader;
import cn.zenmelia.browser.database.DatabaseHelper;
import cn.zenmelia.browser.model.PagedResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Mixes news rows with ad rows. groups[0] holds indexes into AppConfig.categoryAds and groups[1]
 * holds the list positions where those ads appear. Both arrays must have the same length.
 */
public class NewsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<HashMap<String, String>> items;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Queried with the item's id each time a news row is bound.
     */
    private DatabaseHelper readRecords;
    //广告位置集合
    private int[][] groups;

    public NewsAdapter(Context context, ArrayList<HashMap<String, String>> items, int[][] groups) {
        this.context = context;
        this.items = items;
        this.imageLoader = new ImageLoader(context);
        this.inflater = LayoutInflater.from(context);
        this.readRecords = new DatabaseHelper(context);
        this.groups = groups;
    }

    @Override
    public int getCount() {
        // Each ad placed within the list adds a row, so no news item is pushed off the end.
        int count = items.size();
        // Example: 10 items with ads at positions 10 and 11 give 11 after the first slot and 12
        // after the second, because count grows as the loop runs; a slot at 15 would not be
        // counted. Slots whose groups[0] entry is -1 are skipped.
        for (int i = 0; i < groups[0].length; i++) {
            if (groups[0][i] != -1 && groups[1][i] <= count)
                count++;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        int index = findAdIndex(position);

        // Here index is a categoryAds index. A slot whose groups[0] value is -1 falls through to
        // the news branch.
        if (index != -1) {
            PagedResult pr = AppConfig.categoryAds.get(index);
            // shownCount is advanced on every bind, so each redraw of an ad row shows the next entry
            // of pr.items. With 3 items and shownCount 4, item 1 is shown. An empty items list throws
            // ArithmeticException.
            pr.shownCount++;
            HashMap<String, String> item = pr.items.get(pr.shownCount % pr.items.size());
            // Big-picture ads span the screen width and hide the title when it is empty.
            // Left-image ads reuse the news row layout.
            if (pr.adType.equals("big_pic_ad")) {
                rowView = inflater.inflate(R.layout.item_big_pic_ad, parent, false);
                ImageView imgThumb = (ImageView) rowView.findViewById(R.id.img_thumb);
                TextView tvTitle = (TextView) rowView.findViewById(R.id.tv_title);
                tvTitle.setText("\u061C" + item.get("title"));
                if (item.get("title").length() == 0)
                    tvTitle.setVisibility(View.GONE);
                // This branch builds its own ImageLoader and passes AppConfig.screenWidth; the
                // other branches share the adapter's loader.
                ImageLoader imageLoader = new ImageLoader(context);
                imageLoader.display(item.get("pic"), imgThumb, AppConfig.screenWidth);
            } else if (pr.adType.equals("left_img_ad")) {
                rowView = inflater.inflate(R.layout.item_fragment_news, parent, false);
                ImageView imgIcon = (ImageView) rowView.findViewById(R.id.img_icon);
                TextView tvTitle = (TextView) rowView.findViewById(R.id.tv_title);
                TextView tvUpdateTime = (TextView) rowView.findViewById(R.id.tv_time);
                TextView tvSource = (TextView) rowView.findViewById(R.id.tv_source);
                imageLoader.display(item.get("pic"), imgIcon);
                tvTitle.setText("\u061C" + item.get("title"));

                tvUpdateTime.setText(item.get("update_time"));
                tvSource.setText(item.get("source"));
            }
        } else {
            //定位到实际item
            position = toDataPosition(position);
            // position is now a news index, after toDataPosition subtracted the ad slots above it.
            HashMap<String, String> item = items.get(position);
            // "news_3img" rows show three thumbnails. Any other type gets the single-thumbnail
            // layout with time and source.
            if (item.get("type").equals("news_3img")) {
                rowView = inflater.inflate(R.layout.item_fragment_news_3, parent, false);
                ImageView imgThumb1 = (ImageView) rowView.findViewById(R.id.img_thumb1);
                ImageView imgThumb2 = (ImageView) rowView.findViewById(R.id.img_thumb2);
                ImageView imgThumb3 = (ImageView) rowView.findViewById(R.id.img_thumb3);
                TextView tvTitle = (TextView) rowView.findViewById(R.id.tv_title);
                tvTitle.setText("\u061C" + item.get("title"));
                imageLoader.display(item.get("thumb"), imgThumb1);
                imageLoader.display(item.get("thumb2"), imgThumb2);
                imageLoader.display(item.get("thumb3"), imgThumb3);
                if (this.readRecords.hasViewed(item.get("id"))) {
                    tvTitle.setTextColor(context.getResources().getColor(R.color.news_viewed_textColor));
                }
            } else {
                rowView = inflater.inflate(R.layout.item_fragment_news, parent, false);
                ImageView imgIcon = (ImageView) rowView.findViewById(R.id.img_icon);
                TextView tvTitle = (TextView) rowView.findViewById(R.id.tv_title);
                TextView tvUpdateTime = (TextView) rowView.findViewById(R.id.tv_time);
                TextView tvSource = (TextView) rowView.findViewById(R.id.tv_source);
                imageLoader.display(item.get("thumb"), imgIcon);
                tvTitle.setText("\u061C" + item.get("title"));

                tvUpdateTime.setText(item.get("update_time"));
                tvSource.setText(item.get("source"));
                if (this.readRecords.hasViewed(item.get("id"))) {
                    tvTitle.setTextColor(context.getResources().getColor(R.color.news_viewed_textColor));
                }
            }
        }
        return rowView;
    }

    /**
     * 查看是否为广告位置
     *
     * @param position item位置
     * @return 如果是广告位位置返回广告内容id, 否则返回-1
     */
    private int findAdIndex(int position) {
        // Linear scan of ad positions. Returns the categoryAds index of the first match.
        for (int i = 0; i < groups[0].length; i++) {
            // Only the position is compared, so a matching slot whose content entry is -1 returns
            // -1, the same as no match.
            if (position == groups[1][i])
                return groups[0][i];
        }
        return -1;
    }

    /**
     * 将list view 的 position改为item的position
     */
    private int toDataPosition(int position) {
        // A -1 in the first content slot skips all shifting and uses the list position as it is;
        // groups[0] must not be empty.
        if (groups[0][0] == -1)
            return position;
        int ret = position;
        // Example: with ads at 3 and 7, position 9 gives 9 - 2 = 7 and position 5 gives 4. Only
        // slots strictly above the position count, since findAdIndex has already handled the ad
        // row itself.
        for (int i = 0; i < groups[0].length; i++) {
            if (groups[1][i] < position)
                ret--;
        }
        return ret;
    }
}
