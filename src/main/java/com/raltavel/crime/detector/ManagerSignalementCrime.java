/*
 * Shows the four body-part colors stored for one report, identified by the id given to the
 * constructor, without letting the user change them. The first onDraw starts an AsyncRep04d
 * request through Rep04d. AsyncRep04dLoaded then parses the returned JSON into objsign, converts
 * its four hex strings into the color fields and invalidates. The next onDraw tints head, body,
 * legs and foot together with LightingColorFilters. The progress dialog follows the same loading,
 * cancelled and loaded callback order as the editing view, and the bitmaps are released on detach.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the same figure images as the editing view but fills the colors from a server response
 * instead of from touches.
 */
public class ManagerSignalementCrime extends View implements View.OnTouchListener,  AsyncRep04d.AsyncRep04dResponder{
	public final static String PREFS = "ReportPrefs";
	ManagerLanguage ml;
	ProgressDialog progressDialog;
	List<ObjectReportedCrimesChild> arrayOfWebData = new ArrayList<ObjectReportedCrimesChild>();
	/**
	 * Starts with four empty strings; if parsing leaves C1 empty, AsyncRep04dLoaded reports no
	 * data instead of converting colors.
	 */
	objSign objsign = new objSign("","","","");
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
    private int headColor, bodyColor, legsColor, footColor;
    Paint headPaint = new Paint();
    Paint bodyPaint = new Paint();
    Paint legsPaint = new Paint();
    Paint footPaint = new Paint();
    LightingColorFilter headFilter, bodyFilter, legsFilter, footFilter;

    
    SharedPreferences savedReportPrefs;
    
    // checks for buttons if they are pressed
    boolean btnHeadDown, btnBodyDown, btnLegsDown, btnFootDown;
     
    int screenWidth, screenHeight;
    // set once the colors of the report have been requested
    boolean haveData = false;
    /**
     * Report id sent as the only parameter of the color request.
     */
    String id;

    public ManagerSignalementCrime(Context context, String _id) 
    {
        super(context);
        id = _id;
        this.context= context;
        this.masterX = 0;
        this.masterY = 0;
        this.skinPalette = BitmapFactory.decodeResource(getResources(), R.drawable.signalement_palette_skin);
        this.skinPaletteX = 0;
        this.skinPaletteY = 0;
        
        // Loads a different palette image from the one the editing view uses.
        this.colorPalette = BitmapFactory.decodeResource(getResources(), R.drawable.signalement_palette_signalement);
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
        btnBodyDown = true;
        btnLegsDown = false;
        btnFootDown = false;
        
        
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        this.screenWidth = skinPalette.getWidth();
        this.screenHeight = skinPalette.getHeight();
        
        this.savedReportPrefs = context.getSharedPreferences(ManagerSignalementCrime.PREFS, Context.MODE_PRIVATE);
    }

    private static WindowManager getWindowManager() {
		return null;
	}

