/*
 * Renders a figure of four body parts (head, body, legs, foot) over a palette, lets the user tint
 * each part by touch, and uploads the four colors for the current report. A touch first picks the
 * selected part with onPressButton, which covers the left 73% of the width. It then samples a
 * pixel from that part's palette with onPressGetColor, which covers the right column. onDraw
 * repaints each part with a LightingColorFilter built from its sampled color. On release, Rep03b
 * reads the current report id from the ReportPrefs file and, if there is one, starts an
 * AsyncRep03b upload whose callbacks show and dismiss a progress dialog.
 */
package com.raltavel.crime.detector;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Acts as its own touch listener and as the responder for AsyncRep03b, so one object both edits
 * the colors and receives the upload's progress callbacks.
 */
public class ManagerSignalement extends View implements View.OnTouchListener,  AsyncRep03b.AsyncRep03bResponder{
	/**
	 * Name of the preferences file that Rep03b reads currentReportID from, so this name and the
	 * writer of that key must agree.
	 */
	public final static String PREFS = "ReportPrefs";
	ManagerLanguage ml;
	ProgressDialog progressDialog;

    Context context;
    // coordinates of the our canvas, we want it to be (0,0)
    private int masterX, masterY;
    // color palette bitmap
    private Bitmap skinPalette;
    private float skinPaletteX, skinPaletteY;
    
    private Bitmap colorPalette;
    private float colorPaletteX, colorPaletteY;
    
    // blur bitmap
    private Bitmap signalementBlur;
    private float signalementBlurX, signalementBlurY;
    
    private Bitmap Head;
    private Bitmap selectedHead;
    private Bitmap Body;
    private Bitmap selectedBody;
    private Bitmap Legs;
    private Bitmap selectedLegs;
    private Bitmap Foot;
    private Bitmap selectedFoot;
    /**
     * Stored as ARGB ints read from palette pixels; they start at 0, and a LightingColorFilter
     * with 0 for both multiply and add turns a part's RGB black, so every part draws black until a
     * color is picked for it.
     */
    private int headColor, bodyColor, legsColor, footColor;
    Paint headPaint = new Paint();
    Paint bodyPaint = new Paint();
    Paint legsPaint = new Paint();
    Paint footPaint = new Paint();
    /**
     * Rebuilt on every onDraw but set on a part's Paint only while that part is selected, so a
     * part keeps its last filter after another part is chosen; that filter stays correct because a
     * part's color only changes while it is selected.
     */
    LightingColorFilter headFilter, bodyFilter, legsFilter, footFilter;

    
    SharedPreferences savedReportPrefs;
    
    // checks for buttons if they are pressed
    boolean btnHeadDown, btnBodyDown, btnLegsDown, btnFootDown;
     
    // layout reference size, taken from the skin palette bitmap
    int screenWidth, screenHeight;

    public ManagerSignalement(Context context) 
    {
        super(context);
        this.context= context;
        this.masterX = 0;
        this.masterY = 0;
        this.skinPalette = BitmapFactory.decodeResource(getResources(), R.drawable.signalement_palette_skin);
        this.skinPaletteX = 0;
        this.skinPaletteY = 0;
        
        this.colorPalette = BitmapFactory.decodeResource(getResources(), R.drawable.signalement_palette_colors);
        this.colorPaletteX = 0;
        this.colorPaletteY = 0;
        
        this.signalementBlur = BitmapFactory.decodeResource(getResources(), R.drawable.signalement_blur);
        this.signalementBlurX = 0;
        this.signalementBlurY = 0;
        
        this.Head = BitmapFactory.decodeResource(getResources(), R.drawable.signalement_head);
        this.selectedHead = BitmapFactory.decodeResource(getResources(), R.drawable.signalement_selected_head);
        this.Body = BitmapFactory.decodeResource(getResources(), R.drawable.signalement_body);
        this.selectedBody = BitmapFactory.decodeResource(getResources(), R.drawable.signalement_selected_body);
        this.Legs = BitmapFactory.decodeResource(getResources(), R.drawable.signalement_legs);
        this.selectedLegs = BitmapFactory.decodeResource(getResources(), R.drawable.signalement_selected_legs);
        this.Foot = BitmapFactory.decodeResource(getResources(), R.drawable.signalement_foot);
        this.selectedFoot = BitmapFactory.decodeResource(getResources(), R.drawable.signalement_selected_foot);
        
        btnHeadDown = false;
        // Body starts selected, so the first touch on the palette colors the body unless that
        // touch also lands on another part's band.
        btnBodyDown = true;
        btnLegsDown = false;
        btnFootDown = false;
        
        
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // Touch bands and palette bounds are fractions of the skin palette bitmap's size, not of
        // the display; e.g. a 400x800 bitmap puts the palette column between x 292 and 396.
        this.screenWidth = skinPalette.getWidth();
        this.screenHeight = skinPalette.getHeight();
        
        this.savedReportPrefs = context.getSharedPreferences(ManagerSignalement.PREFS, Context.MODE_PRIVATE);

        // Without this registration onTouch would never be called for this view.
        setOnTouchListener(this);
    }

