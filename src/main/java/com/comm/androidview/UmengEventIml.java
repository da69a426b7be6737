/*
 * Stores a name and calls the subclass's onInit from the constructor, which runs before any
 * subclass field initializers. onPause and onResume are left to subclasses.
 */
package com.comm.androidview;

import android.content.Context;

public abstract class UmengEventIml
{

    private final String name;

    public UmengEventIml(Context context, String name)
    {
        this.name = name;
        onInit(context, name);
    }

    public String getName()
    {
        return name;
    }

    public abstract void onInit(Context context, String name);

    public abstract void onPause();

    public abstract void onResume();
}