	@Override
    protected void onDetachedFromWindow() {
       // Releases the bitmaps the same way as the editing view: each is recycled once and its
       // field nulled.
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
        // The request starts from the first draw, and haveData is set right after, so later
        // redraws, including the one triggered when the colors arrive, do not request again.
        if(!haveData){
			Rep04d(id);
			haveData = true;
		}
        
        // Colors are 0 until the response is parsed, so the first frame draws all four parts
        // black; since nothing is selected here, every part is filtered on each draw.
        headFilter = new LightingColorFilter(headColor, headColor);
        bodyFilter = new LightingColorFilter(bodyColor, bodyColor);
        legsFilter = new LightingColorFilter(legsColor, legsColor);
        footFilter = new LightingColorFilter(footColor, footColor);
    	headPaint.setColorFilter(headFilter);
		canvas.drawBitmap(skinPalette, skinPaletteX, skinPaletteY, null);
    	bodyPaint.setColorFilter(bodyFilter);
		canvas.drawBitmap(colorPalette, skinPaletteX, skinPaletteY, null);
    	legsPaint.setColorFilter(legsFilter);
		canvas.drawBitmap(colorPalette, skinPaletteX, skinPaletteY, null);
    	footPaint.setColorFilter(footFilter);
		canvas.drawBitmap(colorPalette, skinPaletteX, skinPaletteY, null);

        
        canvas.drawBitmap(Head, 0, 0,headPaint);
        canvas.drawBitmap(Body, 0, 0,bodyPaint);
        canvas.drawBitmap(Legs, 0, 0,legsPaint);
        canvas.drawBitmap(Foot, 0, 0,footPaint);
        // draw the blur background
        canvas.drawBitmap(signalementBlur, signalementBlurX, signalementBlurY,null);
        
        
    }
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		
		// Returning false leaves touches unconsumed, since this view only displays colors.
		return false;
	}

	private void toast(String toastText){
		Toast toastWarning = Toast.makeText(this.context, toastText, Toast.LENGTH_SHORT);
		toastWarning.setGravity(Gravity.TOP, 0, 0);
		toastWarning.show();
    }
    
	private AsyncTask<String, Void, String> latestTask;
  
    // requests the stored colors of the given report
    private void Rep04d(String ID){
		
		// A request still in flight is cancelled before a new one starts; with haveData guarding
		// onDraw, this normally runs only once.
		if(latestTask != null) {
			latestTask.cancel(true);
		}
		
		
		String [] paramArray = new String[]{ID};
		// The id is the single parameter of the 04d_SELECT_Report_COLOR call.
		String param = ManagerCleanData.getPathAndParamStringFromArray("04d_SELECT_Report_COLOR", paramArray, false);
		latestTask = new AsyncRep04d(this).execute(param);
	}

	@Override
		public void AsyncRep04dLoading() {
			progressDialog = new ProgressDialog(this.context);
			progressDialog.setMessage("Connecting...");  
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public void AsyncRep04dCancelled() {
			progressDialog.cancel();
		}
		
		@Override
		public void AsyncRep04dLoaded(String result) {
			// Parsing runs before the dialog is dismissed, and objsign keeps its earlier values if
			// the JSON is malformed.
			parseResultRep04d(result);
			progressDialog.cancel();
			
			// Only C1 is checked for emptiness; an empty C2 to C4 makes parseColor throw. Colors
			// assigned before the throw keep their new values, but invalidate is skipped, so they
			// show only on the next redraw.
			if(objsign.getC1().trim().length()>0){
			// a colour missing or not RRGGBB gives no data, not a crash
			try{
			// Color.parseColor accepts #RRGGBB, e.g. a stored 0A8800 becomes #0A8800 and the
			// opaque int 0xFF0A8800.
			headColor = Color.parseColor("#"+objsign.getC1());
			bodyColor = Color.parseColor("#"+objsign.getC2());
			legsColor = Color.parseColor("#"+objsign.getC3());
			footColor = Color.parseColor("#"+objsign.getC4());
			invalidate();
			}catch(IllegalArgumentException e){
				toast("No data");
			}
			}else{
				toast("No data");
			}
		}
		
		public void parseResultRep04d(String result) 
	    {
	        try
			{
	    		// Every object in the array overwrites objsign, so with several rows the last one
	    		// wins, and an empty array leaves objsign unchanged.
	    		JSONArray jsonarr = new JSONArray(result); 

	    		for(int i=0 ; i < jsonarr.length() ; i++)
	    		{
					JSONObject jsonobj = jsonarr.getJSONObject(i);	
					objsign.setC1(jsonobj.getString("C1"));
					objsign.setC2(jsonobj.getString("C2"));
					objsign.setC3(jsonobj.getString("C3"));
					objsign.setC4(jsonobj.getString("C4"));
	    		}
			} 
	        catch (JSONException e) 
			{
				// A parse error, including a missing C1 to C4 key, is only printed, and setters
				// that already ran keep their values.
				e.printStackTrace();
			}
	    }
		
		/**
		 * Shares progressDialog with the AsyncRep04d callbacks, so cancelling assumes a loading
		 * call created the dialog first.
		 */
		public void getCrimeSignalementLoading() {
			progressDialog = new ProgressDialog(this.context);
			progressDialog.setMessage("Loading...");  
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		public void getCrimeSignalementCancelled() {
			progressDialog.cancel();
		}
	    
}
