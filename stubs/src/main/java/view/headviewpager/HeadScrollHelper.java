// Stand-in for the head-view pager library's scroll helper (not served): only the container
// type that the app's lists implement, so a pager with a header can ask for their scrolling view.
package view.headviewpager;

import android.view.View;

public class HeadScrollHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }
}
