/*
 * Gives a view a pressed and released look by swapping its background between two bitmaps as touch
 * events arrive.
 */
package com.calvibex.wodaole.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class ClickStyle {
    public static void setClick(final View view, final Bitmap pressDown, final Bitmap pressUp, final Context context){
        // Starts in the released state, so the view looks right before any touch.
        view.setBackgroundDrawable(new BitmapDrawable(context.getResources(),pressUp));
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setBackgroundDrawable(new BitmapDrawable(context.getResources(),pressDown));
                    Log.i("TestAndroid Button", "MotionEvent.ACTION_DOWN");
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.i("TestAndroid Button", "MotionEvent.ACTION_UP");
                    view.setBackgroundDrawable(new BitmapDrawable(context.getResources(),pressUp));

                }
                // Returning false leaves the event unconsumed, so the view's own touch handling,
                // including click listeners, still runs after the background swap.
                return false;
            }
        });
    }
}
