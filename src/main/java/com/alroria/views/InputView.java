/*
 * Draws the on-screen controls over an emulator image and sizes itself to the aspect ratio of the
 * input handler's screen bounds. attachActivity has to run first: it stores the activity and,
 * while the static arrays are still null, loads the joystick and button bitmaps that all instances
 * then share. When the size changes, onSizeChanged works out a centering offset and a scale,
 * passes them to the input handler, then calls refreshBounds so each drawable takes its button's
 * rectangle and the handler's alpha. onDraw then picks, for each button, the bitmap for the
 * joystick state or the button state and paints it, with debug outlines in debug mode.
 */
package com.alroria.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alroria.input.DebugInfo;
import com.alroria.input.InputButton;
import com.alroria.input.TouchOverlay;
import com.alroria.emulator.Emulator;
import com.alroria.emulator.MainActivity;
import com.alroria.emulator.R;

import java.util.ArrayList;

public class InputView extends ImageView {
	
	/**
	 * Indexed first by a button's value and then by that button's entry in the handler's button
	 * states; slot 1 holds the images whose resource names end in _a, slot 0 the plain ones.
	 */
	static BitmapDrawable buttonDrawables[][] = null;
	/**
	 * Indexed directly by the handler's joystick state in onDraw, so that state has to lie in
	 * 0..8.
	 */
	static BitmapDrawable joystickDrawables[] = null;
	protected MainActivity activity;
	/**
	 * Set by setImageDrawable; onDraw calls the ImageView drawing only while this is non-null.
	 */
	protected Bitmap imageBitmap = null;
	protected Paint paint = new Paint();
	protected Rect boundsRect = new Rect();
	protected Rect tempRect = new Rect();
	/**
	 * Offset and scale are recomputed in every onSizeChanged and handed to the input handler as
	 * its view transform.
	 */
	protected int offsetX = 0;
	protected int offsetY = 0;
	protected float scaleX = 1.f; 
	protected float scaleY = 1.f;
	
	public InputView(Context context) {
		super(context);
		activity = null;
		initView();
	}
	
