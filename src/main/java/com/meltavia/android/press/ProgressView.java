/*
 * Draws a progress strip with an instruction label on the left and an icon on the right. While
 * animating, onDraw repaints itself without end, sweeping a bar across the view. setReady switches
 * it to a clickable state that blinks the bar and sends a handler message when tapped.
 */
package com.meltavia.android.press;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ProgressView extends RelativeLayout{
	
	/**
	 * Fraction of the width covered by the bar, advanced by inc on each draw.
	 */
	float percent;
	final float inc=0.001F;
	TextView instructions;
	ImageView icon;
	final int colorBar=0xffa7ffa7;
	final int colorReady=0xff2f9902;
	Paint p = new Paint();
	boolean animation;
	
	public ProgressView(Context context,byte instructions) {
        super(context);
        int mar=(int)(MainActivity.width*0.005F);
        this.instructions = new TextView(context);
        this.instructions.setText(Internationalization.getText(instructions));
        this.instructions.setTextColor(Color.WHITE);
        this.instructions.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams paramsTitle=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsTitle.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsTitle.setMargins((int)(MainActivity.width*0.025F), 0, 0, 0);
        this.addView(this.instructions, paramsTitle);
        icon = new ImageView(context);
        animation=true;
        RelativeLayout.LayoutParams paramsIcon=new RelativeLayout.LayoutParams((int)(MainActivity.width*0.08F), LayoutParams.WRAP_CONTENT);
        icon.setPadding(mar,mar, mar, mar);
        paramsIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        icon.setImageResource(MainActivity.RES_BUTTON_POST);
        this.addView(icon, paramsIcon);
        // A ViewGroup skips onDraw by default; without this call the bar would never be painted.
        this.setWillNotDraw(false);
        this.setBackgroundColor(0xffb0b0b0);
        p.setStyle(Paint.Style.FILL);
        p.setColor(colorBar);
    }
	
	public void setReady(final Handler handler){
		icon.setImageResource(MainActivity.RES_ARROW_RSS);
		setBackgroundColor(colorReady);
		animation=false;
		setClickable(true);
        // The tap only posts message 1 to the caller's handler; that handler decides what happens.
        this.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	handler.sendEmptyMessage(1);
            }
        });
        instructions.setText(Internationalization.getText((byte)21));
		this.invalidate();
	}
   	
	protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(animation){
        	// With a 1080-pixel-wide canvas and percent 0.25, the bar ends at x=270; at 0.001 per
        	// frame a full sweep takes 1000 frames.
        	int x=(int)(canvas.getWidth()*percent);
        	canvas.drawRect(0, 0,x, canvas.getHeight(), p);
        	percent+=inc;
        	if(percent>=1)percent=0;
        }else{
        	int x=canvas.getWidth();
        	// percent cycles from 0 to 0.1 in about 100 frames, and the full-width bar shows only
        	// above 0.05, so the strip blinks about half the time.
        	if(percent>0.05){
        		canvas.drawRect(0, 0,x, canvas.getHeight(), p);
        	}
        	percent+=inc;
        	if(percent>=0.1)percent=0;
        }
        // Requesting another draw from inside onDraw keeps the animation running for as long as
        // the view is shown.
        this.invalidate();
    }
}
