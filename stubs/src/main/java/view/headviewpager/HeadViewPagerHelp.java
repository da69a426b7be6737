// Stand-in for the head-view pager library's pager helper (not served): only the listener type
// that the app's lists implement.
package view.headviewpager;

import androidx.recyclerview.widget.RecyclerView;

public class HeadViewPagerHelp {

    public interface ScrollListener extends HeadScrollHelper.ScrollableContainer {
        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }
}