	public InputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = null;
		initView();
	}
	
	public InputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		activity = null;
		initView();
	}
    
	/**
	 * Makes the paint a white stroke and makes the view focusable, also in touch mode.
	 */
	private void initView() {
		paint.setARGB(255, 255, 255, 255);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(16.0f);
        setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * Copies each button's rectangle and the handler's current alpha onto the drawables that
	 * onDraw paints. It reads the static arrays, so attachActivity has to have run first;
	 * onSizeChanged calls it right after passing the new transform. A null button list leaves
	 * everything unchanged.
	 */
	public final void refreshBounds()
	{
		
		ArrayList<InputButton> lst = activity.getInputHandler().getButtons();
		int i;
		
		if(lst == null) return;
		
		for(i=0; i<lst.size(); i++)
		{
			Rect bounds;
			InputButton btn = lst.get(i);
			int type = btn.getType();
			
			if(type == 4)
			{
				
				// Every joystick image gets the same bounds, because onDraw may pick any of them
				// depending on the joystick state.
				for(int d=0; d< joystickDrawables.length; d++)
				{						
					bounds = btn.getRect();
					joystickDrawables[d].setBounds(bounds);
					joystickDrawables[d].setAlpha(activity.getInputHandler().getButtonAlpha());
				}
			}
			else if(type == 5)
			{
				// Both state images of this button value get the same bounds, so switching state
				// in onDraw needs no further layout.
				bounds = btn.getRect();
				buttonDrawables[btn.getValue()][0].setBounds(bounds);
				buttonDrawables[btn.getValue()][0].setAlpha(activity.getInputHandler().getButtonAlpha());
				
				buttonDrawables[btn.getValue()][1].setBounds(bounds);
				buttonDrawables[btn.getValue()][1].setAlpha(activity.getInputHandler().getButtonAlpha());
			}
		}
	}
		
	/**
	 * Each array is loaded only while it is still null, so a later call with another activity
	 * replaces only the activity reference and keeps the first bitmaps.
	 */
	public final void attachActivity(MainActivity act)
	{
		activity = act;
		
		if(joystickDrawables == null)
		{
		
			// Nine slots, matching the joystick states 0..8 that onDraw uses as the index.
			joystickDrawables = new BitmapDrawable[9];
			
			joystickDrawables[7] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.main_joystick_circle_top_a);
			joystickDrawables[6] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.main_joystick_circle_topright_a);
			joystickDrawables[8] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.main_joystick_circle_topleft_a);
			joystickDrawables[4] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.main_joystick_circle_right_a);
			joystickDrawables[0] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.main_joystick_circle_ring_a);
			joystickDrawables[5] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.main_joystick_circle_bottomright_a);
			joystickDrawables[2] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.main_joystick_circle_left_a);
			joystickDrawables[1] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.main_joystick_circle_bottomleft_a);
			joystickDrawables[3] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.main_joystick_circle_bottom_a);
		}
		
		if(buttonDrawables == null)
		{
			// Ten button values by two states; every value from 0 to 9 receives both images below.
			buttonDrawables = new BitmapDrawable[10][2];
			
			buttonDrawables[1][1] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.mainbutton_a_a);
			buttonDrawables[1][0] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.mainbutton_a);
			buttonDrawables[2][1] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.mainbutton_b_a);
			buttonDrawables[2][0] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.mainbutton_b);
			
			buttonDrawables[3][1] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.mainbutton_x_a);
			buttonDrawables[3][0] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.mainbutton_x);
			buttonDrawables[0][1] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.mainbutton_y_a);
			buttonDrawables[0][0] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.mainbutton_y);
			
			
			buttonDrawables[4][1] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.mainbutton_l1_a);
			buttonDrawables[4][0] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.mainbutton_l1);
			buttonDrawables[5][1] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.mainbutton_r1_a);
			buttonDrawables[5][0] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.mainbutton_r1);
			buttonDrawables[6][1] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.mainbutton_l2_a);
			buttonDrawables[6][0] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.mainbutton_l2);
			buttonDrawables[7][1] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.mainbutton_r2_a);
			buttonDrawables[7][0] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.mainbutton_r2);
			
			buttonDrawables[9][1] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.mainbutton_select_a);
			buttonDrawables[9][0] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.mainbutton_select);
			buttonDrawables[8][1] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.mainbutton_start_a);
			buttonDrawables[8][0] = (BitmapDrawable) act.getResources().getDrawable(R.drawable.mainbutton_start);
		}
		
		
	}
	
	/**
	 * Paints the base image if one is set, then the controls on top of it. The canvas clip test
	 * uses intersect on the fresh rectangle returned by getClipBounds, so the button's own
	 * rectangle is not changed.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if(imageBitmap != null) super.onDraw(canvas);
		
		if(activity != null) 
		{
			
			ArrayList<InputButton> lst = activity.getInputHandler().getButtons();
			int i;
			
			for(i=0; i<lst.size(); i++)
			{
				BitmapDrawable d = null;
				InputButton btn = lst.get(i);
				int type = btn.getType();
				
				
				// The joystick image is used only for controller type 1 and the analog stick only
				// for other controller types, each only when the button's rectangle overlaps the
				// clip.
				if(activity.getPrefsHelper().getControllerType() == 1  && 
							type == 4
							&& canvas.getClipBounds().intersect(btn.getRect()))
				{
					// orientation 2: landscape
					if(!(activity.getMainHelper().getScreenOrientation() == 2
							&& activity.getPrefsHelper().isTouchHiddenInLandscape())) 
							d = joystickDrawables[activity.getInputHandler().getJoystickState()];
				}
				else if(activity.getPrefsHelper().getControllerType() != 1
						 && type == 8
						 && canvas.getClipBounds().intersect(btn.getRect()))
				{
					
					// When the preference hides touch controls in landscape, the stick is skipped;
					// otherwise it draws itself onto the canvas.
					if(!(activity.getMainHelper().getScreenOrientation() == 2
							&& activity.getPrefsHelper().isTouchHiddenInLandscape())) {						
						
						activity.getInputHandler().getAnalogStick().draw(canvas);
					}					
				}
				else if(type == 5
						&& canvas.getClipBounds().intersect(btn.getRect())) 
				{
					
					if(activity.getMainHelper().getScreenOrientation() == 2)
					{
						int numButtons;
						
						// Outside MAME the count is fixed at 2; inside it comes from the
						// preferences.
						if(!Emulator.isInMAME()) numButtons = 2;
						else numButtons = activity.getPrefsHelper().getNumButtons();
						
						
						// Example with numButtons 3: values 0, 4 and 5 are skipped while 1, 3 and
						// 2 are drawn; values 6 to 9 never match this test and are always drawn.
						int b = btn.getValue();
						// If touch overlay is up then show all buttons
						if(!TouchOverlay.isShown() && ((b == 0 && numButtons < 4) ||
								(b == 1 && numButtons < 3) ||
								(b == 3 && numButtons < 2) || 
								(b == 2 && numButtons <= 0) || 
								(b == 4 && numButtons < 5) ||   
								(b == 5 && numButtons < 6))) {
							continue;
						}		
						
					}

					// The state is used as the second index of an array of length 2, so it has to
					// be 0 or 1.
					int state = activity.getInputHandler().getButtonStates()[btn.getValue()];
					d = buttonDrawables[btn.getValue()][state];
				}
				
				// d stays null for other button types, for buttons outside the clip and for hidden
				// controls, so nothing is drawn for them.
				if(d != null) { d.draw(canvas); }
			}
			
			// Drawn after the buttons loop, so the overlay's buttons appear above them.
			if(TouchOverlay.isShown()) activity.getInputHandler().getTouchController().drawButtons(canvas);
			
			
			
			// Outlines type 3 always, type 2 with controller type 1 and type 8 otherwise. A local
			// paint is used so the field paint keeps its settings; the debug message goes at (100,
			// 100) only when DebugInfo is enabled.
			if(Emulator.isDebug())
			{
				
				ArrayList<InputButton> buttons = activity.getInputHandler().getButtons();
				Paint paint = new Paint();
				paint.setARGB(255, 255, 255, 255);
				paint.setStyle(Paint.Style.STROKE);
				
				for(int b=0; b<buttons.size(); b++)
				{
					InputButton btn = buttons.get(b);
					Rect bounds = btn.getRect();
					
					if(bounds == null) continue;
					
					if(btn.getType() == 3)
					{
						canvas.drawRect(bounds, paint);
					}
					else if((activity.getPrefsHelper().getControllerType() == 1) &&
							(btn.getType() == 2))
					{
						canvas.drawRect(bounds, paint);
					}
					else if((activity.getPrefsHelper().getControllerType() != 1) &&
							(btn.getType() == 8))
					{
						canvas.drawRect(bounds, paint);
					}
				}
				
				paint.setTextSize(20.0f);
				if(DebugInfo.isEnabled()) canvas.drawText(DebugInfo.message, 100, 100, paint);
			}
		}
	}

	/**
	 * Without an activity the ImageView measure is used. In landscape the view takes the whole
	 * display size; otherwise it takes the display width and a height that keeps the bounds'
	 * ratio, ignoring the measure specs. Example: bounds 320x240 give ratio 1.333, so a display
	 * 1080 wide yields a height of 810.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
	    int viewWidth;
	    int viewHeight;
	    
	    int w;
	    int h;
	    float bounds_wh_ratio = 1;
	    
	    if(activity == null) {
	    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    	return;
	    }
	    
	    else if(activity.getMainHelper().getScreenOrientation() == 2)
    	{
	    	viewWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
	    	viewHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
    	}
    	else
    	{
    		if(activity == null || activity.getInputHandler().getScreenBounds() == null)
    		{
    			w = 1;
        		h = 1;
    		} else {
    			w = activity.getInputHandler().getScreenBounds().width();
        		h = activity.getInputHandler().getScreenBounds().height();
    		}
	    	
	    	// Zero sizes become 1 so the ratio never divides by zero; missing bounds give ratio 1
	    	// and a square view.
	    	if(w == 0) w = 1;
	    	if(h == 0) h = 1;
	    	
	    	bounds_wh_ratio = ((float)w) / ((float)h);		    	
	    	
	    	viewWidth = activity.getWindowManager().getDefaultDisplay().getWidth();	    	
	    	viewHeight = (int)(viewWidth / bounds_wh_ratio);	 
	    }

	    // set view size to bounds source size aspect ratio
	    setMeasuredDimension(viewWidth, viewHeight);
	    
	}
	
	
	/**
	 * Fits the bounds' ratio inside the new size and centers it. Example: w 1000, h 800, bounds
	 * 320x240: h2 = 750 fits, so offsetY = 25, h = 750 and both scales are 1000/320 = 3.125.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		int bw;
		int bh;
		
		super.onSizeChanged(w, h, oldw, oldh);
		
		if(activity == null || activity.getInputHandler().getScreenBounds() == null)
		{
			bw = 1;
    		bh = 1;
		} else {
			bw = activity.getInputHandler().getScreenBounds().width();
    		bh = activity.getInputHandler().getScreenBounds().height();
		}
    	
    	if(bw == 0) bw = 1;
    	if(bh == 0) bh = 1;
    	
    	float bounds_wh_ratio = ((float)bw) / ((float)bh);
    	
    	int h2 = (int)(((float)w) / bounds_wh_ratio);
    	
    	
    	if(h2 <= h)
    	{
    		offsetX = 0;
    		offsetY = (h - h2)/2;
    		h = h2;
    		
    	} else {
    		
    		// Too tall for the height, so the width is reduced instead. Example: w 1200, h 600,
    		// ratio 1.333: h2 = 900 is too big, w2 = 800, offsetX = 200, scales 2.5.
    		int w2 = (int)(((float)h) * bounds_wh_ratio);
    		offsetX = (w - w2)/2;
    		offsetY = 0;
    		w = w2;
    		
    	}
    	
    	scaleX = (float)w / (float)bw;
    	scaleY = (float)h / (float)bh;
    	
    	// The transform is passed on first, then refreshBounds reapplies the handler's rectangles
    	// to the drawables.
    	if(activity != null && activity.getInputHandler() != null)
    	{
    		activity.getInputHandler().setViewTransform(offsetX, offsetY, scaleX, scaleY);
    		refreshBounds();
    	}
    	
	}
	
	/**
	 * Keeps the bitmap so onDraw knows whether an image is set; a non-null drawable that is not a
	 * BitmapDrawable makes the cast throw ClassCastException.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		if(drawable != null) imageBitmap = ((BitmapDrawable)drawable).getBitmap();
		else imageBitmap = null;
		super.setImageDrawable(drawable);
	}
	
}