    private static WindowManager getWindowManager() {
		return null;
	}

	@Override
    protected void onDetachedFromWindow() {
       // Frees every decoded bitmap once the view leaves the window; each is checked for null and
       // recycled state first and then nulled, so a second pass skips bitmaps already released.
       super.onDetachedFromWindow();
       
       // recycle bitmaps here
       if (this.skinPalette != null && !this.skinPalette.isRecycled()){
           this.skinPalette.recycle();
           this.skinPalette = null;
       }
       
       if (this.colorPalette != null && !this.colorPalette.isRecycled()){
           this.colorPalette.recycle();
           this.colorPalette = null;
       }
       
       if (this.signalementBlur != null && !this.signalementBlur.isRecycled()){
           this.signalementBlur.recycle();
           this.signalementBlur = null;
       }
        
       if (this.Head != null && !this.Head.isRecycled()){
           this.Head.recycle();
           this.Head = null;
       }
       
       if (this.selectedHead != null && !this.selectedHead.isRecycled()){
           this.selectedHead.recycle();
           this.selectedHead = null;
       }
       
       if (this.Body != null && !this.Body.isRecycled()){
           this.Body.recycle();
           this.Body = null;
       }
       
       if (this.selectedBody != null && !this.selectedBody.isRecycled()){
           this.selectedBody.recycle();
           this.selectedBody = null;
       }
       
       if (this.Legs != null && !this.Legs.isRecycled()){
           this.Legs.recycle();
           this.Legs = null;
       }
       
       if (this.selectedLegs != null && !this.selectedLegs.isRecycled()){
           this.selectedLegs.recycle();
           this.selectedLegs = null;
       }
       
       if (this.Foot != null && !this.Foot.isRecycled()){
           this.Foot.recycle();
           this.Foot = null;
       }
       
       if (this.selectedFoot != null && !this.selectedFoot.isRecycled()){
           this.selectedFoot.recycle();
           this.selectedFoot = null;
       }
    }
    @Override
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);

        // draw a black background
        canvas.drawColor(Color.BLACK);
        
        // Using the picked color as both multiplier and additive makes a black source pixel take
        // exactly that color, while lighter source pixels are pushed brighter and clamped at 255
        // per channel.
        headFilter = new LightingColorFilter(headColor, headColor);
        bodyFilter = new LightingColorFilter(bodyColor, bodyColor);
        legsFilter = new LightingColorFilter(legsColor, legsColor);
        footFilter = new LightingColorFilter(footColor, footColor);
        // Only the selected part gets its filter refreshed and only its palette is drawn: the skin
        // palette for the head, the shared color palette for the other three.
        if(btnHeadDown){
        	headPaint.setColorFilter(headFilter);
			canvas.drawBitmap(skinPalette, skinPaletteX, skinPaletteY, null);
        }else if(btnBodyDown){
        	bodyPaint.setColorFilter(bodyFilter);
			canvas.drawBitmap(colorPalette, skinPaletteX, skinPaletteY, null);
        }else if(btnLegsDown){
        	legsPaint.setColorFilter(legsFilter);
			canvas.drawBitmap(colorPalette, skinPaletteX, skinPaletteY, null);
		}else if(btnFootDown){
        	footPaint.setColorFilter(footFilter);
			canvas.drawBitmap(colorPalette, skinPaletteX, skinPaletteY, null);
		}


        // highlight the selected body part
		
        if(btnHeadDown){
        	// The highlight image is drawn before the parts so the tinted parts paint over it.
        	canvas.drawBitmap(selectedHead, 0, 0,null);        
        }else if(btnBodyDown){
        	canvas.drawBitmap(selectedBody, 0, 0,null);        
        }else if(btnLegsDown){
        	canvas.drawBitmap(selectedLegs, 0, 0,null);        
		}else if(btnFootDown){
        	canvas.drawBitmap(selectedFoot, 0, 0,null);        
		}
        
        // All four part images are placed at the origin, so they must be drawn to the same frame
        // to line up; the blur is drawn last, on top of everything.
        canvas.drawBitmap(Head, 0, 0,headPaint);
        canvas.drawBitmap(Body, 0, 0,bodyPaint);
        canvas.drawBitmap(Legs, 0, 0,legsPaint);
        canvas.drawBitmap(Foot, 0, 0,footPaint);
        // draw the blur background
        canvas.drawBitmap(signalementBlur, signalementBlurX, signalementBlurY,null);
        
        
    }
	@Override
	public boolean onTouch(View v, MotionEvent e) {
        // Every phase reselects a part and resamples a color, so dragging across the figure or the
        // palette updates live; only ACTION_UP also sends.
        switch (e.getAction()) 
        {
            // user pressed the screen
            case MotionEvent.ACTION_DOWN:
            {
            	onPressButton(e.getX(), e.getY());
            	onPressGetColor(e.getX(), e.getY());
                invalidate();
            }
            break;
            // user moves the finger
            case MotionEvent.ACTION_MOVE:
            {
            	onPressButton(e.getX(), e.getY());
            	onPressGetColor(e.getX(), e.getY());
            	invalidate();
            }
            break;
            // user released the finger: also send the colors
            case MotionEvent.ACTION_UP:
            {
            	onPressButton(e.getX(), e.getY());
            	onPressGetColor(e.getX(), e.getY());
            	Rep03b(e.getX(), e.getY());
            	invalidate();
            }
            break;
        }
		// Returning true consumes ACTION_DOWN, which is what makes the view receive the following
		// MOVE and UP events.
		return true;
	}

	/**
	 * Selects the body part whose area contains the point x,y
	 */
	private void onPressButton(float x, float y) 
    {
        // pressed button 1
		if(x < screenWidth*0.73 && x < screenWidth*0.99
				&& y < screenHeight*0.22){
			// Bands are tested top to bottom and the first match wins, so the overlapping strips
			// (e.g. y between 21% and 22% of the height) select the upper part; an x at or past
			// 73% of the width matches no band and keeps the current selection.
			btnHeadDown = true;
			btnBodyDown = false;
			btnLegsDown = false;
			btnFootDown = false;
		}
		// pressed button 2
		else if(x < screenWidth*0.73 && x < screenWidth*0.99
				&& y > screenHeight*0.21 && y < screenHeight*0.40){
			btnHeadDown = false;
			btnBodyDown = true;
			btnLegsDown = false;
			btnFootDown = false;
		}
		// pressed button 3
		else if(x < screenWidth*0.73 && x < screenWidth*0.99
				&& y > screenHeight*0.39 && y < screenHeight*0.70){
			btnHeadDown = false;
			btnBodyDown = false;
			btnLegsDown = true;
			btnFootDown = false;
		}
		// pressed button 4
		else if(x < screenWidth*0.73 && x < screenWidth*0.99
				&& y > screenHeight*0.69){
			btnHeadDown = false;
			btnBodyDown = false;
			btnLegsDown = false;
			btnFootDown = true;
		}

    }

	/**
	 * FUNCTION: onPress - Touch at the coordinate x,y
	 */
	private void onPressGetColor(float x, float y) 
    {
		
		 // View coordinates are used directly as pixel coordinates because the palettes are drawn
		 // unscaled at the origin; e.g. for a 400x800 bitmap only x in (292, 396) and y in (96,
		 // 544) pick a skin color, and touches outside leave the color unchanged.
		 if(btnHeadDown)
		 {
			if (x > this.screenWidth*0.73 && x < this.screenWidth*0.99 && y > this.screenHeight*0.12 && y < this.screenHeight*0.68)
			{
				headColor = skinPalette.getPixel((int) x, (int) y); 
	        }
		 }
		 else if(btnBodyDown)
		 {
			// The color palette window reaches lower than the skin window, to 76% of the height,
			// i.e. 608 for an 800-pixel-tall bitmap.
			if (x > this.screenWidth*0.73 && x < this.screenWidth*0.99 && y > this.screenHeight*0.12 && y < this.screenHeight*0.76)
			{
				bodyColor = colorPalette.getPixel((int) x, (int) y); 
	        }
		 }
		 else if(btnLegsDown)
		 {
			if (x > this.screenWidth*0.73 && x < this.screenWidth*0.99 && y > this.screenHeight*0.12 && y < this.screenHeight*0.76)
			{
				legsColor = colorPalette.getPixel((int) x, (int) y); 
	        }
		 }
		 else if(btnFootDown)
		 {
			if (x > this.screenWidth*0.73 && x < this.screenWidth*0.99 && y > this.screenHeight*0.12 && y < this.screenHeight*0.76)
			{
				footColor = colorPalette.getPixel((int) x, (int) y); 
	        }
		 }
    }
    
	/**
	 * Keeps the last upload so that a newer send can cancel one still running.
	 */
	private AsyncTask<String, Void, String> latestTask;

    // sends the chosen colors of the current report when released over the palette
    private void Rep03b(float x, float y){
    	
    	// An earlier upload is cancelled even when this release ends up sending nothing.
    	if(latestTask != null) {
    		latestTask.cancel(true);
    	}
    	
    	this.savedReportPrefs = this.context.getSharedPreferences(ManagerSignalement.PREFS, Context.MODE_PRIVATE);
    	String currentReportID = this.savedReportPrefs.getString("currentReportID", "Nothing");
    	
    	// "Nothing" is the default returned when no currentReportID is stored, so it marks that no
    	// report exists yet; the user is told and nothing is sent.
    	if (currentReportID.equals("Nothing")) {
			toastM(ManagerLanguage.signalementCrimeIsNotReportedToast);
			return;
		}
    	
    	// Only a release over the palette column sends, so lifting the finger on the figure just
    	// changes the selection.
    	if(x > (this.screenWidth*0.73))
    	{
    		if(latestTask != null) {
        		latestTask.cancel(true);
        	}
    		
    		String ID = this.context.getSharedPreferences(ManagerSignalement.PREFS, Context.MODE_PRIVATE).getString("currentReportID", "Nothing");
    		// The mask drops the alpha byte and %06X pads to six upper-case hex digits, e.g.
    		// 0xFF0A8800 becomes #0A8800, and substring(1) below strips the # to give 0A8800.
    		String C1 = String.format("#%06X", (0xFFFFFF & headColor));
    		String C2 = String.format("#%06X", (0xFFFFFF & bodyColor));
    		String C3 = String.format("#%06X", (0xFFFFFF & legsColor));
    		String C4 = String.format("#%06X", (0xFFFFFF & footColor));
    		
    		// Parameter order is head, body, legs and foot colors, then the report id.
    		String [] paramArray = new String[]{C1.substring(1),C2.substring(1),C3.substring(1),C4.substring(1),ID};
    		String param = ManagerCleanData.getPathAndParamStringFromArray("03b_UPDATE_REPORT_COLOR", paramArray, false);   	  
    		latestTask = new AsyncRep03b(this).execute(param);
    	}
    }

	@Override
	public void AsyncRep03bLoading() {
		// progressDialog is assigned only in the loading callbacks, so the cancelled and loaded
		// callbacks rely on a loading callback having run first.
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setMessage("Connecting...");  
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	public void AsyncRep03bCancelled() {
		progressDialog.cancel();
	}

	@Override
	public void AsyncRep03bLoaded(String result) {
		// The server result is not inspected; any completed call shows the updated message.
		progressDialog.cancel();
		// told once the server has answered the update
		toastM(ManagerLanguage.signalementUpdated);
	}
	
	   /**
	    * The toast helpers differ only in where the message appears: top, center or bottom of the
	    * screen.
	    */
	   private void toastT(String toastText){
	    	Toast toastWarning = Toast.makeText(context, toastText, Toast.LENGTH_SHORT);
			toastWarning.setGravity(Gravity.TOP, 0, 0);
			toastWarning.show();
	    }

	    private void toastM(String toastText){
	    	Toast toastWarning = Toast.makeText(context, toastText, Toast.LENGTH_SHORT);
			toastWarning.setGravity(Gravity.CENTER, 0, 0);
			toastWarning.show();
	    }

	    private void toastB(String toastText){
	    	Toast toastWarning = Toast.makeText(context, toastText, Toast.LENGTH_SHORT);
			toastWarning.setGravity(Gravity.BOTTOM, 0, 0);
			toastWarning.show();
	    }

	    private void toast(String toastText){
			Toast toastWarning = Toast.makeText(this.context, toastText, Toast.LENGTH_SHORT);
			toastWarning.setGravity(Gravity.TOP, 0, 0);
			toastWarning.show();
	    }
	    
		/**
		 * Shares the progressDialog field with the AsyncRep03b callbacks, so only one dialog is
		 * tracked at a time.
		 */
		public void updateReportedCrimeLoading() {
			progressDialog = new ProgressDialog(this.context);
			progressDialog.setMessage("Loading...");  
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		public void updateReportedCrimeCancelled() {
			progressDialog.cancel();
		}

		public void updateReportedCrimeLoaded(String result) {
			progressDialog.cancel();
		}
}
