/*
 * Opens the tapped news entry or ad, then redraws the list one second later.
 */
package cn.zenmelia.browser.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final NewsFragment fragment;

    ItemClickListener(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is the list's header row. It is ignored, and other positions are shifted down
        // by one so they count from the first data row.
        if(position > 0) {
            fragment.openNews(position - 1);

            // new Handler() binds to the click thread's looper, so NotifyRunnable runs there after
            // 1000 ms.
            new Handler().postDelayed(new NotifyRunnable(this), 1000);
        }
    }
}
