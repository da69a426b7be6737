/*
 * Inflates a chosen layout into a ViewStub found by id, under either an activity or a view. A
 * layout id of 0 or a stub that is not found leaves the screen unchanged.
 */
package com.comm.androidview;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

public class ViewHelp
{
    public static void initStub(Activity view, int viewStubId, int layoutId)
    {
        if (layoutId != 0)
        {
            // A ViewStub can be inflated only once, because inflating removes it from the view
            // tree.
            ViewStub viewStub = (ViewStub) view.findViewById(viewStubId);
            if (viewStub != null)
            {
                viewStub.setLayoutResource(layoutId);
                viewStub.inflate();
            }
        }
    }

    public static void initStub(View view, int viewStubId, int layoutId)
    {
        if (layoutId != 0)
        {
            ViewStub viewStub = (ViewStub) view.findViewById(viewStubId);
            if (viewStub != null)
            {
                viewStub.setLayoutResource(layoutId);
                viewStub.inflate();
            }
        }
    }
}
