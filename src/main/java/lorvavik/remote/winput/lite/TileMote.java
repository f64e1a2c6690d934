/*
 * An activity with a touch pad that turns gestures into remote commands. onCreate sets up the web
 * connection and sends every pad touch to the pad's coordinate display and then to a gesture
 * detector. A single tap sends the enter command, a long press opens WRSScanner, and a fling in
 * one of four directions sends one of four numeric commands through Connection.execute.
 */
package lorvavik.remote.winput.lite;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import at.lorvavik.connection.Connection;
import at.lorvavik.connection.WebConnection;
import at.lorvavik.view.TouchPadView;
import at.lorvavik.winput.WRSScanner;

import com.actionbarsherlock.app.SherlockActivity;

public class TileMote extends SherlockActivity{

	private TouchPadView tp;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tile_mote);
        // Runs before the touch listener is attached, so it happens before any gesture can send a
        // command.
        WebConnection.initialize(this);
        final GestureDetector gestureDetector = new GestureDetector(new TouchGestureDetector() );
        
         tp =(TouchPadView)findViewById(R.id.touchPadArea);
         
        tp.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN and MOVE update the pad's coordinates and UP clears them; other actions,
				// such as cancel, leave them unchanged.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					tp.setCoordinates(0, event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_UP:
					tp.resetCoordinates();
					break;
				case MotionEvent.ACTION_MOVE:
					tp.setCoordinates(0, event.getX(), event.getY());
					break;

				default:
					break;
				}
				// Every event goes to the detector after the pad is updated. Returning true
				// consumes the DOWN event, which is what lets the later MOVE and UP events of the
				// same gesture arrive.
				gestureDetector.onTouchEvent(event);
				return true;
			}
		});
        
	}
	
	public void makeText(String text){
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	class TouchGestureDetector extends GestureDetector.SimpleOnGestureListener {
		private static final int MIN_VOL = 100;
		private static final int SWIPE_MIN_DISTANCE = 150;
		private static final int SWIPE_MAX_OFF_PATH = 250;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;
		private int MODE = SWIPE;
		private static final int SWIPE = 0;
		private static final int VOLUME = 1;
		private int offsetY =0;
		
		
		@Override
		public boolean onDown(MotionEvent e) {
			// Resets the per-gesture state at the start of each new touch.
			MODE =SWIPE;
			offsetY =0;
			return super.onDown(e);
		}
		
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Connection.execute(getString(R.string.numPad_command_enter));
			return false;
		}
		
		@Override
	        public void onLongPress(MotionEvent e) {
	            makeText("LONG CLICK");	
	            startActivity(new Intent(TileMote.this,WRSScanner.class));
	        }


		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Example: a swipe from x=400 to x=200 at velocityX -800 moves 200 > 150 at speed 800
			// > 200, so it sends the num-4 command. The checks run left, right, up, down, and the
			// first match wins, so a diagonal fling that passes both tests counts as horizontal.
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				Connection.execute(getString(R.string.numPad_command_extra_num_4));
				return true;
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				Connection.execute(getString(R.string.numPad_command_extra_num_6));
				return true;
			} else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				Connection.execute(getString(R.string.numPad_command_extra_num_8));
				return true;
			} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				Connection.execute(getString(R.string.numPad_command_extra_num_2));
				return true;
			}
			// Flings below both the distance and the speed thresholds send nothing.
			return false;
		}
		}
}
