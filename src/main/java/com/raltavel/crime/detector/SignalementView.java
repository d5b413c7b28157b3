/*
 * Draws a full-screen background and a silhouette bitmap on a SurfaceView from its own thread, and
 * moves the silhouette so its top-left corner sits where the user touches down. resume starts the
 * render thread and pause stops and joins it, and the two share isItOK. pause needs an earlier
 * resume, because it joins t.
 */
package com.raltavel.crime.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class SignalementView extends SurfaceView implements Runnable, View.OnTouchListener {

    Thread t = null;
    /**
     * Volatile so that the render thread sees pause clearing it and leaves its loop.
     */
    volatile boolean isItOK = false;
    SurfaceHolder holder = getHolder();
    
    private Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.splash_screen_menu);
    private Bitmap backgroundSiluette = BitmapFactory.decodeResource(getResources(), R.drawable.signalement_body);
    
    private Bitmap ibHead;
    private Bitmap ibBody;
    private Bitmap ibLegs;
    private Bitmap ibFoot;
    
    private Bitmap ibHeadUns;
    private Bitmap ibBodyUns;
    private Bitmap ibLegsUns;
    private Bitmap ibFootUns;
    
    private int backgroundX = 0;
    private int backgroundY = 0;
    private float backgroundSiluetteX = 0;
    /**
     * The silhouette starts 50 pixels below the top edge until the first touch.
     */
    private float backgroundSiluetteY = 50;
    
    public SignalementView(Context context) {
        super(context);
        setOnTouchListener(this);
    }
    
    @Override
    public void run() {
        while (isItOK) {
            
            // Until the surface exists, the loop spins without drawing or sleeping.
            if (!holder.getSurface().isValid()) {
                continue;
            }
            
            Canvas c = holder.lockCanvas();
            // Draw order sets the layering: first the fill, then the background, then the
            // silhouette on top.
            c.drawARGB(255, 150, 150, 10);
            
            c.drawBitmap(background, backgroundX, backgroundY, null);
            
            c.drawBitmap(backgroundSiluette, backgroundSiluetteX, backgroundSiluetteY, null);
            
            // Every locked canvas is posted back here; skipping this would leave the surface
            // locked.
            holder.unlockCanvasAndPost(c);
        }
    }
    
    public void pause() {
        isItOK = false;
        
        try {
            // Waits for the frame in progress to finish, so no drawing happens after pause
            // returns.
            t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        t = null;
    }

    public void resume() {
        isItOK = true;
        // A new Thread is made each time, because a finished Thread cannot be started again.
        t = new Thread(this);
        t.start();
    }
    
    public boolean onTouch(View v, MotionEvent m) {
        
        try {
            // Each touch event blocks the calling thread for 50 ms before it is handled.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        switch (m.getAction()) {
        
         case MotionEvent.ACTION_DOWN:
             
             backgroundSiluetteX = m.getX();
             backgroundSiluetteY = m.getY();
             
         break;

         case MotionEvent.ACTION_UP:
         break;
        }

        // Returning true consumes the event, so the view keeps receiving the rest of the gesture.
        return true;

    }
}
