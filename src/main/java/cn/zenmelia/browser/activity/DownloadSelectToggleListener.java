/*
 * Toggles one row's flag in the downloads activity's selected array and keeps the row icon and the
 * delete button label in step with it.
 */
package cn.zenmelia.browser.activity;

import android.view.View;
import android.widget.ImageView;

import cn.zenmelia.browser.R;

class DownloadSelectToggleListener implements View.OnClickListener {
    final DownloadsActivity activity;
    final int position;

    DownloadSelectToggleListener(DownloadsActivity activity, int i) {
        this.activity = activity;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // The tapped view is cast to ImageView, and its icon shows delete_selected while the flag
        // is true.
        this.activity.selected[this.position] = !this.activity.selected[this.position];
        ((ImageView) view).setImageResource(this.activity.selected[this.position] ? R.drawable.delete_selected : R.drawable.delete_unselected);

        // The label reads delete while any row is selected and cancel when none is. For example,
        // unticking the last selected row turns it back to cancel.
        boolean hasSelection = this.activity.hasSelection();
        this.activity.deleteButton.setText(this.activity.getResources().getText(hasSelection ? R.string.delete : R.string.cancel));
    }
}
