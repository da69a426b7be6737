package android.mywidget;

/**
 * Contracts between a zoomable picture page and the pager that holds it (ImageViewPager): the page
 * locks the pager's swiping while it pans a zoomed picture and unlocks it afterwards, and reports
 * changes of its picture matrix.
 */
public class MatrixImageView {
    public interface SwipeLockListener {
        void lockSwipe();

        void unlockSwipe();
    }

    public interface MatrixListener {
    }
}
